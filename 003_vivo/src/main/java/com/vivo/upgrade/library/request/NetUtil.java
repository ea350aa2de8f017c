/*
 * Collects the request fields shared by upgrade and report requests and turns a field map into a
 * form-encoded body. The constructor looks up the target package through PackageManager, so each
 * instance carries the package's name, version and APK path. Request classes call addCommonParams
 * first, then add their own fields, and finish with addNetworkInfo before BaseRequest sends the
 * output of encodeParams.
 */
package com.vivo.upgrade.library.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;

import com.vivo.upgrade.library.install.IdentifierUtil;
import com.vivo.upgrade.library.install.PathUtils;
import com.vivo.upgrade.library.util.DeviceInfoUtil;
import com.vivo.upgrade.library.util.NetworkUtil;
import com.vivo.upgrade.library.util.ParamSigner;
import com.vivo.upgrade.library.common.DownloadException;
import com.vivo.upgrade.library.common.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class NetUtil {
    private String apkPath;
    private Context context;
    private String packageName;
    private String versionName;
    private int versionCode = -1;

    /**
     * Throws DownloadException with code 1 when the package is not installed; inside a request
     * this passes through BaseRequest unchanged and reaches the callback as error code 1.
     */
    public NetUtil(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.packageName, 0);
            if (packageInfo != null) {
                // Name and version come from the installed package; if no info is returned,
                // versionCode stays -1 and versionName stays null.
                this.packageName = packageInfo.packageName;
                this.versionCode = packageInfo.versionCode;
                this.versionName = packageInfo.versionName;
                if (packageInfo.applicationInfo != null) {
                    this.apkPath = packageInfo.applicationInfo.sourceDir;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("NetUtil", "parse apk error.", "UTF-8");
            throw new DownloadException(1, "parse " + this.packageName + " error. " + e.getMessage());
        }
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getApkPath() {
        return this.apkPath;
    }

    /**
     * Builds an origin 2 parameter set in the same order as the request classes: common fields,
     * identifiers, signing, then locale and network data.
     */
    public final Map buildParams() {
        Map params = addCommonParams(new HashMap());
        if (PathUtils.isOverseaRegion()) {
            params = IdentifierUtil.putGaid(IdentifierUtil.putGuid(params, "guid"));
        } else if (Build.VERSION.SDK_INT >= 29) {
            params = IdentifierUtil.putVaid(params, "vaid");
        }
        Map signParams = ParamSigner.sign(IdentifierUtil.putSn(IdentifierUtil.putImei(params, this.context), this.context, "sn"));
        signParams.put("origin", Integer.toString(2));
        signParams.put("locale", Locale.getDefault().getLanguage());
        signParams.put("country", Locale.getDefault().getCountry());
        signParams.put("countrycode", PathUtils.getCountryRegion());
        return addNetworkInfo(signParams);
    }

    public final Map addCommonParams(Map map) {
        map.put("model", DeviceInfoUtil.getModel());
        map.put("romVersion", DeviceInfoUtil.getRomVersion());
        map.put("av", String.valueOf(Build.VERSION.SDK_INT));
        map.put("an", Build.VERSION.RELEASE);
        map.put("versionName", this.versionName);
        map.put("sdkVersion", Integer.toString(10000304));
        map.put("versionCode", Integer.toString(this.versionCode));
        map.put("mfr", DeviceInfoUtil.getManufacturer());
        Context context = this.context;
        // deviceType is sent only outside overseas regions, and only when a Context exists.
        if (context != null && !PathUtils.isOverseaRegion()) {
            map.put("deviceType", DeviceInfoUtil.getDeviceType(context));
        }
        return map;
    }

    public final Map addNetworkInfo(Map map) {
        if (map == null) {
            map = new HashMap();
        }
        // Milliseconds since boot, read when the map is built, so each attempt gets a new value.
        map.put("elapsedtime", Long.toString(SystemClock.elapsedRealtime()));
        Context context = this.context;
        String networkType = null;
        if (context != null) {
            NetworkInfo networkInfo = NetworkUtil.getActiveNetworkInfo(context);
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                // Type 1 is ConnectivityManager.TYPE_WIFI and 0 is TYPE_MOBILE; Wi-Fi sends the
                // type name, and mobile sends the extra info and subtype name joined by an
                // underscore, e.g. x and LTE give x_LTE.
                int type = networkInfo.getType();
                if (type == 1) {
                    networkType = networkInfo.getTypeName();
                } else if (type == 0) {
                    networkType = networkInfo.getExtraInfo() + "_" + networkInfo.getSubtypeName();
                }
            }
        }
        // nt is null when there is no Context, no connected network, or a type other than Wi-Fi or
        // mobile.
        map.put("nt", networkType);
        map.put("s", "-1");
        return map;
    }

    /**
     * Each pair is written with a leading ampersand and the first one is removed at the end, so
     * {a=1, b=x y} gives a=1&b=x+y. Pair order follows the map's iteration order, and an empty map
     * gives an empty string.
     */
    public static String encodeParams(Map map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                // A null key or value skips encoding, and StringBuilder writes it as the text
                // null.
                if (key != null) {
                    key = URLEncoder.encode(key, "UTF-8");
                }
                if (value != null) {
                    value = URLEncoder.encode(value, "UTF-8");
                }
                sb.append("&");
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
        } catch (UnsupportedEncodingException unused) {
            Logger.error("NetUtil", "not support encoding type", "UTF-8");
        }
        return sb.toString().replaceFirst("&", "");
    }
}
