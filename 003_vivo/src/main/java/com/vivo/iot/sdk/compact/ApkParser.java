/*
 * Reads an APK's package data through the hidden android.content.pm.PackageParser class, using
 * reflection and choosing constructor and method signatures by SDK level. parsePackage parses the
 * file and copies the app meta-data into its ApplicationInfo. It then passes the activity,
 * service, receiver and provider collections to ComponentParser and fills a ParsedPackage.
 * collectSignatures works on its own: given a parser instance and a package object from it, it
 * runs certificate collection and reads the signatures from a field that moved at Android P.
 */
package com.vivo.iot.sdk.compact;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.vivo.iot.sdk.holders.plugin.ReflectUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ApkParser {

    /**
     * instance must be a pkgParserCls object and pkgObj a package that parser produced. Reflection
     * failures are thrown to the caller rather than caught.
     */
    public static Signature[] collectSignatures(
            Object instance, Object pkgObj, Class<?> pkgParserCls)
            throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        Signature[] signatures;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Method collectCertificatesMethod = pkgParserCls.getDeclaredMethod(
                    "collectCertificates", pkgObj.getClass(), boolean.class);
            collectCertificatesMethod.setAccessible(true);
            // On P and later the boolean argument is passed as false so signatures are verified,
            // and the result lands in mSigningDetails instead of mSignatures.
            collectCertificatesMethod.invoke(instance, pkgObj, false);

            // mSigningDetails holds a nested object, so on P and later the signatures are read one
            // level deeper than on older releases.
            Field signingDetailsField = pkgObj.getClass().getDeclaredField("mSigningDetails");
            Object signingDetails = signingDetailsField.get(pkgObj);
            Field signaturesField = signingDetails.getClass().getDeclaredField("signatures");
            signatures = (Signature[]) signaturesField.get(signingDetails);
        } else {
            Method collectCertificatesMethod = pkgParserCls.getDeclaredMethod(
                    "collectCertificates", pkgObj.getClass(), int.class);
            collectCertificatesMethod.setAccessible(true);
            // Before P, collectCertificates takes a flags int; GET_SIGNATURES asks for the
            // signature data that is then read from mSignatures.
            collectCertificatesMethod.invoke(instance, pkgObj, PackageManager.GET_SIGNATURES);
            Field f;
            f = pkgObj.getClass().getDeclaredField("mSignatures");
            signatures = (Signature[]) f.get(pkgObj);
        }
        return signatures;
    }

    // Parses an APK file through the hidden PackageParser API
    public static ParsedPackage parsePackage(String apkPath) {
        // ret is filled step by step and returned only if every reflective step succeeds; any
        // exception makes the method return null. metrics is used only by the older four-argument
        // parsePackage.
        final ParsedPackage ret = new ParsedPackage();
        final Bundle bundle = new Bundle();
        final DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();

        try {
            Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");

            Object pkgParser;
            Object pkgObj;
            // SDK > 20 means API 21 and later, where PackageParser has a no-argument constructor
            // and parsePackage(File, int). Earlier levels take the archive path in the constructor
            // and use the four-argument parsePackage with DisplayMetrics.
            if (Build.VERSION.SDK_INT > 20) {
                Constructor<?> constructor = pkgParserCls.getDeclaredConstructor();
                pkgParser = constructor.newInstance();
                constructor.setAccessible(true);
                Method parsePackage = pkgParserCls.getDeclaredMethod("parsePackage", File.class, int.class);
                parsePackage.setAccessible(true);
                pkgObj = parsePackage.invoke(pkgParser, new File(apkPath), PackageManager.GET_SIGNATURES);
            } else {
                Constructor<?> constructor = pkgParserCls.getDeclaredConstructor(String.class);
                pkgParser = constructor.newInstance(apkPath);
                constructor.setAccessible(true);
                Method parsePackage = pkgParserCls.getDeclaredMethod("parsePackage",
                        new Class[]{File.class, String.class, DisplayMetrics.class, int.class});
                parsePackage.setAccessible(true);
                pkgObj = parsePackage.invoke(pkgParser, new File(apkPath), apkPath, metrics, PackageManager.GET_SIGNATURES);
            }

            Field f;
            // The field value comes back as a boxed Integer that the (int) cast unboxes; if a
            // field is absent on the running release, NoSuchFieldException ends the method with
            // null.
            f = pkgObj.getClass().getDeclaredField("mVersionCode");
            int versionCode = (int) f.get(pkgObj);
            f = pkgObj.getClass().getDeclaredField("mVersionName");
            String versionName = (String) f.get(pkgObj);
            f = pkgObj.getClass().getDeclaredField("mAppMetaData");
            final Bundle metaData = (Bundle) f.get(pkgObj);

            String pkgName = (String) ReflectUtils.getField(pkgObj, "packageName");
            Object activities = ReflectUtils.getField(pkgObj, "activities");
            Object receivers = ReflectUtils.getField(pkgObj, "receivers");
            Object providers = ReflectUtils.getField(pkgObj, "providers");
            Object services = ReflectUtils.getField(pkgObj, "services");
            Object permissions = ReflectUtils.getField(pkgObj, "permissions");
            Object permissionGroups = ReflectUtils.getField(pkgObj, "permissionGroups");
            // The parsed meta-data bundle is attached to applicationInfo so that
            // getApplicationInfo().metaData carries it.
            final ApplicationInfo applicationInfo = (ApplicationInfo) ReflectUtils.getField(pkgObj, "applicationInfo");
            applicationInfo.metaData = metaData;

            // The package name goes into bundle before the component parsers add their arrays.
            ComponentParser.putPackageName(bundle, pkgName);

            // ComponentParser catches its own reflection errors and returns whatever it built so
            // far, so a list may be partial or empty instead of this method returning null.
            final List<ActivityBean> activityBeans = ComponentParser.parseActivities(activities, bundle);
            ret.setActivities(activityBeans);
            final List<ServiceComponent> serviceComponents = ComponentParser.parseServices(services, bundle);
            ret.setServices(serviceComponents);
            final List<ActivityBean> receiverBeans = ComponentParser.parseReceivers(receivers, bundle);
            ret.setReceivers(receiverBeans);
            ComponentParser.parseProviders(providers, bundle);
            ret.setApplicationInfo(applicationInfo);
            ret.setPackageName(pkgName);
            return ret;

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

        return null;
    }
}
