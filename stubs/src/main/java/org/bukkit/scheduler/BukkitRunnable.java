// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    private int taskId = -1;

    // The stand-in scheduler keeps no task objects, so none is handed back
    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, this, delay, period);
        return null;
    }

    public synchronized void cancel() {
        Bukkit.getScheduler().cancelTask(taskId);
    }
}
