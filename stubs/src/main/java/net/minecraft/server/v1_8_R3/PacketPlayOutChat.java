// Stand-in for the server's internals (NMS v1_8_R3), which no registry here serves.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutChat implements Packet {

    private final IChatBaseComponent component;
    private final byte position;

    public PacketPlayOutChat(IChatBaseComponent component, byte position) {
        this.component = component;
        this.position = position;
    }
}
