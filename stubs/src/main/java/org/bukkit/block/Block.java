// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {

    Location getLocation();

    Material getType();

    void setType(Material type);
}
