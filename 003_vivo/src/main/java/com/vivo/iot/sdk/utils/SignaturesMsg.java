/*
 * Fingerprints an app's signing certificates as one MD5 over all of them, so the same certificate
 * set in the same order always gives the same hex string.
 */
package com.vivo.iot.sdk.utils;

import android.content.pm.Signature;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

import java.security.MessageDigest;

public class SignaturesMsg {
    /**
     * Lower-case hex MD5 over the bytes of all signing certificates, in order.
     */
    public static String signatureMD5(Signature[] signatures) {
        MessageDigest md5 = DigestUtils.getMd5Digest();
        for (Signature signature : signatures) {
            md5.update(signature.toByteArray());
        }
        return Hex.encodeHexString(md5.digest());
    }
}
