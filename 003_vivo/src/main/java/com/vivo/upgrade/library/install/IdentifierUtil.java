/*
 * Adds device identifiers to an upgrade request parameter map, taking them from UpgradeManager's
 * identifier provider. Each method changes the given map in place and returns it, so calls can be
 * chained. When the provider is null the key is left out and a log line is written; null values
 * from the provider become empty strings, except in putSn. putImei and putSn also choose by region
 * and device type, using PathUtils and DeviceInfoUtil.
 */
package com.vivo.upgrade.library.install;

import android.content.Context;

import com.vivo.upgrade.library.UpgradeManager;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.IIdentifierInter;
import com.vivo.upgrade.library.util.DeviceInfoUtil;

import java.util.Map;

public final class IdentifierUtil {
    public IdentifierUtil() {
    }

    public static Map putGuid(Map upgradeParamMap, String key) {
        if (UpgradeManager.getInstance().identifier != null) {
            String guid = UpgradeManager.getInstance().identifier.getGuid();
            upgradeParamMap.put(key, guid != null ? guid : "");
        } else {
            Logger.info("DeviceIdentifierUtil", "mIdentifierInter is null!");
        }

        return upgradeParamMap;
    }

    public static Map putGaid(Map upgradeParamMap) {
        if (UpgradeManager.getInstance().identifier != null) {
            String gaid = UpgradeManager.getInstance().identifier.getGaid();
            upgradeParamMap.put("gaid", gaid != null ? gaid : "");
            // The limited flag goes in as its String.valueOf text.
            upgradeParamMap.put("id_limited", String.valueOf(UpgradeManager.getInstance().identifier.getGaidLimited()));
        } else {
            Logger.info("DeviceIdentifierUtil", "mIdentifierInter is null!");
        }

        return upgradeParamMap;
    }

    public static Map putVaid(Map upgradeParamMap, String key) {
        if (UpgradeManager.getInstance().identifier != null) {
            String vaid = UpgradeManager.getInstance().identifier.getVaid();
            upgradeParamMap.put(key, vaid != null ? vaid : "");
        } else {
            Logger.info("DeviceIdentifierUtil", "mIdentifierInter is null!");
        }

        return upgradeParamMap;
    }

    public static Map putImei(Map upgradeParamMap, Context context) {
        String imei;
        // India region: the map comes back with no imei key at all, while every other path below
        // sets one.
        if (PathUtils.isIndiaRegion()) {
            return upgradeParamMap;
        }

        if (PathUtils.isOverseaRegion()) {
            imei = ImeiUtils.getImei(context);
            if (imei != null && imei.length() != 0) {
                // The overseas value is the encoded IMEI followed by the IMEI's last raw
                // character; e.g. an IMEI ending in 7 yields encodeImei(imei) + "7".
                imei = DigestUtil.encodeImei(imei) + imei.charAt(imei.length() - 1);
            }
        } else {
            // Non-overseas tablets send an empty imei and skip validation.
            if ("tablet".equals(DeviceInfoUtil.getDeviceType(context))) {
                upgradeParamMap.put("imei", "");
                return upgradeParamMap;
            }

            IIdentifierInter identifierInter = UpgradeManager.getInstance().identifier;
            if (identifierInter != null) {
                imei = identifierInter.getImei();
            } else {
                imei = "";
            }
        }

        // Whatever the source, a value that isValidImei rejects is sent as empty.
        if (ImeiUtils.isValidImei(imei)) {
            upgradeParamMap.put("imei", imei);
        } else {
            upgradeParamMap.put("imei", "");
        }

        return upgradeParamMap;
    }

    public static Map putSn(Map upgradeParamMap, Context context, String sn) {
        // Only non-overseas tablets get a serial; the sn argument is the map key, and the value
        // goes in as returned.
        if (!PathUtils.isOverseaRegion() && "tablet".equals(DeviceInfoUtil.getDeviceType(context))) {
            IIdentifierInter deviceIdentifier = UpgradeManager.getInstance().identifier;
            if (deviceIdentifier != null) {
                upgradeParamMap.put(sn, deviceIdentifier.getSn());
            }
        }

        return upgradeParamMap;
    }
}
