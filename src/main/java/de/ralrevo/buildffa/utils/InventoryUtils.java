/*
 * Gives a player a fixed hotbar layout: a sharpness sword, a knockback stick, ender pearls, five
 * sandstone stacks and ladders in slots 0 to 8, plus unbreakable armor and single-pearl refills.
 * The item display names are produced once, at class load, by decoders (Base64 with a
 * repeating-key XOR, or cipher decryption). They are stored in a static array indexed by slot,
 * while static int arrays supply the slots, amounts and levels. The int array must be filled
 * before the names, because the decoders and the name indices read it. After a death, a repeating
 * scheduler task blocks the hotbar with barriers and gives the items on its following run.
 */
package de.ralrevo.buildffa.utils;

import de.ralrevo.buildffa.main.Main;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class InventoryUtils {
    /**
     * Holds the shared numbers for slots, amounts, levels and cipher setup (values in
     * initConstants); for example, index 0 holds 1 and index 1 holds 0.
     */
    private static int[] constants;
    /**
     * Display names indexed by the slot their item goes into: 0 is the sword, 1 the stick, 2 the
     * pearls, 3 to 7 the sandstone stacks and 8 the ladder.
     */
    private static String[] itemNames;

    static {
        // The order matters, since initItemNames takes its array size and indices from constants
        // and its decoders read constants as well.
        InventoryUtils.initConstants();
        InventoryUtils.initItemNames();
    }

    /**
     * Decrypts Base64 text with DES: the key string's UTF-8 bytes are hashed with MessageDigest,
     * and the digest is cut to constants[9] = 8 bytes, the length of a DES key. constants[2] = 2
     * is the value of Cipher.DECRYPT_MODE. Any exception is printed and null is returned, so
     * callers receive null instead of an error.
     */
    private static String decryptDes(String encrypted, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[9]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Follows the same decrypt path as decryptDes, except that the whole digest becomes the key
     * without truncation; failures are also printed and yield null.
     */
    private static String decryptWithKey(String encrypted, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Plain comparison, used as the loop test in xorDecode.
     */
    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

    /**
     * Reverses a repeating-key XOR. The input is first Base64-decoded to a UTF-8 string, then each
     * character is XORed with the key character at keyIndex % key length. With a three-character
     * key, for example, the fourth character reuses the first key character.
     */
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // keyIndex and index both start at constants[1] = 0 and advance together, so they stay
        // equal throughout the loop.
        int keyIndex = constants[1];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = constants[1];
        while (InventoryUtils.isLessThan(index, length)) {
            char c = chars[index];
            // XOR of two chars yields an int, so the result is cast back to char before appending.
            stringBuilder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++index;
        }
        return String.valueOf(stringBuilder);
    }

    /**
     * Fills indices 0 to 8 of the nine-element array (constants[10] = 9); each entry is whatever
     * its decoder returns, including null when a decrypt call fails.
     */
    private static void initItemNames() {
        InventoryUtils.itemNames = new String[constants[10]];
        InventoryUtils.itemNames[constants[1]] = InventoryUtils.decryptWithKey("", "");
        InventoryUtils.itemNames[constants[0]] = InventoryUtils.xorDecode("", "");
        InventoryUtils.itemNames[constants[2]] = decryptDes("", "");
        InventoryUtils.itemNames[constants[3]] = InventoryUtils.decryptWithKey("", "");
        InventoryUtils.itemNames[constants[5]] = InventoryUtils.decryptWithKey("", "");
        InventoryUtils.itemNames[constants[6]] = InventoryUtils.decryptWithKey("", "");
        InventoryUtils.itemNames[constants[7]] = decryptDes("", "");
        InventoryUtils.itemNames[constants[8]] = InventoryUtils.decryptWithKey("", "");
        InventoryUtils.itemNames[constants[9]] = InventoryUtils.decryptDes("", "");
    }

    /**
     * Writes the items into fixed slots, overwriting whatever is there. With constants[0] = 1 and
     * constants[1] = 0, the sword gets sharpness 1 in slot 0 and the stick gets knockback 1 in
     * slot 1; the enchanted variant takes the level before the slot.
     */
    public void setInventory(Player player) {
        ItemUtils itemUtils = new ItemUtils();
        itemUtils.setItemInInventoryWithEnchantment(player.getInventory(), Material.IRON_SWORD, itemNames[constants[1]], Enchantment.DAMAGE_ALL, constants[0], constants[1]);
        itemUtils.setItemInInventoryWithEnchantment(player.getInventory(), Material.STICK, itemNames[constants[0]], Enchantment.KNOCKBACK, constants[0], constants[0]);
        // Ender pearls go in slot 2 with amount 2, both taken from constants[2].
        itemUtils.setItemInInventory(player.getInventory(), Material.ENDER_PEARL, itemNames[constants[2]], constants[2], constants[2]);
        // Five sandstone stacks of 64 (constants[4]) go in slots 3 to 7.
        itemUtils.setItemInInventory(player.getInventory(), Material.SANDSTONE, itemNames[constants[3]], constants[3], constants[4]);
        itemUtils.setItemInInventory(player.getInventory(), Material.SANDSTONE, itemNames[constants[5]], constants[5], constants[4]);
        itemUtils.setItemInInventory(player.getInventory(), Material.SANDSTONE, itemNames[constants[6]], constants[6], constants[4]);
        itemUtils.setItemInInventory(player.getInventory(), Material.SANDSTONE, itemNames[constants[7]], constants[7], constants[4]);
        itemUtils.setItemInInventory(player.getInventory(), Material.SANDSTONE, itemNames[constants[8]], constants[8], constants[4]);
        // Ladders go in slot 8 (constants[9]) with amount 4 (constants[5]).
        itemUtils.setItemInInventory(player.getInventory(), Material.LADDER, itemNames[constants[9]], constants[9], constants[5]);
    }

    /**
     * Builds all four armor pieces first and only then equips them, replacing any armor already
     * worn; constants[0] = 1 turns each unbreakable flag true.
     */
    public void setEquipment(Player player) {
        ItemStack helmet = new ItemStack(Material.LEATHER_HELMET);
        ItemMeta helmetMeta = helmet.getItemMeta();
        helmetMeta.spigot().setUnbreakable(constants[0] != 0);
        helmet.setItemMeta(helmetMeta);
        ItemStack chestplate = new ItemStack(Material.CHAINMAIL_CHESTPLATE);
        ItemMeta chestplateMeta = chestplate.getItemMeta();
        chestplateMeta.spigot().setUnbreakable(constants[0] != 0);
        // Protection level 1; the third argument, true, allows levels beyond the enchantment's
        // normal cap.
        chestplateMeta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, constants[0], constants[0] != 0);
        chestplate.setItemMeta(chestplateMeta);
        ItemStack leggings = new ItemStack(Material.LEATHER_LEGGINGS);
        ItemMeta leggingsMeta = leggings.getItemMeta();
        leggingsMeta.spigot().setUnbreakable(constants[0] != 0);
        leggings.setItemMeta(leggingsMeta);
        ItemStack boots = new ItemStack(Material.LEATHER_BOOTS);
        ItemMeta bootsMeta = boots.getItemMeta();
        bootsMeta.spigot().setUnbreakable(constants[0] != 0);
        boots.setItemMeta(bootsMeta);
        player.getEquipment().setHelmet(helmet);
        player.getEquipment().setChestplate(chestplate);
        player.getEquipment().setLeggings(leggings);
        player.getEquipment().setBoots(boots);
    }

    /**
     * Adds one pearl through addItem, which stacks it onto existing pearls or puts it in a free
     * slot. The returned map of items that did not fit is ignored, so with a full inventory no
     * pearl is given.
     */
    public void addEnderPearl(Player player) {
        player.getInventory().addItem(new ItemStack(Material.ENDER_PEARL));
    }

    /**
     * Schedules a task that runs every 10 ticks, starting without delay, and captures player and
     * itemUtils. The barriers therefore stand for 10 ticks before the second run replaces them and
     * cancels the task.
     */
    public void setInventoryAfterDeath(Player player) {
        ItemUtils itemUtils = new ItemUtils();
        new BukkitRunnable(){
            private static String[] strings;
            private static int[] ints;
            // Instance field initializers run after the anonymous class's static initializer, so
            // ints is already filled and counter starts at 1.
            int counter = ints[0];

            static {
                initInts();
                initStrings();
            }

            // Same DES decryption as the outer decryptDes, but it reads ints: the digest is cut to
            // ints[2] = 8 bytes, and ints[3] = 2 selects decrypt mode; it returns null on failure.
            private static String decryptDes(String encrypted, String key) {
                try {
                    SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[2]), "DES");
                    Cipher cipher = Cipher.getInstance("DES");
                    cipher.init(ints[3], secretKeySpec);
                    return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    return null;
                }
            }

            // Holds ten names (ints[11] = 10): index 0 labels the barriers, 1 the sword, 2 the
            // stick, 3 the pearls, 4 to 8 the sandstone stacks and 9 the ladder.
            private static void initStrings() {
                strings = new String[ints[11]];
                strings[ints[1]] = xorDecode("", "");
                strings[ints[0]] = xorDecode("", "");
                strings[ints[3]] = decryptDes("", "");
                strings[ints[4]] = xorDecode("", "");
                strings[ints[5]] = decryptWithKey("", "");
                strings[ints[7]] = xorDecode("", "");
                strings[ints[8]] = decryptDes("", "");
                strings[ints[9]] = xorDecode("", "");
                strings[ints[2]] = decryptWithKey("", "");
                strings[ints[10]] = decryptDes("", "");
            }

            @Override
            public void run() {
                // First run fills the hotbar with barriers, the next one (counter at zero) hands out the kit
                if (isEqual(this.counter, ints[0])) {
                    // ints[2] is 10 XOR 2 = 8, so the loop covers slots 0 through 8 inclusive and
                    // places one barrier (ints[0] = 1) in each.
                    for (int slot = ints[1]; !isGreaterThan(slot, ints[2]); slot++) {
                        itemUtils.setItemInInventory(player.getInventory(), Material.BARRIER, strings[ints[1]], slot, ints[0]);
                    }
                }
                // This is not an else branch: on the run where counter is 1 only the barrier
                // branch fires, and on the run where it is 0 only this one fires.
                if (isZero(this.counter)) {
                    // Same layout as setInventory: sharpness 1 sword in slot 0, knockback 1 stick
                    // in slot 1, two pearls in slot 2, 64 sandstone in each of slots 3 to 7 and
                    // four ladders in slot 8. Each item overwrites the barrier in its slot.
                    itemUtils.setItemInInventoryWithEnchantment(player.getInventory(), Material.IRON_SWORD, strings[ints[0]], Enchantment.DAMAGE_ALL, ints[0], ints[1]);
                    itemUtils.setItemInInventoryWithEnchantment(player.getInventory(), Material.STICK, strings[ints[3]], Enchantment.KNOCKBACK, ints[0], ints[0]);
                    itemUtils.setItemInInventory(player.getInventory(), Material.ENDER_PEARL, strings[ints[4]], ints[3], ints[3]);
                    itemUtils.setItemInInventory(player.getInventory(), Material.SANDSTONE, strings[ints[5]], ints[4], ints[6]);
                    itemUtils.setItemInInventory(player.getInventory(), Material.SANDSTONE, strings[ints[7]], ints[5], ints[6]);
                    itemUtils.setItemInInventory(player.getInventory(), Material.SANDSTONE, strings[ints[8]], ints[7], ints[6]);
                    itemUtils.setItemInInventory(player.getInventory(), Material.SANDSTONE, strings[ints[9]], ints[8], ints[6]);
                    itemUtils.setItemInInventory(player.getInventory(), Material.SANDSTONE, strings[ints[2]], ints[9], ints[6]);
                    itemUtils.setItemInInventory(player.getInventory(), Material.LADDER, strings[ints[10]], ints[2], ints[5]);
                    // cancel stops future runs but does not leave this one, so the decrement below
                    // still executes once more.
                    cancel();
                }
                // Counts down by ints[0] = 1 on each run, so the starting value of 1 reaches 0 for
                // the second run.
                this.counter -= ints[0];
            }

            private static String decryptWithKey(String encrypted, String key) {
                try {
                    SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
                    Cipher cipher = Cipher.getInstance("");
                    cipher.init(ints[3], secretKeySpec);
                    return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    return null;
                }
            }

            private static boolean isZero(int value) {
                return value == 0;
            }

            private static boolean isEqual(int a, int b) {
                return a == b;
            }

            // Same repeating-key XOR decoder as the outer xorDecode, with its start indices read
            // from ints[1] = 0.
            private static String xorDecode(String encoded, String key) {
                encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
                StringBuilder stringBuilder = new StringBuilder();
                char[] keyChars = key.toCharArray();
                int keyIndex = ints[1];
                char[] chars = encoded.toCharArray();
                int length = chars.length;
                int index = ints[1];
                while (isLessThan(index, length)) {
                    char c = chars[index];
                    stringBuilder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
                    ++keyIndex;
                    ++index;
                }
                return String.valueOf(stringBuilder);
            }

            // Index 2 is 10 XOR 2 = 8, which serves both as the last hotbar slot and as the DES
            // key length. Index 3 = 2 serves as the decrypt mode and as the pearl slot and amount.
            private static void initInts() {
                ints = new int[12];
                ints[0] = 1;
                ints[1] = 0;
                ints[2] = 10 ^ 2;
                ints[3] = 2;
                ints[4] = 3;
                ints[5] = 4;
                ints[6] = 64;
                ints[7] = 5;
                ints[8] = 6;
                ints[9] = 7;
                ints[10] = 9;
                ints[11] = 10;
            }

            private static boolean isLessThan(int a, int b) {
                return a < b;
            }

            private static boolean isGreaterThan(int a, int b) {
                return a > b;
            }
        }.runTaskTimer(Main.getInstance(), 0L, 10L);
    }

    /**
     * constants[0] is the length of a one-space string, 1, and serves as true, as level 1 and as
     * slot 1; constants[1] = 0 is slot 0 and the decoders' start index.
     */
    private static void initConstants() {
        constants = new int[11];
        constants[0] = " ".length();
        constants[1] = 0;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 64;
        constants[5] = 4;
        constants[6] = 5;
        constants[7] = 6;
        constants[8] = 7;
        constants[9] = 8;
        constants[10] = 9;
    }
}
