// Stand-in for the server's internals (NMS v1_8_R3), which no registry here serves.
package net.minecraft.server.v1_8_R3;

/**
 * Keeps only the TITLE and SUBTITLE actions; Bukkit 1.8 also has TIMES, CLEAR and RESET.
 */
public class PacketPlayOutTitle implements Packet {

    private final EnumTitleAction action;
    private final IChatBaseComponent component;
    private final int fadeIn;
    private final int stay;
    private final int fadeOut;

    public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent component, int fadeIn, int stay, int fadeOut) {
        this.action = action;
        this.component = component;
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }

    public enum EnumTitleAction {
        TITLE, SUBTITLE
    }
}
