package com.vivo.upgrade.library.data;

/**
 * The identifiers used when the app gives none: the SDK reads no device id itself, so every id is
 * empty and the advertising id is not limited.
 */
public class Identifier implements IIdentifierInter {
    @Override
    public String getGuid() {
        return null;
    }

    @Override
    public String getGaid() {
        return null;
    }

    @Override
    public boolean getGaidLimited() {
        return false;
    }

    @Override
    public String getVaid() {
        return null;
    }

    @Override
    public String getOaid() {
        return null;
    }

    @Override
    public String getAaid() {
        return null;
    }

    @Override
    public String getImei() {
        return null;
    }

    @Override
    public String getSn() {
        return null;
    }
}
