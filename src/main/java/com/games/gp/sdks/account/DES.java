/*
 * Holds a key given as text and turns strings into Base64 DES ciphertext, rebuilding the key
 * object and cipher on each encrypt call.
 */
package com.games.gp.sdks.account;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密
 */
public class DES {

	private byte[] desKey;

	public DES(String desKey) {
		// The key uses the platform default charset. DESKeySpec reads the first 8 bytes and throws
		// InvalidKeyException at encrypt time if there are fewer.
		this.desKey = desKey.getBytes();
	}

	/**
	 * DES/ECB/PKCS5Padding 加密，结果为Base64字符串
	 */
	public String encrypt(String input) throws Exception {
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey key = keyFactory.generateSecret(new DESKeySpec(desKey));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// Padding rounds the output up to the next multiple of 8 bytes, so a 5-byte input gives 8
		// bytes, which is 12 Base64 characters.
		byte[] result = cipher.doFinal(input.getBytes("UTF-8"));
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}
}
