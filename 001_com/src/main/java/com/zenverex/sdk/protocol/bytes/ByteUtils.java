/*
 * Static helpers turn primitives into byte arrays and back, and join or slice buffers, with
 * nothing shared between calls. Most multi-byte helpers are little-endian, but readLongBigEndian,
 * readShortBigEndian, readChar and writeLong put the high byte first, so a value must be read with
 * the helper that matches its writer. Readers take an offset and read a fixed width from there,
 * and offset plus width must fit in the array.
 */
package com.zenverex.sdk.protocol.bytes;

public class ByteUtils {

    public static boolean readBoolean(byte[] src, int offset) {
        return src[offset] != 0;
    }

    public static byte[] writeByte(byte v) {
        return new byte[]{v};
    }

    public static double readDouble(byte[] src, int offset) {
        long v = readLongLittleEndian(src, offset);
        return Double.longBitsToDouble(v);


    }

    public static float readFloat(byte[] src, int offset) {
        int v = readInt(src, offset);
        return Float.intBitsToFloat(v);
    }

    public static short readShort(byte[] src, int offset) {
        short v0 = (short) (src[offset] & 0xFF);
        short v1 = (short) (src[offset + 1] & 0xFF);
        // Low byte first, so bytes 0x34, 0x12 give 0x1234.
        return (short) ((v0 | (v1 << 8)) & 0xFFFF);
    }

    public static int readInt(byte[] src, int offset) {
        int p0 = src[offset] & 0xFF;
        int p1 = (src[offset + 1] & 0xFF) << 8;
        int p2 = (src[offset + 2] & 0xFF) << 16;
        int p3 = (src[offset + 3] & 0xFF) << 24;
        return p0 | p1 | p2 | p3;
    }

    public static long readLongBigEndian(byte[] src, int offset) {
        long v = 0;
        for (int i = 0; i < 8; ++i) {
            v = (v << 8) | (src[offset + i] & 0xFF);
        }
        return v;
    }

    public static int readShortBigEndian(byte[] bArr, int off) {
        int v1 = (bArr[off + 0] & 0xFF) << 8;
        int v2 = (bArr[off + 1] & 0xFF);
        // Returns a value in 0..65535, high byte first, so 0x12, 0x34 gives 0x1234.
        return (v1 | v2) & 0xFFFF;
    }

    public static long readUnsignedInt(byte[] src, int offset) {
        long b0 = src[offset] & 0xFF;
        long b1 = (src[offset + 1] & 0xFF) << 8;
        long b2 = (src[offset + 2] & 0xFF) << 16;
        long b3 = (src[offset + 3] & 0xFF) << 24;
        // A top byte of 0x80 or more makes the int shift negative, and it sign-extends into the
        // long. The mask clears that, so FF FF FF FF gives 4294967295, not -1.
        return ((b0 | b1 | b2 | b3) & 0xFFFFFFFFL);
    }

    public static long readLongLittleEndian(byte[] src, int offset) {
        long res = 0;
        for (int i = 0; i <= 56; i += 8) {
            res |= ((long) (src[offset++] & 0xFF)) << i;
        }
        return res;
    }

    public static byte[] writeShort(short v) {
        // The short is sign-extended to int, so -2 (0xFFFE) gives FE then FF.
        return new byte[]{
                (byte) (v & 0xFF),
                (byte) ((v & 0xFF00) >> 8)};
    }

    public static char readChar(byte[] src, int offset) {
        int p0 = (src[offset] & 0xFF) << 8;
        int p1 = src[offset + 1] & 0xFF;
        return (char) (p0 | p1);
    }

    public static byte[] writeInt(int v) {
        byte[] dst = new byte[4];
        dst[0] = (byte) (v & 0xFF);
        dst[1] = (byte) ((v >> 8) & 0xFF);
        dst[2] = (byte) ((v >> 16) & 0xFF);
        // The unsigned shift leaves only eight bits, so no mask is needed.
        dst[3] = (byte) (v >>> 24);
        return dst;
    }

    /**
     * Writes big-endian, unlike readLongLittleEndian; readLongBigEndian is the matching reader.
     */
    public static byte[] writeLong(long v) {
        byte[] dst = new byte[8];
        for (int i = 0; i < 8; ++i) {
            dst[i] = (byte) ((v >> (64 - (i + 1) * 8)) & 0xFF);
        }
        return dst;
    }

    public static byte[] writeFloat(float v) {
        int fIntVal = Float.floatToIntBits(v);
        return writeInt(fIntVal);
    }

    public static byte[] writeDouble(double v) {
        long dLongVal = Double.doubleToLongBits(v);
        byte[] dst = new byte[8];
        // Lowest byte first, which matches readDouble but not writeLong.
        for (int i = 0; i < 8; ++i) {
            dst[i] = (byte) ((dLongVal >> (i * 8)) & 0xFF);
        }
        return dst;
    }

    public static byte[] writeBoolean(boolean v) {
        return new byte[]{(byte) (v ? 1 : 0)};
    }

    public static byte[] writeChar(char v) {
        byte[] dst = new byte[1];
        // Keeps only the low byte, so 0x4E2D is written as 0x2D.
        dst[0] = (byte) (v & 0xFF);
        return dst;
    }

    public static byte[] concat(byte[]... args) {
        int size = 0;
        // Totals the lengths first so the result is allocated once.
        for (byte[] item : args) {
            size += item.length;
        }
        byte[] dst = new byte[size];

        int offset = 0;
        for (byte[] item : args) {
            System.arraycopy(item, 0, dst, offset, item.length);
            offset += item.length;
        }
        return dst;
    }

    public static byte[] copyOfRange(byte[] src, int offset, int length) {
        // A length of zero or less means copy to the end, so 10 bytes from offset 3 gives 7.
        if (length <= 0)
            length = src.length - offset;
        byte[] dst = new byte[length];
        System.arraycopy(src, offset, dst, 0, length);
        return dst;
    }

    public static int toUnsignedInt(byte v) {
        // A byte of -1 becomes 255.
        return v & 0xFF;
    }

    public static byte toByte(int v) {
        return (byte) (v & 0xFF);
    }
}
