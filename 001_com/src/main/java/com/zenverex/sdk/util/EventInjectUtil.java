/*
 * Static facade for sending input events and key-mapping commands from the app to an injection
 * service. Most public methods forward to one shared KeyboardController, by default a
 * SocketEventInjector, whose calls come back here through sendCommand as text commands.
 * sendCommand either queues the text on a single worker thread or, when async is off, writes it
 * straight to a named local socket; every socket write puts a padded length before the text. Two
 * TCP sockets to the local host are opened lazily and probed by isUsingMouse and isTcpConnected,
 * and sendConfig writes the binary key configuration to the gamepad through GamepadController.
 */
package com.zenverex.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.NetworkOnMainThreadException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.abstracts.KeyboardController;
import com.zenverex.sdk.bluetooth.ble.GamepadController;
import com.zenverex.sdk.bluetooth.model.AxisEvent;
import com.zenverex.sdk.protocol.frame.FrameBuilder;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.utils.XiLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class EventInjectUtil {

    public static final int INJECT_OFF		 = 0;
    public static final int INJECT_GAMEPAD   = 1;
    public static final int INJECT_TOUCH     = 2;
    public static final int INJECT_MOUSE     = 3;
    public static final int INJECT_KEYBOARD  = 4;

    public static final int KEY_SLOT_0 = 0;
    public static final int KEY_SLOT_1 = 1;
    public static final int KEY_SLOT_2 = 2;
    public static final int KEY_SLOT_3 = 3;
    public static final int KEY_SLOT_4 = 4;
    public static final int KEY_SLOT_5 = 5;
    public static final int KEY_SLOT_6 = 6;
    public static final int KEY_SLOT_7 = 7;
    public static final int KEY_SLOT_8 = 8;
    public static final int KEY_SLOT_9 = 9;
    public static final int KEY_SLOT_10 = 10;
    public static final int KEY_SLOT_11 = 11;
    public static final int KEY_SLOT_12 = 12;
    public static final int KEY_SLOT_13 = 13;

    public static final int CONFIG_NONE = 0;
    public static final int CONFIG_FULL = 2;
    public static final int CONFIG_PARTIAL = 1;

    public static final int CONFIG_DEFAULT = 0;

    private static final String SOCKET_NAME = "xj_socket";
    private static final int CONFIG_PORT = 6789;
    private static final int DATA_PORT = 9876;

    /**
     * One worker thread, so queued PathTask and RestartTask jobs run one at a time in submission
     * order.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * When true, sendCommand hands work to the executor; sendToLocalSocket sets it back to true
     * after a failed write.
     */
    private static boolean asyncEnabled = true;

    private static String LOG_TAG = EventInjectUtil.class.getSimpleName();

    private static KeyboardController injector = new SocketEventInjector();

    /**
     * Connected lazily in sendToLocalSocket and set to null on a write error so the next send
     * reconnects.
     */
    static LocalSocket localSocket = null;
    /**
     * Opened by isUsingMouse and written by sendToSocket; set back to null whenever a probe or
     * write on it fails.
     */
    static Socket socket = null;
    /**
     * Opened and probed by isTcpConnected, written by sendToTcpSocket and closed by
     * closeTcpSocket.
     */
    private static Socket tcpSocket = null;
    /**
     * Reset to zero on each successful probe or write of tcpSocket.
     */
    private static int failureCount = 0;

    private EventInjectUtil() {

    }

    public static void reset() {

        getInjector().stop();
    }

    public static void resetAll() {

        getInjector().start();
    }

    public static KeyboardController getInjector() {
        synchronized (EventInjectUtil.class) {
            return injector;
        }
    }

    public static boolean isEnabled() {

        return getInjector().isEnabled();

    }

    public static void setEnhancedTouch(boolean enhancedTouch) {

        getInjector().setEnabled(enhancedTouch);
    }

    public static void resetMouse() {

        // With the default SocketEventInjector, onStart re-sends the wheel motion region and, if a
        // wheel button is configured, its key settings.
        getInjector().onStart();
    }

    public static void clearConfig() {

        // With the default injector, onStop sends the config clear command.
        getInjector().onStop();
    }

    public static void cleanUp() {

        // With the default injector, onUpdate sends the "cleanUp/" command.
        getInjector().onUpdate();
    }

    public static void startBackgroundTask() {

        // Runs on the same worker thread as queued commands, so it starts only after commands
        // already queued have run.
        executor.execute(new RestartTask());
    }

    public static void reloadConfig() {

        getInjector().updateScreenSize();
    }

    public static void stopAction() {

        getInjector().onDestroy();
    }

    public static void stopActions() {

        // With the default injector, clearState sends a clear and then replays every configured
        // key and script.
        getInjector().clearState();
    }

    public static boolean isTcpConnected() {
        // Probe sequence: create the socket if needed, check it is connected, send one urgent
        // byte, then try to read one byte with a 100 ms timeout.
        try {
            if (tcpSocket == null) {
                tcpSocket = new Socket(InetAddress.getLocalHost(), DATA_PORT);
                tcpSocket.setTcpNoDelay(true);
            }

            if (!tcpSocket.isConnected()) {
                tcpSocket = null;
                return false;
            }

            try {
                // Sending urgent data throws once the connection is broken, which marks the socket
                // dead here.
                tcpSocket.sendUrgentData(0);
            } catch (IOException e) {
                tcpSocket = null;
                return false;
            }
        } catch (Exception e) {
            // Any failure, including a refused connect, discards the socket so the next call tries
            // to connect again.
            System.gc();
            tcpSocket = null;
            return false;
        }

        try {
            tcpSocket.setSoTimeout(100);
            int code = tcpSocket.getInputStream().read();
            // read returns -1 at end of stream, meaning the peer closed; any byte from 0 to 255
            // counts as alive.
            if (code >= 0) {
                failureCount = 0;
                return true;
            } else {
                tcpSocket = null;
                return false;
            }
        } catch (java.io.IOException e) {
            // a read timeout still means the connection is alive
            failureCount = 0;
            return true;
        } catch (NetworkOnMainThreadException nomt) {
            failureCount = 0;
            return true;
        }
    }

    public static void setCursorPosition(int x, int y) {

        getInjector().moveTo(x, y);
    }

    public static void sendCommand(String paths) {

        // Commands are forwarded only while the injector reports isHidden(); otherwise they are
        // dropped without notice.
        if(!getInjector().isHidden())
            return;

        if (asyncEnabled) {
            // Queued as a PathTask on the single worker thread, so the caller does not wait on the
            // socket.
            executor.execute(new PathTask(paths));
        } else {
            // Synchronous path: the write happens on the calling thread.
            sendToLocalSocket(paths);
        }
    }

    public static void setUseMouseEvent(boolean use) {

        getInjector().onReadyChanged(use);
    }

    /**
     * Same probe as isTcpConnected, but on the socket at port 6789 that sendToSocket writes to,
     * and it leaves failureCount untouched.
     */
    public static boolean isUsingMouse() {
        try {
            if (socket == null) {
                socket = new Socket(InetAddress.getLocalHost(), 6789);
                socket.setTcpNoDelay(true);
            }

            if (!socket.isConnected()) {
                socket = null;
                return false;
            }

            try {
                socket.sendUrgentData(0);
            } catch (IOException e) {
                socket = null;
                return false;
            }
        } catch (Exception e) {

            System.gc();
            socket = null;
            return false;
        }

        try {
            socket.setSoTimeout(100);
            int code = socket.getInputStream().read();

            XiLog.error("aaa",code+"");
            if (code >= 0) {
                return true;
            } else {
                socket = null;
                return false;
            }
        } catch (IOException | NetworkOnMainThreadException e) {
            return true;
        }
    }

    public static void setInjectSwitch(boolean isActive) {

        getInjector().onActiveChanged(isActive);
    }


    private static boolean sendToSocket(String paths) {
        // Null or empty input sends nothing and returns false.
        if (TextUtils.isEmpty(paths)) {
            return false;
        }

        String msg = null;
        // messages are prefixed with their length padded to 4 characters
        String length = CommonUtils.toHexPadded(paths.length(), 4);
        // Example: "action/stop" has 11 characters, so the message is toHexPadded(11, 4) followed
        // by "action/stop".
        msg = length + paths;
        XiLog.error("sendDatatoSocket", "dvc~~~" + msg);
        try {
            // Relies on isUsingMouse having opened socket; a null socket throws here, which is
            // caught and returns false.
            socket.getOutputStream().write(msg.getBytes());
            socket.getOutputStream().flush();
            return true;
        } catch (Exception e) {
            socket = null;
            return false;
        }
    }


    @Deprecated
    public static void setInjector(KeyboardController i) {

        // Replaces the delegate used by all later facade calls.
        injector = i;
    }

    public static void loadGamepadConfig(Context context) {

        getInjector().bindContext(context);
    }

    public static void setDebugState(boolean debug) {

        getInjector().onHiddenChanged(debug);
    }

    public static void initInjector(Context context) {

        // With the default injector, attach loads saved buttons, sets the inject type, replays the
        // key table and writes the gamepad config.
        getInjector().attach(context);
    }

    public static void sendAction(String str) {

        getInjector().runScriptFile(str);
    }

    static void sendToLocalSocket(String paths) {
        if (TextUtils.isEmpty(paths)) {
            return;
        }

        String msg = null;
        String length = CommonUtils.toHexPadded(paths.length(), 4);
        msg = length + paths;
        XiLog.error("sendDatatoSocket", "dvc~~~" + msg);
        try {
            // Connects once to SOCKET_NAME in LocalSocketAddress's default abstract namespace,
            // with a 65535-byte send buffer.
            if (localSocket == null) {
                localSocket = new LocalSocket();
                localSocket.connect(new LocalSocketAddress(SOCKET_NAME));
                localSocket.setSendBufferSize(65535);
            }
            localSocket.getOutputStream().write(msg.getBytes());
            localSocket.getOutputStream().flush();
        } catch (IOException e) {
            // drop the broken socket and retry asynchronously
            localSocket = null;
            asyncEnabled = true;
            // Re-entering sendCommand queues the same text for another try on the worker thread;
            // if the injector is no longer hidden by then, the text is dropped.
            sendCommand(paths);
        }
    }

    public static <T> void setKeyParams(T key, BtnParams btnParams) {

        getInjector().runScript(key, btnParams);
    }

    public static void sendMouse(int dev, int dis, int obj){

        getInjector().setPosition(dev, dis, obj);
    }

    public static void setInKeyboardView(boolean mInKeyboardView) {

        getInjector().onLockChanged(mInKeyboardView);
    }

    public static void setDisplaySize(int width, int height) {

        getInjector().setScreenSize(width, height);
    }

    public static <T> void pressKey(T key) {

        getInjector().handleObject(key);
    }

    public static void setSleepState(boolean isSleeping) {

        getInjector().onVisibilityChanged(isSleeping);
    }

    public static void injectKey(KeyEvent keyEvent) {

        getInjector().handleKeyEvent(keyEvent);
    }

    public static void injectMouse(int deviceId, int displayId, int what) {

        // Mouse data is sent only while the injector is not active.
        if (getInjector().isActive())
            return;

        sendMouse(deviceId, displayId, what);
    }

    public static void injectMotion(int left, int top, int right, int bottom){

        getInjector().setRegion(left, top, right, bottom);
    }

    @SuppressLint("NewApi")
    public static void injectTouch(MotionEvent motionEvent) {

        getInjector().handleMotion(motionEvent);
    }


    public static void injectAxis(AxisEvent axisEvent) {

        getInjector().handleAxisEvent(axisEvent);
    }

    private static boolean sendToTcpSocket(String paths) {
        if (TextUtils.isEmpty(paths)) {
            return false;
        }

        String msg = null;
        String length = CommonUtils.toHexPadded(paths.length(), 4);
        msg = length + paths;
        try {
            // Writes only through a socket that is already open; this method never opens one
            // itself.
            if (tcpSocket != null) {
                tcpSocket.getOutputStream().write(msg.getBytes());
                tcpSocket.getOutputStream().flush();
                failureCount = 0;
                XiLog.error("sendDatatoSocket_ge", "dvc~~~" + msg);
                return true;
            } else {
                // wait until the socket is available, then try again
                SystemClock.sleep(100);
                // Retries every 100 ms until another call sets tcpSocket, blocking the calling
                // thread meanwhile.
                return sendToTcpSocket(paths);
            }
        } catch (Exception e) {
            tcpSocket = null;
            return false;
        }
    }

    public static void setInjectType(int type) {

        getInjector().setRepeatCount(type);
    }

    /**
     * Closes only a socket that exists, is connected and is still open; if close throws, the
     * reference is kept.
     */
    public static void closeTcpSocket() {
        if (tcpSocket == null)
            return;
        if (!tcpSocket.isConnected())
            return;
        if (tcpSocket.isClosed())
            return;

        try {
            tcpSocket.close();
            tcpSocket = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void sendConfig(Context context, boolean toast,
                                  GamepadController.ConfigResultListener resultListener) {
        // FrameBuilder serialises the current key configuration into the bytes written to the
        // gamepad.
        final byte[] buffer = new FrameBuilder(context).toBytes();

        // Frames over 508 bytes are refused only when toast is true; with toast false the frame is
        // written whatever its length.
        if (buffer.length > 508 && toast) {
            CustomToast.makeTextRes(context, R.string.configlen_oom, 3000L).show();
            return;
        }

        // A null listener is replaced by a ConfigWriteCallback that gets the same toast flag and
        // context.
        if (resultListener == null){
            resultListener = new ConfigWriteCallback(toast, context);
        }
        Log.d("jdoe","wrtieConfigData  sendConfigData_Machinetouch");
        GamepadController.getInstance(context).writeConfig(buffer, resultListener);

    }
}
