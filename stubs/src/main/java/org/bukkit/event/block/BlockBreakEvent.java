// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.event.block;

import org.bukkit.entity.Player;

public class BlockBreakEvent {

    private final Player player;
    private boolean cancelled;

    public BlockBreakEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
