// Stand-in for the server's start, which no registry here serves: it loads each plug-in jar named on the command
// line from its plugin.yml, in a class loader of its own, enables it, and disables it when the server ends.
package org.bukkit.craftbukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Main extends URLClassLoader {

    public final Map<String, Object> description;

    private Main(String jar) throws IOException {
        super(new URL[] {new File(jar).toURI().toURL()}, Main.class.getClassLoader());
        try (InputStream in = findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
    }

    public static void main(String[] args) {
        List<JavaPlugin> plugins = new ArrayList<>();
        for (String jar : args) {
            try {
                Main loader = new Main(jar);
                JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) loader.description.get("main"))
                        .getDeclaredConstructor().newInstance();
                plugin.onEnable();
                plugins.add(plugin);
            } catch (Throwable e) {
                System.err.println("Could not load " + jar);
                e.printStackTrace();
            }
        }
        plugins.forEach(JavaPlugin::onDisable);
    }
}
