/*
 * Sends a joining player the configured greeting when today's day and month match their stored
 * birthday. It is registered only when broadcast-birthday is false and congratulate-on-join is
 * true.
 */
package com.zenrorio.birthdays.listener;

import com.zenrorio.birthdays.Main;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {

    private Main main;

    public JoinListener(Main main) {
        this.main = main;
    }

    @EventHandler
    public void on(PlayerJoinEvent e) {
        if (!main.isBirthday(e.getPlayer())) {
            return;
        }

        String msg = main.getConfig().getString("messages.congratulate-on-join");
        // Turns '&' colour codes into real colours and fills in %player%. An empty configured
        // message turns the greeting off.
        msg = ChatColor.translateAlternateColorCodes('&', msg);
        msg = msg.replace("%player%", e.getPlayer().getName());

        if (!msg.isEmpty()) {
            e.getPlayer().sendMessage(msg);
        }
    }
}
