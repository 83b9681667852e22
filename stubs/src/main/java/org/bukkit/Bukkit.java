// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
// The stand-in server has no worlds, players or ticks; what is sent to the console or broadcast is printed.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static final ConsoleCommandSender console = new ConsoleCommandSender() {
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

    public static ConsoleCommandSender getConsoleSender() {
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

    // The console is the only receiver here
    public static int broadcastMessage(String message) {
        console.sendMessage(message);
        return 1;
    }
}
