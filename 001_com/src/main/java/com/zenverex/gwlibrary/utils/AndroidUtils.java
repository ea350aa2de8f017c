/*
 * Static helpers that read package metadata, flags and version info through PackageManager,
 * convert between dp, sp and pixels with the current display metrics, and rewrite those metrics so
 * the shorter screen edge spans 360 dp. Other helpers crop a bitmap into JPEG bytes, build an MD5
 * signature over sorted request parameters, launch view and install intents, null out view
 * references held by the input method manager through reflection, and split a byte array into
 * fixed-size chunks. The methods share no state. Each reads what it needs from the Context passed
 * in, and the package queries swallow lookup failures and return a default.
 */
package com.zenverex.gwlibrary.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.utils.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Android 通用工具方法
 */
public class AndroidUtils {

    /**
     * 获取app的flag
     */
    public static int getAppFlags(Context activity, String packageName) {
        // Stays 0 when the package is not found or any other throwable occurs. Only
        // NameNotFoundException is printed; other failures are silent.
        int appFlags = 0;
        try {
            appFlags = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).flags;
            return appFlags;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return appFlags;
    }

    /**
     * Reads from this app's own manifest meta-data. A failed lookup leaves "". A missing meta-data
     * bundle throws NullPointerException, which the Throwable catch absorbs, so "" is returned. A
     * missing key returns whatever Bundle.getString gives, which is null.
     */
    public static String getMetaDataString(Context context, String key) {
        String value = "";

        try {
            value = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString(key);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {

        }

        return value;
    }

    /**
     * 获取版本代码
     */
    public static int getVersionCode(Context context, String packageName) {
        // Uses the deprecated int versionCode field and returns 0 when the package is unknown.
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }

        return versionCode;
    }

    /**
     * 版本名
     */
    public static String getVersionName(Context context, String packageName) {
        String version = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            version = info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }

        return version;
    }

    /**
     * 杀掉app进程
     */
    public static void killAppProcess(Context context) {
        // Only a process whose name exactly equals the package name matches, so processes named
        // with an extra suffix keep running. The loop stops at the first match.
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();

        for (RunningAppProcessInfo info : procList) {
            if (info.processName.equals(context.getApplicationContext().getPackageName())) {
                android.os.Process.killProcess(info.pid);
                break;
            }
        }
    }

    /**
     * dip to px转换
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest integer. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * px转dip
     */
    public static int pxToDp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction. For example, 100 px at density 3 gives 33.33 +
        // 0.5, which truncates to 33.
        return (int) (px / scale + 0.5f);
    }

    /**
     * 转换pixel为SP
     */
    public static int pxToSp(Context context, float px) {
        //获取缩放比例
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        //四舍五入取整
        return (int) (px / fontScale + 0.5f);
    }

    /**
     * 判断是否是中文环境
     * @return 是否是中文
     */
    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Matches on the language code alone, so every region and script variant of "zh" counts.
        if (locale.getLanguage().contains("zh")) {
            return true;
        }
        return false;
    }

    /**
     * Crops to a square whose side is the shorter dimension, taken from the top-left corner.
     * Source and destination rectangles are identical, so nothing is scaled. For example, a
     * 1080x1920 bitmap keeps its top 1080x1080 area. The copy is RGB_565, so alpha is dropped, and
     * it is encoded as JPEG at quality 100.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap, boolean releaseBitmap) {
        int width;
        int height;
        if(bitmap.getHeight() > bitmap.getWidth()){
            width = bitmap.getWidth();
            height = bitmap.getWidth();
        } else {
            width = bitmap.getHeight();
            height = bitmap.getHeight();
        }

        Bitmap resizeBitmap = Bitmap.createBitmap( width, height, Bitmap.Config.RGB_565);
        Canvas thumbDraw = new Canvas(resizeBitmap);
        thumbDraw.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);

        // The source is recycled only after it has been drawn into the copy. A caller passing true
        // must not touch the bitmap afterwards.
        if(releaseBitmap) {
            bitmap.recycle();
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        resizeBitmap.compress(CompressFormat.JPEG, 100, out);
        resizeBitmap.recycle();
        byte[] buffer = out.toByteArray();
        try {
            out.close();
        } catch (Exception e) {

        }

        return buffer;
    }

    /**
     * Overwrites the DisplayMetrics of the context's Resources in place, so every later dp or sp
     * conversion through that Resources object uses the new values, including dpToPx above.
     * Example: a short edge of 1080 px gives density 3.0 and densityDpi 480.
     */
    public static void adjustDisplayDensity(Context activity) {
        int deviceWidth;
        if (activity.getResources().getDisplayMetrics().widthPixels
                < activity.getResources().getDisplayMetrics().heightPixels) {
            deviceWidth = activity.getResources().getDisplayMetrics().widthPixels;
        } else {
            deviceWidth = activity.getResources().getDisplayMetrics().heightPixels;
        }
        // 宽度为360dp的作为标准
        float newDensity = deviceWidth / 360.0f;
        // The user's font-scale ratio must be read before density is overwritten. Computed
        // afterwards, it would no longer reflect the font scale.
        float divide =
                activity.getResources().getDisplayMetrics().scaledDensity
                        / activity.getResources().getDisplayMetrics().density;
        activity.getResources().getDisplayMetrics().scaledDensity = newDensity * divide;
        activity.getResources().getDisplayMetrics().density = newDensity;
        // 160 is the dpi that corresponds to density 1.0. The cast truncates, so a 1079 px edge
        // gives 1079 / 360 = 2.997 and a densityDpi of 479.
        activity.getResources().getDisplayMetrics().densityDpi = (int) (160 * newDensity);
    }

    /*
     * 获取底部导航栏高度
     */
    public int getNavigationBarHeight(Context context) {
        // This is an instance method, unlike the rest of the class. It returns the system
        // navigation_bar_height dimension only when the device reports neither a permanent menu
        // key nor a hardware back key, and returns 0 otherwise.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (!hasMenuKey && !hasBackKey) {
            Resources resources = context.getResources();
            int resourceId =
                    resources.getIdentifier("navigation_bar_height", "dimen",
                            "android");
            int height = resources.getDimensionPixelSize(resourceId);
            return height;
        }
        return 0;
    }

    /**
     * 转换sp为px
     */
    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font scale. For example, 14 sp at 3.3 gives 46.2 +
        // 0.5, which truncates to 46.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }


    /**
     * @param paramsMap 请求参数
     */
    public static String signParams(Map paramsMap, String AKSK) {
        // Builds "k=v&" pairs in sorted key order and appends AKSK straight after the final '&',
        // then hashes the result with Md5Util. Example: {b=2, a=1} with secret S hashes
        // "a=1&b=2&S". Keys are treated as Strings and must be mutually comparable for the sort.
        // Null values appear as "null".
        Set<String> classKeySet = paramsMap.keySet();
        List<String> keys = new ArrayList<>(classKeySet);
        Collections.sort(keys);
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < keys.size(); i++) {
            sb.append(keys.get(i) + "=" + paramsMap.get(keys.get(i)) + "&");
        }

        // The logged text is the parameter string before the secret is appended.
        Logger.log("devuser", "sign=" + sb.toString());
        sb.append(AKSK);

        return Md5Util.md5OfString(sb.toString());
    }

    /**
     * 设置ui沉浸, 进入沉浸模式
     */
    public static void setLowProfileUi(View view) {
        if (view == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // These flags replace any system UI flags already set on the view rather than being
            // added to them.
            int options = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            view.setSystemUiVisibility(options);
        }
    }

    /**
     * 清除输入法管理器持有的 View 引用
     */
    public static void clearInputMethodFocus(Context context) {
        if (context == null) return;

        try {
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) return;

            // All three fields are looked up before any is cleared. If any one is missing on the
            // running platform, getDeclaredField throws, nothing is changed, and the catch only
            // prints the error. Only fields declared on the runtime class itself are searched.
            Field curRootView = imm.getClass().getDeclaredField("mCurRootView");
            Field servedView = imm.getClass().getDeclaredField("mServedView");
            Field nextServedView = imm.getClass().getDeclaredField("mNextServedView");

            for (Field declaredField : new Field[]{curRootView, servedView, nextServedView}) {
                if (!declaredField.isAccessible()) {
                    declaredField.setAccessible(true);
                }
                if (declaredField.get(imm) != null) {
                    declaredField.set(imm, null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void openUrl(Context context, String url, int failed) {
        // Does nothing for a null or empty URL. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
        // start the viewer. If no activity can handle the intent, a toast shows the string
        // resource `failed` for 3000 ms.
        if (null != url && !url.isEmpty()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                CustomToast.makeTextRes(context, failed, 3000L).show();
            }
        }
    }

    public static void installApk(Context context, File f) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(context,context.getPackageName()
                    + ".fileprovider", f);
        }else{
            uri = Uri.fromFile(f);
        }
        it.setDataAndType(uri, "application/vnd.android.package-archive");
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.getApplicationContext().startActivity(it);
    }

    /**
     * Returns an array of byte[] chunks, each splitLine long except possibly the last. Example: 10
     * bytes with splitLine 4 give chunks of 4, 4 and 2. Empty input gives an empty array, and a
     * splitLine of 0 throws ArithmeticException at the modulo.
     */
    public static Object[] splitBytes(byte[] srcBytes, int splitLine) {
        Object[] objects = null;

        // Ceiling division: one extra chunk when a remainder exists.
        int size = srcBytes.length % splitLine == 0 ? srcBytes.length / splitLine : srcBytes.length / splitLine + 1;

        List<List<Byte>> ls = new ArrayList<List<Byte>>();

        for (int i = 0; i < size; i++) {
            List<Byte> subList = new ArrayList<Byte>();

            int unit = i * splitLine;

            for (int j = 0; j < splitLine; j++) {
                // Stops filling at the end of the source, which is what makes the last chunk
                // shorter.
                if (unit < srcBytes.length) {
                    subList.add(srcBytes[unit]);
                    unit++;
                }
            }

            ls.add(subList);
        }

        // A second pass unboxes each List<Byte> into a primitive byte[].
        objects = new Object[ls.size()];

        for (int i = 0; i < ls.size(); i++) {
            List<Byte> bytesList = ls.get(i);

            byte[] bt = new byte[bytesList.size()];

            for (int j = 0; j < bytesList.size(); j++) {
                bt[j] = bytesList.get(j);
            }

            objects[i] = bt;
        }

        return objects;
    }
}
