/*
 * Contract for storing and querying a player's birthday, implemented by the plugin's main class
 * and called by the birthday command.
 */
package com.zenrorio.birthdays.api;

import java.util.Date;

import org.bukkit.entity.Player;

public interface BirthdaysAPI {

    void setBirthday(Player p, Date date);

    Birthday getBirthday(Player p);

    boolean isBirthdaySet(Player p);

    boolean isBirthday(Player p);
}
