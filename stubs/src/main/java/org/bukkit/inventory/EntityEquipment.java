// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.inventory;

public interface EntityEquipment {

    void setHelmet(ItemStack helmet);

    void setChestplate(ItemStack chestplate);

    void setLeggings(ItemStack leggings);

    void setBoots(ItemStack boots);
}
