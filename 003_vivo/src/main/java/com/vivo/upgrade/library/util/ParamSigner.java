package com.vivo.upgrade.library.util;

import java.util.Map;

/**
 * The request signature comes from the device's security component, which this build doesn't
 * have: the parameters go out unsigned, as they are, and NetUtil marks them so with s=-1.
 */
public final class ParamSigner {
    private ParamSigner() {}

    public static Map sign(Map params) {
        return params;
    }
}
