/*
 * Builds a named, unbreakable item stack and writes it into a given inventory slot, either with an
 * amount or with one enchantment; both read a flag array that the static initializer fills.
 */
package de.ralrevo.buildffa.utils;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemUtils {
    private static int[] constants;

    static {
        ItemUtils.initConstants();
    }

    public void setItemInInventory(Inventory inventory, Material material, String displayName, Integer slot, Integer amount) {
        ItemStack itemStack = new ItemStack(material);
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(displayName);
        itemMeta.spigot().setUnbreakable(constants[0] != 0);
        itemStack.setItemMeta(itemMeta);
        // The amount is set on the stack after the meta, so it is kept; setItem replaces whatever
        // occupied the slot.
        itemStack.setAmount(amount);
        inventory.setItem(slot, itemStack);
    }

    public void setItemInInventoryWithEnchantment(Inventory inventory, Material material, String displayName, Enchantment enchantment, Integer level, Integer slot) {
        ItemStack itemStack = new ItemStack(material);
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(displayName);
        // true allows levels above the normal maximum; no amount is set, so the stack keeps its
        // default of one.
        itemMeta.addEnchant(enchantment, level, constants[0] != 0);
        itemMeta.spigot().setUnbreakable(constants[0] != 0);
        itemStack.setItemMeta(itemMeta);
        inventory.setItem(slot, itemStack);
    }

    private static void initConstants() {
        constants = new int[1];
        constants[0] = " ".length();
    }
}
