// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Flattens nested sections into dotted keys on load and dumps them flat, so "a.b" is saved as one
 * key, not as b inside a as Bukkit writes it.
 */
public class YamlConfiguration extends FileConfiguration {

    // A file that is not there yet loads as an empty configuration
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
                if (new Yaml().load(reader) instanceof Map<?, ?> root) {
                    config.load("", root);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    private void load(String prefix, Map<?, ?> section) {
        section.forEach((key, value) -> {
            if (value instanceof Map<?, ?> child) {
                load(prefix + key + ".", child);
            } else {
                values.put(prefix + key, value);
            }
        });
    }

    public void save(File file) throws IOException {
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml().dump(values, writer);
        }
    }
}
