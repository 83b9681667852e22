// Stand-in for the server's API (Bukkit 1.8.8), which no registry here serves.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

// Values by their whole dotted path, such as "a.b" for b in the section a
public abstract class FileConfiguration {

    protected final Map<String, Object> values = new LinkedHashMap<>();

    public String getString(String path) {
        return Objects.toString(values.get(path), null);
    }

    public double getDouble(String path) {
        return values.get(path) instanceof Number number ? number.doubleValue() : 0;
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }
}
