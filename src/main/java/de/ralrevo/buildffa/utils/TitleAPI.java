/*
 * Sends titles, subtitles and action-bar text to a player as raw packets built from the v1_8_R3
 * server classes. Each message is wrapped between two fixed fragments from chatFragments and
 * parsed by ChatSerializer.a into a chat component. That component is packed into a
 * PacketPlayOutTitle or PacketPlayOutChat and written to the player's PlayerConnection. The
 * fragments are decoded once in the static initializer, which must fill intConstants first,
 * because the fragment array's size and indices, the cipher mode and the DES key length all come
 * from it.
 */
package de.ralrevo.buildffa.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class TitleAPI {

	public void sendTitle(Player p, String title, int fadeIn, int stay, int fadeOut) {
		// Fragments 0 and 1 surround the title. The text is inserted unescaped, so any characters
		// in it become part of the string ChatSerializer.a parses. fadeIn, stay and fadeOut go
		// into the packet unchanged as tick counts.
		PacketPlayOutTitle packet = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE,
				IChatBaseComponent.ChatSerializer.a(TitleAPI.chatFragments[TitleAPI.intConstants[0]] + title + TitleAPI.chatFragments[TitleAPI.intConstants[1]]),
				fadeIn, 
				stay,
				fadeOut);
				                                                                                                            
		// The cast throws ClassCastException for any Player that is not a CraftPlayer. The
		// handle's playerConnection sends the packet directly to that one client.
		final CraftPlayer craftPlayer = (CraftPlayer) p;
		final PlayerConnection playerConnection = craftPlayer.getHandle().playerConnection;
		playerConnection.sendPacket(packet);
	}
	
	public void sendSubTitle(Player p, String subtitle, int fadeIn, int stay, int fadeOut) {
		// Same path as sendTitle, but with fragments 2 and 3 and the SUBTITLE action.
		PacketPlayOutTitle packet = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE,
				IChatBaseComponent.ChatSerializer.a(TitleAPI.chatFragments[TitleAPI.intConstants[2]] + subtitle + TitleAPI.chatFragments[TitleAPI.intConstants[3]]),
				fadeIn, 
				stay,
				fadeOut);
		
		final CraftPlayer craftPlayer = (CraftPlayer) p;
		final PlayerConnection playerConnection = craftPlayer.getHandle().playerConnection;
		playerConnection.sendPacket(packet);
	}
	
	public void sendActionBar(Player p, String msg) {
		CraftPlayer craftPlayer = (CraftPlayer) p;
		// Fragments 4 and 5 surround the message. No fade times apply because this is a chat
		// packet, and intConstants[2] serves both as the decrypt mode and as the chat position
		// below.
		IChatBaseComponent chatComponent = IChatBaseComponent.ChatSerializer.a(TitleAPI.chatFragments[TitleAPI.intConstants[4]] + msg + TitleAPI.chatFragments[TitleAPI.intConstants[5]]);
		// Chat position 2 is the action bar
		PacketPlayOutChat chatPacket = new PacketPlayOutChat(chatComponent, (byte) TitleAPI.intConstants[2]);
		craftPlayer.getHandle().playerConnection.sendPacket(chatPacket);
	}
	
	private static int[] intConstants;
	// 2 is Cipher.DECRYPT_MODE, the entry at 7 (value 8) the DES key length
	private static void initIntConstants() {
		// Entry 6 (value 6) sizes chatFragments, and entries 0 to 5 are its indices.
		TitleAPI.intConstants = new int[8];
		
		TitleAPI.intConstants[0] = 0;
		TitleAPI.intConstants[1] = 1;
		TitleAPI.intConstants[2] = 2;
		TitleAPI.intConstants[3] = 3;
		TitleAPI.intConstants[4] = 4;
		TitleAPI.intConstants[5] = 5;
		TitleAPI.intConstants[6] = 6;
		TitleAPI.intConstants[7] = 8;
	}
	
	private static String[] chatFragments;
	private static void initChatFragments() {
		// If a decrypt call fails, its slot holds null, and string concatenation then puts the
		// text "null" into the message before parsing.
		TitleAPI.chatFragments = new String[TitleAPI.intConstants[6]];
		
		TitleAPI.chatFragments[TitleAPI.intConstants[0]] = TitleAPI.decryptWithDigestKey("", "");
		TitleAPI.chatFragments[TitleAPI.intConstants[1]] = TitleAPI.decryptDes("", "");
		TitleAPI.chatFragments[TitleAPI.intConstants[2]] = TitleAPI.xorDecode("", "");
		TitleAPI.chatFragments[TitleAPI.intConstants[3]] = TitleAPI.xorDecode("", "");
		TitleAPI.chatFragments[TitleAPI.intConstants[4]] = TitleAPI.decryptDes("", "");
		TitleAPI.chatFragments[TitleAPI.intConstants[5]] = TitleAPI.xorDecode("", "");
	}

	static {
		// Must run first: the fragment setup and every decoder read intConstants.
		TitleAPI.initIntConstants();
		TitleAPI.initChatFragments();
		
	}

	private static boolean lessThan(final int n, final int n2) {
		return n < n2;
	}

	// Decrypts Base64 input with a key made from the digest of the second argument
	private static String decryptWithDigestKey(final String s, final String s2) {
		try {
			// The full digest of the key string becomes the key, with intConstants[2] as decrypt
			// mode. Any exception is printed and becomes a null return.
			final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher instance = Cipher.getInstance("");
			instance.init(TitleAPI.intConstants[2], secretKeySpec);
			return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	// Decrypts Base64 DES input; the key is the first eight digest bytes of the second argument
	private static String decryptDes(final String s, final String s2) {
		try {
			// Here the DES key length is intConstants[7], whose value is 8. copyOf truncates the
			// digest to that length, or zero-pads it if shorter.
			final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), TitleAPI.intConstants[7]), "DES");
			final Cipher instance = Cipher.getInstance("DES");
			instance.init(TitleAPI.intConstants[2], secretKeySpec);
			return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	// Base64-decodes the input and XORs it with the repeating key
	private static String xorDecode(final String s, final String s2) {
		final String s3 = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder sb = new StringBuilder();
		final char[] charArray = s2.toCharArray();
		int n = TitleAPI.intConstants[0];
		final char[] charArray2 = s3.toCharArray();
		for (int length = charArray2.length, i = TitleAPI.intConstants[0]; lessThan(i, length); ++i) {
			// The key index wraps with modulo: with a 2-char key, input chars 0, 1, 2 use key
			// chars 0, 1, 0.
			sb.append((char) (charArray2[i] ^ charArray[n % charArray.length]));
			n += 1;
		}
		return String.valueOf(sb);
	}
	
}
