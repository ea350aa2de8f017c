/*
 * Passes the request parameter map through unchanged, returning the very instance it was given, so
 * the caller's map and the "signed" one are the same object.
 */
package com.vivo.upgrade.library.util;

import java.util.Map;

/**
 * The request signature comes from the device's security component, which this build doesn't
 * have: the parameters go out unsigned, as they are. (NetUtil.addNetworkInfo puts s=-1 into
 * every request's parameters, whatever this returns.)
 */
public final class ParamSigner {
    private ParamSigner() {}

    public static Map sign(Map params) {
        return params;
    }
}
