package com.rennenex.sdk.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding of UTF-8 text, the ciphertext as Base64 without line breaks. The key is
 * the UTF-8 bytes of the key text, padded with zeros or cut to 16 bytes.
 */
public class AesUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] keyBytes = new byte[16];
		byte[] text = key.getBytes(UTF8);
		System.arraycopy(text, 0, keyBytes, 0, Math.min(text.length, keyBytes.length));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
		return cipher;
	}

	public static String encrypt(String key, String plain) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
	}

	public static String decrypt(String key, String cipherText) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.DEFAULT)), UTF8);
	}
}
