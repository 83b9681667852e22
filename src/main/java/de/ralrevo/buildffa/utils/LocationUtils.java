/*
 * Stores and restores named player positions in the plugin's locations configuration, and confirms
 * each save to the player with a message. Every location path is the location name followed by a
 * suffix from locationKeys. That static table is built once in the static initializer by passing
 * embedded strings through one of three decoders. The static block must fill intConstants before
 * locationKeys, because the key table's size and indices, and the decoders' cipher mode and key
 * length, are all read from intConstants. teleport reads a position back, while setSpawn and
 * setHeight write one and save the file.
 */
package de.ralrevo.buildffa.utils;

import de.ralrevo.buildffa.main.Main;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class LocationUtils {

	/**
	 * Each LocationUtils instance has its own ConfigUtils, used here only to build the
	 * confirmation messages.
	 */
	ConfigUtils confMan = new ConfigUtils();
	private static int[] intConstants;
	private static String[] locationKeys;
	
	public void teleport(String locationName, Player p) {
		
		// Bukkit.getWorld returns null when no loaded world has the stored name, and getDouble
		// yields 0 for a missing path, so an unset location still produces a Location object
		// rather than an error at this point.
		World w = Bukkit.getWorld(Main.getInstance().getLocations().getString(locationName + locationKeys[0]));
		
		double x = Main.getInstance().getLocations().getDouble(locationName + locationKeys[1]);
		double y = Main.getInstance().getLocations().getDouble(locationName + locationKeys[2]);
		double z = Main.getInstance().getLocations().getDouble(locationName + locationKeys[3]);
		// Location takes yaw and pitch as floats, so the stored doubles are narrowed here.
		float yaw = (float) Main.getInstance().getLocations().getDouble(locationName + locationKeys[4]);
		float pitch = (float) Main.getInstance().getLocations().getDouble(locationName + locationKeys[5]);
		
		Location location = new Location(w, x, y, z, yaw, pitch);
		p.teleport(location);
	}
	
	public void setSpawn(String locationName, Player p) {
		// These set calls change only the in-memory configuration; nothing reaches disk until the
		// save below.
		Main.getInstance().getLocations().set(locationName + locationKeys[6], p.getWorld().getName());
		Main.getInstance().getLocations().set(locationName + locationKeys[7], p.getLocation().getX());
		Main.getInstance().getLocations().set(locationName + locationKeys[8], p.getLocation().getY());
		Main.getInstance().getLocations().set(locationName + locationKeys[9], p.getLocation().getZ());
		Main.getInstance().getLocations().set(locationName + locationKeys[10], p.getLocation().getYaw());
		Main.getInstance().getLocations().set(locationName + locationKeys[11], p.getLocation().getPitch());
		try {
			// The confirmation is sent only after save returns normally. On IOException the stack
			// trace is printed, the player gets no message, and the new values stay only in the
			// in-memory config.
			Main.getInstance().getLocations().save(Main.getInstance().getFile());
			p.sendMessage(Main.getInstance().getPrefix() + confMan.getMessageWithReplace(locationKeys[12], locationKeys[13], locationName));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setHeight(String locationName, Player p) {
		// Stores only the player's current Y under the name and leaves other entries as they are,
		// then saves and confirms the same way setSpawn does.
		Main.getInstance().getLocations().set(locationName + locationKeys[14], p.getLocation().getY());
		try {
			Main.getInstance().getLocations().save(Main.getInstance().getFile());
			p.sendMessage(Main.getInstance().getPrefix() + confMan.getMessageWithReplace(locationKeys[15], locationKeys[16], locationName));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static void initLocationKeys() {
		// intConstants[17] is 17, so the array has slots 0 to 16, and each slot gets one decoder
		// call. A decrypt failure leaves null in that slot. xorDecode has no catch, so invalid
		// Base64 there makes class initialization fail with ExceptionInInitializerError.
		locationKeys = new String[intConstants[17]];
		
		locationKeys[intConstants[0]] = LocationUtils.xorDecode("", "");
		locationKeys[intConstants[1]] = LocationUtils.xorDecode("", "");
		locationKeys[intConstants[2]] = LocationUtils.decryptDes("", "");
		locationKeys[intConstants[3]] = LocationUtils.decryptWithDigestKey("", "");
		locationKeys[intConstants[4]] = LocationUtils.decryptDes("", "");
		locationKeys[intConstants[5]] = LocationUtils.decryptWithDigestKey("", "");
		locationKeys[intConstants[6]] = LocationUtils.decryptWithDigestKey("", "");
		locationKeys[intConstants[7]] = LocationUtils.decryptDes("", "");
		locationKeys[intConstants[8]] = LocationUtils.decryptDes("", "");
		locationKeys[intConstants[9]] = LocationUtils.xorDecode("", "");
		locationKeys[intConstants[10]] = LocationUtils.decryptDes("", "");
		locationKeys[intConstants[11]] = LocationUtils.decryptDes("", "");
		locationKeys[intConstants[12]] = LocationUtils.decryptWithDigestKey("", "");
		locationKeys[intConstants[13]] = LocationUtils.decryptDes("", "");
		locationKeys[intConstants[14]] = LocationUtils.xorDecode("", "");
		locationKeys[intConstants[15]] = LocationUtils.decryptDes("", "");
		locationKeys[intConstants[16]] = LocationUtils.decryptDes("", "");
	}

	// Every entry holds its own index; 2 is Cipher.DECRYPT_MODE, 8 the DES key length
	private static void initIntConstants() {
		intConstants = new int[18];
		
		intConstants[0] = 0;
		intConstants[1] = 1;
		intConstants[2] = 2;
		intConstants[3] = 3;
		intConstants[4] = 4;
		intConstants[5] = 5;
		intConstants[6] = 6;
		intConstants[7] = 7;
		intConstants[8] = 8;
		intConstants[9] = 9;
		intConstants[10] = 10;
		intConstants[11] = 11;
		intConstants[12] = 12;
		intConstants[13] = 13;
		intConstants[14] = 14;
		intConstants[15] = 15;
		intConstants[16] = 16;
		intConstants[17] = 17;
	}

	static {
		// Must come first: initLocationKeys and all three decoders index into intConstants, which
		// is null until this runs.
		LocationUtils.initIntConstants();
		LocationUtils.initLocationKeys();
		
	}

	/**
	 * Plain less-than comparison, used as the xorDecode loop condition.
	 */
	private static boolean lessThan(final int n, final int n2) {
		return n < n2;
	}

	// Decrypts Base64 input with a key made from the digest of the second argument
	private static String decryptWithDigestKey(final String s, final String s2) {
		try {
			// The full digest of the key string becomes the secret key, and intConstants[2]
			// selects decrypt mode. Any exception, such as bad Base64, bad padding or an
			// unavailable algorithm, is caught, printed and turned into a null return.
			final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher instance = Cipher.getInstance("");
			instance.init(LocationUtils.intConstants[2], secretKeySpec);
			return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	// Decrypts Base64 DES input; the key is the first eight digest bytes of the second argument
	private static String decryptDes(final String s, final String s2) {
		try {
			// Arrays.copyOf cuts the digest to 8 bytes, or pads it with zero bytes if it is
			// shorter, because DES takes an 8-byte key.
			final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), LocationUtils.intConstants[8]), "DES");
			final Cipher instance = Cipher.getInstance("DES");
			instance.init(LocationUtils.intConstants[2], secretKeySpec);
			return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	// Base64-decodes the input and XORs it with the repeating key
	private static String xorDecode(final String s, final String s2) {
		// The decoded bytes are read as UTF-8 first, so the XOR below works on chars, not raw
		// bytes.
		final String s3 = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder sb = new StringBuilder();
		final char[] charArray = s2.toCharArray();
		int n = LocationUtils.intConstants[0];
		final char[] charArray2 = s3.toCharArray();
		for (int length = charArray2.length, i = LocationUtils.intConstants[0]; lessThan(i, length); ++i) {
			// n advances with i, so the key repeats. With a 3-char key, input chars 0, 1, 2, 3 use
			// key chars 0, 1, 2, 0. For example, 'a' (0x61) XOR 0x03 gives 'b' (0x62).
			sb.append((char) (charArray2[i] ^ charArray[n % charArray.length]));
			n += 1;
		}
		return String.valueOf(sb);
	}
	
}
