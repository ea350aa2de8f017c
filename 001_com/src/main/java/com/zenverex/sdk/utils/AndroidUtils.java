/*
 * Static Android helpers for package metadata and version lookups, locale checks, sp/dp/px
 * conversion, bitmap-to-JPEG encoding, screen density adaptation, request signing, immersive mode,
 * input-method cleanup and opening URLs. Each method works only on the Context, View or values
 * passed in and keeps no state of its own. The exception is adaptDisplayDensity, which rewrites
 * the DisplayMetrics of the given resources, so later conversions through those resources see the
 * new density. Lookups swallow their failures and fall back to "", 0 or a toast instead of
 * throwing.
 */
package com.zenverex.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AndroidUtils {

    public static String getMetaDataString(Context context, String name) {
        try {
            PackageManager mPackageManager = context.getPackageManager();
            ApplicationInfo appInfo = mPackageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key makes Bundle.getString return null. A null metaData bundle throws here
            // instead, and the Throwable catch turns that into the "" below.
            return appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable t) {}

        return "";
    }

    public static int getVersionCode(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            // Flags of 0 fetch only the basic PackageInfo. A package that is not installed lands
            // in the catch, and the method returns 0.
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            return info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable t) {}

        return 0;
    }

    public static String getVersionName(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable t) {}

        return "";
    }

    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Only the language code is tested, so any locale whose language is zh counts, whatever
        // its region.
        if (language.contains("zh")){
            return true;
        }
        return false;
    }

    public static void killAppProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo>processInfos = am.getRunningAppProcesses();

        // The loop stops at the first process whose name equals the package name, which is the
        // app's default process, and kills it. Processes with other names keep running, and
        // calling this from the default process ends the caller itself.
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfos)
        {
            if (appProcess.processName.equals(context.getApplicationContext().getPackageName()))
            {
                android.os.Process.killProcess(appProcess.pid);
                break;
            }
        }
    }

    public static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 14sp at scaledDensity 2.75
        // gives 38.5 + 0.5, which is 39px. scaledDensity includes the user's font size setting,
        // unlike the density used by dpToPx.
        return (int) (sp * scale + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // This is the inverse of dpToPx with the same rounding: 50px at density 3.0 gives 16.67 +
        // 0.5, cast to 17dp.
        return (int) (px / scale + 0.5f);
    }

    public static int pxToSp(Context context, float px) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / fontScale + 0.5f);
    }


    public static byte[] bitmapToJpegBytes(Bitmap bitmap, boolean autoCrop) {
        int width, height;
        // Both sides become the shorter edge, so the output is square. A 1080×1920 portrait bitmap
        // keeps its top 1080×1080 region, and a landscape one keeps its left square.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            width = bitmap.getWidth();
            height = bitmap.getWidth();
        } else {
            width = bitmap.getHeight();
            height = bitmap.getHeight();
        }

        // RGB_565 has no alpha channel, so any transparency in the source is lost.
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);//剪切图像
        Canvas canvas = new Canvas(canvasBitmap);
        // Source and destination rects are equal, so pixels are copied unscaled from the top-left
        // corner.
        canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
        // The autoCrop flag only decides whether the source bitmap is recycled. When it is true,
        // the caller must not use that bitmap afterwards.
        if (autoCrop) {
            bitmap.recycle();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        canvasBitmap.recycle();
        byte[] jpegBytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {

        }
        return jpegBytes;
    }

    public static void adaptDisplayDensity(Context context) {
        // The shorter screen edge is made to span 360dp. A 1080px-wide phone gets density 1080 /
        // 360 = 3.0 and densityDpi 160 × 3.0 = 480.
        float designDpi = 360;
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        int smallestWidth = Math.min(widthPixels, heightPixels);
        float expectDensity = smallestWidth / designDpi;
        // The ratio scaledDensity / density is the user's font scale, and multiplying it by the
        // new density keeps that preference. For example, a ratio of 1.15 at density 3.0 gives
        // 3.45.
        float expectScaledDensity = context.getResources().getDisplayMetrics().scaledDensity / context.getResources().getDisplayMetrics().density * expectDensity;
        int expectDpi = (int) (160 * expectDensity);
        // These writes change the DisplayMetrics held by this context's resources in place, so
        // every later layout and conversion through them uses the new values.
        context.getResources().getDisplayMetrics().scaledDensity = expectScaledDensity;
        context.getResources().getDisplayMetrics().density = expectDensity;
        context.getResources().getDisplayMetrics().densityDpi = expectDpi;
    }

    /**
     * 获取当前屏幕底部虚拟导航栏高度(px)
     */
    public int getNavigationBarHeight(Context context) {
        // Unlike the rest, this is an instance method. A device with neither a permanent menu key
        // nor a hardware back key is taken to show an on-screen bar, and its height is read from
        // the system dimension resource; any other device gets 0.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if(!hasMenuKey && !hasBackKey) {
            //The device has a navigation bar
            Resources resources = context.getResources();
            return resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
        }

        return 0;
    }

    public static String buildSignature(Map args, String key) {
        // The raw types require the keys to be mutually Comparable for the sort. Values are
        // appended through their string form.
        Set keys = args.keySet();
        List list = new ArrayList(keys);
        Collections.sort(list);//排序
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            // Each pair ends with "&", so {b=2, a=1} with key K becomes "a=1&b=2&K" before
            // hashing.
            sb.append(list.get(i)).append("=").append(args.get(list.get(i))).append("&");
        }
        // The parameters are logged before the key is appended, so the key stays out of the log.
        XiLog.info("zhangsan", "sign=" + sb.toString());
        sb.append(key);
        return Md5Util.md5OfString(sb.toString());
    }


    /**
     * 开启沉浸式
     */
    public static void setImmersiveMode(View decorView) {
        if (decorView == null) {
            return;
        }

        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from API 19, so older devices are left unchanged.
        // The sticky flag lets a swipe reveal the hidden navigation bar briefly before it hides
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * 清除输入法管理器中持有的视图引用
     */
    public static void clearInputMethodFocus(Context context) {
        if (context == null) {
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }

            // All three private fields are looked up before any is changed. If one of them is
            // absent, the exception is caught and none of them is cleared.
            Field rootViewField = imm.getClass().getDeclaredField("mCurRootView");
            Field servedViewField = imm.getClass().getDeclaredField("mServedView");
            Field nextServedViewField = imm.getClass().getDeclaredField("mNextServedView");

            // Each field is made accessible and set to null only when it holds a view. This drops
            // the manager's references to the root, served and next served views.
            if (!rootViewField.isAccessible()) {
                rootViewField.setAccessible(true);
            }
            if (rootViewField.get(imm) != null) {
                rootViewField.set(imm, null);
            }

            if (!servedViewField.isAccessible()) {
                servedViewField.setAccessible(true);
            }
            if (servedViewField.get(imm) != null) {
                servedViewField.set(imm, null);
            }

            if (!nextServedViewField.isAccessible()) {
                nextServedViewField.setAccessible(true);
            }
            if (nextServedViewField.get(imm) != null) {
                nextServedViewField.set(imm, null);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void openUrl(Context context, String url, int errorMessageRes) {
        // A null or empty URL returns silently, without showing the error toast.
        if (url == null || url.isEmpty())
            return;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // NEW_TASK is needed when the context is not an Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no installed app handles the URI, startActivity throws and the errorMessageRes
            // toast is shown instead.
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, errorMessageRes, Toast.LENGTH_SHORT).show();
        }
    }
}
