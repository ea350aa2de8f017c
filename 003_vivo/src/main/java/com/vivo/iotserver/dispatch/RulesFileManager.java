/*
 * A process-wide singleton holding two rule sets read by address: a map from regex to value, and a
 * list of AuthInfo parsed from a rules file. reloadRules chooses the source. Debug or local-rule
 * mode parses the stored file; rules already loaded from the server end the call. Otherwise
 * RulesFileHelper fetches rules when the user instruction is allowed and the network is up, or the
 * stored file is used. Parsing runs on HeavyWorker, and each replacement of the list posts
 * NormalEvent 4101 on RxBus. Lookups test the address against each regex and return the first
 * match.
 */
package com.vivo.iotserver.dispatch;

import android.text.TextUtils;

import com.vivo.iot.iotservice.entity.AuthInfo;
import com.vivo.iotserver.component.rx.RxBus;
import com.vivo.iotserver.component.rx.event.NormalEvent;
import com.vivo.iotserver.debug.DebugConfig;
import com.vivo.iotserver.db.DbUtils;
import com.vivo.iotserver.db.RulesInfo;
import com.vivo.iotserver.util.AuthRuleParser;
import com.vivo.iotserver.util.HeavyWorker;
import com.vivo.iotserver.util.IotLog;
import com.vivo.iotserver.util.IotServerUtils;
import com.vivo.iotserver.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RulesFileManager {
    private final ArrayList<AuthInfo> authInfoList = new ArrayList<>();
    private final Map<String, String> rulesMap = new HashMap<>();
    /**
     * Set only when RulesFileHelper succeeds and never cleared, so after a non-empty server load
     * reloadRules skips all later work outside debug mode.
     */
    private boolean rulesLoadedFromServer = false;

    private RulesFileManager() {

    }

    public static RulesFileManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static RulesFileManager INSTANCE = new RulesFileManager();
    }

    public void reloadRules() {
        if (DebugConfig.isDebugMode() || DebugConfig.isLocalRuleMode()) {
            IotLog.info("RulesFileManager", "[loadRules] debug load local rule file");
            loadLocalRuleMap();
            loadRuleFileAsync("");
            return;
        }
        // Read without the list lock, as a quick skip.
        if (rulesLoadedFromServer && !authInfoList.isEmpty()) {
            IotLog.debug("RulesFileManager", "rule file has load from server ");
            return;
        }

        loadLocalRuleMap();

        if (IotServerUtils.isUserInstructionAllowed() && NetworkUtils.isNetworkAvailable()) {

            loadOnlineRules();
        } else {
            IotLog.info("RulesFileManager", "[loadRules] load local rule file");
            loadRuleFileAsync(null);
        }
    }

    private void loadLocalRuleMap() {
        synchronized (rulesMap) {
            // The emptiness check and the parse are separate steps, so two early calls can both
            // post a parse; each clears and refills the map, so the last one wins.
            if (!rulesMap.isEmpty()) {
                return;
            }
        }
        HeavyWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> rules = AuthRuleParser.parseManufacturerIdentify();
                synchronized (rulesMap) {

                    rulesMap.clear();
                    if (rules != null && rules.size() > 0) {
                        rulesMap.putAll(rules);
                    }
                }
            }
        });

    }

    private void loadRuleFileAsync(final String path) {
        HeavyWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                loadRulesFromPath(path);
            }
        });
    }

    private void loadRulesFromPath(String path) {
        String locPath = path;
        // A null or empty path falls back to the path in the stored record; with no record the
        // parser gets an empty path.
        if (TextUtils.isEmpty(locPath)) {
            RulesInfo rulesInfo = DbUtils.queryRulesInfo();
            locPath = rulesInfo != null ? rulesInfo.getPath() : "";
        }

        ArrayList<AuthInfo> authInfos = AuthRuleParser.parseAuthRules(locPath);
        setAuthInfoList(authInfos);
        IotLog.info("RulesFileManager", "loadRulesFileInner, path = " + path + ", rulePath = " + locPath
                + ", list = " + authInfos.size());
    }

    private void loadOnlineRules() {
        IotLog.info("RulesFileManager", "[loadOnlineRulesFile]");

        RulesFileHelper rulesFileHelper = new RulesFileHelper();
        rulesFileHelper.loadRules(new RulesFileHelper.RulesLoadCallback() {
            @Override
            public void onLoaded(RulesInfo rulesInfo) {
                IotLog.debug("RulesFileManager", "rule file: " + rulesInfo);
                // The flag is set before the file is parsed, so getAuthInfoList can return null
                // until the posted parse fills the list.
                rulesLoadedFromServer = true;
                loadRuleFileAsync(rulesInfo.getPath());
            }

            @Override
            public void onLoadFailed(int errorCode) {
                IotLog.debug("RulesFileManager", "rule load failed: " + errorCode);
                // On any failure the previously stored file is used instead.
                loadRuleFileAsync(null);
            }
        });

    }

    private void setAuthInfoList(ArrayList<AuthInfo> authInfos) {
        synchronized (authInfoList) {
            authInfoList.clear();
            if (authInfos != null && authInfos.size() > 0) {
                authInfoList.addAll(authInfos);
            }
        }
        // Posted even when the parse produced nothing and the list is now empty.
        RxBus.getInstance().post(new NormalEvent(4101));
    }

    /**
     * 使用正则匹配找到对应的认证信息，返回其副本
     */
    public AuthInfo findAuthInfo(String address) {
        if (TextUtils.isEmpty(address)) {
            IotLog.info("RulesFileManager", "null return");
            return null;
        }
        IotLog.info("RulesFileManager", "mAuthInfoList size = " + authInfoList.size());
        if (authInfoList.size() == 0) {
            // With an empty list the rules file is parsed synchronously on the caller's thread
            // before searching.
            loadRulesFromPath(null);
        }
        synchronized (authInfoList) {
            for (AuthInfo info : authInfoList) {
                // String.matches requires the whole address to match; entries with an empty regex
                // are skipped.
                if (!TextUtils.isEmpty(info.getAddressRegex()) && address.matches(info.getAddressRegex())) {
                    // Returns a new object with the six copied fields, so callers can change it
                    // without touching the stored entry.
                    AuthInfo retInfo = new AuthInfo();
                    retInfo.setManufacturer(info.getManufacturer());
                    retInfo.setAddressRegex(info.getAddressRegex());
                    retInfo.setDeviceName(info.getDeviceName());
                    retInfo.setAuthKey(info.getAuthKey());
                    retInfo.setAuthType(info.getAuthType());
                    retInfo.setModel(info.getModel());
                    IotLog.debug("RulesFileManager", "AUTH INFO: " + info);
                    return retInfo;
                }
            }
            return null;
        }
    }

    public String findRuleValue(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        synchronized (rulesMap) {
            if (!rulesMap.isEmpty()) {
                // HashMap order is unspecified, so when several keys match, which value is
                // returned is not fixed.
                for (String key : rulesMap.keySet()) {
                    if (address.matches(key)) {
                        return rulesMap.get(key);
                    }
                }
            }
        }
        return null;
    }

    public ArrayList<AuthInfo> getAuthInfoList() {
        synchronized (authInfoList) {
            // Returns the internal list itself, or null unless rules came from the server and the
            // list is non-empty.
            return !rulesLoadedFromServer || authInfoList.isEmpty() ? null : authInfoList;
        }
    }

    public Map<String, String> getRulesMap() {
        synchronized (rulesMap) {
            // Returns the internal map itself, or null while it is empty.
            if (rulesMap.isEmpty()) {
                return null;
            }
            return rulesMap;
        }
    }
}
