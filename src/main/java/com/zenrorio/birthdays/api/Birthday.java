/*
 * Splits a player's stored "day/month/year" entry once, when the object is built, and parses each
 * part on demand: "5/3/1990" gives day 5, month 3 and year 1990.
 */
package com.zenrorio.birthdays.api;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Birthday {

    private String[] birthday;

    private Birthday() {

    }

    /**
     * Expects the player's entry to exist; isBirthdaySet reports whether it does.
     */
    public Birthday(FileConfiguration configuration, Player p) {
        birthday = configuration.getString(p.getUniqueId().toString()).split("/");
    }

    public int getDay() {
        return Integer.valueOf(birthday[0]);
    }

    public int getMonth() {
        return Integer.valueOf(birthday[1]);
    }

    public int getYear() {
        return Integer.valueOf(birthday[2]);
    }
}
