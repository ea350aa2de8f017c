/*
 * Loads a plugin APK into the host process and starts it. load checks the APK's MD5 against the
 * expected key, then loadInner builds a class loader chain with an invoker dex, reads the plugin's
 * SDK version constants, and makes an ApplicationInfo, LoadedApk and Application for the plugin.
 * For plugins whose minimum IoT SDK level is 3 or more, it also swaps ActivityThread's
 * Instrumentation, installs hooks, replaces host resources and the inflater context, wraps the
 * host class loader and registers static receivers. Native libraries are MD5-checked and loaded,
 * and plugin init is posted to the main looper. The highSdkLevel flag and the invoker field are
 * set during loading and read by later steps and by other classes.
 */
package com.vivo.iot.sdk.holders.plugin;

import android.app.Application;
import android.app.Instrumentation;
import android.app.LoadedApk;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;

import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.plugin.sdk.internal.IPluginLoadListener;
import com.vivo.iot.plugin.sdk.internal.adapter.CallbackAdapter;
import com.vivo.iot.sdk.compact.ActivityBean;
import com.vivo.iot.sdk.core.PluginManager;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.holders.PluginHolder;
import com.vivo.iot.sdk.holders.PluginInvoker;
import com.vivo.iot.sdk.holders.plugin.hook.AmsHook;
import com.vivo.iot.sdk.holders.plugin.hook.Interceptor;
import com.vivo.iot.sdk.holders.plugin.hook.PkmsHook;
import com.vivo.iot.sdk.log.PfLogger;
import com.vivo.iot.sdk.utils.Md5Utils;
import com.vivo.iot.sdk.utils.PluginUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提供插件载入的接口
 */
public class PluginLoader {

    /**
     * Static, so it is shared by all loaders and holds the result of the most recent load call:
     * true when the plugin's minimum IoT SDK level is 3 or more. It is set only in load, before
     * loadInner runs.
     */
    private static boolean highSdkLevel = false;

    /**
     * Created by createLegacyClassLoader or createClassLoader from the instrumentation class in
     * the extracted invoker dex. It stays null until one of them runs, and loadInner later hands
     * it the plugin entry object.
     */
    private PluginInvoker invoker;

    /**
     * The context argument is not stored, so no state is set up here.
     */
    public PluginLoader(Context sdkContext) {
    }

    public static boolean isHighSdkLevel() {
        return highSdkLevel;
    }

    /**
     * 真正的插件加载过程
     */
    public void load(Context hostContext, final SdkPluginInfo pluginInfo,
                     final IVOptCallback optCallback,
                     final ClassLoader classLoader,
                     final IPluginLoadListener loadListener) {
        try {
            PfLogger.verbose("PluginLoader", "*real load " + pluginInfo.getSimpleString() + ", " + PluginManager.getVersion());

            // Example: a declared level of 3 or 4 gives true, and 1 or 2 gives false. A later
            // version correction inside loadInner does not recompute this flag.
            highSdkLevel = pluginInfo.getMinIotSdkLevel() >= 3;

            // 计算 apk 文件的 md5 值
            String decodeMd5 = Md5Utils.getMD5ByFile(new File(pluginInfo.getApkDestination()));
            // The APK is hashed from disk before any class loading, so a file whose hash differs
            // from the verify key never reaches a class loader.
            String md5 = pluginInfo.getmVerifyKey();
            // 判断 apk 文件的 md5 是否与插件信息中的校验值一致
            if (!TextUtils.equals(decodeMd5, md5)) {
                // Error -1004 goes to the callback and nothing is loaded.
                CallbackAdapter.errorCallback(-1004,
                        "safe error", optCallback);
                return;
            }

            // Passing true allows loadInner to correct the declared SDK level and retry once.
            loadInner(hostContext, pluginInfo, optCallback, classLoader, loadListener, true);
        } catch (Exception e) {
            // Any exception from hashing or loading is reported twice: to the callback as -1001,
            // and through reportProgram as 10001.
            e.printStackTrace();
            String s = String.format("load catch error & get message : %s", e);
            PfLogger.notifyError("PluginLoader", s);
            CallbackAdapter.errorCallback(-1001, s, optCallback);
            String detailStr = "real load: " + e;
            PluginHolder.getInstance().reportProgram(10001, detailStr);
        }

    }

    /**
     * 插件加载的分支逻辑，决定是新加载逻辑还是做一些兼容处理
     */
    private void loadInner(Context hostContext, final SdkPluginInfo pluginInfo,
                           final IVOptCallback optCallback,
                           final ClassLoader classLoader,
                           final IPluginLoadListener loadListener,
                           boolean checkVersion) throws RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, NoSuchFieldException {
        PfLogger.logTagged(hostContext, "PluginLoader", "full support loadInner");

        DexClassLoader cl = null;
        int version = 0;
        int minorVersion = 0;
        // 从 pluginInfo 中读取到该 iot 插件最低兼容版本是 1，则说明该插件比较老
        if (pluginInfo.getMinIotSdkLevel() == 1) {
            // Level 1 plugins get a loader whose parent is the given classLoader, with the invoker
            // dex loaded as its child. Other levels load the invoker first and make it the plugin
            // loader's parent.
            cl = createLegacyClassLoader(hostContext, pluginInfo, optCallback, classLoader, loadListener);
        } else {
            cl = createClassLoader(hostContext, pluginInfo, optCallback, classLoader, loadListener);
        }

        if (null == cl) {
            // Error -1001 is reported and nothing further is set up.
            CallbackAdapter.errorCallback(-1001, "pluginLoader null error", optCallback);
            return;
        }


        try {
            // MAJOR_VERSION and MINOR_VERSION are read as static int fields of the SDK info class
            // inside the plugin. If this fails, both stay 0 and the error is only logged.
            Class clsSdkInfo = cl.loadClass(PluginUtils.getSdkInfoName());
            Field ver = clsSdkInfo.getField("MAJOR_VERSION");
            ver.setAccessible(true);
            version = ver.getInt(null);
            ver = clsSdkInfo.getField("MINOR_VERSION");
            ver.setAccessible(true);
            minorVersion = ver.getInt(null);
            PfLogger.logTagged(hostContext, "PluginLoader", String.format("version = %d, minorVersion = %d", version, minorVersion));
        } catch (Exception e) {
            e.printStackTrace();
            PfLogger.notifyError("PluginLoader", e.toString());
        } finally {
            // With the check enabled, a major version that differs from the declared level ends
            // this call. Example: declared 2 and MAJOR_VERSION 3 on the first pass sets the level
            // to 3 and runs loadInner again with checkVersion false, which builds a new class
            // loader for level 3. If the second pass still differs, it returns without any
            // callback.
            if (PluginUtils.checkMinIotSdkLevel()) {
                //如果当前的 sdk 版本与插件自身设置的最低兼容版本不一致
                if (version != pluginInfo.getMinIotSdkLevel()) {
                    PfLogger.notifyError("PluginLoader", String.format("sdk major version %d not match plugin min sdk level %d", version, pluginInfo.getMinIotSdkLevel()));
                    //递归
                    if (checkVersion) {
                        //强制把当前插件设置为当前的 sdk 版本
                        pluginInfo.setMinIotSdkLevel(version);
                        PfLogger.notifyDebug("PluginLoader", "auto check version to " + version);
                        loadInner(hostContext, pluginInfo, optCallback, classLoader, loadListener, false);
                    }
                    return;
                }
            }
        }


        // PluginResources.getIdentifier reads the package name from this stored info, so it must
        // be set before those resources are used.
        PluginHolder.getInstance().setPluginInfo(pluginInfo);

        /**
         * DO setup plugin environment
         */
        ApplicationInfo realApkInfo = new ApplicationInfo(hostContext.getApplicationInfo());

        // The plugin's Application class name and meta-data come from the plugin package through
        // the plugin caller. LoadedApk.makeApplication can then instantiate the plugin's own
        // Application class.
        if (highSdkLevel) {
            /**
             * 只对 iot 版本 >= 3 的插件做处理
             */
            ApplicationInfo ai = PluginHolder.getInstance().getPluginCaller().queryApplication(pluginInfo.getPkgName());
            realApkInfo.className = ai.className;
            realApkInfo.metaData = ai.metaData;
        }

        // The label, icon, banner and logo ids copied from the host are cleared, so the plugin
        // info does not carry host resource ids.
        realApkInfo.labelRes = 0;
        realApkInfo.icon = 0;
        realApkInfo.banner = 0;
        realApkInfo.logo = 0;

        if (Build.VERSION.SDK_INT >= 30) {
            // On API 30 and higher, the network security config id is cleared too. It is set
            // through quiet reflection, so a missing field does not stop loading.
            ReflectFieldUtils.setFieldQuietly(realApkInfo, "networkSecurityConfigRes", 0);
        }

        // The data directory is a "data" folder next to the APK. Example: an APK at /p/x/a.apk
        // gives /p/x/data.
        realApkInfo.dataDir = new File(pluginInfo.getApkDestination()).getParentFile().getAbsolutePath() + File.separator + "data";

        File fData = new File(realApkInfo.dataDir);
        if (!fData.exists()) {
            fData.mkdirs();
        }
        // With sourceDir pointing at the plugin APK, the LoadedApk built below takes its code and
        // resources from the plugin.
        realApkInfo.sourceDir = pluginInfo.getApkDestination();

        PfLogger.logTagged(hostContext, "PluginLoader", "ld 1");


        // 当前的 ActivityThread 对象
        Object activityThread = android.app.ActivityThreadAccess.currentActivityThread();
        PfLogger.logTagged(hostContext, "PluginLoader", "ld 2 : " + activityThread);
        // The process's current Instrumentation is read before any swap. pi wraps it, and for
        // lower levels it is used unchanged.
        Instrumentation coreInstrumentation = (Instrumentation) ReflectUtils.getField(activityThread, "mInstrumentation");

        PluginInstrumentation pi = new PluginInstrumentation(coreInstrumentation);
        Instrumentation instrumentation = coreInstrumentation;

        if (highSdkLevel) {
            /**
             * 只对 iot 版本 >= 3 的插件做处理
             */
            // 替换 ActivityThread 的成员变量 mInstrumentation
            setInstrumentation(activityThread, pi);
            installHooks();
        } else {
            // Lower levels pass null instrumentation to makeApplication, and hooks are installed
            // for one vendor id only.
            instrumentation = null;
            if (TextUtils.equals("flydigi", pluginInfo.getVendorID())) {
                installHooks();
            }
        }

        // The LoadedApk pairs the prepared ApplicationInfo with the plugin class loader.
        LoadedApk realAPk = android.app.ActivityThreadAccess.makePluginLoadedApk(realApkInfo, cl);

        PfLogger.logTagged(hostContext, "PluginLoader", "ld3 " + realAPk);


        // The first argument of makeApplication forces the default Application class. It is true
        // below level 3, where no plugin class name was copied in.
        Application finalHostApplication = realAPk.makeApplication(!highSdkLevel, instrumentation);


        //app的base
        Context originBaseAppContext = (Context) ReflectUtils.getField(finalHostApplication, "mBase");
        PluginResources pluginResources = PluginResources.create(originBaseAppContext.getResources(), hostContext.getResources());
        ReflectUtils.setField(originBaseAppContext, "mResources", pluginResources);

        PluginHolder.getInstance().setResources(pluginResources);

        Context aopContext = new PluginContext(originBaseAppContext, pluginInfo);

        // Swapping mBase routes all Application context calls through PluginContext, which wraps
        // the original base. The same wrapper becomes the host context in PluginHolder.
        ReflectUtils.setField(finalHostApplication, "mBase", aopContext);
        PluginHolder.getInstance().setHostContext(aopContext);

        if (highSdkLevel) {
            /**
             * 只对 iot 版本 >= 3 的插件做处理
             */
            replaceResources(hostContext, originBaseAppContext, aopContext, pluginResources, activityThread, pi);

            Object currentActivityThread = android.app.ActivityThreadAccess.currentActivityThread();

            WeakReference<?> ref = null;
            // mPackages maps package names to weak references of LoadedApk objects. The host
            // package's entry is looked up so its class loader can be wrapped.
            Object mPackages = ReflectUtils.getField(currentActivityThread, "mPackages");
            if (null != mPackages) {
                ArrayMap<String, WeakReference<?>> ms = (ArrayMap<String, WeakReference<?>>) mPackages;
                ref = ms.get(hostContext.getPackageName());
            }
            ClassLoader mClassLoader = null;
            if (null != ref) {
                mClassLoader = (ClassLoader) ReflectUtils.getField(ref.get(), "mClassLoader");
            }

            if (null != ref) {
                // The host LoadedApk's loader is replaced by a StubClassLoader built from the
                // plugin loader and the host's original loader. If the entry is missing, nothing
                // is replaced.
                ClassLoader intiClassLoader = new StubClassLoader(cl, mClassLoader);
                ReflectUtils.setField(ref.get(), "mClassLoader", intiClassLoader);
            }

            // 静态广播注册
            registerStaticReceivers(pluginInfo.getPkgName(), aopContext);
        }

        PfLogger.logTagged(hostContext, "PluginLoader",
                "ld4, app = " + finalHostApplication + ", c = " + aopContext + ", main cls = " + pluginInfo.getIotAppImplClass());
        // The entry class named by getIotAppImplClass is loaded from the plugin loader and created
        // through its public no-argument constructor.
        Class realAppImpl = cl.loadClass(pluginInfo.getIotAppImplClass());
        Constructor newApplicationEntry = realAppImpl.getConstructor();
        newApplicationEntry.setAccessible(true);
        final Object objPluginBaseApplicationImpl = newApplicationEntry.newInstance();
        PfLogger.logTagged(hostContext, "PluginLoader", "ld5, objPluginBaseApplicationImpl = " + objPluginBaseApplicationImpl);

        /**
         * 校验并加载插件的所有 so 库
         */
        if (pluginInfo.getLibraries().size() != pluginInfo.getLibrariyMD5s().size()) {
            // Library paths and MD5 entries must have equal counts. Otherwise error -1001 is
            // reported.
            CallbackAdapter.errorCallback(-1001, "md5so len err", optCallback);
            return;
        }
        // Each MD5 entry is a JSON string with "so" (path) and "soMd5" (hash) keys. They are keyed
        // by path, so duplicate paths collapse and fail the size check below.
        Map<String, String> keyValueMap = new HashMap<>();
        try {
            List<String> libMd5s = pluginInfo.getLibrariyMD5s();
            if (libMd5s != null) {
                for (String s : libMd5s) {
                    JSONObject j = new JSONObject(s);
                    keyValueMap.put(j.optString("so"), j.optString("soMd5"));
                }
            }
        } catch (Exception e) {
            // A parse error stops filling the map partway. The smaller map is then rejected by the
            // size check.
            e.printStackTrace();
        }

        if (keyValueMap.size() != pluginInfo.getLibraries().size()) {
            CallbackAdapter.errorCallback(-1005, "md5so err", optCallback);
            return;
        }
        // Libraries are checked and loaded in list order, so earlier ones are already loaded if a
        // later one fails. A missing file throws, and load turns that into -1001.
        for (String so : pluginInfo.getLibraries()) {
            File file = new File(so);
            if (file.exists()) {
                String soMd5 = Md5Utils.getMD5ByFile(new File(so));
                String compareValue = keyValueMap.get(so);
                PfLogger.logTagged(hostContext, "PluginLoader", String.format("soMd5 =  %s, compareValue = %s", so, compareValue));
                if (!TextUtils.equals(soMd5, compareValue)) {
                    CallbackAdapter.errorCallback(-1005, "md5so err", optCallback);
                    return;
                }

                PfLogger.logTagged(hostContext, "PluginLoader", String.format("load native library : %s", so));
                com.vivo.iot.sdk.holders.plugin.PluginInvoker.callLoadNativeLibrary(realAppImpl, objPluginBaseApplicationImpl, so);
                PfLogger.logTagged(hostContext, "PluginLoader", String.format("load native library : %s done", so));
            } else {
                throw new NullPointerException("so not exist!");
            }
        }

        PfLogger.logTagged(hostContext, "PluginLoader", "load native so done");

        // The invoker receives the entry object and the versions read from the plugin.
        this.invoker.setAppInfo(objPluginBaseApplicationImpl, version, minorVersion);

        PluginHolder.getInstance().setHostContext(aopContext);
        PluginHolder.getInstance().setPluginInfo(pluginInfo);

        // Services are initialized synchronously, before plugin init is queued.
        com.vivo.iot.sdk.holders.plugin.PluginInvoker.initServices("PluginLoader", this.invoker, new PluginServerImpl());

        //放到主线程 handler 中执行的原因是，保证插件加载的逻辑都是在主线程下执行的
        Handler handler = new Handler(Looper.getMainLooper());
        // load returns before init runs, so the outcome reaches the caller only through
        // optCallback and loadListener. The listed exceptions fall through to error -1001. Other
        // exceptions escape the Runnable on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    com.vivo.iot.sdk.holders.plugin.PluginInvoker.initPlugin("PluginLoader", invoker, aopContext, pluginInfo, optCallback, loadListener, finalHostApplication);
                    return;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    PfLogger.notifyError("PluginLoader", e.toString());
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    PfLogger.notifyError("PluginLoader", e.toString());
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    PfLogger.notifyError("PluginLoader", e.toString());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    PfLogger.notifyError("PluginLoader", e.toString());
                }
                CallbackAdapter.errorCallback(-1001, "createPluginInstance error", optCallback);
            }
        });


    }

    /**
     * 最低兼容版本为 1 的插件的类加载逻辑
     */
    private DexClassLoader createLegacyClassLoader(Context hostContext, final SdkPluginInfo pluginInfo,
                                                   final IVOptCallback optCallback,
                                                   final ClassLoader classLoader,
                                                   final IPluginLoadListener loadListener) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        DexClassLoader cl;
        // The invoker level is always 1 here.
        String invokerName = PluginUtils.getInvokerName(1);

        // The plugin loader is created first with the given classLoader as parent. The invoker
        // loader below is its child, so invoker classes can resolve plugin classes.
        cl = new DexClassLoader(pluginInfo.getApkDestination(), pluginInfo.getApkOptPath(), pluginInfo.getLibraryPath(), classLoader);
        PfLogger.logTagged(hostContext, "PluginLoader", String.format("dex class done : %s", cl));

        // Optimized invoker dex output goes to a "host" subfolder of the plugin's opt path,
        // created if absent.
        String optDir = pluginInfo.getApkOptPath() + File.separator + "host";
        File fOpt = new File(optDir);
        if (!fOpt.exists()) {
            fOpt.mkdirs();
        }

        String invoker = extractInvoker(hostContext, invokerName);

        DexClassLoader invokerClassLoader = new DexClassLoader(invoker, optDir, null, cl);
        Class clsInstrumentation = invokerClassLoader.loadClass(PluginUtils.getInstrumentationName());
        // The instrumentation object is created through the no-argument constructor and wrapped as
        // this loader's invoker.
        this.invoker = new PluginInvoker(this, clsInstrumentation.newInstance());
        PfLogger.logTagged(hostContext, "PluginLoader", String.format("invoke host instrumentation : invoker =  %s", this.invoker));

        return cl;
    }

    /**
     * 其它版本插件的类加载逻辑
     */
    private DexClassLoader createClassLoader(Context hostContext, final SdkPluginInfo pluginInfo,
                                             final IVOptCallback optCallback,
                                             final ClassLoader classLoader,
                                             final IPluginLoadListener loadListener) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        DexClassLoader cl;
        String optDir = pluginInfo.getApkOptPath() + File.separator + "host";
        File fOpt = new File(optDir);
        if (!fOpt.exists()) {
            fOpt.mkdirs();
        }



        /**
         * invoker 的版本至少为 2
         */
        String invokerName = PluginUtils.getInvokerName(pluginInfo.getMinIotSdkLevel() > 2 ? pluginInfo.getMinIotSdkLevel() : 2);
        // The invoker level is the declared level, with a minimum of 2. Example: 2 gives invoker
        // 2, and 4 gives invoker 4.
        String invoker = extractInvoker(hostContext, invokerName);

        // Its parent is the given classLoader, and the plugin loader below uses it as parent, so
        // plugin classes resolve invoker classes through parent delegation.
        DexClassLoader invokerClassLoader = new DexClassLoader(invoker, optDir, null, classLoader);
        Class clsInstrumentation = invokerClassLoader.loadClass(PluginUtils.getInstrumentationName());
        this.invoker = new PluginInvoker(this, clsInstrumentation.newInstance());
        PfLogger.logTagged(hostContext, "PluginLoader", String.format("invokerDex done, host instrumentation : invoker =  %s", this.invoker));

        cl = new DexClassLoader(pluginInfo.getApkDestination(), pluginInfo.getApkOptPath(), pluginInfo.getLibraryPath(), invokerClassLoader);
        PfLogger.logTagged(hostContext, "PluginLoader", String.format("pDex done : %s", cl));
        return cl;
    }

    /**
     * 把 assets 中 pinvokers 目录下的 invoker 文件复制到应用数据目录中
     * @return 复制后文件的完整路径，失败时为 null
     */
    private String extractInvoker(Context context, String fileName) {

        // Copies assets/pinvokers/<name> to <dataDir>/<name>/<name> and returns that path. It
        // returns null if an IOException occurs.
        String invoker = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // The builder round trip leaves fileName unchanged. The builder is then reused for the
            // asset path and the output path.
            StringBuilder fsb = new StringBuilder();
            fsb.append(fileName);
            PfLogger.debugIfEnabled("PluginLoader", "==========> " + fileName);
            fileName = fsb.toString();
            fsb.setLength(0);
            AssetManager am = context.getAssets();
            //读取 assets 中 pinvokers 目录下的文件
            fsb.append("pinvokers").append(File.separator).append(fileName);
            is = am.open(fsb.toString());
            fsb.setLength(0);

            //目标目录位于应用数据目录下
            fsb.append(context.getApplicationInfo().dataDir).append(File.separator).append(fileName);

            File outPut = new File(fsb.toString());
            // A directory with the file's own name is created, and the file is written inside it.
            if (!outPut.exists()) {
                outPut.mkdirs();
            }
            File outFile = new File(outPut, fileName);
            // An existing file is overwritten on each load.
            fos = new FileOutputStream(outFile);

            byte[] buff = new byte[4096];
            int len = -1;
            // Copying stops when read returns -1 at end of stream.
            while ((len = is.read(buff)) > 0) {
                fos.write(buff, 0, len);
            }
            //记录完整路径
            invoker = outFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            PfLogger.notifyError("PluginLoader", e.toString());
        } finally {
            // Each stream is closed separately, so a failure closing one does not skip the other.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return invoker;
    }

    /**
     * 静态广播注册
     */
    private void registerStaticReceivers(String pkgName, Context hostContext) {
        try {
            // Each receiver class is loaded with the context's class loader and registered at
            // runtime on that context. The actions from all its filters are merged into one
            // IntentFilter, and only actions are copied. A failure for one receiver is printed and
            // the rest continue.
            List<ActivityBean> receivers = PluginHolder.getInstance().getPluginCaller().getAllReceivers(pkgName);
            if (receivers != null) {
                PfLogger.debugIfEnabled("PluginLoader", "register static receiver " + receivers.size());
                for (ActivityBean bean : receivers) {
                    try {
                        Class<?> cls = hostContext.getClassLoader().loadClass(bean.getActivityInfo().name);
                        BroadcastReceiver receiver = (BroadcastReceiver) cls.newInstance();
                        IntentFilter filter = new IntentFilter();
                        for (IntentFilter f : bean.getIntentFilters()) {
                            Iterator<String> it = f.actionsIterator();
                            while (it.hasNext()) {
                                String action = it.next();
                                filter.addAction(action);
                                PfLogger.debugIfEnabled("PluginLoader", "add br action " + action);
                            }
                        }
                        hostContext.registerReceiver(receiver, filter);
                        // processName is only logged, and every receiver registers in the current
                        // process.
                        PfLogger.debugIfEnabled("PluginLoader", "register " + bean.getActivityInfo().name + ", run at process :" + bean.getActivityInfo().processName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 替换 ActivityThread 的 mInstrumentation
     */
    private void setInstrumentation(Object activityThread, Instrumentation pi) throws IllegalAccessException, NoSuchFieldException {
        // Later Activity creation in this process goes through pi.
        ReflectUtils.setField(activityThread, "mInstrumentation", pi);
    }

    /**
     * 资源替换
     */
    private void replaceResources(Context hostContext, Context originPluginBaseAppContext, Context aopContext, Resources pluginResources, Object activityThread, Instrumentation customPlatformInstrumentation) throws IllegalAccessException, NoSuchFieldException {
        //Stub LoadedApk
        LoadedApk realLoaderApk = (LoadedApk) ReflectUtils.getField(hostContext, "mLoadedApk");

        PfLogger.debugIfEnabled("PluginLoader", "realAPk = " + realLoaderApk);

        // The host LoadedApk's mResources is replaced by the plugin resources.
        Resources originResources = (Resources) ReflectUtils.getField(realLoaderApk, "mResources");
        //替换 LoadedApk mResources 插件mPluginResources
        ReflectUtils.setField(realLoaderApk, "mResources", pluginResources);

        // The host's base ContextImpl gets the same plugin resources, so host lookups and the
        // LoadedApk agree.
        Context baseContext = (Context) ReflectUtils.getField(hostContext, "mBase");
        //替换ContextWrapper.mBase（ContextImpl.mResources）
        ReflectUtils.setField(baseContext, "mResources", pluginResources);

        LayoutInflater li = (LayoutInflater) hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Context inflaterContext = (Context) ReflectUtils.getField(li, "mContext");

        // Views inflated through the host's LayoutInflater now get the plugin context.
        ReflectUtils.setField(li, "mContext", aopContext);

        // The field is read again only to log the new value.
        inflaterContext = (Context) ReflectUtils.getField(li, "mContext");
        PfLogger.verbose("PluginLoader", "layout inflater context = " + inflaterContext);
    }

    /**
     * 安装 Hook，用来管控与外部的通信
     */
    public void installHooks() {
        // The package manager hook is injected first, then the activity manager hook. A failing
        // inject is printed and the next one still runs.
        Interceptor[] interceptors = new Interceptor[]{
                new PkmsHook(),
                new AmsHook(false)
        };
        for (Interceptor intecpetor : interceptors) {
            try {
                intecpetor.inject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public PluginInvoker getInvoker() {
        return invoker;
    }
}
