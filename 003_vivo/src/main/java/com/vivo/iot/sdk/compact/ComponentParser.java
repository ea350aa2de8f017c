/*
 * Turns PackageParser's internal component lists into public framework objects. Each parse method
 * treats its argument as a list, calling size() and get(i) by reflection, and reads each element's
 * info field; for activities, receivers and services it also reads the intents field. Results come
 * back as beans, and for activities, receivers and providers they are also stored as Parcelable
 * arrays in the caller's bundle. Reflection errors are printed and swallowed, so a method returns
 * the beans built before the failure and skips the bundle write.
 */
package com.vivo.iot.sdk.compact;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.vivo.iot.sdk.holders.plugin.ReflectUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ComponentParser {

    public static void putPackageName(Bundle bundle, String pkgName) {
        // Stores the package name under the key "pkg_name".
        bundle.putString("pkg_name", pkgName);
    }

    public static List<ActivityBean> parseActivities(Object activities, Bundle resultBundle) {
        List<ActivityBean> result = new ArrayList<>();
        try {
            // size() is invoked by reflection and its boxed result unboxed; the ActivityInfo array
            // is sized from it so that index i matches the i-th bean.
            final int size = (int) ReflectUtils.invokeMethod(activities, "size", new Class[0], new Object[0]);
            ActivityInfo[] activityInfos = new ActivityInfo[size];

            for (int i = 0; i < size; i++) {
                Object activity = ReflectUtils.invokeMethod(activities, "get",
                        new Class[]{int.class}, new Object[]{i});
                ActivityInfo activityInfo = (ActivityInfo) ReflectUtils.getField(activity, "info");
                ActivityBean ab = new ActivityBean();
                // The bean is added before intents is read, so if that read fails the returned
                // list ends with a bean whose intents is null.
                result.add(ab);
                ab.activityInfo = activityInfo;
                ab.intents = (ArrayList<IntentFilter>) ReflectUtils.getField(activity, "intents");
                activityInfos[i] = activityInfo;
            }

            // Written only after the whole loop, so a failure part-way leaves the bundle without
            // this key.
            resultBundle.putParcelableArray("activities", activityInfos);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Walks the list the same way as parseActivities, but each element becomes a ServiceComponent
     * holding its ServiceInfo and intent filters.
     */
    public static List<ServiceComponent> parseServices(Object services, Bundle resultBundle) {
        List<ServiceComponent> result = new ArrayList<>();

        try {
            final int size = (int) ReflectUtils.invokeMethod(services, "size", new Class[0], new Object[0]);
            for (int i = 0; i < size; i++) {
                ServiceComponent serviceComponent = new ServiceComponent();
                // Added to result before its fields are set, so a failure on get(i) leaves an
                // empty component last, and a failure on a field read leaves one partly filled.
                result.add(serviceComponent);

                Object service = ReflectUtils.invokeMethod(services, "get",
                        new Class[]{int.class}, new Object[]{i});

                serviceComponent.setServiceInfo((ServiceInfo)ReflectUtils.getField(service, "info"));
                serviceComponent.setIntentFilters((List<IntentFilter>)ReflectUtils.getField(service, "intents"));
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Parsed like activities, because receivers are also described by ActivityInfo together with
     * intent filters.
     */
    public static List<ActivityBean> parseReceivers(Object receivers, Bundle resultBundle) {
        List<ActivityBean> result = new ArrayList<>();
        try {
            final int size = (int) ReflectUtils.invokeMethod(receivers, "size", new Class[0], new Object[0]);
            ActivityInfo[] activityInfos = new ActivityInfo[size];
            for (int i = 0; i < size; i++) {
                Object receiver = ReflectUtils.invokeMethod(receivers, "get",
                        new Class[]{int.class}, new Object[]{i});

                ActivityInfo activityInfo = (ActivityInfo) ReflectUtils.getField(receiver, "info");

                ActivityBean ab = new ActivityBean();
                result.add(ab);
                ab.activityInfo = activityInfo;
                ab.intents = (ArrayList<IntentFilter>) ReflectUtils.getField(receiver, "intents");
                activityInfos[i] = activityInfo;
            }

            resultBundle.putParcelableArray("activities", activityInfos);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Providers get no beans and no intents read; only their ProviderInfo array is stored under
     * "providers", and nothing is returned.
     */
    public static void parseProviders(Object providers, Bundle resultBundle) {
        try {
            final int size = (int) ReflectUtils.invokeMethod(providers, "size", new Class[0], new Object[0]);
            ProviderInfo[] providerInfos = new ProviderInfo[size];

            for (int i = 0; i < size; i++) {
                Object provider = ReflectUtils.invokeMethod(providers, "get",
                        new Class[]{int.class}, new Object[]{i});

                ProviderInfo providerInfo = (ProviderInfo) ReflectUtils.getField(provider, "info");
                providerInfos[i] = providerInfo;
            }
            resultBundle.putParcelableArray("providers", providerInfos);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
}
