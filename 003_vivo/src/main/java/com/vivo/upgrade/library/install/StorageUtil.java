/*
 * Works out how many SIM slots report an operator, and writes that count, the operators and
 * timestamps to settings through SettingsUtil. Operators come from reflective system property
 * reads. On hardware named "qcom" one comma-separated property is split into slots; elsewhere each
 * slot has its own property. uploadSimInfo drives the whole flow and uses the first and second
 * operator helpers to fill the slot keys, and the two getters read stored settings back.
 */
package com.vivo.upgrade.library.install;

import android.content.ContentResolver;
import android.content.Context;
import android.os.SystemClock;

import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.util.SettingsUtil;

import java.lang.reflect.Method;

public final class StorageUtil {
    public StorageUtil() {
    }

    private static String getFirstSimOperator() {
        String hardware = getSystemProperty("ro.boot.hardware");
        String result = null;
        String[] simOperatorList;
        // On qcom the first list entry is slot one; an empty entry, as in ",y", becomes null.
        if (hardware != null && hardware.equals("qcom")) {
            simOperatorList = getSimOperatorList();
            if (simOperatorList != null && simOperatorList.length > 0) {
                result = simOperatorList[0];
                if (result != null && result.length() == 0) {
                    result = null;
                }
            }
        } else {
            result = getSystemProperty("gsm.sim.operator.numeric");
        }

        return result;
    }

    private static String getSecondSimOperator() {
        String hardware = getSystemProperty("ro.boot.hardware");
        String result = null;
        String[] simOperatorList;
        if (hardware != null && hardware.equals("qcom")) {
            simOperatorList = getSimOperatorList();
            if (simOperatorList != null && simOperatorList.length > 0) {
                // A single entry is returned for slot two as well; three or more entries give
                // null.
                if (simOperatorList.length == 1) {
                    result = simOperatorList[0];
                } else if (simOperatorList.length == 2) {
                    result = simOperatorList[1];
                }

                if (result != null && result.length() == 0) {
                    result = null;
                }
            }
        } else {
            result = getSystemProperty("gsm.sim.operator.numeric.2");
        }

        return result;
    }

    /**
     * Reads back a value written by uploadSimInfo, such as "st1", through SettingsUtil.
     */
    public static long getLongSetting(Context context, String key) {
        return SettingsUtil.getLong(context.getContentResolver(), key);
    }

    public static String getStringSetting(Context context, String key) {
        return SettingsUtil.getString(context.getContentResolver(), key);
    }

    private static String[] getSimOperatorList() {
        String operatorStr = getSystemProperty("gsm.sim.operator.numeric");
        // String.split drops trailing empties, so "x," gives one entry and ",y" gives two with the
        // first empty.
        return operatorStr != null && operatorStr.length() > 0 ? operatorStr.split(",") : null;
    }

    private static String getSystemProperty(String prop) {
        String result = null;

        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", new Class[]{String.class});
            // Uses the one-argument get; reflection failures are logged and leave null.
            result = (String)method.invoke(null, new Object[]{prop});
        } catch (Exception e) {
            Logger.error(e);
        }

        // Empty becomes null, so callers only test for null.
        if (result != null && result.length() == 0) {
            result = null;
        }

        return result;
    }

    private static String getDefaultDataPhoneId() {
        int result;
        try {
            Class subscriptionManager = Class.forName("android.telephony.SubscriptionManager");
            // Both methods are looked up by name on SubscriptionManager; any failure, including a
            // missing method, gives "-99".
            Method getDefaultDataSubId = subscriptionManager.getMethod("getDefaultDataSubId", new Class[0]);
            int subId = (Integer) getDefaultDataSubId.invoke(null, new Object[0]);
            Method method = subscriptionManager.getMethod("getSlotId", new Class[]{int.class});
            result = (Integer)method.invoke(null, new Object[]{subId});
        } catch (Exception e) {
            Logger.error("VivoUpgrade.Device", "getDefaultDataPhoneId , " + e.toString());
            result = -99;
        }

        return String.valueOf(result);
    }

    public static void uploadSimInfo(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        int simFlag = 0;
        String hardware = getSystemProperty("ro.boot.hardware");
        String[] simOperatorList;
        String operator1;
        String operator2;
        if (hardware != null && hardware.equals("qcom")) {
            simOperatorList = getSimOperatorList();
            if (simOperatorList != null && simOperatorList.length > 0) {
                // qcom counting: a null list gives 0 and one entry gives 1. Two entries give 2
                // only when both are non-empty, else 1. More than two give 1.
                if (simOperatorList.length == 1) {
                    simFlag = 1;
                } else if (simOperatorList.length == 2) {
                    operator1 = simOperatorList[0];
                    operator2 = simOperatorList[1];
                    if (operator1 != null && operator1.length() != 0) {
                        if (operator2 != null && operator2.length() != 0) {
                            simFlag = 2;
                        } else {
                            simFlag = 1;
                        }
                    } else {
                        simFlag = 1;
                    }
                } else {
                    simFlag = 1;
                }
            }
        } else {
            operator1 = getSystemProperty("gsm.sim.operator.numeric");
            operator2 = getSystemProperty("gsm.sim.operator.numeric.2");
            // Elsewhere, both properties set give 2, one gives 1 and none gives 0.
            if (operator1 != null || operator2 != null) {
                if (operator1 != null && operator2 != null) {
                    simFlag = 2;
                } else {
                    simFlag = 1;
                }
            }
        }

        String simOperator;
        // With one SIM, slot-one keys are written when the first operator is readable, otherwise
        // slot-two keys. E.g. the qcom list ",y" has an empty first entry, so "y" goes to sn2 with
        // sim_state 2.
        if (simFlag == 1) {
            simOperator = getFirstSimOperator();
            if (simOperator != null) {
                SettingsUtil.putLong(contentResolver, "st1", SystemClock.elapsedRealtime());
                SettingsUtil.putString(contentResolver, "sn1", simOperator);
                SettingsUtil.putInt(contentResolver, "sf", simFlag);
                SettingsUtil.putInt(contentResolver, "sim_state", 1);
            } else {
                SettingsUtil.putLong(contentResolver, "st2", SystemClock.elapsedRealtime());
                SettingsUtil.putString(contentResolver, "sn2", getSecondSimOperator());
                SettingsUtil.putInt(contentResolver, "sf", simFlag);
                SettingsUtil.putInt(contentResolver, "sim_state", 2);
            }
        } else if (simFlag == 2) {
            SettingsUtil.putLong(contentResolver, "st1", SystemClock.elapsedRealtime());
            SettingsUtil.putString(contentResolver, "sn1", getFirstSimOperator());
            SettingsUtil.putLong(contentResolver, "st2", SystemClock.elapsedRealtime());
            SettingsUtil.putString(contentResolver, "sn2", getSecondSimOperator());
            SettingsUtil.putInt(contentResolver, "sf", simFlag);
            SettingsUtil.putInt(contentResolver, "sim_state", 3);
        }

        // Written on every call, even when no SIM was counted and nothing else was stored.
        SettingsUtil.putString(contentResolver, "ms", getDefaultDataPhoneId());
    }
}
