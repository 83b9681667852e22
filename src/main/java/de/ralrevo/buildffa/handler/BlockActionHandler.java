/*
 * Stops players who are not in the plugin's build-mode collection from breaking blocks, and lets
 * them place blocks only below a configured height. Both handlers look up the player in Main's
 * build-mode collection. The place handler also compares the block's Y against a height read from
 * Main's locations store, using a key decoded when the class loads. Placed sandstone is turned to
 * redstone and then to air by a repeating scheduler task, and placed ladders are removed the same
 * way.
 */
package de.ralrevo.buildffa.handler;

import de.ralrevo.buildffa.main.Main;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class BlockActionHandler implements Listener {

    /**
     * Decoded configuration keys; slot constants[1] holds the key of the height limit that
     * handleBlockPlace compares against.
     */
    private static String[] messageKeys;
    private static int[] constants;

    static {
        // The order matters because initMessageKeys sizes, indexes and decrypts its array using
        // constants.
        initConstants();
        initMessageKeys();
    }

    private static int compareDoubles(double a, double b) {
        // Returns 1, 0 or -1 like a comparator; a NaN operand fails both tests and yields -1.
        return a > b ? 1 : (a == b ? 0 : -1);
    }

    @EventHandler
    public void handleBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();

        // The membership result becomes 1 or 0 and isZero tests it, so only players outside build
        // mode are restricted; builders break blocks freely.
        if (isZero(Main.getInstance().getBuildMode().contains(player) ? 1 : 0)) {
            // constants[0] is the length of a one-space string, 1, so this always passes true and
            // cancels the break.
            event.setCancelled(constants[0] != 0);
        }

    }

    private static void initMessageKeys() {
        // With constants[0] equal to 1 the array has a single slot.
        messageKeys = new String[constants[0]];
        messageKeys[constants[1]] = decryptDes("", "");
    }

    private static boolean isNonNegative(int value) {
        return value >= 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    // Decrypts a Base64 encoded DES string using a key derived from the digest of the given key
    private static String decryptDes(String encrypted, String key) {
        try {
            SecretKeySpec spec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[2]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[3], spec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @EventHandler
    public void handleBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        Location location = event.getBlockPlaced().getLocation();

        if (isZero(Main.getInstance().getBuildMode().contains(player) ? 1 : 0)) {
            // A Y at or above the configured height cancels the placement, so placing is allowed
            // only strictly below it.
            if (isNonNegative(compareDoubles(location.getY(),
                    Main.getInstance().getLocations().getDouble(messageKeys[constants[1]])))) {
                event.setCancelled(constants[0] != 0);
            } else {
                // Material is an enum, so the identity check in isSame is a correct type
                // comparison.
                if (isSame(event.getBlock().getType(), Material.SANDSTONE)) {
                    // Turns the placed sandstone into redstone and then removes it
                    new BukkitRunnable() {
                        int counter = counterSteps[0];
                        private static int[] counterSteps;

                        static {
                            initCounterSteps();
                        }

                        private static void initCounterSteps() {
                            counterSteps = new int[3];
                            counterSteps[0] = "   ".length();
                            counterSteps[1] = "  ".length();
                            counterSteps[2] = " ".length();
                        }

                        private static boolean isEqual(int value, int other) {
                            return value == other;
                        }

                        private static boolean isZero(int value) {
                            return value == 0;
                        }

                        @Override
                        public void run() {
                            // Tracing with period 45 ticks and a counter that starts at 3 and
                            // drops by 1 per run: tick 0 sees 3, tick 45 sees 2 and sets redstone,
                            // tick 90 sees 1, and tick 135 sees 0, clears the block and stops the
                            // task.
                            if (isEqual(counter, counterSteps[1])) {
                                // Both steps act on whatever block is at the location at that
                                // moment; the task does not check that it is still the one that
                                // was placed.
                                location.getBlock().setType(Material.REDSTONE_BLOCK);
                            }
                            if (isZero(counter)) {
                                location.getBlock().setType(Material.AIR);
                                // cancel() only stops later runs; the decrement below still runs
                                // once more and has no effect.
                                cancel();
                            }
                            counter -= counterSteps[2];
                        }
                    }.runTaskTimer(Main.getInstance(), 0, 45);
                }

                if (isSame(event.getBlock().getType(), Material.LADDER)) {
                    // Removes the placed ladder after a delay
                    new BukkitRunnable() {
                        int counter = counterSteps[0];
                        private static int[] counterSteps;

                        static {
                            initCounterSteps();
                        }

                        private static void initCounterSteps() {
                            counterSteps = new int[2];
                            counterSteps[0] = "   ".length();
                            counterSteps[1] = " ".length();
                        }

                        @Override
                        public void run() {
                            // The counter starts at 3 and falls by 1 every 40 ticks, so the ladder
                            // position is set to air on the fourth run, 120 ticks after placement.
                            if (isZero(counter)) {
                                location.getBlock().setType(Material.AIR);
                                cancel();
                            }
                            counter -= counterSteps[1];
                        }

                        private static boolean isZero(int value) {
                            return value == 0;
                        }
                    }.runTaskTimer(Main.getInstance(), 0, 40);
                }
            }
        }
    }

    private static boolean isSame(Object a, Object b) {
        // This is reference equality. It matches equals for the enum constants it is given here.
        return a == b;
    }

    private static void initConstants() {
        constants = new int[4];
        // One-space string length, so 1: the size of messageKeys and the true value used for
        // cancelling.
        constants[0] = " ".length();
        constants[1] = (0x97 ^ 0xb7) & ~(0x75 ^ 0x55);
        constants[2] = 0 + 30 - -30 + 88 ^ 33 + 120 - 138 + 141;
        // Two-space string length, 2, which decryptDes passes to Cipher.init as the mode.
        constants[3] = "  ".length();
    }
}
