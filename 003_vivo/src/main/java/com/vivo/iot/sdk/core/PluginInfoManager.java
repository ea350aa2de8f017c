/*
 * Keeps a cache of parsed plugin components (activities, receivers, services, providers and the
 * ApplicationInfo), held in a concurrent map keyed by package name, and answers intent lookups
 * from it. An entry comes from parsing the plugin APK in onPluginInfoSet or from rebuilding a JSON
 * profile in onProfileItemLoaded. onProfileItemStored writes an entry back into that JSON shape,
 * so the two profile callbacks form a round trip. The resolve methods, storeProfile and
 * getActivities only read the map and return null for a package that has no entry. Install,
 * uninstall, touch, scan and dump are passed straight to PluginDataManager.
 */
package com.vivo.iot.sdk.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.iot.sdk.compact.ActivityBean;
import com.vivo.iot.sdk.compact.ApkParser;
import com.vivo.iot.sdk.compact.ParsedPackage;
import com.vivo.iot.sdk.compact.ProviderComponent;
import com.vivo.iot.sdk.compact.ServiceComponent;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;
import com.vivo.iot.sdk.core.iotfaces.PluginFilter;
import com.vivo.iot.sdk.core.iotfaces.PluginResolver;
import com.vivo.iot.sdk.log.PfLogger;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 管理插件信息的类，继承PluginDataManager，实现PluginResolver接口，用于管理插件的信息
 */
public class PluginInfoManager extends PluginDataManager implements PluginResolver {

    // 存储插件信息的映射表
    private final Map<String, ParsedPackage> pluginBeans = new ConcurrentHashMap<>();

    /**
     * 构造函数
     * @param context 上下文
     * @param processManager 进程管理器
     * @param pluginFilter 插件过滤器
     */
    public PluginInfoManager(Context context, ProcessManager processManager, PluginFilter pluginFilter) {
        super(context, processManager, pluginFilter);
    }

    /**
     * 初始化方法
     * @param context 上下文
     */
    @Override
    public void init(Context context) {
        super.init(context);
    }

    /**
     * 当插件配置项被存储时回调的方法
     * @param packageName 包名
     * @param jsonObject 配置项的JSON对象
     */
    @Override
    public void onProfileItemStored(final String packageName, final JSONObject jsonObject) {
        // With no cached entry for the package, jsonObject is left unchanged, so nothing is
        // written for packages that were never parsed or loaded.
        ParsedPackage pkgBean = pluginBeans.get(packageName);
        if (pkgBean == null) {
            return;
        }
        List<ActivityBean> activityBeanList = pkgBean.getActivities();
        JSONArray activitiesArr = new JSONArray();
        try {
            // The array is attached to jsonObject before it is filled, because org.json keeps the
            // reference. Entries added before an exception therefore stay in the output, and the
            // key is present even when the list is empty.
            jsonObject.put("activity-info", activitiesArr);
            // Each activity becomes an object such as
            // {"class":"a.B","process":"p","intentFilter":[{"action":["x"],"category":["c"]}]}.
            // onProfileItemLoaded reads back exactly these keys.
            for (ActivityBean ab : activityBeanList) {
                JSONObject abJobj = new JSONObject();
                activitiesArr.put(abJobj);
                ActivityInfo activity = ab.getActivityInfo();
                abJobj.put("class", activity.name);
                abJobj.put("process", activity.processName);
                JSONArray intentFilterArr = new JSONArray();
                abJobj.put("intentFilter", intentFilterArr);
                // Only the actions and categories of each filter are written. Any other part of an
                // IntentFilter is not kept in the profile.
                for (IntentFilter filter : ab.getIntentFilters()) {
                    JSONObject intentObj = new JSONObject();
                    intentFilterArr.put(intentObj);
                    JSONArray actionArr = new JSONArray();
                    Iterator<String> it = filter.actionsIterator();
                    // The null check makes a filter with no actions come out as an empty "action"
                    // array.
                    if (it != null) {
                        while (it.hasNext()) {
                            actionArr.put(it.next());
                        }
                    }
                    intentObj.put("action", actionArr);
                    JSONArray categoryArr = new JSONArray();
                    Iterator<String> it2 = filter.categoriesIterator();
                    if (it2 != null) {
                        while (it2.hasNext()) {
                            categoryArr.put(it2.next());
                        }
                    }
                    intentObj.put("category", categoryArr);
                }
            }
        } catch (Exception e) {
            // Each section has its own try, so a failure in activities does not stop receivers,
            // services, metadata or the application info from being written.
            e.printStackTrace();
        }
        // Receivers use the same per-entry format as activities, under "receiver-info".
        List<ActivityBean> receiverBeanList = pkgBean.getReceivers();
        JSONArray receiverArr = new JSONArray();
        try {
            jsonObject.put("receiver-info", receiverArr);
            for (ActivityBean ab : receiverBeanList) {
                JSONObject abJobj = new JSONObject();
                receiverArr.put(abJobj);
                ActivityInfo activity = ab.getActivityInfo();
                abJobj.put("class", activity.name);
                abJobj.put("process", activity.processName);
                JSONArray intentFilterArr = new JSONArray();
                abJobj.put("intentFilter", intentFilterArr);
                for (IntentFilter filter : ab.getIntentFilters()) {
                    JSONObject intentObj = new JSONObject();
                    intentFilterArr.put(intentObj);
                    JSONArray actionArr = new JSONArray();
                    Iterator<String> it = filter.actionsIterator();
                    if (it != null) {
                        while (it.hasNext()) {
                            actionArr.put(it.next());
                        }
                    }
                    intentObj.put("action", actionArr);
                    JSONArray categoryArr = new JSONArray();
                    Iterator<String> it2 = filter.categoriesIterator();
                    if (it2 != null) {
                        while (it2.hasNext()) {
                            categoryArr.put(it2.next());
                        }
                    }
                    intentObj.put("category", categoryArr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Services use the same format, with the class and process taken from ServiceInfo.
        // Providers get no section; onProfileItemLoaded rebuilds them as an empty list.
        List<ServiceComponent> serviceComponents = pkgBean.getServices();
        JSONArray serviceArr = new JSONArray();
        try {
            jsonObject.put("service-info", serviceArr);
            for (ServiceComponent service : serviceComponents) {
                JSONObject serviceObj = new JSONObject();
                serviceArr.put(serviceObj);
                ServiceInfo sie = service.getServiceInfo();
                serviceObj.put("class", sie.name);
                serviceObj.put("process", sie.processName);
                JSONArray intentFilterArr = new JSONArray();
                serviceObj.put("intentFilter", intentFilterArr);
                for (IntentFilter filter : service.getIntentFilters()) {
                    JSONObject intentObj = new JSONObject();
                    intentFilterArr.put(intentObj);
                    JSONArray actionArr = new JSONArray();
                    Iterator<String> it = filter.actionsIterator();
                    if (it != null) {
                        while (it.hasNext()) {
                            actionArr.put(it.next());
                        }
                    }
                    intentObj.put("action", actionArr);
                    JSONArray categoryArr = new JSONArray();
                    Iterator<String> it2 = filter.categoriesIterator();
                    if (it2 != null) {
                        while (it2.hasNext()) {
                            categoryArr.put(it2.next());
                        }
                    }
                    intentObj.put("category", categoryArr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject metaObj = new JSONObject();
            // "meta-info" is attached first. If metaData is null, the keySet call throws, the
            // exception is caught, and the profile keeps an empty metadata object.
            jsonObject.put("meta-info", metaObj);
            Bundle metaBundle = pkgBean.getApplicationInfo().metaData;
            Set<String> metaKeys = metaBundle.keySet();
            if (metaKeys != null) {
                for (String k : metaKeys) {
                    // Bundle values are copied as they are. On load, only String, Integer and
                    // Boolean values are turned back into Bundle entries.
                    metaObj.put(k, metaBundle.get(k));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject infoObj = new JSONObject();
            jsonObject.put("application-info", infoObj);
            infoObj.put("class", pkgBean.getApplicationInfo().className);
            // Holds the Application class name and process that onProfileItemLoaded puts back on
            // the shared ApplicationInfo.
            infoObj.put("process", pkgBean.getApplicationInfo().processName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当插件配置文件被加载时回调的方法
     * @param obj 插件配置文件
     * @param sdkPluginInfo SDK插件信息
     */
    @Override
    public void onProfileItemLoaded(JSONObject obj, SdkPluginInfo sdkPluginInfo) {
        // Rebuilds the metadata Bundle from "meta-info". A value of any other JSON type, such as a
        // Long, Double, nested object or array, is skipped. If the key is missing, the catch
        // leaves the Bundle empty.
        Bundle metaBundle = new Bundle();
        try {
            JSONObject metaObj = obj.getJSONObject("meta-info");
            Iterator<String> keys = metaObj.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                Object v = metaObj.get(k);
                if (v instanceof String) {
                    metaBundle.putString(k, (String) v);
                } else if (v instanceof Integer) {
                    metaBundle.putInt(k, (int) v);
                } else if (v instanceof Boolean) {
                    metaBundle.putBoolean(k, (boolean) v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This one ApplicationInfo is set on every rebuilt ActivityInfo and ServiceInfo, and
        // storeProfile returns it, so all components of the package share it.
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.metaData = metaBundle;
        applicationInfo.packageName = sdkPluginInfo.getPkgName();

        try {
            JSONObject appObj = obj.getJSONObject("application-info");
            // optString returns an empty string when "class" is absent. The process defaults to
            // the package name, the same default each component uses below.
            String className = appObj.optString("class");
            String processName = appObj.optString("process", sdkPluginInfo.getPkgName());
            applicationInfo.className = className;
            applicationInfo.processName = processName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<ActivityBean> receiverList = new ArrayList<>();
        try {
            // A missing "receiver-info" leaves the list empty. A missing "class", "intentFilter",
            // "action" or "category" throws and ends this section, and receivers added before the
            // throw stay in the list.
            JSONArray receiverArr = obj.getJSONArray("receiver-info");
            int length = receiverArr.length();
            for (int i = 0; i < length; i++) {
                ActivityBean ab = new ActivityBean();
                receiverList.add(ab);
                JSONObject abJobj = receiverArr.getJSONObject(i);
                String className = abJobj.getString("class");
                // The process falls back to the package name. For example, an entry without
                // "process" in package com.x gets processName "com.x".
                String processName = abJobj.optString("process", sdkPluginInfo.getPkgName());
                ActivityInfo ai = new ActivityInfo();
                ai.name = className;
                ai.processName = processName;
                ai.packageName = sdkPluginInfo.getPkgName();
                ai.applicationInfo = applicationInfo;
                ab.setActivityInfo(ai);
                JSONArray intentFilterArr = abJobj.getJSONArray("intentFilter");
                ArrayList<IntentFilter> intentFilterList = new ArrayList<>();
                ab.setIntentFilters(intentFilterList);
                if (intentFilterArr != null) {
                    int len = intentFilterArr.length();
                    for (int j = 0; j < len; j++) {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilterList.add(intentFilter);
                        JSONObject intentObj = intentFilterArr.getJSONObject(j);
                        JSONArray actionArr = intentObj.getJSONArray("action");
                        for (int k = 0; k < actionArr.length(); k++) {
                            intentFilter.addAction(actionArr.getString(k));
                        }
                        JSONArray categoryArr = intentObj.getJSONArray("category");
                        for (int k = 0; k < categoryArr.length(); k++) {
                            intentFilter.addCategory(categoryArr.getString(k));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<ActivityBean> activityList = new ArrayList<>();
        try {
            // Activities are rebuilt the same way as receivers, from "activity-info", into their
            // own list.
            JSONArray activityArr = obj.getJSONArray("activity-info");
            int length = activityArr.length();
            for (int i = 0; i < length; i++) {
                ActivityBean ab = new ActivityBean();
                activityList.add(ab);
                JSONObject abJobj = activityArr.getJSONObject(i);
                String className = abJobj.getString("class");
                String processName = abJobj.optString("process", sdkPluginInfo.getPkgName());
                ActivityInfo ai = new ActivityInfo();
                ai.name = className;
                ai.processName = processName;
                ai.packageName = sdkPluginInfo.getPkgName();
                ai.applicationInfo = applicationInfo;
                ab.setActivityInfo(ai);
                JSONArray intentFilterArr = abJobj.getJSONArray("intentFilter");
                ArrayList<IntentFilter> intentFilterList = new ArrayList<>();
                ab.setIntentFilters(intentFilterList);
                if (intentFilterArr != null) {
                    int len = intentFilterArr.length();
                    for (int j = 0; j < len; j++) {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilterList.add(intentFilter);
                        JSONObject intentObj = intentFilterArr.getJSONObject(j);
                        JSONArray actionArr = intentObj.getJSONArray("action");
                        for (int k = 0; k < actionArr.length(); k++) {
                            intentFilter.addAction(actionArr.getString(k));
                        }
                        JSONArray categoryArr = intentObj.getJSONArray("category");
                        for (int k = 0; k < categoryArr.length(); k++) {
                            intentFilter.addCategory(categoryArr.getString(k));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<ServiceComponent> serviceComponentList = new ArrayList<>();
        try {
            // Services are rebuilt the same way into ServiceComponent objects with ServiceInfo.
            // Each failure ends only this section.
            JSONArray serviceArr = obj.getJSONArray("service-info");
            int length = serviceArr.length();
            for (int i = 0; i < length; i++) {
                ServiceComponent sc = new ServiceComponent();
                serviceComponentList.add(sc);
                JSONObject scJobj = serviceArr.getJSONObject(i);
                String className = scJobj.getString("class");
                String processName = scJobj.optString("process", sdkPluginInfo.getPkgName());
                ServiceInfo si = new ServiceInfo();
                si.name = className;
                si.processName = processName;
                si.packageName = sdkPluginInfo.getPkgName();
                si.applicationInfo = applicationInfo;
                sc.setServiceInfo(si);
                JSONArray intentFilterArr = scJobj.getJSONArray("intentFilter");
                ArrayList<IntentFilter> intentFilterList = new ArrayList<>();
                sc.setIntentFilters(intentFilterList);
                if (intentFilterArr != null) {
                    int len = intentFilterArr.length();
                    for (int j = 0; j < len; j++) {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilterList.add(intentFilter);
                        JSONObject intentObj = intentFilterArr.getJSONObject(j);
                        JSONArray actionArr = intentObj.getJSONArray("action");
                        for (int k = 0; k < actionArr.length(); k++) {
                            intentFilter.addAction(actionArr.getString(k));
                        }
                        JSONArray categoryArr = intentObj.getJSONArray("category");
                        for (int k = 0; k < categoryArr.length(); k++) {
                            intentFilter.addCategory(categoryArr.getString(k));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Providers are not part of the profile, so a package rebuilt here has an empty provider
        // list and resolveProvider finds nothing for it.
        ArrayList<ProviderComponent> providerComponentList = new ArrayList<>();
        ParsedPackage pkgBean = new ParsedPackage(activityList, receiverList, serviceComponentList, providerComponentList,
                applicationInfo);
        // Replaces any cached entry for the package, including one parsed from the APK in
        // onPluginInfoSet.
        pluginBeans.put(sdkPluginInfo.getPkgName(), pkgBean);
        PfLogger.debug("PluginDataManager", "inject load " + sdkPluginInfo.getPkgName());
    }

    /**
     * 当插件信息被设置时回调的方法
     * @param sdkPluginInfo SDK插件信息
     * @param sdkPluginInfo2 SDK插件信息
     */
    @Override
    public void onPluginInfoSet(SdkPluginInfo sdkPluginInfo, final SdkPluginInfo sdkPluginInfo2) {
        // Parses the APK at the first argument's download path. The result is attached to the
        // second argument and cached under the package name read from the parsed APK. When parsing
        // returns null, neither is changed.
        ParsedPackage pkg = ApkParser.parsePackage(sdkPluginInfo.getApkDownloadPath());
        if (pkg != null) {
            sdkPluginInfo2.setApplicationBean(pkg);
            pluginBeans.put(pkg.getPackageName(), pkg);
        }
    }

    /**
     * 安装插件
     * @param plugin 插件信息
     * @return 是否安装成功
     */
    @Override
    public boolean install(SdkPluginInfo plugin) {
        return super.install(plugin);
    }

    /**
     * 安装或升级插件
     * @param sdkPluginInfo SDK插件信息
     * @return 是否成功
     */
    @Override
    public boolean installOrUpdate(SdkPluginInfo sdkPluginInfo) {
        return super.installOrUpdate(sdkPluginInfo);
    }

    /**
     * 卸载插件
     * @param sdkPluginInfo SDK插件信息
     */
    @Override
    public void uninstall(SdkPluginInfo sdkPluginInfo) {
        super.uninstall(sdkPluginInfo);
    }

    /**
     * 记录插件最后运行时间
     * @param sdkPluginInfo SDK插件信息
     */
    @Override
    public void touch(SdkPluginInfo sdkPluginInfo) {
        super.touch(sdkPluginInfo);
    }

    /**
     * 根据插件名称查找插件信息
     * @param pluginName 插件名称
     * @return 插件信息
     */
    @Override
    public SdkPluginInfo findPluginByName(String pluginName) {
        SdkPluginInfo sdkPluginInfo = super.findPluginByName(pluginName);
        // The found plugin is given an empty options Bundle if it has none, so callers can read
        // options without a null check. A null result is returned as is.
        ensureOptions(sdkPluginInfo);
        return sdkPluginInfo;
    }

    /**
     * 根据供应商信息查找插件信息
     * @param vendorInfo 供应商信息
     * @return 插件信息
     */
    @Override
    public SdkPluginInfo findPluginByVendor(SdkVendorInfo vendorInfo) {
        SdkPluginInfo plugin = super.findPluginByVendor(vendorInfo);
        // Vendor lookups get the same options guarantee as name lookups.
        ensureOptions(plugin);
        return plugin;
    }

    /**
     * 校验已安装插件的文件
     * @param plugin 插件信息
     * @return 0 表示校验通过
     */
    @Override
    public int scan(SdkPluginInfo plugin) {
        return super.scan(plugin);
    }

    /**
     * 输出状态信息
     */
    @Override
    public String dump(PrintWriter writer) {
        return super.dump(writer);
    }

    /**
     * 确保options不为空
     * @param plugin 插件信息
     */
    private void ensureOptions(SdkPluginInfo plugin) {
        // Does nothing for a null plugin. An existing options Bundle is kept, not replaced.
        if (plugin != null) {
            if (plugin.getOptions() == null) {
                plugin.setOptions(new Bundle());
            }
        }
    }

    /**
     * 解析Activity
     * @param pkg 包名
     * @param intent Intent对象
     * @return ActivityInfo对象
     */
    @Override
    public ActivityInfo resolveActivity(String pkg, Intent intent) {
        // Beans are checked in list order, and each bean is tested by action first and then by
        // explicit class name. For example, if activity A's filter matches the intent's action
        // while the component names a later activity B, A is returned.
        ParsedPackage pkgBean = pluginBeans.get(pkg);
        if (pkgBean != null) {
            final List<ActivityBean> activityBeanList = pkgBean.getActivities();
            for (ActivityBean bean : activityBeanList) {
                List<IntentFilter> filterList = bean.getIntentFilters();
                for (IntentFilter filter : filterList) {
                    // Matching uses only the action; categories and data are not checked. A filter
                    // that declares no actions never matches.
                    final boolean match = filter.matchAction(intent.getAction());
                    if (match) {
                        return bean.getActivityInfo();
                    }
                }
                //maybe resolve explicit call
                ComponentName currentComponentName = intent.getComponent();
                if (currentComponentName != null && TextUtils.equals(currentComponentName.getClassName(), bean.getActivityInfo().name)) {
                    return bean.getActivityInfo();
                }
            }
        }
        // Returned when the package is not cached or no activity matches.
        return null;
    }

    /**
     * 解析Receiver
     * @param pkg 包名
     * @param intent Intent对象
     * @return ActivityInfo对象
     */
    @Override
    public ActivityInfo resolveExportedActivity(String pkg, Intent intent) {
        ParsedPackage pkgBean = pluginBeans.get(pkg);
        if (pkgBean != null) {
            // Searches the package's receivers, not its activities, using the same
            // action-then-class-name order as resolveActivity.
            final List<ActivityBean> activityBeanList = pkgBean.getReceivers();
            for (ActivityBean bean : activityBeanList) {
                List<IntentFilter> filterList = bean.getIntentFilters();
                for (IntentFilter filter : filterList) {
                    final boolean match = filter.matchAction(intent.getAction());
                    if (match) {
                        return bean.getActivityInfo();
                    }
                }
                //maybe resolve explicit call
                ComponentName currentComponentName = intent.getComponent();
                if (currentComponentName != null && TextUtils.equals(currentComponentName.getClassName(), bean.getActivityInfo().name)) {
                    return bean.getActivityInfo();
                }
            }
        }
        return null;
    }

    /**
     * 解析Service
     * @param pkg 包名
     * @param intent Intent对象
     * @return ServiceInfo对象
     */
    @Override
    public ServiceInfo resolveService(String pkg, Intent intent) {
        // Services are matched by action first and then by explicit class name, and the first hit
        // in list order wins.
        ParsedPackage pkgBean = pluginBeans.get(pkg);
        if (pkgBean != null) {
            final List<ServiceComponent> sc = pkgBean.getServices();
            for (ServiceComponent si : sc) {
                final List<IntentFilter> intentFilterList = si.getIntentFilters();
                for (IntentFilter filter : intentFilterList) {
                    final boolean match = filter.matchAction(intent.getAction());
                    if (match) {
                        return si.getServiceInfo();
                    }
                }
                //maybe explicit service call
                ComponentName currentComponentName = intent.getComponent();
                if (currentComponentName != null && TextUtils.equals(currentComponentName.getClassName(), si.getServiceInfo().name)) {
                    return si.getServiceInfo();
                }
            }
        }
        return null;
    }

    /**
     * 解析Provider
     * @param pkg 包名
     * @param intent Intent对象
     * @return ProviderInfo对象
     */
    @Override
    public ProviderInfo resolveProvider(String pkg, Intent intent) {
        // Providers are matched like services. Packages rebuilt from a profile have no providers,
        // so this returns null for them.
        ParsedPackage pkgBean = pluginBeans.get(pkg);
        if (pkgBean != null) {
            final List<ProviderComponent> providerComponents = pkgBean.getProviders();
            for (ProviderComponent pi : providerComponents) {
                final List<IntentFilter> intentFilterList = pi.getIntentFilters();
                for (IntentFilter filter : intentFilterList) {
                    final boolean match = filter.matchAction(intent.getAction());
                    if (match) {
                        return pi.getProviderInfo();
                    }
                }
                //maybe explicit provider call
                ComponentName currentComponentName = intent.getComponent();
                if (currentComponentName != null && TextUtils.equals(currentComponentName.getClassName(), pi.getProviderInfo().name)) {
                    return pi.getProviderInfo();
                }
            }
        }
        return null;
    }

    /**
     * 获取插件的ApplicationInfo
     * @param pkg 包名
     * @return ApplicationInfo对象
     */
    @Override
    public ApplicationInfo storeProfile(String pkg) {
        // Returns the cached ApplicationInfo, which for profile-loaded packages is the one object
        // shared by all their components.
        ParsedPackage pkgBean = pluginBeans.get(pkg);
        if (pkgBean != null) {
            return pkgBean.getApplicationInfo();
        }
        return null;
    }

    /**
     * 获取Receiver列表
     * @param targetPackage 目标包名
     * @return ActivityBean列表
     */
    @Override
    public List<ActivityBean> getActivities(String targetPackage) {
        ParsedPackage pkgBean = pluginBeans.get(targetPackage);
        if (pkgBean != null) {
            // Returns the package's receiver list, not its activities, or null when the package is
            // not cached.
            return pkgBean.getReceivers();
        }
        return null;
    }
}
