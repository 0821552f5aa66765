/*
 * Runs on the daily schedule set up at enable. It checks every online player and broadcasts the
 * configured message to the whole server for each one whose birthday is today, so two players
 * sharing a birthday produce two broadcasts.
 */
package com.zenrorio.birthdays.task;

import com.zenrorio.birthdays.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CongratulateTask implements Runnable {

    private final Main main;

    public CongratulateTask(Main main) {
        this.main = main;
    }

    @Override
    public void run() {
        for (Player on : Bukkit.getOnlinePlayers()) {
            if (main.isBirthday(on)) {
                String msg = main.getConfig().getString("messages.broadcast-birthday");
                msg = ChatColor.translateAlternateColorCodes('&', msg);
                msg = msg.replace("%player%", on.getName());

                // An empty message in the config turns the broadcast off, while the task keeps
                // running.
                if (!msg.isEmpty()) {
                    Bukkit.broadcastMessage(msg);
                }
            }
        }
    }
}
