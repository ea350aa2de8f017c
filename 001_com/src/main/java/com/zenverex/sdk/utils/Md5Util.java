/*
 * Computes lowercase hex MD5 strings of text, byte arrays and files, and converts text to and from
 * Base64. All hashing goes through one static MessageDigest created in the static block. The
 * synchronized methods feed it and call digest(), which returns the hash and resets the digest for
 * the next caller. toHexString, toHexRange and appendHex turn the 16 digest bytes into 32 hex
 * characters.
 */
package com.zenverex.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	protected static char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * One MessageDigest is shared by every method. digest() resets it, and the methods that use it
	 * are synchronized so calls from several threads do not mix their input.
	 */
	protected static MessageDigest digest = null;
	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			XiLog.error(
					"MD5Util",
					Md5Util.class.getName()
							+ "初始化失败，MessageDigest不支持MD5Util。");
			e.printStackTrace();
		}
	}

	/**
	 * The comparison is case-sensitive, so md5Password must be the lowercase 32-character form.
	 */
	public static boolean verify(String plainText, String md5Password) {
		String md5Source = md5OfString(plainText);
		return md5Source.equals(md5Password);
	}

	/**
	 * Maps the whole file read-only and hashes it in a single update.
	 */
	public static synchronized String md5ByMappedBuffer(File file) throws IOException {

		FileInputStream in = new FileInputStream(file);
		FileChannel fc = in.getChannel();
		MappedByteBuffer buf = fc.map(FileChannel.MapMode.READ_ONLY, 0,
				file.length());
		digest.update(buf);
		return toHexString(digest.digest());
	}

	/**
	 * 计算字符串的MD5值
	 */
	public static String md5OfString(String string) {
		// The string is encoded with the platform default charset before hashing.
		return md5OfBytes(string.getBytes());
	}

	/**
	 * 计算文件的MD5值
	 * 
	 * @throws IOException
	 */
	public static synchronized String md5OfFile(File file) throws IOException {

		FileInputStream in = new FileInputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) > 0) {
			digest.update(buffer, 0, len);
		}
		in.close();

		return toHexString(digest.digest());
	}

	/**
	 * 字节转换为16进制表示形式
	 */
	private static String toHexString(byte[] bytes) {
		return toHexRange(bytes, 0, bytes.length);
	}

	/**
	 * 16进制字节解释
	 */
	private static String toHexRange(byte[] bytes, int offset, int length) {
		StringBuffer sb = new StringBuffer(length * 2);
		for (int i = offset; i < offset + length; i++) {
			appendHex(bytes[i], sb);
		}
		return sb.toString();
	}

	/**
	 * 字节转换为16进制.
	 */
	private static void appendHex(byte v, StringBuffer sb) {
		// Masking keeps a negative byte's high nibble in 0 to 15, so (byte) 0xAB gives "ab".
		char h = HEX_CHARS[(v & 0xF0) >> 4];
		char l = HEX_CHARS[v & 0xF];
		sb.append(h).append(l);
	}

	public static synchronized String md5OfBytes(byte[] bytes) {
		digest.update(bytes);

		return toHexString(digest.digest());
	}

	/**
	 * 对字符串进行Base64编码
	 */
	public static String base64Encode(String key) {
		try {
			// Base64.DEFAULT output can include line breaks.
			return Base64.encodeToString(key.getBytes("UTF-8"),
					Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException();
		}
	}

	/**
	 * 对Base64编码的字符串进行解码
	 */
	public static String base64Decode(String base64Key) {
		// Null or empty input gives null, and the decoded bytes become a string in the platform
		// default charset.
		if (!TextUtils.isEmpty(base64Key)) {
			return new String(Base64.decode(base64Key, Base64.DEFAULT));
		} else {
			return null;
		}
	}
}
