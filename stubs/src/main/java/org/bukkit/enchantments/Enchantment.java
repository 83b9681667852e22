// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.enchantments;

public class Enchantment {

    public static final Enchantment DAMAGE_ALL = new Enchantment();
    public static final Enchantment KNOCKBACK = new Enchantment();
    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment();
}
