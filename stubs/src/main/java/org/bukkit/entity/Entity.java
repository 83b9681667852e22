// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {

    String getName();

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);
}
