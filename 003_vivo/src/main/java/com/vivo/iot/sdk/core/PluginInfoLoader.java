/*
 * Builds a fresh SdkPluginInfo for a downloaded plugin APK by combining three sources: package
 * data read through the platform's PackageParser via reflection, a manifest XML copied from the
 * APK's assets folder into the work directory, and fields of the input info. Parsed manifest
 * entries are first written into the input object and then copied across to the new one. Native
 * libraries for the selected ABI are then extracted, and each recorded one gets an MD5 entry
 * stored as a JSON string.
 */
package com.vivo.iot.sdk.core;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;

import com.vivo.iot.sdk.compact.ApkParser;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.log.PfLogger;
import com.vivo.iot.sdk.utils.Md5Utils;
import com.vivo.iot.sdk.utils.PluginUtils;
import com.vivo.iot.sdk.utils.SignaturesMsg;
import com.vivo.iot.sdk.utils.VivoIoUtils;
import com.vivo.iot.sdk.utils.ZipTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PluginInfoLoader {
    private static final String TAG = "PluginParser";

    /**
     * Directory that receives the extracted manifest file before it is parsed.
     */
    private String workDir;
    /**
     * Source info that supplies the APK path, library path and architecture; parseElement also
     * writes parsed entries into this object.
     */
    private SdkPluginInfo pluginInfo;

    public PluginInfoLoader(String dir, SdkPluginInfo sdkPluginInfo) {
        this.pluginInfo = sdkPluginInfo;
        this.workDir = dir;
    }

    /**
     * Returns null when no source info was given. XML, IO and JSON errors are only printed, so the
     * result can lack manifest or hash data instead of the call failing.
     */
    public SdkPluginInfo buildPluginInfo() {
        if (pluginInfo == null) {
            return null;
        }
        // Only the vendor info is carried over by the constructor; every other field is copied or
        // read explicitly below.
        SdkPluginInfo newPluginInfo = new SdkPluginInfo(pluginInfo.getSdkVendorInfo());
        String pluginPath = pluginInfo.getApkDownloadPath();
        // Fills the signature MD5, version, min SDK level and package name directly into the new
        // object.
        readPackageInfo(pluginPath, newPluginInfo);
        String manifest = PluginUtils.getManifestName();
        // Copies assets/<manifest> out of the APK so it can be streamed from disk.
        ZipTools.extract(pluginPath, "assets" + File.separator + manifest,
                new File(workDir, manifest));
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(workDir, manifest));
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(inputStream, "utf-8");
            int eventType = xmlParser.getEventType();
            // Only start tags are dispatched; parseElement may advance the parser itself,
            // consuming a whole Activity or Service block.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    parseElement(xmlParser);
                }
                eventType = xmlParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            VivoIoUtils.closeSilently(inputStream);
            // Runs even when parsing failed, so libraries already recorded on the source info are
            // still carried over.
            for (String lib : pluginInfo.getLibraries()) {
                newPluginInfo.addLibrary(lib);
            }
        }
        newPluginInfo.setProcessArchecture(pluginInfo.getProcessArchecture());
        newPluginInfo.setIotAppImplClass(pluginInfo.getIotAppImplClass());
        // Activity and service bundles parsed above were stored on the source info and are
        // appended here.
        newPluginInfo.getActivityInfos().addAll(pluginInfo.getActivityInfos());
        newPluginInfo.getServiceInfos().addAll(pluginInfo.getServiceInfos());
        String libPath = null;
        // architecture codes: 1 = arm32, 2 = arm64, 5 = x86, 6 = x86_64
        if (pluginInfo.getProcessArchecture() == 1) {
            libPath = abiLibDir("armeabi-v7a");
            // For 32-bit ARM, falls back to lib/armeabi/ when the APK has no lib/armeabi-v7a/
            // entries.
            if (!ZipTools.isExsistLibraryPath(pluginPath, libPath)) {
                libPath = abiLibDir("armeabi");
            }
        } else if (pluginInfo.getProcessArchecture() == 2) {
            libPath = abiLibDir("arm64-v8a");
        } else if (pluginInfo.getProcessArchecture() == 5) {
            libPath = abiLibDir("x86");
        } else if (pluginInfo.getProcessArchecture() == 6) {
            libPath = abiLibDir("x86_64");
        }
        // Extracts that ABI folder into the plugin's library path; the returned directory is then
        // scanned for hashing.
        String dest = ZipTools.extractLibrary(pluginPath, libPath, pluginInfo.getLibraryPath());
        File path = new File(dest);
        File[] files = path.listFiles();
        List<String> strings = new ArrayList<>();
        String md5;
        if (files != null && files.length > 0) {
            for (File f : files) {
                // Only files whose absolute path exactly equals a recorded library path get an
                // entry such as {"so": path, "soMd5": hash}.
                if (pluginInfo.getLibraries() != null && pluginInfo.getLibraries().contains(f.getAbsolutePath())) {
                    md5 = Md5Utils.getMD5ByFile(f);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("so", f.getAbsolutePath());
                        jsonObject.put("soMd5", md5);
                        newPluginInfo.addLibMd5Json(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return newPluginInfo;
    }

    /**
     * Handles one start tag. The app class name comes from IotApp when the plugin type is IoT and
     * from App otherwise, and the other tag is ignored. Any exception is logged with the tag name
     * and swallowed, so one bad element does not stop the outer loop.
     */
    private void parseElement(XmlPullParser parser) {
        String tagName = parser.getName();
        PfLogger.debugIfEnabled(TAG, "PARSE " + tagName);
        try {
            if ("IotApp".equals(tagName)) {
                if (PluginUtils.PluginType.isIot()) {
                    // Steps to the text event so getText returns the element's content; an empty
                    // element lands on its end tag instead, where getText gives null.
                    parser.next();
                    String appName = parser.getText();
                    pluginInfo.setIotAppImplClass(appName);
                }
            } else if ("App".equals(tagName)) {
                if (!PluginUtils.PluginType.isIot()) {
                    parser.next();
                    String appName = parser.getText();
                    pluginInfo.setIotAppImplClass(appName);
                }
            } else if ("lib".equals(tagName)) {
                parser.next();
                String lib = parser.getText();
                // Entries are stored under the plugin's library path, e.g. libfoo.so with library
                // path /x/lib becomes /x/lib/libfoo.so.
                String libPath = pluginInfo.getLibraryPath() + File.separator + lib;
                pluginInfo.addLibrary(libPath);
                PfLogger.debugIfEnabled(TAG, "add library : " + libPath);
            } else if ("Activity".equals(tagName)) {
                if (PluginUtils.supportActivity()) {
                    Bundle activityBundle = new Bundle();
                    int event = parser.next();
                    // Consumes events up to the matching </Activity>, so its child tags never
                    // reach the outer loop; the bundle is added even when no class, action or flag
                    // child was found.
                    while (event != XmlPullParser.END_DOCUMENT) {
                        tagName = parser.getName();
                        if (event == XmlPullParser.START_TAG) {
                            if ("class".equals(tagName)) {
                                parser.next();
                                String cls = parser.getText();
                                activityBundle.putString("class", cls);
                                PfLogger.debugIfEnabled(TAG, "activity class = " + cls);
                            } else if ("action".equals(tagName)) {
                                parser.next();
                                String action = parser.getText();
                                activityBundle.putString("action", action);
                                PfLogger.debugIfEnabled(TAG, "activity action = " + action);
                            } else if ("flag".equals(tagName)) {
                                parser.next();
                                String flag = parser.getText();
                                activityBundle.putString("flag", flag);
                                PfLogger.debugIfEnabled(TAG, "activity flag = " + flag);
                            }
                        } else if ("Activity".equals(tagName) && event == XmlPullParser.END_TAG) {
                            break;
                        }
                        event = parser.next();
                    }
                    pluginInfo.getActivityInfos().add(activityBundle);
                }
            } else if ("Service".equals(tagName)) {
                // Works like the Activity block, but only class and action children are read.
                if (PluginUtils.supportService()) {
                    Bundle serviceBundle = new Bundle();
                    int event = parser.next();
                    while (event != XmlPullParser.END_DOCUMENT) {
                        tagName = parser.getName();
                        if (event == XmlPullParser.START_TAG) {
                            if ("class".equals(tagName)) {
                                parser.next();
                                String cls = parser.getText();
                                serviceBundle.putString("class", cls);
                                PfLogger.debugIfEnabled(TAG, "service class = " + cls);
                            } else if ("action".equals(tagName)) {
                                parser.next();
                                String action = parser.getText();
                                serviceBundle.putString("action", action);
                                PfLogger.debugIfEnabled(TAG, "service action = " + action);
                            }
                        } else if ("Service".equals(tagName) && event == XmlPullParser.END_TAG) {
                            break;
                        }
                        event = parser.next();
                    }
                    pluginInfo.getServiceInfos().add(serviceBundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PfLogger.error(TAG, "error PARSE " + tagName);
        }
    }

    /**
     * Fills the signature MD5, version code and name, min IoT SDK level and package name from the
     * APK. Every reflection failure is printed and swallowed, leaving whatever fields were already
     * set.
     */
    public static void readPackageInfo(String filePath, SdkPluginInfo pluginInfo) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();
        try {
            Class<?> cls = Class.forName("android.content.pm.PackageParser");
            Object packageParser = null;
            Object pkgParserPkg = null;
            // API levels above 20 use the no-argument parser and the two-argument parsePackage;
            // older levels pass the path to the constructor and also need the path and display
            // metrics.
            if (Build.VERSION.SDK_INT > 20) {
                Constructor<?> con = cls.getDeclaredConstructor();
                packageParser = con.newInstance();
                con.setAccessible(true);
                Method method = cls.getDeclaredMethod("parsePackage", File.class, int.class);
                method.setAccessible(true);
                pkgParserPkg = method.invoke(packageParser, new File(filePath), PackageManager.GET_SIGNATURES);
            } else {
                Constructor<?> con = cls.getDeclaredConstructor(String.class);
                packageParser = con.newInstance(filePath);
                con.setAccessible(true);
                Method method = cls.getDeclaredMethod("parsePackage", File.class,
                        String.class, DisplayMetrics.class, int.class);
                method.setAccessible(true);
                pkgParserPkg = method.invoke(packageParser, new File(filePath),
                        filePath, metrics, PackageManager.GET_SIGNATURES);
            }
            // Signature failures are caught separately so that version, metadata and package name
            // are still read.
            try {
                Signature[] signatures = ApkParser.collectSignatures(packageParser, pkgParserPkg, cls);
                if (signatures == null || signatures.length == 0) {
                    PfLogger.errorDefaultIfEnabled("parse signature is null");
                } else {
                    pluginInfo.setSignature(SignaturesMsg.signatureMD5(signatures));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Field vVersionCode = pkgParserPkg.getClass().getDeclaredField("mVersionCode");
            Field vVersionName = pkgParserPkg.getClass().getDeclaredField("mVersionName");
            int versionCode = (int) vVersionCode.get(pkgParserPkg);
            pluginInfo.setVersionCode(versionCode);
            String versionName = (String) vVersionName.get(pkgParserPkg);
            pluginInfo.setVersionName(versionName);
            Field vMetaData = pkgParserPkg.getClass().getDeclaredField("mAppMetaData");
            Bundle metaData = (Bundle) vMetaData.get(pkgParserPkg);
            // A null meta-data bundle throws here and is only logged as a warning; a missing key
            // in a non-null bundle just gives 0 from getInt.
            try {
                pluginInfo.setMinIotSdkLevel(metaData.getInt(PluginUtils.getMetaDataSdkLevelName()));
            } catch (Exception e) {
                Log.w(TAG, "min-iot-sdk-level not define!");
            }
            Field vPackageName = pkgParserPkg.getClass().getDeclaredField("packageName");
            String pkgName = (String) vPackageName.get(pkgParserPkg);
            pluginInfo.setPkgName(pkgName);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, "x86" gives "lib/x86/", with a trailing separator.
     */
    private static String abiLibDir(String abi) {
        return "lib" + File.separator + abi + File.separator;
    }
}
