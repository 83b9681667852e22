// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Unlike Bukkit, there is no isCancelled, so a cancel cannot be read back.
 */
public class BlockPlaceEvent {

    private final Block block;
    private final Player player;
    private boolean cancelled;

    public BlockPlaceEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public Block getBlock() {
        return block;
    }

    public Block getBlockPlaced() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
