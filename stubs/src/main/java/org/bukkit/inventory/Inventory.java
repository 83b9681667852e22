// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {

    void setItem(int index, ItemStack item);

    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    void clear();
}
