// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

    // No tick ever runs here, so no task is kept to cancel
    default void cancelTask(int taskId) {
    }
}
