// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * No isCancelled here, and DamageCause holds only FALL, unlike Bukkit.
 */
public class EntityDamageEvent {

    private final Entity entity;
    private final DamageCause cause;
    private boolean cancelled;

    public EntityDamageEvent(Entity entity, DamageCause cause) {
        this.entity = entity;
        this.cause = cause;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public enum DamageCause {
        FALL
    }
}
