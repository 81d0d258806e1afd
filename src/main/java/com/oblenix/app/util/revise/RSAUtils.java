package com.oblenix.app.util.revise;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key given as Base64 X.509 (SubjectPublicKeyInfo) text, as the
 * login and verify-code requests send the password or phone number. RSA/ECB/PKCS1Padding, input
 * as UTF-8, split into blocks for long input; the result is Base64 without line breaks.
 */
public class RSAUtils {
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	private RSAUtils() {
	}

	/**
	 * Encrypts data with the public key; null when data is null or the key cannot be used. Line
	 * breaks in the key text are ignored, and so are bytes after the key's DER structure.
	 */
	public static String encryptByPublicKey(String data, String publicKey) {
		if (data == null || publicKey == null) {
			return null;
		}
		try {
			PublicKey key = loadPublicKey(publicKey);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			int blockSize = ((RSAPublicKey) key).getModulus().bitLength() / 8 - 11;
			byte[] input = data.getBytes("UTF-8");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int offset = 0; offset < input.length; offset += blockSize) {
				out.write(cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset)));
			}
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static PublicKey loadPublicKey(String publicKey) throws Exception {
		byte[] der = Base64.decode(publicKey.replaceAll("\\s", ""), Base64.DEFAULT);
		der = Arrays.copyOf(der, derLength(der));
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
	}

	/** Length of the outer DER element (tag, length bytes and content); the whole array if unclear. */
	private static int derLength(byte[] der) {
		if (der.length < 2) {
			return der.length;
		}
		int first = der[1] & 0xff;
		if (first < 0x80) {
			return Math.min(der.length, 2 + first);
		}
		int count = first & 0x7f;
		if (count == 0 || count > 4 || der.length < 2 + count) {
			return der.length;
		}
		int length = 0;
		for (int i = 0; i < count; i++) {
			length = (length << 8) | (der[2 + i] & 0xff);
		}
		long total = 2L + count + length;
		return total > der.length || total <= 0 ? der.length : (int) total;
	}
}
