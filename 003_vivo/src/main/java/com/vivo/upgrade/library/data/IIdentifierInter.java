/*
 * Supplies the device ids used as request parameters; the app may pass its own implementation.
 */
package com.vivo.upgrade.library.data;

/**
 * The device identifiers sent with requests; a null id is sent empty.
 */
public interface IIdentifierInter {
    String getGuid();

    String getGaid();

    boolean getGaidLimited();

    String getVaid();

    String getOaid();

    String getAaid();

    String getImei();

    String getSn();
}
