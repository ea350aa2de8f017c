/*
 * Both getters call PathUtils.getSystemProperty with the same key. They differ only in the
 * fallback URL returned when the property is unset, so setting the property sends checks and
 * reports to one place.
 */
package com.vivo.upgrade.library.util;

import com.vivo.upgrade.library.install.PathUtils;

/**
 * The upgrade server's hosts, with their scheme: the primary one answers checks, the secondary one
 * takes reports. The system property persist.upgrade.host (scheme://host[:port]) points both at
 * another server, such as the stand-in on this machine (stubs/, see the README).
 */
public final class HostProvider {
    private static final String HOST_PROPERTY = "persist.upgrade.host";

    private HostProvider() {}

    public static String getPrimaryHost() {
        return PathUtils.getSystemProperty(HOST_PROPERTY, "https://upgrade.example");
    }

    public static String getSecondaryHost() {
        return PathUtils.getSystemProperty(HOST_PROPERTY, "https://upgrade-log.example");
    }
}
