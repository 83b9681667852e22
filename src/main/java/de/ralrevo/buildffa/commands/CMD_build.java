/*
 * Handles a command that toggles a player between a build state and normal play. On class load,
 * the static block fills an index table and then a string table, running each encoded text through
 * one of three decoders. onCommand then reads the permission name, config keys and message keys
 * from that table by index. A permitted player who gives no arguments is added to or removed from
 * the plugin's shared build-mode collection, and the game mode is switched to creative or survival
 * to match. Other inputs get a usage or permission message, and senders that are not players get
 * no reply.
 */
package de.ralrevo.buildffa.commands;

import de.ralrevo.buildffa.main.Main;
import de.ralrevo.buildffa.utils.ConfigUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CMD_build implements CommandExecutor {


    /**
     * Index table used for every array slot and count in this class. It must be filled before
     * lookupStrings, because the string table's size is constants[8] = 7.
     */
    private static int[] constants;
    private static String[] lookupStrings;

    static {
        // Order matters: initLookupStrings reads constants for both the array size and each slot
        // index.
        initConstants();
        initLookupStrings();
    }

    private static void initLookupStrings() {
        lookupStrings = new String[constants[8]];
        lookupStrings[constants[0]] = desDecrypt("", "");
        lookupStrings[constants[2]] = xorDecode("", "");
        lookupStrings[constants[3]] = desDecrypt("", "");
        lookupStrings[constants[4]] = cipherDecrypt("", "");
        lookupStrings[constants[5]] = xorDecode("", "");
        lookupStrings[constants[6]] = cipherDecrypt("", "");
        lookupStrings[constants[7]] = xorDecode("", "");
    }

    private static void initConstants() {
        constants = new int[10];
        constants[0] = 0;
        constants[1] = 38;
        constants[2] = 1;
        constants[3] = 2;
        constants[4] = 3;
        constants[5] = 4;
        constants[6] = 5;
        constants[7] = 6;
        constants[8] = 7;
        constants[9] = 8;
    }

    /**
     * Builds the key from a MessageDigest hash of the password, Base64-decodes the input, decrypts
     * it and reads the result as UTF-8. On any exception it prints the trace and returns null, so
     * that table slot holds null.
     */
    private static String cipherDecrypt(String cipherText, String password) {
        try {
            SecretKeySpec secret = new SecretKeySpec(MessageDigest.getInstance(""
                    ).digest(password.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secret);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Small comparison wrappers. onCommand turns each boolean into 1 or 0 and tests it through
     * isNonZero.
     */
    private static boolean isLessThan(int left, int right) {
        return left < right;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {

        // p is null for senders that are not players, and it is only dereferenced inside the
        // instanceof branch below.
        Player p = sender instanceof Player ? (Player) sender : null;
        ConfigUtils config = new ConfigUtils();

        if (isNonZero(sender instanceof Player ? 1 : 0)) {
            if (isNonZero(p.hasPermission(lookupStrings[constants[0]]) ? 1 : 0)) {
                // Any argument count other than zero skips the toggle and sends the usage message
                // built from slots 3, 4 and 5.
                if (isZero(args.length)) {
                    // Membership in the shared build-mode collection sets the direction: a present
                    // player leaves (message, remove, survival) and an absent player enters
                    // (message, add, creative).
                    if (isNonZero(Main.getInstance().getBuildMode().contains(p) ? 1 : 0)) {
                        // Message text is read from the plugin config under the key in slot 1, and
                        // '&' color codes are translated before the prefix is added.
                        p.sendMessage(Main.getInstance().getPrefix() + ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString(lookupStrings[constants[2]])));
                        Main.getInstance().getBuildMode().remove(p);
                        p.setGameMode(GameMode.SURVIVAL);
                    } else {
                        p.sendMessage(Main.getInstance().getPrefix() + ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString(lookupStrings[constants[3]])));
                        Main.getInstance().getBuildMode().add(p);
                        p.setGameMode(GameMode.CREATIVE);
                    }
                } else {
                    p.sendMessage(Main.getInstance().getPrefix() + config.getMessageWithReplace(lookupStrings[constants[4]], lookupStrings[constants[5]], lookupStrings[constants[6]]));
                }
            } else {
                p.sendMessage(Main.getInstance().getPrefix() + config.getMessage(lookupStrings[constants[7]]));
            }
        }

        // constants[2] is 1, so this always returns true.
        return constants[2] != 0;
    }

    /**
     * Base64-decodes the input, then XORs each char with the key char at position i mod key
     * length, cycling through the key. For example, with a 3-char key the fifth char (i = 4) uses
     * key char 1.
     */
    private static String xorDecode(String encoded, String decodeKey) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8
        );
        StringBuilder decode = new StringBuilder();
        char[] chars = decodeKey.toCharArray();
        int keyIndex = constants[0];
        char[] encodedChars = encoded.toCharArray();
        int length = encodedChars.length;
        for (int i = constants[0]; isLessThan(i, length); ++i) {
            int current = encodedChars[i];
            decode.append((char) (current ^ chars[keyIndex % chars.length]));
            ++keyIndex;
        }
        return String.valueOf(decode);
    }

    private static String desDecrypt(String string, String password) {
        try {
            // The password digest is cut to constants[9] = 8 bytes, the key length DES takes.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), constants[9]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
