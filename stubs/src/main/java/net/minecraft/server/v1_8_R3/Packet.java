// Stand-in for the server's internals (NMS v1_8_R3), which no registry here serves.
package net.minecraft.server.v1_8_R3;

public interface Packet {
}
