/*
 * Computes MD5 digests as hex strings. md5(String) hashes the string's bytes in the platform
 * default charset and builds lower-case hex itself. md5(File) reads the file in 1024-byte chunks,
 * formats the digest through toHex's upper-case table and then lower-cases it.
 */
package app.ui.adapter;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 utilities.
 */
public class Md5Util {

	private static final char[] HEX_DIGITS =
	{'0', '1', '2', '3',
			'4', '5', '6', '7',
			'8', '9', 'A', 'B',
			'C', 'D', 'E', 'F'};
	public static String md5(String string) {
		byte[] hash = null;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Integer.toHexString drops leading zeros, so byte 0x0A alone would give "a"; this
			// padding makes it "0a".
			if ((b & 0xFF) < 0x10) {
				hex.append("0");
			}
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	/**
	 * Lower-case MD5 of a file's contents, or null if it is not a file or cannot be read.
	 */
	public static String md5(File file) {
		String result = null;
		if (file.isFile()) {
			byte[] buffer = new byte[1024];
			MessageDigest digest;
			try {
				digest = MessageDigest.getInstance("MD5");
				FileInputStream in = new FileInputStream(file);
				while (true) {
					int len = in.read(buffer, 0, 1024);
					if (len == -1) {
						break;
					}
					digest.update(buffer, 0, len);
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
			result = toHex(digest.digest()).toLowerCase();
		}
		return result;
	}

	public static String toHex(byte[] bytes) {
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// High nibble first: for byte 0xAB (-85), >> 4 sign-extends to -6, but & 0xF keeps
			// 0xA, giving 'A' and then 'B'.
			chars[i * 2] = HEX_DIGITS[bytes[i] >> 4 & 0xF];
			chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0xF];
		}
		return new String(chars);
	}

}
