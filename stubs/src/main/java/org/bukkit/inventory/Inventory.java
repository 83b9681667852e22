// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.inventory;

public interface Inventory {

    void setItem(int index, ItemStack item);

    void addItem(ItemStack... items);

    void clear();
}
