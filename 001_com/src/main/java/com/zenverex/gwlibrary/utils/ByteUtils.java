/*
 * Converts Java primitives to and from byte arrays, and slices or joins such arrays. Each reader
 * decodes at a given offset in one fixed byte order, and each writer returns a new array. Shorts,
 * ints and floats are written low byte first; longs, doubles and chars are written high byte
 * first. Because of this, each writer round-trips through the reader that uses the same order.
 */
package com.zenverex.gwlibrary.utils;

public class ByteUtils {

	/**
	 * Any nonzero byte reads as true, not just the 1 that booleanToBytes writes.
	 */
	public static boolean readBoolean(byte[] buffer, int offset) {
		return (buffer[offset] != 0);
	}

	/**
	 * High byte first: bytes 0x12, 0x34 give the char 0x1234, the layout charToBytes writes.
	 */
	public static char readCharBigEndian(byte[] buffer, int offset) {
		int b1 = (0x000000FF & buffer[offset]) << 8;
		int b2 = 0x000000FF & buffer[offset + 1];
		return (char) (b1 | b2);
	}

	public static double readDouble(byte[] buffer, int offset) {
		// Uses the big-endian reader, matching longToBytes, so doubleToBytes
		// round-trips through readDouble.
		return Double.longBitsToDouble(readLongBigEndian(buffer, offset));
	}

	public static float readFloat(byte[] buffer, int offset) {
		return Float.intBitsToFloat(readIntLittleEndian(buffer, offset));
	}

	public static short readShortLittleEndian(byte[] buffer, int offset) {
		// Masking with 0xff stops sign extension; bytes 0x34, 0x12 give 0x1234, and 0xFF, 0xFF
		// give -1 after the final cast.
		short s0 = (short) (buffer[offset] & 0xff);
		short s1 = (short) (buffer[offset + 1] & 0xff);
		s1 <<= 8;
		return (short) ((s0 | s1) & 0xFFFF);
	}

	public static int readIntLittleEndian(byte[] buffer, int offset) {
		// Low byte first: 0x78, 0x56, 0x34, 0x12 give 0x12345678, the layout intToBytes and
		// floatToBytes write.
		int a = buffer[offset] & 0xFF;
		int b = (buffer[offset + 1] & 0xFF) << 8;
		int c = (buffer[offset + 2] & 0xFF) << 16;
		int d = (buffer[offset + 3] & 0xFF) << 24;
		return d | c | b | a;
	}

	public static long readLongBigEndian(byte[] buffer, int offset) {
		long result = 0;
		for (int i = 0; i < 8; i++) {
			// Shifting before each OR leaves the first byte in the top position after eight
			// rounds.
			result <<= 8;
			result |= (buffer[offset + i] & 0xFF);
		}
		return result;
	}

	/**
	 * The result lies in 0..65535, so 0xFF, 0xFF gives 65535 rather than -1.
	 */
	public static int readUnsignedShortBigEndian(byte[] buffer, int offset) {
		int b0 = 0x000000FF & buffer[offset];
		int b1 = 0x000000FF & buffer[offset + 1];
		return ((b0 << 8 | b1) & 0xFFFF);
	}

	/**
	 * Widened to long so the full 32-bit unsigned range survives: four 0xFF bytes give 4294967295.
	 */
	public static long readUnsignedIntLittleEndian(byte[] buffer, int offset) {
		long b0 = 0x000000FFL & buffer[    offset];
		long b1 = 0x000000FFL & buffer[offset + 1];
		long b2 = 0x000000FFL & buffer[offset + 2];
		long b3 = 0x000000FFL & buffer[offset + 3];

		return (b0 | b1 << 8 | b2 << 16 | b3 << 24) & 0xFFFFFFFFL;
	}

	public static long readLongLittleEndian(byte[] buffer, int offset) {
		long result = 0x00L;
		// offset is a local copy, so advancing it here does not move the caller's offset.
		for (int i = 0; i <= 56; i += 8) {
	        result |= (((long)(buffer[offset++] & 0xFF)) << i);
	    }
		return result;
	}

	public static byte[] shortToBytes(short s) {
		byte[] bArr = new byte[2];
		// Low byte first; masking with 0xFF00 drops the sign-extended upper bits, so -1 gives
		// 0xFF, 0xFF.
		bArr[0] = (byte) (s & 0xFF);
		bArr[1] = (byte) ((s & 0xFF00) >> 8);
		return bArr;
	}
	
	public static byte[] byteToBytes(byte s) {
		byte[] bArr = new byte[1];
		bArr[0] = s;
		return bArr;
	}

	// 4个字节的整型定义：
	public static byte[] intToBytes(int i) {
		byte[] b = new byte[4];
		// 将最低位保存在最低位
		b[0] = (byte) (i & 0xFF);
		// 向右移8位 将次低位保存在次低位
		b[1] = (byte) ((i >> 8) & 0xFF);
		// 向右移16位 将次高位保存在次高位
		b[2] = (byte) ((i >> 16) & 0xFF);
		// 向右移24位 将最高位保存在最高位
		b[3] = (byte) (i >>> 24);
		return b;
	}

	// 8个字节的int64_t : 
	public static byte[] longToBytes(long l) {
		byte[] b = new byte[8];
		for (int i = 0; i < b.length; ++i) {
			// Byte i takes the bits from (7 - i) * 8 upward, so 0x0102030405060708L becomes 01 02
			// 03 04 05 06 07 08, the order readLongBigEndian reads.
			b[i] = (byte) (0xFF & (l >> ((7 - i) * 8)));
		}
		return b;
	}
	
	//浮点型（float）:IEEE754标准 先用InttoByte Array将浮点型转为整型，然后再转为 byte型。
	public static byte[] floatToBytes(float f) {
		// 把float转换为byte[]
		int fbit = Float.floatToIntBits(f);
		return intToBytes(fbit);
	}
	///双精度型（double）：先将双精度型转为长整型，然后再转为 byte型。
	public static byte[] doubleToBytes(double d) {
		// 把double转换为byte[]
		final long dbit = Double.doubleToLongBits(d);
		return longToBytes(dbit);
	}
	//布尔型(boolean)：1——true，0——false
	public static byte[] booleanToBytes(boolean b){
		byte[] byter = new byte[1];
		if (b) {
			byter[0] = 1;
		} else {
			byter[0] = 0;
		}
		return byter;
	}
	//字符型 (char) ：占两个字节
	public static byte[] charToBytes(char c) {
		byte[] byter = new byte[2];
		byter[0] = (byte) (0xFF & (c >> 8));
		byter[1] = (byte) (0xFF & c);
		return byter;
	}
	
	// 拼接多个字节数组
	public static byte[] concatBytes( byte[]... byterrays) {  
	    // The total length is summed first so the result is allocated once; no arguments give an
	    // empty array.
	    int len = 0;  
	    for (byte[] b : byterrays) {  
	        len += b.length;  
	    }  
	    byte[] r = new byte[len];  
	    int curlen = 0;  
	    for (byte[] b : byterrays) {  
	        System.arraycopy(b, 0, r, curlen, b.length);  
	        curlen += b.length;  
	    }  
	    return r;  
	}
	
	public static byte[] subBytes(byte[] src, int pos, int len) {  
	    // A len of zero or less means up to the end: length 10, pos 3, len 0 copies 7 bytes.
	    // Ranges past the end make arraycopy throw.
	    if (len <= 0) {
	    	len = src.length-pos;
	    }  
	    byte[] r = new byte[len];  
	    System.arraycopy(src, pos, r, 0, len);  
	    return r;  
	} 

	// 字节转换为 无符号整数

	public static int byteToUnsignedInt(byte value) {  
	    // Masking turns -1 into 255.
	    return (int) (value & 0xFF);  
	}  
	
	// 整数转换为 字节

	public static byte intToByte(int value) { 
	    // Keeps only the low 8 bits: 300 becomes 44.
	    return (byte) value;  
	}  
}
