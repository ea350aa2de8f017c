/*
 * Hosts the quick-bond dialog for a found gamepad and keeps it in step with the shared
 * QuickBondUiController, attaching itself on create and on each new intent. showDialogByState
 * picks the found, connecting, connected or failed stage of one reused dialog. In the found stage,
 * bonding starts only once the location switch is on and fine location is granted. Screen-off and
 * unlock broadcasts retitle the found dialog's left button, and a Home press finishes the activity
 * once it stops. Destroying an instance that owns the controller detaches it and stops quick-bond.
 */
package com.vivo.iotserver.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.vivo.iotserver.dispatch.FoundDeviceIconSetter;
import com.vivo.iotserver.dispatch.QuickBondManager;
import com.vivo.iotserver.dispatch.QuickBondUiController;
import com.vivo.iotserver.gamepad.GamepadCenter;
import com.vivo.iotserver.permission.BasePermissionActivity;
import com.vivo.iotserver.permission.PermissionUtils;
import com.vivo.iotserver.util.DialogFactory;
import com.vivo.iotserver.util.IotLog;

public class QuickBondActivity extends BasePermissionActivity implements DialogInterface.OnDismissListener {
    private QuickBondManager quickBondManager;   // 快连总管理类
    private QuickBondUiController uiController;  // 快连ui管理类，负责跟QuickBondActivity交互
    private FoundDeviceIconSetter quickBondState;       // 手柄图标设置
    private DialogFactory.QuickBondDialog dialog;   //弹窗
    private Handler handler;                     // Handler的运用和处理
    private boolean stopped = false;             // 当前的Activity是否停止
    private boolean stoppedByScreenLock = false; // 当前的Activity是否是被锁屏停止
    private boolean receiverRegistered = false;  // 当前的屏幕广播是否注册
    /**
     * Only while the found prompt is showing, unlock sets the left button to the unlocked status
     * text and screen-off sets the locked one, so the wording follows the lock state.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_USER_PRESENT)) {
                IotLog.info("QuickBondActivity", "ACTION_USER_PRESENT");
                if (uiController.isPromptDialog() && dialog != null) {
                    String status = DialogFactory.getConnectStatusText(context, false);
                    dialog.getLayout().setLeftButtonText(status);
                }
            } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                IotLog.info("QuickBondActivity", "ACTION_SCREEN_OFF");
                if (uiController.isPromptDialog() && dialog != null) {
                    String status = DialogFactory.getConnectStatusText(context, true);
                    dialog.getLayout().setLeftButtonText(status);
                }
            }
        }
    };
    private boolean receiverRegisteredHome = false;     // 是否注册Home键监听
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null){
                return;
            }
            // 监听系统广播
            final String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Home presses arrive as a close-system-dialogs broadcast whose reason extra is
                // "homekey"; any other reason is ignored.
                final String reason = intent.getStringExtra("reason");
                if (TextUtils.equals("homekey", reason)) {
                    // 点击了Home键
                    IotLog.info("QuickBondActivity","receive home key");
                    // The Handler has no callback, so message 1 does nothing when delivered and
                    // only acts as a 300 ms flag. If onStop runs while it is still pending, the
                    // activity finishes; onStart and onResume remove it.
                    if (stopped) {
                        finish();
                    } else {
                        handler.sendEmptyMessageDelayed(1, 300);    // 延时处理
                    }
                }
            }
        }
    };
    private com.vivo.funtouch.sdk.widget.CommonDialog loadingDialog;    //定位服务提示弹窗

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the found prompt appear over the lock screen; the later stages clear this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);  // 锁屏显示
        handler = new Handler();
        // The manager, controller and icon store come from the shared GamepadCenter, so every
        // instance of this activity works on the same bonding state.
        quickBondManager = GamepadCenter.getInstance().getQuickBondManager();  // 获取快连总管理类
        uiController = quickBondManager.getUiController();  //UI处理类
        quickBondState = quickBondManager.getGamepadStore();// 手柄图标设置
        // Attaching before the intent check means even the early exit leaves the controller
        // pointing at this instance, which onDestroy then detaches.
        registerUiController();

        if (getIntent() == null) {
            IotLog.error("QuickBondActivity", "onCreate intent is null. exit");
            exitActivity();
            return;
        }

        // One dialog object is reused for every stage, and its dismiss listener makes closing it
        // end the activity.
        dialog = DialogFactory.createQuickBondDialog(this);  //构建弹窗
        dialog.setOnDismissListener(this);                    //监听弹窗消失
        showDialogByState();                                  //依据UI控制类的状态决定显示哪一个UI
        registerHomeReceiver();                              //监听系统Home键
    }
    //基本回调
    @Override
    public void onResume() {
        super.onResume();
        // Returning to the foreground clears both stop flags, so Home handling and lock checks see
        // a live activity.
        stopped = false;
        stoppedByScreenLock = false;
        handler.removeMessages(1);                   // 取消延时的Home键处理
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
        stoppedByScreenLock = false;
        handler.removeMessages(1);                     // 取消延时的Home键处理
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeated launch reuses this instance: it reclaims the controller and redraws the
        // current stage in the existing dialog.
        registerUiController();                     //注册到UI控制类
        showDialogByState();                                 //显示窗口
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        // A pending message 1 means Home was pressed within the last 300 ms, so the stop is taken
        // as leaving and the activity finishes.
        if (handler.hasMessages(1)){
            finish();
        } else {
            // Otherwise records whether the stop came from the screen locking; callers read this
            // through isStoppedByScreenLock.
            stoppedByScreenLock = quickBondManager.isScreenLocked();
            if (stoppedByScreenLock) {
                IotLog.info("QuickBondActivity", "mStoppedByScreenLocked");
            }
        }
    }
    //停止状态查询
    public boolean isStopped() {
        return stopped;
    }

    public boolean isStoppedByScreenLock() {
        return stoppedByScreenLock;
    }
    //依据UI控制类的状态决定显示哪一个UI
    public void showDialogByState() {
        // The states are checked in a fixed order. If the controller is in none of the four, there
        // is nothing to show and the activity exits.
        if (uiController.isPromptDialog()) {            //是否发现手柄
            showFoundDialog();
        } else if (uiController.isConfirmDialog()) {     //连接手柄中
            showConnectingDialog();
        } else if (uiController.isSecondaryDialog()) {
            showConnectedDialog();
        } else if (uiController.isDialogFour()) {
            showConnectFailDialog();
        } else {
            IotLog.error("QuickBondActivity", "showDialog invalid. exit");
            exitActivity();
        }
    }
    //显示发现手柄后弹窗
    private void showFoundDialog() {
        QuickBondManager.FoundGamepadInfo deviceInfo = uiController.getPendingRequest();  //取出待定手柄
        if (deviceInfo == null) {
            IotLog.error("QuickBondActivity", "showFoundDialog is null. exit");
            exitActivity();
            return;
        }
        if (dialog == null) {
            IotLog.error("QuickBondActivity", "showFoundDialog mDialog is null. exit");
            finish();
            return;
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);    // 锁屏显示
        // The click callback first checks that the controller is still attached to this instance
        // and exits otherwise. It then starts bonding only when the location switch is on and fine
        // location is granted; if either is missing, it asks for that first.
        DialogFactory.showDeviceFoundDialog(this, dialog, quickBondState, deviceInfo, quickBondManager.isScreenLocked(), new DialogFactory.TagClickListener() {
            @Override
            protected void onTagSelected(int tag) {
                if (uiController.getActivity() != QuickBondActivity.this) {
                    IotLog.error("QuickBondActivity","FoundDialogClick but activity error this: "
                            + this + ", mUiController.getActivity(): " + uiController.getActivity());
                    exitActivity();
                    return;
                }

                // Any earlier location prompt is closed first, so at most one is showing.
                QuickBondActivity.this.dismissLoadingDialog();
                //判断系统开关是否打开
                if (!PermissionUtils.isLocationServiceEnabled()) {
                    //隐藏当前弹窗
                    dialog.hide();
                    // Hiding the found dialog rather than dismissing it keeps the dialog and this
                    // activity alive while the location prompt is up. Any choice in the location
                    // prompt brings the found dialog back.
                    loadingDialog = DialogFactory.showLocationDialog(QuickBondActivity.this, new DialogFactory.TagClickListener() {
                        @Override
                        protected void onTagSelected(int tag) {
                            QuickBondActivity.this.dismissLoadingDialog();
                            // Brings the hidden prompt back so it can be tapped again.
                            if (QuickBondActivity.this.dialog != null) {
                                QuickBondActivity.this.dialog.show();
                            }
                            // Tag 0 also opens the system location settings; any other tag just
                            // returns to the found dialog.
                            if (tag == 0) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        }
                    }); //是否打开定位服务
                    // Bonding does not start on this tap; the user taps again after turning
                    // location on.
                    return;
                }
                //判断权限
                if (PermissionUtils.isLocationGranted(QuickBondActivity.this)) {
                    quickBondManager.start();
                } else {
                    // The result arrives in onPermissionResult, which starts bonding if fine
                    // location was granted.
                    PermissionUtils.requestLocationPermission(QuickBondActivity.this);
                }
            }
        });
        // The lock-state receiver is needed only while the found prompt shows; each later stage
        // unregisters it.
        registerScreenReceiver();
    }

    @Override
    public void onPermissionResult(String permission, boolean isGranted, boolean isRequiredMoreInfo) {
        super.onPermissionResult(permission, isGranted, isRequiredMoreInfo);
        IotLog.info("QuickBondActivity", "[onPermissionResult], permission = " + permission + ", granted = " + isGranted);
        // 精确定位被允许
        if (PermissionUtils.isFineLocation(permission) && isGranted) {
            quickBondManager.start();
        }
    }
    //显示连接中窗口
    private void showConnectingDialog() {
        QuickBondManager.FoundGamepadInfo deciveInfo = uiController.getPendingRequest();
        if (deciveInfo == null) {
            IotLog.error("QuickBondActivity", "showConnectingDialog is null. exit");
            exitActivity();
            return;
        }
        if (dialog == null) {
            IotLog.error("QuickBondActivity", "showConnectingDialog mDialog is null. exit");
            finish();
            return;
        }
        // From the connecting stage on, the dialog no longer shows over the lock screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);  //解除锁屏显示
        DialogFactory.showConnectingDialog(this, dialog, quickBondState, deciveInfo);
        unregisterScreenReceiver();
    }
    //连接完成跳转到游戏空间
    private void showConnectedDialog() {
        QuickBondManager.FoundGamepadInfo deciveInfo = uiController.getPendingRequest();
        if (deciveInfo == null) {
            IotLog.error("QuickBondActivity", "showConnectedDialog is null. exit");
            exitActivity();
            return;
        }
        if (dialog == null) {
            IotLog.error("QuickBondActivity", "showConnectedDialog mDialog is null. exit");
            finish();
            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        DialogFactory.showGotoGameSpaceDialog(this, dialog, quickBondState, deciveInfo, new DialogFactory.TagClickListener() {
            @Override
            protected void onTagSelected(int tag) {
                quickBondManager.onGamepadConnected();
                if (dialog != null) {
                    dialog.cancelSilently();
                }
            }
        });
        unregisterScreenReceiver();
    }

    //连接失败后的窗口显示
    private void showConnectFailDialog() {
        QuickBondManager.FoundGamepadInfo deciveInfo = uiController.getPendingRequest();
        if (deciveInfo == null) {
            IotLog.error("QuickBondActivity", "showConnectFailDialog is null. exit");
            exitActivity();
            return;
        }

        if (dialog == null) {
            IotLog.error("QuickBondActivity", "showConnectFailDialog mDialog is null. exit");
            finish();
            return;
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        DialogFactory.showConnectFailDialog(this, dialog, quickBondState, deciveInfo);  //显示具体手柄的连接错误问题
        unregisterScreenReceiver();
    }

    public void exitActivity() {  //关闭弹窗和Activity
        // Closes the dialog through cancelSilently and notifies the controller, without the
        // address-ignoring step that cancelFoundDevice applies.
        dismissDialog();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs only if this instance still owns the controller, or if no instance owns it
        // and no launch is in progress. Otherwise a newer instance is active, and its bonding and
        // dialog state are left alone.
        if (uiController.getActivity() == this || (!uiController.isActivityLaunching() && uiController.getActivity() == null)) {
            uiController.attachActivity(null);    // 防止悬空引用
            quickBondManager.stopAll();          // 停止快连
            dismissAndRelease();
        }
        // Receivers are unregistered in every case, since each instance registers its own.
        unregisterScreenReceiver();
        unregisterHomeReceiver();
    }

    private void dismissDialog() {
        // The field is read into a local and nulled before the controller is notified. Once dialog
        // is null, a later call has no further effect.
        DialogFactory.QuickBondDialog d  = dialog;
        if (d != null){
            d.cancelSilently();

            dialog =null;
            uiController.onDialogDismissed();
        }
    }

    private void dismissAndRelease(){
        if (dialog != null){
            // Runs before dismiss and before the field is cleared, so cancelFoundDevice still sees
            // the dialog and its allow-dismiss state.
            cancelFoundDevice();

            dialog.dismiss();
            dialog =null;
            uiController.onDialogDismissed();
        }
    }

    private void dismissLoadingDialog() {
        com.vivo.funtouch.sdk.widget.CommonDialog d = loadingDialog;
        if (d != null){
            d.dismiss();
            loadingDialog = null;
        }
    }
    //注册到UI控制类中
    private void registerUiController() {
        uiController.attachActivity(this);
    }

    private void registerScreenReceiver() {   //注册屏幕监听相关的广播
        // The flag prevents registering twice and lets unregisterScreenReceiver skip a receiver
        // that was never registered.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            registerReceiver(screenReceiver, filter);

            receiverRegistered = true;
        }
    }

    private void unregisterScreenReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(screenReceiver);
            receiverRegistered = false;
        }
    }

    //注册和销毁Home键的监听
    private void registerHomeReceiver(){
        // Registered once from onCreate; onDestroy always unregisters it through the matching
        // flag.
        if(!receiverRegisteredHome){
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(homeKeyReceiver,filter);

            receiverRegisteredHome = true;
        }
    }

    private void unregisterHomeReceiver(){
        if(receiverRegisteredHome){
            unregisterReceiver(homeKeyReceiver);

            receiverRegisteredHome = false;
        }

    }
    //监听弹窗的消失
    @Override
    public void onDismiss(DialogInterface dialog) {
        IotLog.info("QuickBondActivity","dialog dismiss");
        // Any dismissal ends the activity. If the found prompt allowed the dismissal, its device
        // address is first marked as ignored.
        cancelFoundDevice();

        exitActivity();    //弹窗消失后退出该Activity
    }
    //取消发现手柄
    private void cancelFoundDevice(){
        QuickBondManager.FoundGamepadInfo deviceInfo = uiController.getPendingRequest();
        // Only the found-prompt stage with a pending device counts as the user turning the device
        // down; later stages ignore nothing.
        if (uiController.isPromptDialog() && deviceInfo!= null) {
            DialogFactory.QuickBondDialog d = dialog;
            if (d != null && d.isAllowDismiss()){
                quickBondManager.ignoreAddress(deviceInfo.address);
            }
        }
    }
}
