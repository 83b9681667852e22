// Stand-in for the server's internals (NMS v1_8_R3), which no registry here serves.
package net.minecraft.server.v1_8_R3;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

public interface IChatBaseComponent {

    BaseComponent[] components();

    class ChatSerializer {

        // Parses chat JSON
        public static IChatBaseComponent a(String json) {
            BaseComponent[] components = ComponentSerializer.parse(json);
            return () -> components;
        }
    }
}
