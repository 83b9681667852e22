// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.PlayerInventory;

/**
 * Declares only a few of Bukkit's Player methods; getGameMode, for one, is not here.
 */
public interface Player extends Entity, CommandSender {

    String getName();

    double getHealth();

    void setHealth(double health);

    void setGameMode(GameMode mode);

    PlayerInventory getInventory();

    EntityEquipment getEquipment();

    void playSound(Location location, Sound sound, float volume, float pitch);
}
