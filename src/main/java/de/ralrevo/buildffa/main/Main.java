/*
 * Plugin entry point that holds state shared by handlers and commands, reached through the static
 * instance. That state is the last-damager map, the build-mode list, the locations YAML and its
 * file, and the chat prefix. The constructor builds the prefix and loads the locations file.
 * onEnable then publishes the instance, prints console lines, registers six listeners and two
 * command executors, and finally saves and reloads the config. All strings come from a static
 * table filled at class load, with slots chosen by an index table that must be built first.
 */
package de.ralrevo.buildffa.main;

import de.ralrevo.buildffa.commands.CMD_build;
import de.ralrevo.buildffa.commands.CMD_set;
import de.ralrevo.buildffa.handler.BlockActionHandler;
import de.ralrevo.buildffa.handler.EntityDamageByEntityHandler;
import de.ralrevo.buildffa.handler.EntityDamageHandler;
import de.ralrevo.buildffa.handler.PlayerConnectionHandler;
import de.ralrevo.buildffa.handler.PlayerMoveHandler;
import de.ralrevo.buildffa.handler.WorldProtectHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    /**
     * Assigned in onEnable, not in the constructor, so getInstance returns null until the plugin
     * is enabled.
     */
    public static Main instance;
    /**
     * Maps each player to the player who last hit them, and PlayerMoveHandler reads it to credit a
     * fall death.
     */
    private HashMap<Player, Player> lastDamager;
    private YamlConfiguration locations;
    private ArrayList<Player> buildMode;
    private File file;
    private String prefix;

    private static String[] strings;
    private static int[] indices;

    static {
        initIndices();
        initStrings();
    }

    public Main() {
        // Color codes are translated using the char whose code is indices[0]. The config key,
        // suffix and marker char are read here, before loadConfig runs.
        this.prefix = ChatColor.translateAlternateColorCodes((char) indices[0],
                getConfig().getString(strings[indices[1]]) + strings[indices[2]]);
        // A file that is missing yields an empty configuration rather than an error, so location
        // lookups then return defaults.
        this.file = new File(strings[indices[3]]);
        this.locations = YamlConfiguration.loadConfiguration(this.file);
        this.buildMode = new ArrayList<>();
        this.lastDamager = new HashMap<>();
    }

    @Override
    public void onEnable() {
        // Set before register so listeners and commands can reach the instance once events start
        // arriving.
        instance = this;
        Bukkit.getConsoleSender().sendMessage(strings[indices[4]]);
        Bukkit.getConsoleSender().sendMessage(strings[indices[5]]);
        Bukkit.getConsoleSender().sendMessage(strings[indices[6]]);

        // Listeners are registered before the config is saved and reloaded, and the prefix
        // captured in the constructor is not rebuilt by the reload.
        register();
        loadConfig();
    }

    @Override
    public void onDisable() {
        Bukkit.getConsoleSender().sendMessage(strings[indices[7]]);
        Bukkit.getConsoleSender().sendMessage(strings[indices[8]]);
        Bukkit.getConsoleSender().sendMessage(strings[indices[9]]);
    }

    public void register() {
        PluginManager pluginManager = Bukkit.getPluginManager();
        pluginManager.registerEvents(new PlayerConnectionHandler(), this);
        pluginManager.registerEvents(new PlayerMoveHandler(), this);
        pluginManager.registerEvents(new EntityDamageHandler(), this);
        pluginManager.registerEvents(new WorldProtectHandler(), this);
        pluginManager.registerEvents(new BlockActionHandler(), this);
        pluginManager.registerEvents(new EntityDamageByEntityHandler(), this);

        // getCommand returns null for a name not declared in the plugin descriptor, so both
        // command names must be declared there.
        getCommand(strings[indices[10]]).setExecutor(new CMD_set());
        getCommand(strings[indices[11]]).setExecutor(new CMD_build());
    }

    public void loadConfig() {
        // saveDefaultConfig writes the bundled config only when none exists, and reloadConfig then
        // rereads it from disk.
        saveDefaultConfig();
        reloadConfig();
    }

    /**
     * indices[12] gives the table size, and the colour marker comes from indices[0] instead of a
     * string slot.
     */
    private static void initStrings() {
        strings = new String[indices[12]];
        strings[indices[1]] = decryptMessage("", "");
        strings[indices[2]] = decryptMessage("", "");
        strings[indices[3]] = decryptMessage("", "");
        strings[indices[4]] = decodeBase64Xor("", "");
        strings[indices[5]] = decryptMessage("", "");
        strings[indices[6]] = decodeBase64Xor("", "");
        strings[indices[7]] = decodeBase64Xor("", "");
        strings[indices[8]] = decryptDes("", "");
        strings[indices[9]] = decryptDes("", "");
        strings[indices[10]] = decodeBase64Xor("", "");
        strings[indices[11]] = decryptDes("", "");
    }

    /**
     * Thirteen entries: slot 12 sizes strings, slot 3 is the cipher mode, slot 9 is the DES key
     * length and slot 1 is the XOR start offset.
     */
    private static void initIndices() {
        indices = new int[13];
        indices[0] = 0x91 ^ 0xB7;
        indices[1] = (0x99 ^ 0xB9) & ~(0x1C ^ 0x3C);
        indices[2] = " ".length();
        indices[3] = "  ".length();
        indices[4] = "   ".length();
        indices[5] = 123 + 109 - 195 + 99 ^ 30 + 23 - 44 + 131;
        indices[6] = 142 + 161 - 231 + 105 ^ 40 + 123 - 61 + 78;
        indices[7] = 0x78 ^ 0x7E;
        indices[8] = 0xB ^ 0x61 ^ (0x2C ^ 0x41);
        indices[9] = 0xBF ^ 0xB7;
        indices[10] = 0x48 ^ 0x41;
        indices[11] = 0x8B ^ 0x81;
        indices[12] = 0xE8 ^ 0x93 ^ (0x23 ^ 0x53);
    }

    /**
     * Same flow as PlayerMoveHandler's helper, but it reads the cipher mode from this class's own
     * table at indices[3]. On any exception it prints the stack trace and returns null.
     */
    private static String decryptMessage(String encrypted, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(indices[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * DES variant: the key hash is cut or zero-padded to indices[9] bytes before use, and failures
     * give null.
     */
    private static String decryptDes(String encrypted, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), indices[9]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(indices[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Repeating-key XOR over the Base64-decoded text, with the position counter starting at
     * indices[1].
     */
    private static String decodeBase64Xor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyArr = key.toCharArray();
        int i = indices[1];

        for (char c : encoded.toCharArray()) {
            result.append((char) (c ^ keyArr[i % keyArr.length]));
            i++;
        }

        return String.valueOf(result);
    }

    public static Main getInstance() {
        return instance;
    }

    /**
     * Returns the live map itself, so entries callers add or remove are seen by every handler.
     */
    public HashMap<Player, Player> getLastDamager() {
        return this.lastDamager;
    }

    public YamlConfiguration getLocations() {
        return this.locations;
    }

    public ArrayList<Player> getBuildMode() {
        return this.buildMode;
    }

    /**
     * The same File the locations were loaded from, so callers can save getLocations() back to it.
     */
    public File getFile() {
        return this.file;
    }

    /**
     * Fixed when the plugin is constructed, so later config reloads do not change it.
     */
    public String getPrefix() {
        return this.prefix;
    }
}
