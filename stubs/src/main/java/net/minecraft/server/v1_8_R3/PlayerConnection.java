// Stand-in for the server's internals (NMS v1_8_R3), which no registry here serves.
package net.minecraft.server.v1_8_R3;

// No client is ever connected to the stand-in server, so nothing is sent
public class PlayerConnection {

    public void sendPacket(Packet packet) {
    }
}
