/*
 * Keeps a registry of installed plugins keyed by vendor ID, and persists it as a JSON array in
 * plugin_datas/plugin_profile under the app's data directory, written through AtomicFile. init
 * must run first: it reloads the profile into the map and then re-verifies every entry,
 * uninstalling any that fail scan. install, installOrUpdate and uninstall change the vendor
 * directories on disk and the map together, and each change rewrites the whole profile through
 * storeProfile. Compound operations and profile I/O share one lock object. Three empty public
 * hooks let overriding code add fields when an entry is loaded, stored or installed.
 */
package com.vivo.iot.sdk.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AtomicFile;

import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;
import com.vivo.iot.sdk.core.iotfaces.PluginFilter;
import com.vivo.iot.sdk.core.iotfaces.PluginRegistry;
import com.vivo.iot.sdk.exception.ScanException;
import com.vivo.iot.sdk.log.FrameworkGate;
import com.vivo.iot.sdk.log.PfLogger;
import com.vivo.iot.sdk.utils.FileUtils;
import com.vivo.iot.sdk.utils.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Plugin管理
 * 功能：使用plugin_profile文件记录插件配置
 */
class PluginDataManager implements PluginRegistry {
    /**
     * Maps vendor ID to plugin record; it is a ConcurrentHashMap, so loops that uninstall while
     * iterating do not throw ConcurrentModificationException.
     */
    private Map<String, SdkPluginInfo> plugins = new ConcurrentHashMap<>();
    /**
     * Resolves to <app dataDir>/plugin_datas, the directory that holds the profile file.
     */
    private final String pluginDataDir;
    private ProcessManager host;
    /**
     * Guards every read-modify-write of the map together with the profile I/O; intrinsic locks are
     * reentrant, so methods holding it can call uninstall, install or storeProfile, which take it
     * again.
     */
    private final Object lock = new Object();
    /**
     * Decides, by vendor ID, whether a plugin may stay installed; trimVolume consults it only when
     * it is non-null.
     */
    private PluginFilter callback;

    /**
     * Creates the profile directory and an empty profile file up front, so the first loadProfile
     * finds a zero-length file and skips parsing instead of failing to open it.
     */
    PluginDataManager(Context c, ProcessManager host, PluginFilter filter) {
        this.pluginDataDir = c.getApplicationInfo().dataDir + File.separator + "plugin_datas";
        this.callback = filter;
        this.host = host;
        File p = new File(pluginDataDir);
        if (!p.exists()) {
            p.mkdirs();
        }
        File profile = new File(pluginDataDir, "plugin_profile");
        if (!profile.exists()) {
            try {
                profile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void init(Context c) {
        // Loading must come before scanning, since scanAllPlugins only checks what loadProfile has
        // put into the map.
        loadProfile(c);
        scanAllPlugins();
    }

    /**
     * Rebuilds SdkPluginInfo records from the profile JSON and adds them to the map; a missing or
     * unreadable file leaves the map as it was.
     */
    private void loadProfile(Context c) {
        synchronized (lock) {
            File profile = new File(pluginDataDir, "plugin_profile");
            AtomicFile atomicFile = new AtomicFile(profile);
            FileInputStream fis = null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                fis = atomicFile.openRead();
                String jsonStr;
                byte[] buf = new byte[1024 * 4];
                int read;
                // Reads the whole file in 4 KiB chunks before parsing, because JSONArray needs the
                // complete text.
                while ((read = fis.read(buf)) > 0) {
                    baos.write(buf, 0, read);
                }
                jsonStr = new String(baos.toByteArray(), "UTF-8");
                // An empty file, as left by the constructor, holds no entries and is not parsed.
                if (jsonStr.length() > 0) {
                    JSONArray array = new JSONArray(jsonStr);
                    // This try wraps the whole loop, so if any entry throws, that entry and every
                    // entry after it are not loaded.
                    try {
                        int size = array.length();
                        PfLogger.debug("PluginDataManager", "profileLoad size = " + size);
                        for (int i = 0; i < size; ++i) {
                            JSONObject data = array.getJSONObject(i);
                            SdkVendorInfo vendorInfo = new SdkVendorInfo();
                            vendorInfo.setVendorID(data.optString("vendorID", ""));
                            vendorInfo.setRpkPackageName(data.optString("rpk_pkg", ""));
                            SdkPluginInfo info = new SdkPluginInfo(vendorInfo);
                            info.setPkgName(data.optString("packageName", ""));
                            info.setIotAppImplClass(data.optString("mainClass", ""));
                            // cpu_arch, versionCode, minIotSDK, seperateProc, libs and libs_md5
                            // are required, since their getters throw when the key is absent; the
                            // string fields fall back to "" or 0 through the opt getters.
                            info.setProcessArchecture(data.getInt("cpu_arch"));
                            info.setSignature(data.optString("signature", ""));
                            info.setVersionName(data.optString("versionName", ""));
                            info.setVersionCode(data.getInt("versionCode"));
                            info.setMinIotSdkLevel(data.getInt("minIotSDK"));
                            info.setSepreateProcess(data.getBoolean("seperateProc"));
                            info.setApkDestination(data.optString("codePath", ""));
                            info.setApkOptPath(data.optString("odex_path", ""));
                            info.setLibraryPath(data.optString("libPath", ""));
                            info.setmVerifyKey(data.optString("file_verify", ""));
                            info.setLastestRun(data.optLong("last_run", 0));
                            // libs and libs_md5 are parallel arrays: the md5 string at index t
                            // belongs to the library at index t.
                            JSONArray soArr = data.getJSONArray("libs");
                            JSONArray md5Arr = data.getJSONArray("libs_md5");
                            int l1, l2;
                            // When the two arrays differ in length, the entry is skipped and never
                            // reaches the map.
                            if ((l1 = soArr.length()) != (l2 = md5Arr.length())) {
                                PfLogger.info("PluginDataManager", "so len and somd5 len not match");
                                continue;
                            }
                            for (int t = 0; t < l1; ++t) {
                                info.addLibrary(soArr.getString(t));
                                info.addLibMd5Json(md5Arr.getString(t));
                            }

                            JSONArray activities = data.optJSONArray("activity_info");
                            if (activities != null) {
                                int count = activities.length();
                                for (int p = 0; p < count; ++p) {
                                    // Each activity is stored as "class,action" or
                                    // "class,action,flag"; for example "a.B,a.ACT" gives class a.B
                                    // and action a.ACT with no flag, and an entry with fewer than
                                    // two parts is dropped.
                                    String[] segs = activities.getString(p).split(",");
                                    if (segs.length < 2) {
                                        continue;
                                    }
                                    Bundle pr = new Bundle();
                                    pr.putString("class", segs[0]);
                                    pr.putString("action", segs[1]);
                                    if (segs.length >= 3) {
                                        pr.putString("flag", segs[2]);
                                    }
                                    info.getActivityInfos().add(pr);
                                }
                            }
                            JSONArray services = data.optJSONArray("service_info");
                            if (services != null) {
                                int count = services.length();
                                for (int p = 0; p < count; ++p) {
                                    String[] segs = services.getString(p).split(",");
                                    if (segs.length < 2) {
                                        continue;
                                    }
                                    Bundle pr = new Bundle();
                                    pr.putString("class", segs[0]);
                                    pr.putString("action", segs[1]);
                                    // The service index is not read from the file; it is the
                                    // entry's position in service_info, counting entries skipped
                                    // above, so a reordered array changes the indices.
                                    pr.putInt("index", p);
                                    info.getServiceInfos().add(pr);
                                }
                            }


                            //扩展解析
                            try {
                                onProfileItemLoaded(data, info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Entries are keyed by vendor ID, so a later entry with the same
                            // vendor ID replaces an earlier one.
                            plugins.put(info.getVendorID(), info);
                            PfLogger.debug("PluginDataManager", "load " + info);
                        }
                    } catch (Exception e) {
                        PfLogger.debug("PluginDataManager", "load error " + e.getMessage());
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Serialises every entry in the map into one JSON array and replaces the profile file with it;
     * trigger only labels the log lines.
     */
    private void storeProfile(String trigger) {
        PfLogger.logTagged(host.getContext(), "PluginDataManager", "profileStore : " + this.plugins.keySet().size() + ", for " + trigger);
        synchronized (lock) {
            JSONArray jsonArr = new JSONArray();
            try {
                // If building an entry throws, the catch below ends the loop, and the entries
                // gathered so far are still written to the file.
                for (Map.Entry<String, SdkPluginInfo> it : plugins.entrySet()) {
                    SdkPluginInfo info = plugins.get(it.getKey());
                    JSONObject dataStore = new JSONObject();
                    dataStore.put("vendorID", info.getSdkVendorInfo().getVendorID());
                    dataStore.put("packageName", info.getPkgName());
                    dataStore.put("cpu_arch", info.getProcessArchecture());
                    dataStore.put("mainClass", info.getIotAppImplClass());
                    dataStore.put("versionCode", info.getVersionCode());
                    dataStore.put("versionName", info.getVersionName());
                    dataStore.put("minIotSDK", info.getMinIotSdkLevel());
                    dataStore.put("signature", info.getSignature());
                    dataStore.put("file_verify", info.getmVerifyKey());
                    dataStore.put("seperateProc", info.isSepreateProcess());
                    dataStore.put("odex_path", info.getApkOptPath());
                    dataStore.put("libPath", info.getLibraryPath());
                    dataStore.put("codePath", info.getApkDestination());
                    dataStore.put("rpk_pkg", info.getSdkVendorInfo().getRpkPackageName());
                    dataStore.put("last_run", info.getLastestRun());

                    JSONArray soArray = new JSONArray();
                    JSONArray md5Array = new JSONArray();
                    for (String so : info.getLibraries()) {
                        soArray.put(so);
                    }
                    for (String md5Json : info.getLibrariyMD5s()) {
                        md5Array.put(md5Json);
                    }
                    dataStore.put("libs", soArray);
                    dataStore.put("libs_md5", md5Array);

                    JSONArray activities = new JSONArray();
                    for (Bundle proj : info.getActivityInfos()) {
                        // Writes the activity in the same comma-joined form that loadProfile
                        // splits, always with three parts.
                        activities.put(proj.getString("class") + "," + proj.getString("action") + "," + proj.getString("flag"));
                    }
                    dataStore.put("activity_info", activities);

                    JSONArray services = new JSONArray();
                    for (Bundle proj : info.getServiceInfos()) {
                        // Services are saved as "class,action" only, because loadProfile rebuilds
                        // the index from the array position.
                        services.put(proj.getString("class") + "," + proj.getString("action"));
                    }
                    dataStore.put("service_info", services);

                    //扩展解析
                    try {
                        onProfileItemStored(info.getPkgName(), dataStore);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    jsonArr.put(dataStore);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (FrameworkGate.isInitialized()) {
                    PfLogger.debug("PluginDataManager", trigger + ":profileStore--> " + jsonArr.toString());
                }
            }
            // AtomicFile writes to a separate new file and swaps it in only on finishWrite, so a
            // failed write leaves the previous profile readable.
            File profile = new File(this.pluginDataDir, "plugin_profile");
            AtomicFile atomicFile = new AtomicFile(profile);
            FileOutputStream fos = null;
            try {
                fos = atomicFile.startWrite();
                fos.write(jsonArr.toString().getBytes("UTF-8"));
                fos.flush();
                atomicFile.finishWrite(fos);
                PfLogger.info("store plugin datas success : " + atomicFile.getBaseFile().getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                // failWrite discards the partial new file and keeps the old profile.
                atomicFile.failWrite(fos);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

        }
    }

    @Override
    public int scan(SdkPluginInfo dp) {
        int result = 0;
        PfLogger.logTagged(host.getContext(), "PluginDataManager", "scan -> " + dp);
        try {
            List<String> soList = dp.getLibraries();
            List<String> checkList = new ArrayList<>();
            // The APK and every library path must exist before any digest is computed.
            checkList.add(dp.getApkDestination());
            for (String so : soList) {
                checkList.add(so);
            }
            for (String thisString : checkList) {
                File test = new File(thisString);
                if (!test.exists()) {
                    throw new ScanException(thisString + " miss");
                }
            }
            List<String> md5Json = dp.getLibrariyMD5s();
            // This count check runs on the same lists that loadProfile filled in pairs, and also
            // catches records built elsewhere.
            if (soList.size() != md5Json.size()) {
                throw new ScanException("md5len not match : " + soList.size() + ", " + md5Json.size());
            }

            Map<String, String> soMap = new HashMap<>();
            try {
                List<String> soMd5s = dp.getLibrariyMD5s();
                if (soMd5s != null) {
                    for (String soJson : soMd5s) {
                        JSONObject soMd5Item = new JSONObject(soJson);
                        String soStr = soMd5Item.optString("so");
                        soMap.put(soStr, soMd5Item.optString("soMd5"));
                    }
                }
            } catch (Exception e) {
                // 解析失败时由下面的md5比对报错
            }

            // Each library's file MD5 must equal the soMd5 value whose "so" field names that exact
            // path; a library with no such entry is looked up as null and fails.
            for (String thisString : soList) {
                String check = Md5Utils.getMD5ByFile(new File(thisString));
                if (!TextUtils.equals(check, soMap.get(thisString))) {
                    throw new ScanException("libmd5 not match");
                }
            }

            // The APK digest is compared with the verify key that prepareInstall checked at
            // install time, so any change to base.apk after install fails the scan.
            String calc = Md5Utils.getMD5ByFile(new File(dp.getApkDestination()));
            if (!TextUtils.equals(calc, dp.getmVerifyKey())) {
                throw new ScanException("apk file md5 not match : " + calc);
            }

            //再次获取签名信息

            SdkPluginInfo second = new SdkPluginInfo(dp.getSdkVendorInfo());
            // The signature is read again from the APK on disk into a separate record, so the
            // stored signature is compared with what the file now contains.
            PluginInfoLoader.readPackageInfo(dp.getApkDestination(), second);
            PfLogger.debug("PluginDataManager", second.getSignature() + ", " + dp.getSignature());
            if (!TextUtils.equals(second.getSignature(), dp.getSignature())) {
                throw new ScanException("apk signature not match");
            }

        } catch (ScanException e) {
            e.printStackTrace();
            PfLogger.info("PluginDataManager", e.toString());
            result = -1;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            PfLogger.info("PluginDataManager", e.toString());
            result = -2;
            return result;
        } finally {
            StringBuilder sb = new StringBuilder();
            sb.append("scan done ").append(result).append(", ");
            if (dp == null) {
                sb.append("");
            } else {
                sb.append(dp.getVendorID());
            }
            PfLogger.debug("PluginDataManager", sb.toString());
        }
        // Reached only when no check threw; the failure paths return from their catch blocks.
        return 0;
    }

    /**
     * Verifies every loaded plugin and uninstalls each one whose scan result is not 0.
     */
    private void scanAllPlugins() {
        synchronized (lock) {
            Iterator<Map.Entry<String, SdkPluginInfo>> it = plugins.entrySet().iterator();
            PfLogger.debug("PluginDataManager", "scanFolder size = " + plugins.size());
            while (it.hasNext()) {
                Map.Entry<String, SdkPluginInfo> item = it.next();
                SdkPluginInfo dp = plugins.get(item.getKey());
                // uninstall removes the entry from the map during this loop, which is allowed
                // because the map is a ConcurrentHashMap.
                if (this.scan(dp) != 0) {
                    //有问题则卸载
                    PfLogger.error("PluginDataManager", "scan fail -> " + dp);
                    this.uninstall(dp);
                }
            }
        }
    }

    /**
     * Measures the <dataDir>/vendors tree and reports whether it exceeds 500 MiB; no such
     * directory counts as under the limit.
     */
    private boolean isVolumeOverLimit() {
        String dataRoot = host.getContext().getApplicationInfo().dataDir;
        File pluginDataDir = new File(dataRoot + File.separator + "vendors");
        if (!pluginDataDir.exists()) {
            return false;
        }
        if (!pluginDataDir.isDirectory()) {
            pluginDataDir.delete();
        }
        long usage = FileUtils.getFileSizes(pluginDataDir);
        // Integer division by 1,048,576 truncates to whole MiB: 524,288,000 bytes is exactly 500
        // and not over the limit, while 525,336,576 bytes is 501 and over it.
        usage /= (1024 * 1024);
        PfLogger.debug("PluginDataManager", "plugins volume is " + usage);
        return usage > 500;
    }

    /**
     * Frees space by uninstalling one plugin per pass and calling itself again until
     * isVolumeOverLimit reports false.
     */
    private void trimVolume() {
        if (!isVolumeOverLimit()) {
            return;
        }
        //当容量超过上限时，按照时间戳清理原始包
        PfLogger.warn("volume is over limit");
        List<SdkPluginInfo> plugins = listPlugins();
        //为空代表出现核心数据错乱，一键清理
        if (plugins == null || plugins.size() < 1) {
            String dataRoot = host.getContext().getApplicationInfo().dataDir;
            FileUtils.deleteContents(new File(dataRoot + File.separator + "vendors"));
            PfLogger.warn("bad plugin data, remote all");
            return;
        }
        //排序,当前时间距离上次运行时候越久则越靠前
        final long now = System.currentTimeMillis();
        // The comparator sorts the list so that the plugin not run for the longest time comes
        // first.
        Collections.sort(plugins, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByLastRun((SdkPluginInfo) lhs, (SdkPluginInfo) rhs);
            }

            public int compareByLastRun(SdkPluginInfo lhs, SdkPluginInfo rhs) {
                long left = now - lhs.getLastestRun();
                long right = now - rhs.getLastestRun();
                // Larger elapsed time sorts earlier: a plugin last run 100 s ago (left 100) goes
                // before one run 10 s ago (right 10), because left > right returns -1.
                return (left < right) ? 1 : ((left == right) ? 0 : -1);
            }
        });
        PfLogger.info("volume check -> sort plugins " + plugins);
        boolean unbind = false;
        // Before removing the oldest plugin, the first plugin in sorted order whose vendor the
        // filter no longer allows is uninstalled in its place.
        if (this.callback != null) {
            for (SdkPluginInfo pluginInfo : plugins) {
                String vendorId = pluginInfo.getVendorID();
                if (vendorId != null && !this.callback.isAllowed(vendorId)) {
                    unbind = true;
                    PfLogger.info(pluginInfo.getVendorID() + " not bind any more, uninstall it");
                    this.uninstall(pluginInfo);
                    break;
                }
            }
        }
        //清理第一个
        if (!unbind && plugins.size() > 0) {
            this.uninstall(plugins.get(0));
        }
        //再检查一遍
        trimVolume();
    }

    /**
     * Copies the map's values into a new list, so sorting it leaves the map unchanged.
     */
    private List<SdkPluginInfo> listPlugins() {
        List<SdkPluginInfo> plugins = new ArrayList<>();
        for (Iterator<Map.Entry<String, SdkPluginInfo>> it = this.plugins.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, SdkPluginInfo> item = it.next();
            plugins.add(this.plugins.get(item.getKey()));
        }
        return plugins;
    }

    /**
     * Creates the vendor, opt and lib directories, copies the downloaded APK to the vendor's base
     * APK path and checks its MD5 against the verify key; returns the vendor path on a match, else
     * null.
     */
    private String prepareInstall(SdkPluginInfo info, int processLimit) {
        //创建文件夹并将原始数据拷贝到指定位置
        String app = host.getContext().getApplicationContext().getApplicationInfo().dataDir;
        String vendorPath = PluginPaths.getVendorPath(app, info.getSdkVendorInfo());
        File pathApk = new File(vendorPath);
        pathApk.mkdirs();

        // These setters write the paths and process limit into the caller's record; install later
        // copies them from dp into the parsed record.
        info.setProcessArchecture(processLimit);

        String optPath;
        optPath = PluginPaths.getPluginOptPath(vendorPath);
        info.setApkOptPath(optPath);
        new File(optPath).mkdirs();

        optPath = PluginPaths.getLibPath(vendorPath);
        new File(optPath).mkdirs();
        info.setLibraryPath(optPath);
        String sourceApk;
        String targetApkPath;

        sourceApk = info.getApkDownloadPath();
        targetApkPath = PluginPaths.getBaseApkPath(vendorPath);
        //复制apk
        FileUtils.copyFile(new File(sourceApk), new File(targetApkPath));
        info.setApkDestination(targetApkPath);
        //文件md5校验
        String data = Md5Utils.getMD5ByFile(new File(targetApkPath));
        String verify = info.getmVerifyKey();
        boolean ok = TextUtils.equals(data, verify);
        if (!ok) {
            return null;
        }
        return vendorPath;
    }

    @Override
    public boolean install(SdkPluginInfo dp) {
        synchronized (lock) {
            // When the vendor is already installed, the old copy is removed and false is returned,
            // so the caller must call install again to put the new one in.
            if (plugins.get(dp.getVendorID()) != null) {
                PfLogger.info("PluginDataManager", "duplicate install, uninstall old plugin first");
                this.uninstall(plugins.get(dp.getVendorID()));
                return false;
            }

            //检查存储空间是否到达上限
            this.trimVolume();

            PfLogger.info("install start for " + dp.getVendorID());
            // This runs after trimVolume, so space is freed before the APK is copied; an empty
            // result means the copied APK's digest did not match.
            String thisNativePath = prepareInstall(dp, host.getProcessLimit());
            if (TextUtils.isEmpty(thisNativePath)) {
                return false;
            }
            // The loader parses the copied APK into a new record; it does not hold the paths set
            // by prepareInstall.
            PluginInfoLoader loader = new PluginInfoLoader(thisNativePath, dp);
            SdkPluginInfo newData = loader.buildPluginInfo();
            if (newData == null) {
                PfLogger.error("PluginDataManager", "parse fail with null");
                return false;
            }

            // These values exist only on dp after prepareInstall, so they are carried over before
            // the record is stored.
            newData.setmVerifyKey(dp.getmVerifyKey());
            newData.setLibraryPath(dp.getLibraryPath());
            newData.setApkOptPath(dp.getApkOptPath());
            newData.setApkDestination(dp.getApkDestination());

            //首次安装记录当前时间
            newData.setLastestRun(System.currentTimeMillis());

            PfLogger.info("install done " + newData);
            try {
                // A throwing hook is logged and install goes on.
                onPluginInfoSet(dp, newData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The map is updated before the profile write, since storeProfile serialises only what
            // the map holds.
            plugins.put(dp.getVendorID(), newData);

            this.storeProfile("install");
            return true;
        }
    }

    @Override
    public boolean installOrUpdate(SdkPluginInfo dp) {
        synchronized (lock) {
            boolean result;
            // The lookup tries the vendor ID first and then the rpk package name.
            SdkPluginInfo installed = findPluginByVendor(dp.getSdkVendorInfo());
            if (installed == null) {
                result = install(dp);
            } else {
                //如果是相同的包名且版本号更高则更新
                if (!TextUtils.equals(dp.getPkgName(), installed.getPkgName())) {
                    // A vendor match with a different package name is left as it is and reported
                    // as success.
                    PfLogger.info("same vendorID, wrong pacakge name, ignore");
                    result = true;
                } else if (dp.getVersionCode() > installed.getVersionCode()) {
                    PfLogger.info("start update now");
                    // The process is stopped before its files are deleted.
                    synchronized (lock) {
                        PfLogger.info("uninstall => " + installed);
                        host.disposeProcess(installed.getPkgName());

                        //只删除安装生成的文件
                        String dataRoot = host.getContext().getApplicationContext().getApplicationInfo().dataDir;
                        File dir = new File(PluginPaths.getVendorPath(dataRoot, installed.getSdkVendorInfo()));
                        if (dir.exists()) {
                            // Only these installer outputs are cleared from the vendor directory;
                            // any other child of it is kept across the update.
                            List<String> installFiles = Arrays.asList("base.apk", "config.xml", "lib", "oat", "plugin_opt");
                            for (File child : dir.listFiles()) {
                                if (installFiles.contains(child.getName())) {
                                    FileUtils.deleteContents(child);
                                }
                            }
                        }
                        // The entry is removed before install(dp), otherwise install would see a
                        // duplicate, uninstall it and return false.
                        plugins.remove(installed.getVendorID());
                        this.storeProfile("uninstall");
                    }
                    result = this.install(dp);
                } else {
                    PfLogger.info("no need to update, skip");
                    result = true;
                }
            }
            return result;
        }
    }

    @Override
    public void uninstall(SdkPluginInfo dp) {
        synchronized (lock) {
            //停止服务
            PfLogger.info("uninstall => " + dp);
            host.disposeProcess(dp.getPkgName());

            //删除文件夹
            String dataRoot = host.getContext().getApplicationContext().getApplicationInfo().dataDir;
            File dir = new File(PluginPaths.getVendorPath(dataRoot, dp.getSdkVendorInfo()));
            // A failed delete is only logged; the entry is still removed from the map and the
            // profile.
            boolean deleted = FileUtils.deleteContents(dir);
            if (!deleted) {
                PfLogger.info("uninstall , delete fail");
            }
            plugins.remove(dp.getVendorID());
            this.storeProfile("uninstall");
        }
    }

    @Override
    public void touch(SdkPluginInfo dp) {
        //记录最后运行时间
        dp.setLastestRun(System.currentTimeMillis());
        // The timestamp is set on the record passed in, so it reaches the profile only if that
        // record is the one held in the map; trimVolume uses this value to choose which plugin to
        // evict.
        this.storeProfile("touch");
    }

    @Override
    public SdkPluginInfo findPluginByVendor(SdkVendorInfo vendorInfo) {
        SdkPluginInfo match = null;
        synchronized (lock) {
            //先匹配vendor
            if (vendorInfo != null && vendorInfo.getVendorID() != null) {
                match = plugins.get(vendorInfo.getVendorID());
            }
            //如果无匹配项则匹配rpk
            if (match == null && vendorInfo != null && vendorInfo.getRpkPackageName() != null) {
                match = findPluginByName(vendorInfo.getRpkPackageName());
            }
        }
        return match;
    }

    @Override
    public String dump(PrintWriter pw) {
        StringBuilder sb = new StringBuilder();
        sb.append("\t#[PluginDataManager]\n");
        String resourceDataDir = host.getContext().getApplicationInfo().dataDir + File.separator + "app_resource";

        synchronized (lock) {
            Set<Map.Entry<String, SdkPluginInfo>> set = plugins.entrySet();
            int index = 1;
            // The pattern uses hh, a 12-hour clock with no AM/PM marker, so 09:00 and 21:00 print
            // the same.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            for (Map.Entry<String, SdkPluginInfo> it : set) {
                SdkPluginInfo info = it.getValue();
                String vendorId = info.getSdkVendorInfo().getVendorID();
                String rpkPkg = info.getSdkVendorInfo().getRpkPackageName();
                String pkg = info.getPkgName();
                String postMainThreadClass = info.getIotAppImplClass();
                int versionCode = info.getVersionCode();
                String versionName = info.getVersionName();
                int minSdkInter = info.getMinIotSdkLevel();
                String lastRun = format.format(new Date(info.getLastestRun()));
                sb.append("\t").append(index++).append("  ");
                sb.append("\t vendorID = ").append(vendorId).append("\n")
                        .append("\t rpk name = ").append(rpkPkg).append("\n")
                        .append("\t pkg name = ").append(pkg).append("\n")
                        .append("\t mainClass = ").append(postMainThreadClass).append("\n")
                        .append("\t versionCode = ").append(versionCode).append(", ")
                        .append(" versionName = ").append(versionName).append("\n")
                        .append("\t min-iot-sdk-level = ").append(minSdkInter).append("\n")
                        .append("\t latest run = ").append(lastRun).append("\n");
                sb.append("\n");
                // Appends the version line from app_resource/<rpk>/manifest.json, or nothing when
                // that file cannot be read.
                sb.append(readManifestSummary(resourceDataDir + File.separator + info.getSdkVendorInfo().getRpkPackageName() + File.separator + "manifest.json"));
            }
        }

        try {
            File dataDir = new File(resourceDataDir);
            // If app_resource does not exist, listFiles returns null, the loop throws and the
            // catch keeps the report without the QuickApps entries.
            File[] apps = dataDir.listFiles();
            sb.append("#[QuickApps]\n");
            for (File app : apps) {
                String manifestPath = app.getAbsolutePath() + File.separator + "manifest.json";
                sb.append("\t").append(app.getName()).append("\n");
                sb.append(readManifestSummary(manifestPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Reads a manifest JSON file and returns one line with its versionName and versionCode; any
     * read or parse failure yields an empty string.
     */
    public static String readManifestSummary(String manifestPath) {
        StringBuilder sb = new StringBuilder();
        try (RandomAccessFile raf = new RandomAccessFile(manifestPath, "r");
             FileChannel ch = raf.getChannel();
             ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            ByteBuffer bytes = ByteBuffer.allocate(1024 * 4);
            int size = 0;
            while ((size = ch.read(bytes)) > 0) {
                baos.write(bytes.array(), 0, size);
                // clear() resets the buffer position to 0, so the next read fills the array from
                // its start and the write above can always copy from offset 0.
                bytes.clear();
            }
            String json = new String(baos.toByteArray(), "utf-8");
            JSONObject mf = new JSONObject(json);

            int versionCode = mf.getInt("versionCode");
            String versionName = mf.getString("versionName");
            sb.append("\t\tversionName :").append(versionName)
                    .append(", versionCode : ").append(versionCode)
                    .append("\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public SdkPluginInfo findPluginByName(String rpkPackage) {
        synchronized (lock) {
            Set<Map.Entry<String, SdkPluginInfo>> set = plugins.entrySet();
            PfLogger.debug("PluginDataManager", "queryDataByRPK size = " + plugins.size() + ", rpk = " + rpkPackage);
            for (Map.Entry<String, SdkPluginInfo> it : set) {
                SdkPluginInfo mp = plugins.get(it.getKey());
                if (TextUtils.equals(rpkPackage, mp.getSdkVendorInfo().getRpkPackageName())) {
                    return mp;
                }
            }
            return null;
        }
    }

    /**
     * Called during install with the caller's record and the parsed record before the map is
     * updated; exceptions are caught by install.
     */
    public void onPluginInfoSet(SdkPluginInfo basic, SdkPluginInfo sdkPluginInfo) {

    }

    /**
     * Called for each profile entry after the built-in fields are read, so overriding code can
     * read extra keys; exceptions are caught and do not stop loading.
     */
    public void onProfileItemLoaded(JSONObject profileObj, SdkPluginInfo sdkPluginInfo) {

    }

    /**
     * Called for each entry before it is added to the saved array, so keys added to dataStore here
     * are written to the profile.
     */
    public void onProfileItemStored(String pkg, JSONObject dataStore) {

    }
}
