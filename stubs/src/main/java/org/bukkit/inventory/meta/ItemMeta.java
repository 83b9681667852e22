// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.inventory.meta;

import org.bukkit.enchantments.Enchantment;

public interface ItemMeta {

    void setDisplayName(String name);

    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    Spigot spigot();

    class Spigot {

        private boolean unbreakable;

        public void setUnbreakable(boolean unbreakable) {
            this.unbreakable = unbreakable;
        }
    }
}
