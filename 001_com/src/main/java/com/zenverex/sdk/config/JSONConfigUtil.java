/*
 * Keeps the single in-memory JSONConfigEntry and the current plan index, and provides lookups,
 * lazy defaults and serialization over them. The one instance is created on the first getInstance
 * call through the holder class, whose class initialization is thread-safe. parseConfig or
 * loadConfig replaces the entry and resets the current plan to 0. Later calls find plans by index,
 * name or hotkey, and the get-or-create accessors attach empty beans wherever the config has none.
 * The lookups, parsing, export and get-or-create accessors lock on the instance, but isEmpty,
 * hasMultiplePlans, saveConfig and the plain getters do not.
 */
package com.zenverex.sdk.config;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenverex.sdk.config.JSONConfigEntry.ConfigInfo;
import com.zenverex.sdk.config.JSONConfigEntry.PhoneBean;
import com.zenverex.sdk.config.JSONConfigEntry.PlansBean;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.util.CommonUtils;
import com.zenverex.sdk.utils.XiLog;

import java.io.File;
import java.util.ArrayList;

public class JSONConfigUtil {

    private static final String TAG = "JSONConfigUtil";
    /**
     * Shared by every caller and empty until something sets it; it is written into plan 0 by
     * saveConfig and exportJson and becomes the name of the fallback plan created by getPlan.
     */
    public static String defaultPlanName = "";
    /**
     * Reset to 0 by parseConfig, and updated by getPlan only when the entry already has plans.
     */
    private int currentPlanIndex = 0;

    private JSONConfigUtil() {

    }

    /**
     * Static and independent of the singleton, it never returns null. Both a null Gson result, for
     * example from null or empty text, and a JsonSyntaxException produce an empty entry; any other
     * exception propagates.
     */
    public static JSONConfigEntry parseEntry(String config) {
        JSONConfigEntry tmpEntry;
        try {
            Gson gson = new Gson();
            tmpEntry = gson.fromJson(config, JSONConfigEntry.class);
            if (tmpEntry == null) {
                XiLog.info(TAG, "parseConfigToJSONConfigEntry entry is null");
                //解析失败
                tmpEntry = new JSONConfigEntry();
            } else {
                XiLog.info(TAG, "parseConfigToJSONConfigEntry entry is success");
            }
        } catch (JsonSyntaxException e){
            e.printStackTrace();
            XiLog.error(TAG, "parseConfigToJSONConfigEntry entry is failure JsonSyntaxException");
            tmpEntry = new JSONConfigEntry();
        }
        return tmpEntry;
    }

    public static JSONConfigUtil getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final JSONConfigUtil instance = new JSONConfigUtil();
    }

    /**
     * Only stored and returned here; nothing else in this class reads it.
     */
    private int lastIndex = 0;

    private Gson gson = new Gson();

    private JSONConfigEntry entry = new JSONConfigEntry();

    /**
     * 按名称返回方案的索引
     *
     * @param name 方案的名称
     * @return 当为空、只有一个方案，或者没有找到时，返回-1
     */
    public int indexOfPlanName(String name) {
        synchronized (this) {
            if (name == null || name.isEmpty()) {
                return -1;
            }
            // For example, with plans named A and B, looking up B gives 1; with only A, looking up
            // A still gives -1. When names repeat, the first match wins.
            if (entry.getPlans() == null || entry.getPlans().isEmpty()
                    || entry.getPlans().size() == 1) {
                return -1;
            }
            for (int i = 0; i < entry.getPlans().size(); i++) {
                if (name.equals(entry.getPlans().get(i).getName())) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * 按热键返回方案的索引
     *
     * @param hotkey 方案的热键
     * @return 当方案为空、只有一个方案，或者没有找到时，返回-1
     */
    public int indexOfPlanHotkey(String hotkey) {
        synchronized (this) {
            if (entry.getPlans() == null || entry.getPlans().isEmpty()
                    || entry.getPlans().size() == 1) {
                return -1;
            }
            for (int i = 0; i < entry.getPlans().size(); i++) {
                // A plan whose hotkey is null never matches, because equals with a null argument
                // returns false.
                if (hotkey.equals(entry.getPlans().get(i).getHotkey())) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * 判断加载配置后，方案是空的。
     */
    public boolean isEmpty() {
        return entry == null || entry.getPlans() == null || entry.getPlans().size() == 0;
    }

    /**
     * 判断方案是否不足多个：
     * 没有配置、没有方案或者只有一个方案时返回 true。
     */
    public boolean hasMultiplePlans() {
        // With two plans this returns false; with zero or one plan, or with no entry, it returns
        // true.
        return entry == null || entry.getPlans() == null || entry.getPlans().size() <= 1;
    }

    private void loadConfigFile(File jsonConfigFile) {
        // The whole file text is logged together with the path and whether the file exists, and
        // then it is parsed.
        String config = CommonUtils.readTextFile(jsonConfigFile);
        XiLog.info(TAG, "loadConfig content:" + config + " file path:" + (jsonConfigFile == null ? "" : jsonConfigFile.getAbsoluteFile()) + " exists:" + (jsonConfigFile != null && jsonConfigFile.exists()));
        parseConfig(config);
    }

    /**
     * 解析新的格式的配置
     *
     * @param config 配置内容
     */
    public void parseConfig(String config) {
        synchronized (this) {
            // Empty input makes Gson return null, which the next check replaces with a fresh
            // entry. Malformed JSON is logged and also yields a fresh entry.
            try {
                entry = gson.fromJson(config, JSONConfigEntry.class);
            } catch (JsonSyntaxException e) {
                XiLog.error(TAG, "parseConfig entry is failure JsonSyntaxException");
                entry = null;
            }
            if (entry == null) {
                XiLog.info(TAG, "parseConfig entry is null");
                //解析失败
                entry = new JSONConfigEntry();
            } else {
                XiLog.info(TAG, "parseConfig entry is success");
            }
            // Resetting here stops an index from the previous config from pointing past the end of
            // the new plan list.
            currentPlanIndex = 0;
        }
    }

    public void loadConfig(File jsonConfigFile) {
        loadConfigFile(jsonConfigFile);
    }

    public void saveConfig(File jsonConfigFile) {
        try {
            // With no plans, or with a null file, this throws; the catch below logs the error and
            // nothing is written.
            entry.getPlans().get(0).setName(defaultPlanName);
            CommonUtils.saveAsFile(gson.toJson(entry), jsonConfigFile.getAbsolutePath());
        } catch (Exception e) {
            Log.e("json error ", e.getLocalizedMessage());
        }
    }

    public String exportJson(File jsonConfigFile) {
        synchronized (this) {
            if (entry == null) {
                loadConfig(jsonConfigFile);
            }
            // The rename also changes the live entry, not just the exported text.
            entry.getPlans().get(0).setName(defaultPlanName);
            return gson.toJson(entry);
        }
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public JSONConfigEntry getEntry() {
        return entry;
    }

    public PlansBean getPlan(int index) {
        synchronized (this) {
            if (entry.getPlans() == null || entry.getPlans().isEmpty()) {
                // With no plans, one empty plan is created and stored, so later calls see a single
                // plan; index is ignored and currentPlanIndex is left unchanged.
                entry.setPlans(new ArrayList<PlansBean>());
                entry.getPlans().add(new PlansBean());
                entry.getPlans().get(0).setBtns(new ArrayList<BtnParams>());
                entry.getPlans().get(0).setName(defaultPlanName);
                return entry.getPlans().get(0);
            } else {
                currentPlanIndex = index;
                // An out-of-range index throws IndexOutOfBoundsException from List.get, but
                // currentPlanIndex has already been set by then.
                return entry.getPlans().get(index);
            }
        }
    }

    /**
     * Same fallback as getPlan, but it works on any given entry, takes no lock and does not touch
     * currentPlanIndex.
     */
    public static PlansBean getPlanFrom(JSONConfigEntry entry, int index) {
        if (entry.getPlans() == null || entry.getPlans().isEmpty()) {
            entry.setPlans(new ArrayList<PlansBean>());
            entry.getPlans().add(new PlansBean());
            entry.getPlans().get(0).setBtns(new ArrayList<BtnParams>());
            entry.getPlans().get(0).setName(defaultPlanName);
            return entry.getPlans().get(0);
        } else {
            return entry.getPlans().get(index);
        }
    }

    public int getCurrentPlanIndex() {
        return currentPlanIndex;
    }

    public PlansBean getCurrentPlan() {
        // Goes through getPlan, so on an empty config this creates and stores the fallback plan.
        return getPlan(currentPlanIndex);
    }

    public PhoneBean getPhone() {
        synchronized (this) {
            // Creates and stores an empty PhoneBean on first access, so callers can write its
            // fields without a null check.
            if (getEntry().getPhone() == null) {
                getEntry().setPhone(new PhoneBean());
            }
            return entry.getPhone();
        }
    }

    public JSONConfigEntry.ScreenBean getScreen() {
        synchronized (this) {
            if (getEntry().getScreen() == null) {
                getEntry().setScreen(new JSONConfigEntry.ScreenBean());
            }
            return entry.getScreen();
        }
    }

    public ConfigInfo getConfigInfo() {
        synchronized (this) {
            if (getEntry().getConfiginfo() == null) {
                getEntry().setConfiginfo(new ConfigInfo());
            }
            return entry.getConfiginfo();
        }
    }

    public boolean hasXmlConfig() {
        // True only for a non-empty string; an absent key leaves the initial empty value, which
        // gives false.
        return getEntry().getXmlconfig().length() > 0;
    }
}
