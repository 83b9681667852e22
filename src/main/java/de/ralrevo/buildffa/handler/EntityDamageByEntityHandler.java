/*
 * Turns a lethal hit on a player in the arena into an instant respawn, and blocks all entity
 * damage to players above a configured height. When the victim is at or below that height, the
 * handler records the damager in Main's last-damager map. If the hit would take health to zero or
 * below, it cancels the damage and broadcasts a kill message. It then teleports, heals and
 * re-equips the victim, and rewards a player attacker. Config keys and placeholder tokens come
 * from the messages array, which initMessages fills when the class loads, after initConstants has
 * set the indices and sizes it uses.
 */
package de.ralrevo.buildffa.handler;

import de.ralrevo.buildffa.main.Main;
import de.ralrevo.buildffa.utils.ConfigUtils;
import de.ralrevo.buildffa.utils.InventoryUtils;
import de.ralrevo.buildffa.utils.LocationUtils;
import de.ralrevo.buildffa.utils.TitleAPI;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class EntityDamageByEntityHandler implements Listener {

    private static String[] messages;
    private static int[] constants;

    static {
        // initMessages and both decoders read constants, so constants must be filled first.
        initConstants();
        initMessages();
    }

    private static void initConstants() {
        constants = new int[9];
        constants[0] = (0xe3 ^ 0xba ^ (0x53 ^ 0x28)) & (0xc7 ^ 0x95 ^ (0x47 ^ 0x37) ^ -" ".length());
        // Values 1, 2 and 3 from string lengths; they serve as message indices, as the true cancel
        // flag (1) and as the Cipher.DECRYPT_MODE value (2).
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x1f ^ 0x1b;
        constants[5] = 0xc1 ^ 0xaa ^ (0x43 ^ 0x2d);
        constants[6] = 0x5e ^ 0x1d ^ (0xe ^ 0x53);
        constants[7] = 0x19 ^ 0x31 ^ (0x65 ^ 0x4b);
        constants[8] = 0x20 ^ 0x28;
    }

    private static boolean isNonZero(int v) {
        return v != 0;
    }

    private static int compareDoubles(double a, double b) {
        // Unlike the BlockActionHandler variant, a NaN operand falls through to 1 here.
        return (a < b) ? -1 : (a == b) ? 0 : 1;
    }

    @EventHandler
    public void handleDamageByEntity(EntityDamageByEntityEvent event) {
        Entity entity = event.getEntity();
        Entity damager = event.getDamager();

        // attacker stays null when the damager is not a player, so every later use of it must be
        // guarded.
        Player victim = null;
        Player attacker = null;

        if (isNonZero(entity instanceof Player ? 1 : 0)) {
            victim = (Player) entity;
        }
        if (isNonZero(damager instanceof Player ? 1 : 0)) {
            attacker = (Player) damager;
        }

        ConfigUtils configUtils = new ConfigUtils();
        LocationUtils locationUtils = new LocationUtils();
        InventoryUtils inventoryUtils = new InventoryUtils();
        TitleAPI titleAPI = new TitleAPI();

        // Damage to entities that are not players is left unchanged.
        if (victim == null) {
            return;
        }

        // At or below the height, the hit goes through normal handling; above it, the else branch
        // cancels all entity damage to the player.
        if (isNonPositive(compareDoubles(victim.getLocation().getY(),
                Main.getInstance().getLocations().getDouble(messages[constants[0]])))) {
            // This runs even when attacker is null, which replaces any earlier entry for the
            // victim with null.
            Main.getInstance().getLastDamager().put(victim, attacker);
                // getFinalDamage is the damage after modifiers. For example, 3 health minus 4.0
                // damage gives -1, which is not positive, so the respawn path replaces the real
                // death.
                if (isNonPositive(compareDoubles(victim.getHealth() - event.getFinalDamage(), 0.0))) {
                    event.setCancelled(constants[1] != 0);
                    // The config message under messages[1] gets placeholder messages[2] replaced
                    // by the victim's name, then placeholder messages[3] by the damager's name.
                    String message = configUtils.getMessageWithReplace(
                            messages[constants[1]], messages[constants[2]], victim.getName());
                    // damager is used here rather than attacker, so a non-player damager still
                    // supplies a name.
                    message = message.replace(messages[constants[3]], damager.getName());
                    Bukkit.broadcastMessage(Main.getInstance().getPrefix() + message);
                    locationUtils.teleport(messages[constants[4]], victim);
                    victim.setHealth(20D);
                    // The inventory is cleared before setEquipment and setInventoryAfterDeath
                    // refill it, so old items do not remain.
                    victim.getInventory().clear();
                    inventoryUtils.setEquipment(victim);
                    inventoryUtils.setInventoryAfterDeath(victim);
                    if (attacker != null) {
                        inventoryUtils.addEnderPearl(attacker);
                        attacker.setHealth(20D);
                        // constants[5] is used both as the message index and as the first timing
                        // argument of sendTitle.
                        titleAPI.sendTitle(attacker, configUtils.getMessage(messages[constants[5]]),
                                constants[5], constants[6], constants[2]);
                        attacker.playSound(victim.getLocation(), Sound.LEVEL_UP, 20F, 0.5F);
                    }
                }
        } else {
            event.setCancelled(constants[1] != 0);
        }

    }

    // Decrypts a Base64 encoded DES string using a key derived from the digest of the given key
    private static String decryptDes(String encrypted, String key) {
        try {
            SecretKeySpec spec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("")
                            .digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[2] is 2, Cipher.DECRYPT_MODE; the key length comes from constants[8] via
            // Arrays.copyOf on the digest.
            cipher.init(constants[2], spec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Decodes a Base64 string and XORs it with the repeated key
    private static String decodeXor(String encoded, String key) {
        // The Base64 input is first turned into a UTF-8 string, so the XOR works on chars rather
        // than raw bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int i = constants[0];
        for (char c : encoded.toCharArray()) {
            // The key repeats cyclically from the position constants[0]; with a three-character
            // key, a counter value of 4 pairs the char with key char 4 % 3 = 1.
            result.append((char) (c ^ keyChars[i % keyChars.length]));
            ++i;
        }
        return String.valueOf(result);
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    private static void initMessages() {
        // The size comes from constants[7]; six slots are filled, each index taken from
        // constants[0] to constants[5].
        messages = new String[constants[7]];
        messages[constants[0]] = decodeXor("", "");
        messages[constants[1]] = decodeXor("", "");
        messages[constants[2]] = decryptDes("", "");
        messages[constants[3]] = decodeXor("", "");
        messages[constants[4]] = decryptDes("", "");
        messages[constants[5]] = decodeXor("", "");
    }

    private static boolean isNonPositive(int v) {
        return v <= 0;
    }
}
