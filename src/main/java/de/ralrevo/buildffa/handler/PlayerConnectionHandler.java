/*
 * Prepares each joining player and sets the server-wide join and quit messages. On join, it
 * teleports the player to a location named by a decoded key and builds their inventory and
 * equipment through InventoryUtils. It then replaces the join message with Main's prefix plus a
 * configured text, with a placeholder filled by the player's name. On quit, only the message is
 * replaced, in the same way. The five keys and tokens in messages are produced when the class
 * loads by decryptDes and decodeXor, which both read constants, so initConstants runs first.
 */
package de.ralrevo.buildffa.handler;

import de.ralrevo.buildffa.main.Main;
import de.ralrevo.buildffa.utils.ConfigUtils;
import de.ralrevo.buildffa.utils.InventoryUtils;
import de.ralrevo.buildffa.utils.LocationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerConnectionHandler implements Listener {

    private static int[] constants;
    private static String[] messages;

    static {
        initConstants();
        initMessages();
    }

    private static void initMessages() {
        // The size comes from constants[5]; five slots are filled, each index taken from
        // constants[0] to constants[4].
        messages = new String[constants[5]];
        messages[constants[0]] = decryptDes("", "");
        messages[constants[1]] = decryptDes("", "");
        messages[constants[2]] = decodeXor("", "");
        messages[constants[3]] = decryptDes("", "");
        messages[constants[4]] = decodeXor("", "");
    }

    // Decrypts a Base64 encoded DES string using a key derived from the digest of the given key
    private static String decryptDes(String encrypted, String key) {
        try {
            SecretKeySpec spec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("")
                            .digest(key.getBytes(StandardCharsets.UTF_8)), constants[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], spec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initConstants() {
        constants = new int[7];
        constants[0] = (0x59 ^ 0x71) & ~(0x6c ^ 0x44);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0xa ^ 0x32 ^ (0x79 ^ 0x45);
        constants[5] = 56 + 38 - 73 + 111 ^ 83 + 19 - 22 + 49;
        constants[6] = 0x4f ^ 0x1d ^ (0x73 ^ 0x29);
    }

    @EventHandler
    public void handleJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        ConfigUtils configUtils = new ConfigUtils();
        LocationUtils locationUtils = new LocationUtils();
        InventoryUtils inventoryUtils = new InventoryUtils();

        // messages[0] names the target location; the inventory is then set before the equipment
        // for the same player.
        locationUtils.teleport(messages[constants[0]], player);
        inventoryUtils.setInventory(player);
        inventoryUtils.setEquipment(player);

        // Config message messages[1] has placeholder messages[2] replaced with the player's name,
        // then Main's prefix is put in front.
        event.setJoinMessage(Main.getInstance().getPrefix()
                + configUtils.getMessageWithReplace(messages[constants[1]], messages[constants[2]], player.getName()));
    }

    // Decodes a Base64 string and XORs it with the repeated key
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // Key characters repeat cyclically from position constants[0]; with a two-character key,
        // counter value 5 uses key char 5 % 2 = 1.
        int i = constants[0];
        for (char c : encoded.toCharArray()) {
            result.append((char) (c ^ keyChars[i % keyChars.length]));
            ++i;
        }
        return String.valueOf(result);
    }

    @EventHandler
    public void handleQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        ConfigUtils configUtils = new ConfigUtils();
        // Uses the same prefix and replacement as join, with key messages[3] and placeholder
        // messages[4].
        event.setQuitMessage(Main.getInstance().getPrefix()
                + configUtils.getMessageWithReplace(messages[constants[3]], messages[constants[4]], player.getName()));
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }
}
