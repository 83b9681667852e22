// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * getFinalDamage returns the given value; Bukkit sums the damage modifiers.
 */
public class EntityDamageByEntityEvent extends EntityDamageEvent {

    private final Entity damager;
    private final double finalDamage;

    public EntityDamageByEntityEvent(Entity damager, Entity entity, DamageCause cause, double finalDamage) {
        super(entity, cause);
        this.damager = damager;
        this.finalDamage = finalDamage;
    }

    public Entity getDamager() {
        return damager;
    }

    public double getFinalDamage() {
        return finalDamage;
    }
}
