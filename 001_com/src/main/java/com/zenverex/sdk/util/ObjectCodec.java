/*
 * Turns a Serializable object graph into a Base64 string with Java serialization and back,
 * returning null instead of throwing when either direction fails.
 */
package com.zenverex.sdk.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectCodec {

	public static String serialize(Object object) {
		String serialize = null;
		try {
			// 序列化
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			
			// DEFAULT inserts line breaks into longer output, and deserialize decodes with the
			// same flag, so the strings round-trip.
			serialize = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serialize;
	}

	public static Object deserialize(String serialize) {
		Object object = null;
		if (serialize == null)
			return null;
		try {
			byte[] base64 = Base64.decode(serialize, Base64.DEFAULT);
			// 反序列化
			ByteArrayInputStream bis = new ByteArrayInputStream(base64);
			ObjectInputStream ois = new ObjectInputStream(bis);
			object = ois.readObject();
		} catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
		}
		// A null result can mean bad Base64, unreadable data, a missing class or a serialized
		// null.
		return object;
	}

}
