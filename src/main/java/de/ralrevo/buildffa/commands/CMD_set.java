/*
 * Handles a command that saves a spawn or height setting from the player's current position. A
 * static block fills an index table, then a fourteen-entry string table decoded by three routines.
 * onCommand uses those entries as the permission name, the accepted subcommand words, the keys
 * passed to LocationUtils and the message keys. With permission and exactly one argument, that
 * argument is matched case-insensitively against three words: the first calls setSpawn, and the
 * other two call setHeight with different keys. An unknown word, a wrong argument count and a
 * missing permission each get a message through ConfigUtils, while senders that are not players
 * get nothing.
 */
package de.ralrevo.buildffa.commands;

import de.ralrevo.buildffa.main.Main;
import de.ralrevo.buildffa.utils.ConfigUtils;
import de.ralrevo.buildffa.utils.LocationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CMD_set implements CommandExecutor {


    /**
     * Identity table where constants[i] = i for i from 0 to 14. initConstants must run first,
     * because initLookupStrings sizes its array with constants[14] and indexes with the rest.
     */
    private static int[] constants;

    private static String[] lookupStrings;

    static {
        initConstants();
        initLookupStrings();
    }

    private static void initConstants() {
        constants = new int[15];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;

        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
    }

    /**
     * Reverses a Base64 layer, then XORs char i with key char i mod key length. For example, with
     * a 4-char key, chars 0 and 4 share key char 0.
     */
    private static String xorDecode(String str, String key) {
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8
        );
        StringBuilder decode = new StringBuilder();
        char[] chars = key.toCharArray();
        int keyIndex = constants[0];
        char[] encodedChars = str.toCharArray();
        int length = encodedChars.length;
        for (int i = constants[0]; isLessThan(i, length); ++i) {
            int current = encodedChars[i];
            decode.append((char) (current ^ chars[keyIndex % chars.length]));
            ++keyIndex;
        }
        return String.valueOf(decode);
    }

    /**
     * Hashes the password to form the key, then Base64-decodes and decrypts the input. Any
     * exception is printed and yields null for that slot.
     */
    private static String cipherDecrypt(String cipherText, String password) {
        try {
            SecretKeySpec secret = new SecretKeySpec(MessageDigest.getInstance(""
                    ).digest(password.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secret);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))
            ), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initLookupStrings() {
        // Fourteen slots, indices 0 through 13, each filled by one of the three decoders.
        lookupStrings = new String[constants[14]];
        lookupStrings[constants[0]] = xorDecode("", "");
        lookupStrings[constants[1]] = cipherDecrypt("", "");
        lookupStrings[constants[2]] = desDecrypt("", "");
        lookupStrings[constants[3]] = desDecrypt("", "");

        lookupStrings[constants[4]] = cipherDecrypt("", "");
        lookupStrings[constants[5]] = xorDecode("", "");
        lookupStrings[constants[6]] = desDecrypt("", "");
        lookupStrings[constants[7]] = cipherDecrypt("", "");
        lookupStrings[constants[8]] = desDecrypt("", "");
        lookupStrings[constants[9]] = cipherDecrypt("", "");
        lookupStrings[constants[10]] = xorDecode("", "");
        lookupStrings[constants[11]] = cipherDecrypt("", "");
        lookupStrings[constants[12]] = desDecrypt("", "");
        lookupStrings[constants[13]] = xorDecode("", ""
        );

    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    /**
     * Used only for the exact argument-count check in onCommand.
     */
    private static boolean isEqual(int left, int right) {
        return left == right;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {

        // p is null for senders that are not players, and it is only used after the instanceof
        // test passes.
        Player p = sender instanceof Player ? (Player) sender : null;
        // Fresh helper objects are built on every call; LocationUtils performs the actual saving.
        LocationUtils locationUtils = new LocationUtils();
        ConfigUtils config = new ConfigUtils();

        if (isNonZero(sender instanceof Player ? 1 : 0)) {
            if (isNonZero(p.hasPermission(lookupStrings[constants[0]]) ? 1 : 0)) {
                // Requires exactly constants[1] = 1 argument, so zero arguments, or two or more,
                // get the usage message below.
                if (isEqual(args.length, constants[1])) {
                    // equalsIgnoreCase lets any letter case of a subcommand word match.
                    if (isNonZero(args[constants[0]].equalsIgnoreCase(lookupStrings[constants[1]]) ? 1 : 0)) {
                        locationUtils.setSpawn(lookupStrings[constants[2]], p);
                    } else if (isNonZero(args[constants[0]].equalsIgnoreCase(lookupStrings[constants[3]]) ? 1 : 0)) {
                        // Both height branches call the same setHeight method and differ only in
                        // the key from slots 4 and 6.
                        locationUtils.setHeight(lookupStrings[constants[4]], p);
                    } else if (isNonZero(args[constants[0]].equalsIgnoreCase(lookupStrings[constants[5]]) ? 1 : 0)) {
                        locationUtils.setHeight(lookupStrings[constants[6]], p);
                    } else {
                        // No word matched, so a message is sent using key slot 7, with slot 8
                        // replaced by slot 9.
                        p.sendMessage(Main.getInstance().getPrefix() + config.getMessageWithReplace(lookupStrings[constants[7]], lookupStrings[constants[8]], lookupStrings[constants[9]]));
                    }
                } else {
                    p.sendMessage(Main.getInstance().getPrefix() + config.getMessageWithReplace(lookupStrings[constants[10]], lookupStrings[constants[11]], lookupStrings[constants[12]]));
                }
            } else {
                p.sendMessage(Main.getInstance().getPrefix() + config.getMessage(lookupStrings[constants[13]]));
            }
        }

        // constants[1] is 1, so the method always reports success to Bukkit.
        return constants[1] != 0;
    }

    private static String desDecrypt(String string, String password) {
        try {
            // The digest is cut to constants[8] = 8 bytes, the key length DES takes.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isLessThan(int left, int right) {
        return left < right;
    }
}
