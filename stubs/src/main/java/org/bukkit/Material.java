// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit;

public enum Material {
    AIR, BARRIER, CHAINMAIL_CHESTPLATE, ENDER_PEARL, IRON_SWORD, LADDER, LEATHER_BOOTS, LEATHER_HELMET,
    LEATHER_LEGGINGS, REDSTONE_BLOCK, SANDSTONE, STICK
}
