/*
 * Checks that AesUtil's encrypt and decrypt round-trip, compares its key handling with a plain JDK
 * cipher, and checks EncryptUtils.encrypt against fixed lowercase hex digests of UTF-8 text.
 */
package com.rennenex.sdk.util;

import static org.junit.Assert.assertEquals;


import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesUtilTest
{
	@Test
	public void roundTripInTheFormTheServerDecodes() throws Exception
	{
		String plain = "{\"cmd\":\"cs1/sso/login\",\"loginpw\":\"密码\"}";
		String key = "0123456789abcdefXYZ";
		String cipherText = AesUtil.encrypt(key, plain);
		assertEquals(plain, AesUtil.decrypt(key, cipherText));
		// Decrypting with only the first 16 of the 19 key characters also works, so the characters
		// past 16 play no part.
		assertEquals(plain, AesUtil.decrypt("0123456789abcdef", cipherText));

		// plain JDK AES/ECB/PKCS5Padding with the key zero-padded to 16 bytes, Base64 on one line
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("k1\0\0\0\0\0\0\0\0\0\0\0\0\0\0".getBytes("UTF-8"), "AES"));
		String shortKeyed = AesUtil.encrypt("k1", plain);
		assertEquals(plain, new String(c.doFinal(java.util.Base64.getDecoder().decode(shortKeyed)), "UTF-8"));
	}

	@Test
	public void hashIsLowercaseHexMd5OfUtf8()
	{
		assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.encrypt("abc"));
		// The second digest covers non-ASCII input, which is hashed after UTF-8 encoding.
		assertEquals("7a399889b9a4aed64afd0cf95941b975", EncryptUtils.encrypt("深圳"));
	}
}
