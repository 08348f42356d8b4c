package com.evsanor.HelloRunner.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名(urlKey)：AES/ECB/PKCS5Padding，密钥为Url表的key，结果Base64
 */
public class AESUtil {

	private static AESUtil instance;

	public static synchronized AESUtil getInstance() {
		if (instance == null) {
			instance = new AESUtil();
		}
		return instance;
	}

	public String encrypt(String content) throws Exception {
		SecretKeySpec keySpec = new SecretKeySpec(AppConfig.getUrlInfo().key.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
