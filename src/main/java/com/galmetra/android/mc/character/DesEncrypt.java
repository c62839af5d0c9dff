package com.galmetra.android.mc.character;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密：密钥取 key 的 UTF-8 字节的前 8 个，密文为 Base64 文本
 */
public class DesEncrypt {

	private static final String ALGORITHM = "DES";

	/**
	 * 加密
	 * @param data 明文
	 * @param key 密钥（UTF-8 字节不少于 8 个）
	 * @return Base64 密文
	 */
	public static String encrypt(String data, String key) {
		try {
			byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key)
					.doFinal(data.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("DES encrypt failed", e);
		}
	}

	/**
	 * 解密
	 * @param data encrypt 得到的 Base64 密文
	 * @param key 加密时的密钥
	 * @return 明文
	 */
	public static String decrypt(String data, String key) {
		try {
			byte[] bytes = cipher(Cipher.DECRYPT_MODE, key)
					.doFinal(Base64.decode(data, Base64.NO_WRAP));
			return new String(bytes, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("DES decrypt failed", e);
		}
	}

	private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
		SecretKey secretKey = SecretKeyFactory.getInstance(ALGORITHM)
				.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8)));
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, secretKey);
		return cipher;
	}
}
