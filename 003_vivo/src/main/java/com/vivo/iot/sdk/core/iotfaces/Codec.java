/*
 * Declares a pair of byte-array transforms, encrypt and decrypt, which SdkHost supplies through
 * getCodec.
 */
package com.vivo.iot.sdk.core.iotfaces;

public interface Codec {

    byte[] securityEncrypt(byte[] bytes);

    byte[] securityDecrypt(byte[] bytes);

}
