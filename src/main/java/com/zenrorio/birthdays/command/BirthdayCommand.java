/*
 * Handles the birthday command, which lets a player with the birthday.set permission and no stored
 * birthday set it once from three numbers: day, month and year. Checks run in order: sender type,
 * permission, already set, syntax, year range, month, then day. A strict parse then catches
 * impossible dates before the date reaches the API. Every branch sends a message and returns true,
 * so the server never shows the command's usage text.
 */
package com.zenrorio.birthdays.command;

import com.zenrorio.birthdays.api.BirthdaysAPI;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BirthdayCommand implements CommandExecutor {

    private final BirthdaysAPI api;

    public BirthdayCommand(BirthdaysAPI api) {
        this.api = api;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;

            if (sender.hasPermission("birthday.set")) {
                if (!api.isBirthdaySet(p)) {

                    // The pattern accepts three signed integers of at most nine digits, so the
                    // Integer.valueOf calls below cannot overflow. For example, "5 3 1990" passes
                    // and "5 March 1990" does not.
                    if (args.length == 3 && String.join(" ", args).matches("(-?\\d{1,9} ?){3}")) {
                        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        // Non-lenient, so the parse below rejects dates that getMaxDays lets
                        // through, such as 29/2 in a non-leap year.
                        dateFormat.setLenient(false);

                        String dateNow = dateFormat.format(new Date());
                        // The current year is the third field of today's formatted date.
                        int year = Integer.valueOf(dateNow.split("/")[2]);

                        int day = Integer.valueOf(args[0]);
                        int month = Integer.valueOf(args[1]);
                        int userYear = Integer.valueOf(args[2]);

                        // Accepts years from 100 before the current year up to the current year,
                        // inclusive.
                        if (userYear < year - 100 || userYear > year) {
                            sender.sendMessage("§cAre you 100 years (or more) old or born in the future? Congratulations!");
                            return true;
                        } else if (month > 12 || month < 1) {
                            sender.sendMessage("§cThere are only 12 months??");
                            return true;
                        }

                        // The month is already known to be 1 to 12 here, so getMaxDays cannot
                        // throw.
                        int maxDays = getMaxDays(month);

                        if (day < 1 || day > maxDays) {
                            sender.sendMessage(String.format("§cThe day can only be within 1 or %s days.", maxDays));
                            return true;
                        }

                        // Start date setup
                        try {
                            // For 29/2/1999 the range checks pass, but the strict parse throws
                            // ParseException, which leads to the invalid-date reply.
                            Date date = dateFormat.parse(String.format("%s/%s/%s", day, month, userYear));
                            api.setBirthday(p, date);

                            sender.sendMessage(String.format("§aYou have set your birthday to: %s/%s/%s", day, month, userYear));
                            return true;
                        } catch (ParseException e) {
                            sender.sendMessage("§cInvalid date. Use format: day month year.");

                            return true;
                        }

                    } else {
                        sender.sendMessage("§cInvalid syntax. Use: /birthday <day> <month> <year>");
                        return true;
                    }

                } else {
                    sender.sendMessage("§cYou cannot set your birthday because your already born. Or are you born again?");
                    return true;
                }
            } else {
                sender.sendMessage("§cSorry, you cannot set your birthday. No permission (§e'birthday.set'§c).");
                return true;
            }
        } else {
            sender.sendMessage("§cSorry, onlu players can have a birthday.");
            return  true;
        }
    }

    private int getMaxDays(int month) {
        if (month >= 1 && month <= 12) {
            switch (month) {
                case 1: return 31;
                // February always allows 29; whether that day exists in the given year is left to
                // the strict parse.
                case 2: return 29;
                case 3: return 31;
                case 4: return 30;
                case 5: return 31;
                case 6: return 30;
                case 7: return 31;
                case 8: return 31;
                case 9: return 30;
                case 10: return 31;
                case 11: return 30;
                case 12: return 31;
            }
        }

        throw new IllegalArgumentException("Month can only be within 1 and 12.");
    }
}
