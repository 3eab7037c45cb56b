/*
 * Encrypts a string with a string key and returns the cipher bytes as lower-case hex. The two
 * public methods only choose the algorithm name. The shared encrypt method builds the ECB cipher
 * with PKCS5 padding, keys it with the UTF-8 bytes of the key, encrypts the UTF-8 bytes of the
 * text and writes every output byte as two hex digits.
 */
package net.cyvenor.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request parameters (ECB, PKCS5 padding) and returns them as lower-case hex.
 */
public final class Encryptor {
	private Encryptor() {
	}

	public static String encryptBlowfish(String key, String plain) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
		return encrypt("Blowfish", key, plain);
	}

	public static String encryptDes(String key, String plain) throws Exception {
		return encrypt("DES", key, plain);
	}

	private static String encrypt(String algorithm, String key, String plain) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
		Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), algorithm));
		byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < encrypted.length; i++) {
			// Each byte gives two digits, high nibble first. Masking with 0xf drops the sign bits
			// that the shift carries in, so a byte of -1 becomes "ff" and not a negative digit.
			hex.append(Character.forDigit((encrypted[i] >> 4) & 0xf, 16)).append(Character.forDigit(encrypted[i] & 0xf, 16));
		}
		return hex.toString();
	}
}
