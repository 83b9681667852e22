// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.Main;
import org.bukkit.plugin.Plugin;

// A plug-in's main class, loaded by the start from its jar; its data folder is plugins/<name>
public abstract class JavaPlugin implements Plugin {

    private final Map<String, Object> description = ((Main) getClass().getClassLoader()).description;
    private final File dataFolder = new File("plugins", (String) description.get("name"));
    private final File configFile = new File(dataFolder, "config.yml");
    private FileConfiguration config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    // Copies the jar's config.yml into the data folder unless one is there already
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // A command the plug-in declares in its plugin.yml, or null
    public PluginCommand getCommand(String name) {
        return description.get("commands") instanceof Map<?, ?> commands && commands.containsKey(name) ? new PluginCommand() : null;
    }
}
