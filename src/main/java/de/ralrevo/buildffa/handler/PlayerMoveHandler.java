/*
 * Treats a player who falls to or below a stored height as dead and resets them. The Y check reads
 * its height from Main's locations file. If Main's shared last-damager map has an entry for the
 * player, that damager is named in the broadcast and is also rewarded with an ender pearl, full
 * health, a title and a sound. Otherwise the player is only reset and a plain message is
 * broadcast. Config keys, location names and placeholders come from a static string table filled
 * at class load, and its slots are picked through an int table that must be built first.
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
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerMoveHandler implements Listener {

    /**
     * Keys and placeholders read by handleMove. They are filled once by initMessages, and any slot
     * it does not assign holds null.
     */
    private static String[] messages;
    /**
     * Slot numbers into messages, plus numeric arguments such as title timings, the DES key
     * length, the XOR start offset and the height-check threshold.
     */
    private static int[] indices;

    static {
        // initIndices must run first: initMessages sizes and indexes messages from indices, and
        // the decoders read their mode and offsets from it.
        initIndices();
        initMessages();
    }

    @EventHandler
    public void handleMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        // A null lookup means nobody is credited, and the else branch runs.
        Player damager = Main.getInstance().getLastDamager().get(player);
        TitleAPI titleAPI = new TitleAPI();
        ConfigUtils configUtils = new ConfigUtils();
        LocationUtils locationUtils = new LocationUtils();
        InventoryUtils inventoryUtils = new InventoryUtils();

        // compareDoubles gives -1, 0 or 1 for below, equal or above, and isNonPositive accepts
        // results up to indices[0]. The player's Y is weighed against the value stored under
        // messages[indices[0]] in the locations file.
        if (isNonPositive(compareDoubles(player.getLocation().getY(), Main.getInstance().getLocations().getDouble(messages[indices[0]])))) {
            if (isNotNull(damager)) {
                // The victim's name fills one placeholder, then the damager's name fills a second,
                // so the broadcast names both players.
                String message = configUtils.getMessageWithReplace(messages[indices[1]], messages[indices[2]], player.getName());
                message = message.replace(messages[indices[3]], damager.getName());
                Bukkit.broadcastMessage(Main.getInstance().getPrefix() + message);

                locationUtils.teleport(messages[indices[4]], player);
                player.setHealth(20);
                // The inventory is emptied before the kit is applied, so no old items sit
                // alongside the fresh ones.
                player.getInventory().clear();
                inventoryUtils.setInventoryAfterDeath(player);
                inventoryUtils.setEquipment(player);
                inventoryUtils.addEnderPearl(damager);
                damager.setHealth(20);

                // The title text is a config message, and its three timing arguments are slots of
                // the indices table.
                titleAPI.sendTitle(damager, configUtils.getMessage(messages[indices[5]]), indices[5], indices[6], indices[2]);
                // The sound plays at the fallen player's position but only for the damager, at
                // volume 20 and pitch 0.5.
                damager.playSound(player.getLocation(), Sound.LEVEL_UP, 20, 0.5f);
            } else {
                // The teleport uses a different location key from the credited branch, and here
                // the broadcast is sent after the reset rather than before it.
                locationUtils.teleport(messages[indices[7]], player);
                player.setHealth(20);
                player.getInventory().clear();
                inventoryUtils.setInventoryAfterDeath(player);
                inventoryUtils.setEquipment(player);
                Bukkit.broadcastMessage(Main.getInstance().getPrefix() + configUtils.getMessageWithReplace(messages[indices[8]], messages[indices[9]], player.getName()));
            }
        }
    }

    /**
     * Array length 11 must cover every slot used here, and indices[10] sets the size of messages,
     * so adding a message means growing both.
     */
    private static void initIndices() {
        indices = new int[11];
        indices[0] = (0x12 ^ 0x31) & ~(0x3c ^ 0x1f);
        indices[1] = " ".length();
        indices[2] = "  ".length();
        indices[3] = "   ".length();
        indices[4] = 0xba ^ 0xa8 ^ (1 ^ 0x17);
        indices[5] = 0x71 ^ 0x74;
        indices[6] = 0xb4 ^ 0x9c;
        indices[7] = 0x3e ^ 0x38;
        indices[8] = 50 + 20 - 25 + 145 ^ 43 + 79 - 117 + 180;
        indices[9] = 0xb5 ^ 0xbd;
        indices[10] = 0x3a ^ 0x62 ^ (0xfe ^ 0xaf);
    }

    private static void initMessages() {
        messages = new String[indices[10]];
        messages[indices[0]] = decryptMessage("", "");
        messages[indices[1]] = decodeBase64Xor("", "");
        messages[indices[2]] = decryptMessage("", "");
        messages[indices[3]] = decryptDes("", "");
        messages[indices[4]] = decodeBase64Xor("", "");
        messages[indices[5]] = decryptMessage("", "");
        messages[indices[7]] = decryptMessage("", "");
        messages[indices[8]] = decodeBase64Xor("", "");
        messages[indices[9]] = decryptMessage("", "");
    }

    /**
     * Hashes the key with the named digest and uses the hash bytes as the secret key. It then
     * decrypts the Base64 text and reads the result as UTF-8. Any exception is printed and null is
     * returned, so a message slot can end up null.
     */
    private static String decryptMessage(String encrypted, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(indices[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same flow as decryptMessage with DES, except Arrays.copyOf truncates or zero-pads the hash
     * to indices[9] bytes first.
     */
    private static String decryptDes(String encrypted, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), indices[9]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(indices[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Base64-decodes the text, then XORs each char with the key char at position i mod key length.
     * i starts at indices[0] and advances by one per char, so a two-char key alternates between
     * its two chars. Unlike the cipher helpers, this method catches no exceptions.
     */
    private static String decodeBase64Xor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyArr = key.toCharArray();
        int i = indices[0];

        for (char c : encoded.toCharArray()) {
            result.append((char) (c ^ keyArr[i % keyArr.length]));
            i++;
        }

        return String.valueOf(result);
    }

    // Einfache Condition-Methoden für if-Statements
    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * True when a is at most indices[0], the same slot that selects the height key.
     */
    private static boolean isNonPositive(int a) {
        return a <= indices[0];
    }

    /**
     * For example, (3.0, 10.0) gives -1 and (10.0, 10.0) gives 0. A NaN on either side fails both
     * tests and yields 1.
     */
    private static int compareDoubles(double a, double b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }
}
