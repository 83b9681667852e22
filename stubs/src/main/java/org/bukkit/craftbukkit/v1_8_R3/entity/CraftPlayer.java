// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.entity.Player;

public abstract class CraftPlayer implements Player {

    protected EntityPlayer entity;

    public EntityPlayer getHandle() {
        return entity;
    }
}
