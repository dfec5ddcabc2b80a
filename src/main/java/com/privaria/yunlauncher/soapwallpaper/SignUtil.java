package com.privaria.yunlauncher.soapwallpaper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The request signature the SOAP server checks: the lowercase hex MD5 of the UTF-8 bytes of the
 * text (the app key followed by the method name).
 */
final class SignUtil {

	static String sign(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				hex.append(Character.forDigit((digest[i] >> 4) & 0xf, 16));
				hex.append(Character.forDigit(digest[i] & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
