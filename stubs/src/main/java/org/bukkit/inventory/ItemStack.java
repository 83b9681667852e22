// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * getItemMeta hands out the stack's own meta, not a copy as Bukkit does, so edits take effect even
 * without setItemMeta.
 */
public class ItemStack {

    private final Material type;
    private int amount = 1;
    private ItemMeta meta = new Meta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public ItemMeta getItemMeta() {
        return meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    private static class Meta implements ItemMeta {

        private final Map<Enchantment, Integer> enchantments = new HashMap<>();
        private final Spigot spigot = new Spigot();
        private String displayName;

        @Override
        public void setDisplayName(String name) {
            this.displayName = name;
        }

        @Override
        public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
            enchantments.put(enchantment, level);
            return true;
        }

        @Override
        public Spigot spigot() {
            return spigot;
        }
    }
}
