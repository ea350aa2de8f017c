/*
 * Default implementation returning fixed empty strings and false, so request code can build its
 * parameters without null checks and needs no permission to read ids.
 */
package com.vivo.upgrade.library.data;

/**
 * The identifiers used when the app gives none: the SDK reads no device id itself, so every id is
 * empty and the advertising id is not limited.
 */
public class Identifier implements IIdentifierInter {
    @Override
    public String getGuid() {
        return "";
    }

    @Override
    public String getGaid() {
        return "";
    }

    @Override
    public boolean getGaidLimited() {
        return false;
    }

    @Override
    public String getVaid() {
        return "";
    }

    @Override
    public String getOaid() {
        return "";
    }

    @Override
    public String getAaid() {
        return "";
    }

    @Override
    public String getImei() {
        return "";
    }

    @Override
    public String getSn() {
        return "";
    }
}
