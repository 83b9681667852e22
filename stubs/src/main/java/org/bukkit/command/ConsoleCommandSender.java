// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
