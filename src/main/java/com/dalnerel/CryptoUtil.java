package com.dalnerel;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Request signing and the encoding of saved accounts. The server derives KEY from the SEED header
 * as getKey does, so both sides sign alike.
 */
public class CryptoUtil {

	/**
	 * 32 characters, leaving out l, o, 0 and 1, so each character carries 5 bits and an
	 * 8-character seed 40.
	 */
	private static final String SEED_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A fresh random seed of 8 characters (also the quick-register password). */
	public static String getSeed() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			sb.append(SEED_CHARS.charAt(RANDOM.nextInt(SEED_CHARS.length())));
		}
		return sb.toString();
	}

	/** The signing key of a seed: the first 8 hex digits of its MD5. */
	public static String getKey(String seed) {
		// MD5 gives 32 lowercase hex digits; the key keeps only the first 8.
		return md5(seed).substring(0, 8);
	}

	public static String md5(String text) {
		return digest("MD5", text);
	}

	public static String SHA1(String text) {
		return digest("SHA-1", text);
	}

	public static String encryptBASE64(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decryptBASE64(String text) {
		return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}

	private static String digest(String algorithm, String text) {
		try {
			byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// %02x keeps the leading zero, so each byte is exactly two lowercase digits, e.g.
				// byte 0x0a gives "0a".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// Every Java platform must provide MD5 and SHA-1, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
