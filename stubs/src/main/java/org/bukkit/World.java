// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {

    String getName();

    Block getBlockAt(Location location);
}
