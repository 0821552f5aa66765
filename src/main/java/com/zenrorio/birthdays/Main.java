/*
 * Runs the plugin: on enable it saves the default config, registers the birthday command, and
 * turns on either the daily broadcast task or the join greeting. It then loads birthdays.yml into
 * memory. The API methods read and write that in-memory YAML, keyed by player UUID, with values
 * like "5/3/1990". Changes go to disk after each set and again on disable.
 */
package com.zenrorio.birthdays;

import com.zenrorio.birthdays.api.Birthday;
import com.zenrorio.birthdays.api.BirthdaysAPI;
import com.zenrorio.birthdays.command.BirthdayCommand;
import com.zenrorio.birthdays.listener.JoinListener;
import com.zenrorio.birthdays.task.CongratulateTask;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements BirthdaysAPI {

    /**
     * In-memory copy of birthdays.yml. It stays null until onEnable reaches the load step.
     */
    private FileConfiguration birthdays;
    private File birthdaysFile;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        getCommand("birthday").setExecutor(new BirthdayCommand(this));

        // Prioritize broadcast-message over the player-join message!
        if (getConfig().getBoolean("broadcast-birthday")) {
            // The first run waits 20 ticks. The period of 1728000 ticks is 86400 seconds at 20
            // ticks per second, so the check runs once a day.
            getServer().getScheduler().runTaskTimer(this, new CongratulateTask(this), 20L, 1728000L);
        } else if (getConfig().getBoolean("congratulate-on-join")) {
            getServer().getPluginManager().registerEvents(new JoinListener(this), this);
        }

        // Setup file
        try {
            birthdaysFile = new File(getDataFolder(), "birthdays.yml");

            if (!birthdaysFile.exists()) {
                // Creates the data folder when it is missing, so createNewFile has a parent
                // directory.
                birthdaysFile.getParentFile().mkdirs();
                birthdaysFile.createNewFile();
            }

            birthdays = YamlConfiguration.loadConfiguration(birthdaysFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisable() {
        saveBirthdays();
    }

    @Override
    public void setBirthday(Player p, Date date) {
        // Uses the system default zone, the same zone isBirthday uses when it reads the value
        // back, so the calendar day round-trips.
        LocalDate localDate = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        int year = localDate.getYear();
        int month = localDate.getMonthValue();
        int day = localDate.getDayOfMonth();

        // Values are stored without zero padding: day 5, month 3, year 1990 becomes "5/3/1990",
        // which the pattern in isBirthday still parses.
        birthdays.set(p.getUniqueId().toString(), String.format("%s/%s/%s", day, month, year));
        saveBirthdays();
    }

    @Override
    public Birthday getBirthday(Player p) {
        return new Birthday(birthdays, p);
    }

    @Override
    public boolean isBirthdaySet(Player p) {
        return birthdays.contains(p.getUniqueId().toString());
    }

    @Override
    public boolean isBirthday(Player p) {
        if (isBirthdaySet(p)) {
            try {
                Date savedDate = new SimpleDateFormat("dd/MM/yyyy").parse(birthdays.getString(p.getUniqueId().toString()));
                LocalDate nowDate = LocalDate.now();
                LocalDate savedLocal = savedDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                // Only day and month matter; the stored year is the birth year
                return nowDate.getDayOfMonth() == savedLocal.getDayOfMonth()
                        && nowDate.getMonthValue() == savedLocal.getMonthValue();
            } catch (ParseException e) {
                // A stored value that cannot be parsed counts as not the birthday, and the caller
                // gets no exception.
                return false;
            }
        }

        return false;
    }

    private void saveBirthdays() {
        try {
            birthdays.save(birthdaysFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
