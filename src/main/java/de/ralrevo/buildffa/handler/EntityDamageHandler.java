/*
 * Cancels damage to players at or above a configured height, and cancels fall damage to players at
 * any height. The height comes from Main's locations store under a key that initMessages decodes
 * with decodeXor when the class loads. initConstants must run first because it supplies the array
 * size, the index and decodeXor's starting position.
 */
package de.ralrevo.buildffa.handler;

import de.ralrevo.buildffa.main.Main;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class EntityDamageHandler implements Listener {

    private static int[] constants;
    private static String[] messages;

    static {
        initConstants();
        initMessages();
    }

    private static boolean isSame(Object a, Object b) {
        return a == b;
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    // Decodes a Base64 string and XORs it with the repeated key
    private static String decodeXor(String encoded, String key) {
        // Base64 is decoded to a UTF-8 string first, and each char is then XORed with the key,
        // which repeats from position constants[0].
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int i = constants[0];
        for (char c : encoded.toCharArray()) {
            result.append((char) (c ^ keyChars[i % keyChars.length]));
            ++i;
        }
        return String.valueOf(result);
    }

    private static int compareDoubles(double a, double b) {
        return a > b ? 1 : (a == b ? 0 : -1);
    }

    private static boolean isNonNegative(int v) {
        return v >= 0;
    }

    private static void initConstants() {
        constants = new int[2];
        constants[0] = (0x11 ^ 0x3d) & ~(0x21 ^ 0xd);
        // 1, used both as the size of messages and as the true value passed to setCancelled.
        constants[1] = " ".length();
    }

    private static boolean isNonZero(int v) {
        return v != 0;
    }

    private static void initMessages() {
        messages = new String[constants[1]];
        messages[constants[0]] = decodeXor("", "");
    }

    @EventHandler
    public void handleDamage(EntityDamageEvent event) {
        Entity entity = event.getEntity();
        Player player = null;

        if (isNonZero(entity instanceof Player ? 1 : 0)) {
            player = (Player) entity;
        }

        // instanceof is false for null, so this skips every entity that is not a player.
        if (isNonZero(player instanceof Player ? 1 : 0)) {
            // A Y exactly equal to the limit also counts as protected.
            if (isNonNegative(compareDoubles(player.getLocation().getY(),
                    Main.getInstance().getLocations().getDouble(messages[constants[0]])))) {
                event.setCancelled(constants[1] != 0);
            }
            // This check does not depend on height, so fall damage never reaches a player; setting
            // cancelled twice gives the same result as once.
            if (isSame(event.getCause(), EntityDamageEvent.DamageCause.FALL)) {
                event.setCancelled(constants[1] != 0);
            }
        }
    }
}
