package com.zenverex.sdk.config;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the converter of the loaded config's "xmlconfig" into the frame that FPS-DOCK docks
 * and compatible handles take; its byte format isn't given by the code. It passes the xmlconfig
 * text through unchanged, as UTF-8 bytes.
 */
public class ZhiWanXMLConfigUtil {
    private static final ZhiWanXMLConfigUtil instance = new ZhiWanXMLConfigUtil();

    public static ZhiWanXMLConfigUtil getInstance() {
        return instance;
    }

    public byte[] toBytes() {
        String xml = JSONConfigUtil.getInstance().getEntry().getXmlconfig();
        return xml == null ? new byte[0] : xml.getBytes(StandardCharsets.UTF_8);
    }
}
