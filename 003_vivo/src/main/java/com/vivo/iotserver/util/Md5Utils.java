/*
 * Computes lower-case hex MD5 digests of a file, by memory-mapping it, and of a string, by its
 * bytes. Both return an empty string instead of throwing, and getMD5 also returns one for empty
 * input. The file is closed quietly in every case, so a failure to close does not replace the
 * result.
 */
package com.vivo.iotserver.util;

import android.text.TextUtils;

import org.apache.commons.codec.binary.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * Returns an empty string on any failure, such as a missing file or a mapping error, so
     * callers cannot tell failure apart from a result by exception.
     */
    public static String getMD5ByFile(File f) {
        // Stays empty unless every step before the assignment succeeds.
        String value = "";
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            // Maps the whole file read-only instead of streaming it. The length is taken from
            // f.length() at call time.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, f.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // update(ByteBuffer) consumes the buffer from its position to its limit, which here
            // spans the whole mapped length.
            md5.update(byteBuffer);

            // Lower-case hex, 32 characters for the 16-byte digest.
            value = new String(Hex.encodeHex(md5.digest()));
        } catch (Exception e) {
            IotLog.debug("Md5Utils", "[getMD5ByFile] ex:" + e.getMessage());
        } finally {
            CursorUtils.closeQuietly(in);
        }
        return value;
    }


    /**
     * Empty or null input returns "" without hashing. getBytes() uses the platform default
     * charset.
     */
    public static String getMD5(String message) {
        String md5str = "";
        if (TextUtils.isEmpty(message)) {
            return md5str;
        }
        try {
            //1-产生指定摘要算法的消息摘要生成器
            MessageDigest digest = MessageDigest.getInstance("MD5");
            //2-输入的字符串转换成字节数组
            byte[] data1 = message.getBytes();
            //3-字节数组转换成消息摘要
            digest.update(data1, 0, data1.length);
            byte[] bs = digest.digest();
            md5str = new String(Hex.encodeHex(bs));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5str;
    }

}
