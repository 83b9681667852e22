/*
 * Fetches messages from the plugin configuration by path and converts their alternate color codes,
 * using a code character that the static initializer stores before any call.
 */
package de.ralrevo.buildffa.utils;

import de.ralrevo.buildffa.main.Main;

import org.bukkit.ChatColor;

public class ConfigUtils {
    private static int[] colorChar;

    static {
        ConfigUtils.initColorChar();
    }

    public String getMessage(String path) {
        String message = Main.getInstance().getConfig().getString(path);
        return ChatColor.translateAlternateColorCodes((char)colorChar[0], message);
    }

    private static void initColorChar() {
        colorChar = new int[1];
        colorChar[0] = 179 ^ 214 ^ 96 ^ 35;
    }

    /**
     * The replacement happens before color translation, so color codes inside the replacement text
     * are converted too.
     */
    public String getMessageWithReplace(String path, String target, String replacement) {
        String message = Main.getInstance().getConfig().getString(path);
        String replaced = message.replace(target, replacement);
        return ChatColor.translateAlternateColorCodes((char)colorChar[0], replaced);
    }
}
