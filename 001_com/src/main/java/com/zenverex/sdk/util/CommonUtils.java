/*
 * Static helpers for an Android app: copying asset and plain files, reading and writing text
 * files, building overlay window parameters, running shell commands, padding hex strings, showing
 * tip dialogs and opening URLs. Most methods catch their own exceptions, print the stack trace,
 * and return false, null or an empty string instead of throwing. The Bluetooth lookup keeps one
 * helper and one listener in static fields. These are created by the first startGamesirScan call
 * that finds Bluetooth on, then reused. When the adapter is absent or off, it falls back to
 * GamesirDeviceHelper. createDialogWindowParams starts from createWindowParams.
 */
package com.zenverex.sdk.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.sdk.bluetooth.util.BluetoothDeviceHelper;
import com.zenverex.sdk.bluetooth.util.GamesirDeviceHelper;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.utils.XiLog;
import com.zenverex.sdk.view.AlertDialogView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

public class CommonUtils {

    private static final String TAG = "CommonUtils";
    private static boolean enabled;
    private static ResultCallback callback;
    private static int lastStatus = -1;
    private static String cachedName = "";
    private static final int MAX_LENGTH = 40;
    @SuppressLint("NewApi")
    private static BluetoothDeviceHelper scanner;
    private static BluetoothDeviceHelper.DeviceListCallback scanListener;

    @SuppressLint("NewApi")
    public static boolean copyAssetFile(Context context, String assertFileName, String target) {
        try {
            if ((context != null) && !TextUtils.isEmpty(assertFileName) && !TextUtils.isEmpty(target)) {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // 将asset内容写到目标文件
                    inputStream = context.getAssets().open(assertFileName);
                    File targetFile = new File(target);
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    targetFile.createNewFile();
                    // The false owner-only flag opens read and execute to every user; write stays
                    // with this app.
                    targetFile.setReadable(true, false);
                    targetFile.setWritable(true, true);
                    targetFile.setExecutable(true, false);
                    fileOutputStream = new FileOutputStream(targetFile);

                    // Copies in 1024-byte chunks; count can be smaller than the buffer on the last
                    // chunk, and -1 marks the end of the asset.
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    while ((count = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.flush();
                    return true;
                } catch (Exception e) {
                    XiLog.debug(TAG, "copyAssetFile error 1");
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                        fileOutputStream.close();
                    } catch (Exception e2) {
                        XiLog.debug(TAG, "copyAssetFile error 2");
                        e2.printStackTrace();
                        return false;
                    }
                }
            }
        } catch (Throwable __zenverex__t) {
            // Anything escaping the inner blocks is rethrown unchanged through sneakyThrow.
            throw sneakyThrow(__zenverex__t);
        }
        return false;
    }

    /**
     * Replaces the target's contents with data. A null data returns before the file is touched,
     * and IO errors are only logged.
     */
    public static void saveAsFile(String data, String target) {
        try {
            if (data == null) {
                return;
            }
            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(target);
                fileWriter.write(data);
            } catch (IOException e) {
                XiLog.error(TAG, "saveAsFile error 1");
                e.printStackTrace();
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        XiLog.error(TAG, "saveAsFile error 2");
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable __zenverex__t) {
            throw sneakyThrow(__zenverex__t);
        }
    }

    /**
     * Sizes the buffer from file.length() and decodes it as UTF-8. A missing file has length 0, so
     * after the printed FileNotFoundException the result is an empty string, not null. Null comes
     * only when UTF-8 is unsupported.
     */
    public static String readTextFile(String full_path){
        File file = new File(full_path);

        // Read in the bytes
        byte[] bytes = new byte[Long.valueOf(file.length()).intValue()];
        try {
            InputStream is = new FileInputStream(file);
            is.read(bytes);
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Decode bytes as UTF-8
        String string = null;
        try {
            string = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + "UTF-8");
            e.printStackTrace();
            return null;
        }

        return string;
    }

    /**
     * False when the path does not exist, even if its directory is writable.
     */
    public static boolean isFileReadWritable(String path) {
        File file = new File(path);
        return file.exists() && file.canRead() && file.canWrite();
    }

    /**
     * 通过packageName取得app简短的label名字
     * @param context
     * @param packageName  App的包名
     * @return
     */
    public static String getAppLabel(Context context,String packageName){
        PackageManager packageManager = context.getPackageManager();
        String AppLabel = null;
        try {
            AppLabel = packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return AppLabel;
    }

    /**
     * 忙等待，耗CPU资源
     * @param millis
     */
    public static void busyWait(long millis) {
        long startTime = SystemClock.uptimeMillis();
        while (!Thread.currentThread().isInterrupted() &&
                SystemClock.uptimeMillis() - startTime < millis);
    }

    /**
     * Full-screen translucent params centred at the origin. API 26 and above need
     * TYPE_APPLICATION_OVERLAY for windows over other apps; older levels use TYPE_PHONE.
     */
    public static WindowManager.LayoutParams createWindowParams() {
        WindowManager.LayoutParams flyWinMngLayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flyWinMngLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            flyWinMngLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        flyWinMngLayoutParams.format = PixelFormat.TRANSLUCENT;
        flyWinMngLayoutParams.x = 0;
        flyWinMngLayoutParams.y = 0;
        flyWinMngLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        flyWinMngLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        flyWinMngLayoutParams.gravity = Gravity.CENTER;

        return flyWinMngLayoutParams;
    }

    /**
     * On API 28 and up, the window may draw into the short-edge display cutout. Below that, on
     * screens wider than 2.1:1, the dialog's own window attributes are copied over the defaults.
     * Any reflection failure is printed and the defaults are returned.
     */
    public static WindowManager.LayoutParams createDialogWindowParams(Dialog dialog) {
        WindowManager.LayoutParams layoutParams = CommonUtils.createWindowParams();
        if (Build.VERSION.SDK_INT >= 28) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            Log.d("windowparams", "11111111111111");
        } else {
            // Multiplying by 1.0f forces float division: 2340 by 1080 gives 2.17 and passes, while
            // integer division would give 2 and fail.
            if (ButtonConfigManager.getOrientedWidth() * 1.0f / ButtonConfigManager.getOrientedHeight() > 2.1) {
                try {
                    Log.d("windowparams", "222222222222222");
                    // Reads Dialog's private mWindow field through reflection to reach the
                    // dialog's Window.
                    final Field fDialogWindow = Dialog.class.getDeclaredField("mWindow");
                    fDialogWindow.setAccessible(true);
                    Window window = (Window) fDialogWindow.get(dialog);
                    layoutParams.copyFrom(window.getAttributes());
                } catch (NoSuchFieldException e1) {
                    e1.printStackTrace();
                } catch (IllegalAccessException e2) {
                    e2.printStackTrace();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
        return layoutParams;
    }

    /**
     * Same as the String overload, but a missing file is not printed; it still yields an empty
     * string because length() is 0.
     */
    public static String readTextFile(File file){
        // Read in the bytes
        byte[] bytes = new byte[Long.valueOf(file.length()).intValue()];
        try {
            InputStream is = new FileInputStream(file);
            is.read(bytes);
            is.close();
        } catch (FileNotFoundException e) {
            // a missing file leaves the buffer empty
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Decode bytes as UTF-8
        String string = null;
        try {
            string = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + "UTF-8");
            e.printStackTrace();
            return null;
        }

        return string;
    }

    @SuppressLint("MissingPermission")
    public static void startGamesirScan(Context context) {
        final Context applicationContext = context.getApplicationContext();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            GamesirDeviceHelper.detectConnectedGamepad(context);
            return;
        }
        // The listener gets the application context, not the caller's, so the static field does
        // not hold on to an Activity.
        if (scanner == null) {
            scanner = new BluetoothDeviceHelper(context.getApplicationContext());
            scanListener = new GamesirScanCallback(applicationContext);
        }
        scanner.requestConnectedDevices(scanListener);
    }

    /**
     * Returns false when the source is missing or any read or write fails. An existing destination
     * is overwritten. The running byte total is printed to standard output after each 1444-byte
     * chunk.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0; // 读取的字节数
            File oldfile = new File(oldPath);
            if (!oldfile.exists()) {
                XiLog.error(TAG, "copyFile error 原文件不存在." + oldPath);
                return false;
            }
            InputStream inputStream = new FileInputStream(oldPath);  //读入原文件
            FileOutputStream fileOutputStream = new FileOutputStream(newPath);
            byte[] buffer = new byte[1444];
            while ( (byteread = inputStream.read(buffer)) != -1) {
                bytesum += byteread; //字节数 文件大小
                System.out.println(bytesum);
                fileOutputStream.write(buffer, 0, byteread);
            }
            inputStream.close();
            fileOutputStream.close();
        } catch (Exception e) {
            XiLog.error(TAG, "copyFile error.");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Runs cmd through Runtime.exec, collects standard output, then waits for the process. The
     * exit code is not checked, and any exception gives an empty string.
     */
    public static String execShellCommand(String cmd) {
        try {
            Process process = Runtime.getRuntime().exec(cmd);

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            int read;
            char[] buffer = new char[4096];
            StringBuffer output = new StringBuffer();
            // Output is drained before waitFor, since a child that fills its output pipe blocks
            // until someone reads it.
            while ((read = reader.read(buffer)) > 0) {
                output.append(buffer, 0, read);
            }
            reader.close();

            process.waitFor();

            return output.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left-pads the lowercase hex of num with '0' up to digits characters: 255 with 4 gives "ff",
     * then "00ff". Longer results are not cut, so -1 with 4 gives "ffffffff" from the
     * two's-complement form.
     */
    public static String toHexPadded(int num, int digits) {
        StringBuilder sb = new StringBuilder();
        String hexUpper = Integer.toHexString(num);
        for (int i = 0; i < digits - hexUpper.length(); i++) {
            // append(0) adds the character '0', because the int is written in decimal.
            sb.append(0);
        }
        sb.append(hexUpper);
        return sb.toString();
    }

    /**
     * Joins the asset's lines with their terminators removed, so lines "a" and "b" come back as
     * "ab". Returns null if the asset cannot be opened or read.
     */
    public static String readAssetText(Context context, String filename) {
        String result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader( context.getResources().getAssets().open(filename) , "Utf-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            while((line = bufReader.readLine()) != null)
                result += line;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A tip with a title, closed with OK.
     */
    public static void showTipDialog(Context context, String title, String tip) {
        // Title and tip are joined by a newline into one message, and the cancel button is hidden.
        AlertDialogView.create(context).setMessage(title + "\n" + tip).hideCancel().useDefaultListener()
                .showWithPermissionCheck();
    }

    public static void goUrl(Context context, String url) {
        // Hands the URL to AndroidUtils.openUrl together with the network_fail string resource.
        AndroidUtils.openUrl(context, url, R.string.network_fail);
    }

    /**
     * Two-outcome callback; the static callback field has this type.
     */
    public interface ResultCallback {
        void onSuccess();
        void onFailure();
    }
}
