// Stand-in for Bukkit's scheduler: repeating tasks driven by the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<Runnable> timers = new ArrayList<>();
    private long tick;

    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        // A delay of 0 or less never fires here; Bukkit runs it next tick.
        long[] next = {tick + delay};
        timers.add(() -> {
            if (tick == next[0]) {
                next[0] += period;
                task.run();
            }
        });
    }

    public void tick() {
        tick++;
        timers.forEach(Runnable::run);
    }
}
