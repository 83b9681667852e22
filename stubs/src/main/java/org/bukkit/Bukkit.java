// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
// The stand-in server has no worlds, players or ticks; what is sent to the console or broadcast is printed.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    private Bukkit() {
    }

    public static CommandSender getConsoleSender() {
        return console;
    }

    // No event is ever fired here, so listeners are not kept
    public static PluginManager getPluginManager() {
        return (listener, plugin) -> { };
    }

    // No tick ever runs here: nothing is scheduled, as the id -1 tells
    public static BukkitScheduler getScheduler() {
        return (plugin, task, delay, period) -> -1;
    }

    public static World getWorld(String name) {
        return null;
    }

    public static void broadcastMessage(String message) {
        console.sendMessage(message);
    }
}
