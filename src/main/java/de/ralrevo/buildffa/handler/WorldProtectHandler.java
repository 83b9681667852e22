/*
 * Blocks item drops, hunger changes and weather changes. Every handler cancels when flags[0] is
 * non-zero, and initFlags sets it to one, so all three events are always cancelled.
 */
package de.ralrevo.buildffa.handler;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.weather.WeatherChangeEvent;

public class WorldProtectHandler implements Listener {

    /**
     * The single switch read by all three handlers, set once when the class loads.
     */
    private static int[] flags;

    static {
        initFlags();
    }

    @EventHandler
    public void handleDrops(PlayerDropItemEvent event) {
        event.setCancelled(flags[0] != 0);
    }

    @EventHandler
    public void handleFoodLevel(FoodLevelChangeEvent event) {
        event.setCancelled(flags[0] != 0);
    }

    @EventHandler
    public void handleWeather(WeatherChangeEvent event) {
        event.setCancelled(flags[0] != 0);
    }

    private static void initFlags() {
        flags = new int[1];
        flags[0] = " ".length();
    }
}
