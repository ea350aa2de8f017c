package com.zenverex.sdk.shooting.codec.api;

/**
 * 可转换成字节数组的序列化接口
 *
 */
public interface ByteSerializable {
    /**
     * 转换成字节数组
     *
     * @return 字节数组
     */
    byte[] toBytes();
}
