/*
 * Singleton front end for gamepad BLE operations. Public calls wrap each request in a Runnable and
 * add it to the queue named GTouchEventQueue, whose thread the constructor starts with a TakeTask.
 * Touch enable/disable, rotation, config writes and combo queries therefore run off the caller's
 * thread. Tasks reach the link through getLeService and waitForReady, and they may block their
 * thread while they wait for replies. The class also holds state that tasks share: the BleManager,
 * the last config the device confirmed, and the ActionCallback told about a successful config
 * write.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.content.Context;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.threading.ThreadManager;
import com.zenverex.gwlibrary.utils.TextHelper;
import com.zenverex.sdk.bluetooth.interfaces.ActionCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 手柄逻辑类
 */
public class GamepadController {

    public static Map<String, String> extras = new HashMap<String, String>();
    public static boolean isEnabled() {
        return enabled;
    }
    /**
     * 判断触摸板连接是否已经就绪
     */
    final boolean waitForReady() {
        // Checks isReady up to 10 times with a 1-second sleep after each failed check, so a link
        // that never becomes ready returns false after about 10 s. getLeService must be non-null
        // here, and the shown callers check that first.
        for (int index = 0; index < 10; index++) {
            if (getLeService().isReady()) {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (index == 9) {
                return false;
            }
        }
        return true;

    }
    /**
     * Set once by getInstance; the Context from the first call is kept in the static instance.
     */
    private static GamepadController instance; // 单例
    private static boolean enabled = true;
    private static String tag = GamepadController.class.getSimpleName();
    /**
     * 配置写入成功后的回调接口
     */
    ActionCallback listener;
    BleManager bleManager;
    /**
     * 当前手柄配置
     */
    byte[] currentConfig;
    private Context context;

    /**
     * Private so getInstance controls creation; the queue thread is started here, once per
     * instance.
     */
    private GamepadController(Context context) {
        this.context = context;
        bleManager = BleManager.getInstance(context);
        //启动队列
        ThreadManager.getInstance().startThread("GTouchEventQueue", new TakeTask(this, new LinkedBlockingQueue<Runnable>()));
    }

    /**
     * Tasks treat a null service as not connected and stop early.
     */
    public BluetoothLeService getLeService() {
        return bleManager.getService();
    }

    // 向队列提交任务
    public void queueRotation270Task() {
        ThreadManager.getInstance().getQueue("GTouchEventQueue").add(new Rotation270Task(this));
    }

    // 向队列提交任务
    public void queueRotation90Task() {
        ThreadManager.getInstance().getQueue("GTouchEventQueue").add(new Rotation90Task(this));
    }

    /**
     * 暂停手柄触摸板事件发送
     */
    public void disableTouchEvent() {
        Logger.debug("zhoulin", "disableTouchEvent");
        ThreadManager.getInstance().getQueue("GTouchEventQueue").add(new AckWaitTask(this));
    }


    /**
     * 恢复手柄触摸板事件发送
     */
    public void enableTouchEvent() {
        Logger.debug("zhoulin", "enableTouchEvent");
        ThreadManager.getInstance().getQueue("GTouchEventQueue").add(new TouchEnableTask(this));

    }

    /**
     * 设置回调接口
     */
    public void setListener(ActionCallback callback) {
        this.listener = callback;
    }

    /**
     * 获取 GamepadController 单例
     *
     * @return GamepadController 实例
     */
    public static GamepadController getInstance(Context context) {
        // Double-checked creation, so later calls ignore their context argument.
        if (instance == null) {
            synchronized (GamepadController.class) {
                if (instance == null) {
                    instance = new GamepadController(context);
                }
            }
        }
        return instance;
    }


    public static void setEnabled(boolean enableStatus) {
        enabled = enableStatus;
    }


    /**
     * 判断配置数据是否与当前手柄配置相同
     *
     * @param config 配置数据
     * @return 相同返回true
     */
    public boolean isCurrentConfig(byte[] config) {
        // Logs both arrays in hex before comparing. Arrays.equals treats two nulls as equal, so a
        // null config matches before any successful write.
        Logger.log(
                "isCurrentConfig:" + Arrays.equals(config, currentConfig) +
                        " current gamepad config:" + TextHelper.toHexString(currentConfig)
                        + "\n config:" + TextHelper.toHexString(config)
        );
        return Arrays.equals(config, currentConfig);
    }

    /**
     * 发送命令写配置
     *
     * @param config   配置数据
     * @param callback 回调接口
     */
    public void writeConfig(byte[] config, ConfigResultListener callback) {
        // The caller's callback is wrapped so currentConfig and the ActionCallback are updated
        // before the caller hears the result.
        ConfigStoreCallback storeCallback = new ConfigStoreCallback(this, config, callback);
        ThreadManager.getInstance().getQueue("GTouchEventQueue")
                .add(new ConfigWriteTask(this, config, storeCallback));
    }

    /**
     * 获取揉combo模式的状态值
     *
     * @param requestId 命令参数
     * @param callback  回调接口
     */
    public void getComboState(int requestId, ComboStateListener callback) {
        // The task sends requestId in the query packet and passes it back unchanged in the
        // callback.
        ThreadManager.getInstance().getQueue("GTouchEventQueue")
                .add(new ComboStateTask(this, requestId, callback));
    }

    /**
     * 设备是否支持ble写数据
     *
     * @return ture=支持, false=不支持
     */
    public static boolean supportsBleWrite() {
        // The answer is constant and consults no device state, like the other static capability
        // checks below.
        return true;
    }

    public static boolean isExtendedMode() {
        return true;
    }
    /**
     * 设备是否支持combo模式
     *
     * @return ture=支持, false=不支持
     */
    public static boolean supportsComboMode() {
        return false;
    }

    /**
     * 是否是不支持写硬件命令 的全兼容的新协议
     */
    public static boolean isNewProtocol() {
        return false;
    }


    //判断是否是不支持触摸板的全兼容旧固件
    public static boolean isLegacyFirmware() {
        return true;
    }

    //判断是否支持触摸板功能
    public static boolean supportsTouch() {
        return false;
    }

    /**
     * GetComboState命令回包回调接口
     */
    public static interface ComboStateListener {
        /**
         * errorId 0 comes with comboState from the reply; 1 means no BLE service; 2 means an
         * unsupported model, a failed write, or a bad or missing reply. comboState is -1 on
         * errors.
         */
        void onComboResult(int requestId, int errorId, int comboState);
    }

    /**
     * WriteConfig结果回调接口
     */
    public static interface ConfigResultListener {
        /**
         * Receives true when the device's read-back checksum matches, and false on a missing
         * service, a readiness failure, a write failure or a 2-second timeout.
         */
        void onResult(boolean result);
    }
}
