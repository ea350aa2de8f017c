/*
 * Drives the firmware-upgrade tab for the connected controller. The constructor binds views inside
 * the given container, fills in the device name, icon, current version and battery, and asks the
 * server for the latest firmware. refreshUpgradeState reads whatever firmwareInfo holds, and with
 * null it shows the no-update state. A click passes through checkPermissionAndUpgrade's GPS,
 * location-permission and battery gates before startUpgrade hands an OtaInfo to OtaUtil. DFU and
 * battery events come in through the listeners registered in onCreate and are posted to the
 * container for UI updates. onDestroy unregisters them and closes out an unfinished upgrade
 * status.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.TextHelper;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.manager.ValueListener;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.ota.DfuListenerRegistry;
import com.zenverex.sdk.ota.FirmwarePaths;
import com.zenverex.sdk.ota.FirmwareUpdateChecker;
import com.zenverex.sdk.ota.OtaInfo;
import com.zenverex.sdk.ota.OtaListener;
import com.zenverex.sdk.ota.OtaUtil;
import com.zenverex.sdk.ota.entity.GameSirersionsState;
import com.zenverex.sdk.util.LocationUtil;
import com.zenverex.sdk.util.PermissionChecker;
import com.zenverex.sdk.util.VersionUtil;

import java.io.File;
import java.util.Objects;
import java.util.Timer;

import firmware.upgrade.status.UpgradeStatusNotifier;
import no.nordicsemi.android.dfu.DfuProgressListener;

/**
 * 该类用于固件升级
 */
public class FirmwareUpgradeView implements FirmwareUpgradeLifecycle, ValueListener {
    /**
     * Log tag; UpgradeDfuListener logs abort, completion and errors under the same literal.
     */
    private static final String TAG = "KBViewTabFirmwareUpgrade";
    //手柄图标
    private ImageView deviceIcon;
    private TextView deviceNameView;
    //电量显示
    private View batteryContainer;
    private BatteryView batteryView;
    private TextView batteryText;
    //当前固件版本
    private TextView currentVerView;
    //待更新固件版本
    TextView targetVerView;
    //升级描述
    private TextView particularsView;
    private TextView updateContentView;
    //升级按钮
    TextView upgradeButton;
    //底部提示
    TextView upgradeHintView;
    //服务器端固件信息
    GameSirersionsState.DataBean firmwareInfo;
    /**
     * Last battery reading, set by BTDeviceManager.getBattery at start and by onValue afterwards.
     * Values 1..100 are shown as a percentage and 255 as charging. At 0 the battery block is
     * hidden and the low-battery warning is skipped.
     */
    private int batteryLevel;
    //当前连接的设备地址
    private String deviceAddress;
    ViewGroup container;
    Context context;
    //手柄配置页面容器KeyboardView
    private KeyboardView host;
    //当前固件升级状态
    private int upgradeStatus = 0;

    private final OtaListener otaCallback = new FirmwareUpgradeCallback(FirmwareUpgradeView.this);
    /**
     * Kept in a field so onDestroy unregisters the same instance that onCreate registered;
     * otaCallback is likewise reused for every startUpgrade call.
     */
    private final DfuProgressListener dfuListener = new UpgradeDfuListener(this);

    /**
     * 构造函数，初始化View内容
     */
    public FirmwareUpgradeView(Context context, ViewGroup container, KeyboardView keyboardView) {
        // These fields are set first because findView needs container and initDeviceInfo needs
        // context. bindViews must run before initDeviceInfo, which writes into the bound views.
        this.host = keyboardView;
        this.container = container;
        this.context = context;
        //绑定界面元素
        bindViews();
        //设置界面元素值
        initDeviceInfo();
        //注册DFU和电量监听器
        onCreate();
    }

    /**
     * 如果服务器端有升级包，则开始启动进入固件升级流程
     */
    final void startUpgrade() {
        //显示固件升级时的界面元素
        showUpgradingState();
        //构建OtaInfo对象
        OtaInfo buildUpdatePackage = buildUpdatePackage(firmwareInfo);
        //标志固件升级流程开始
        OtaUtil.setUpgrading(true);
        //启动升级流程
        OtaUtil.startUpgrade(context, buildUpdatePackage, otaCallback);
    }

    /**
     * 修改界面元素的展示状态，提示用户正在升级
     */
    private void showUpgradingState() {
        //禁用升级按钮
        upgradeButton.setEnabled(false);
        // The button is disabled and relabelled before the OTA starts, so a repeated tap does not
        // reach the click listener.
        upgradeButton.setText(R.string.str_firmware_loading);
        //显示提示框
        upgradeHintView.setVisibility(View.VISIBLE);
        upgradeHintView.setText(R.string.str_tips_upgrading);
    }

    /**
     * 点击升级按钮触发升级事件，如果满足权限要求的话就开启升级流程
     */
    final void checkPermissionAndUpgrade() {
        //获取当前连接的设备的地址
        deviceAddress = BTDeviceManager.getCurrentDevice().device.getAddress();
        // Below API 23 the GPS check is skipped; otherwise, with GPS off, the GPS dialog is shown
        // and no upgrade starts.
        if (Build.VERSION.SDK_INT < 23 || LocationUtil.isGpsEnabled(context)) {
            // Without fine location the upgrade is not started; the dialog's ShowActionCallback is
            // the path toward the settings page.
            if (!PermissionChecker.hasPermission(this.context, "android.permission.ACCESS_FINE_LOCATION")) {
                Logger.e(TAG, "Upgrade aborted, no location permission");
                AlertDialogView.create(context)
                        .setMessage(R.string.connect_gamepad_open_location_permission_hint)
                        .setCancelText(R.string.cancel)
                        .setOkText(R.string.str_to_setting)
                        .setListener(new ShowActionCallback(FirmwareUpgradeView.this))
                        .showWithPermissionCheck();
            } else {
                // A level of 0 counts as unknown and skips the warning, as does 255 (charging),
                // since it is not below 25. For example, 20 shows the dialog and 25 starts at
                // once.
                if (this.batteryLevel != 0 && this.batteryLevel < 25) {
                    AlertDialogView.create(context)
                            .setMessage(R.string.str_low_power_upgrade_tips_hint)
                            .setCancelText(R.string.str_continue_to_upgrade)
                            .setOkText(R.string.str_pause_upgrade)
                            .setListener(new DialogCancelListener(FirmwareUpgradeView.this))
                            .showWithPermissionCheck();
                } else {
                    // Reached only with GPS on (or API below 23), the permission granted, and a
                    // battery level of 0 or at least 25. startUpgrade needs firmwareInfo to be
                    // non-null, because buildUpdatePackage reads its path.
                    startUpgrade();
                }
            }
        } else {
            showGpsDialog();
        }
    }

    /**
     * 注册DFU监听器和电量监听器
     */
    @Override
    public void onCreate() {
        // Paired with the unregister and removeBatteryListener calls in onDestroy.
        DfuListenerRegistry.register(context, dfuListener);
        BTDeviceManager.addBatteryListener(this);
    }

    /**
     * 记录并通知升级状态
     * @param upgradeStatus 0：升级尚未开始
     *                      1：升级中
     *                      2：升级结束
     */
    final void notifyUpgradeStatus(int upgradeStatus) {
        Logger.info(TAG, "Notify upgrade status:" + upgradeStatus);
        // The status is stored before dispatch. deviceAddress is the one saved by
        // checkPermissionAndUpgrade, so it stays null if no upgrade was attempted on this view.
        this.upgradeStatus = upgradeStatus;
        //通知升级状态变化
        UpgradeStatusNotifier.dispatch(upgradeStatus, deviceAddress);
    }

    /**
     * 打开本应用的详情设置页面，方便用户开启定位权限
     */
    final void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // NEW_TASK lets startActivity work when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", this.context.getPackageName(), null));
        // A launch failure is only printed; the view is left unchanged.
        try {
            this.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定界面元素
     */
    private void bindViews() {
        // Every view is looked up inside container through findView, so the container's layout
        // must hold all these ids.
        this.deviceIcon = (ImageView) findView(R.id.iv_device_icon);

        this.upgradeButton = (TextView) findView(R.id.tv_upgrade_firmware);
        this.upgradeButton.setOnClickListener(new UpgradeClickListener(this));

        this.upgradeHintView = (TextView) findView(R.id.tv_upgrade_firmware_hint);
        // Scrolling movement lets long hint text scroll inside its TextView.
        this.upgradeHintView.setMovementMethod(new ScrollingMovementMethod());

        this.deviceNameView = (TextView) findView(R.id.tv_device_name);
        this.batteryContainer = findView(R.id.cl_device_quantity_of_electricity);
        this.batteryView = (BatteryView) findView(R.id.bv_device_quantity_of_electricity);
        this.batteryText = (TextView) findView(R.id.tv_device_quantity_of_electricity);

        this.currentVerView = (TextView) findView(R.id.tv_device_current_ver);
        this.targetVerView = (TextView) findView(R.id.tv_device_target_ver);

        this.particularsView = (TextView) findView(R.id.tv_upgrade_particulars);
        this.updateContentView = (TextView) findView(R.id.tv_updata_content);
        // The shared ScrollingMovementMethod instance lets long release notes scroll.
        this.updateContentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * 比较设备当前固件版本与服务器端版本，当前版本较低时需要走固件升级流程
     */
    private boolean isFirmwareUpdateNeeded() {
        // With no server firmware info, nothing is upgradable.
        if (this.firmwareInfo != null) {
            //固件当前版本
            String currentVersion = HandleStateInfoUtil.getLabel();
            //待升级固件版本
            String updatedVersion = this.firmwareInfo.getVer();
            String deviceName = HandleStateInfoUtil.getManagerName();
            Logger.info(TAG, "isNeedUpdataFirmware deviceVer:" + currentVersion + ",targetVer:" + updatedVersion + ",deviceName:" + deviceName);
            // The two _OTA device names are always offered the upgrade, before the blank-version
            // check or any version comparison.
            if (deviceName != null && (deviceName.equals("vivo_GP2031_OTA") || deviceName.equals("iQOO_iGP2031_OTA"))) {
                return true;
            }
            // A blank current or target version means the versions are not compared and no upgrade
            // is offered.
            if (TextHelper.isSpaceOnly(currentVersion) || TextHelper.isSpaceOnly(updatedVersion)) {
                return false;
            }
            try {
                //当前版本和新版本进行比较，如果旧版本低于新版本，那么返回true，表示可以进行升级
                Logger.info(TAG, "isNeedUpdataFirmware :" + VersionUtil.compare(currentVersion, updatedVersion));
                // Only a result of exactly -1 enables the upgrade; 0, 1 or any other value leaves
                // it off.
                if (VersionUtil.compare(currentVersion, updatedVersion) == -1) {
                    return true;
                }
                return false;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 根据手柄类型显示手柄图标，显示手柄名称、电量和版本号
     */
    private void initDeviceInfo() {
        String managerName = HandleStateInfoUtil.getManagerName();
        // The icon is picked by exact device name, covering both the plain and _OTA form of each
        // model; any other name keeps the layout's default icon.
        if (Objects.equals(managerName, "vivo_GP2031") || Objects.equals(managerName, "vivo_GP2031_OTA")) {
            this.deviceIcon.setImageResource(R.drawable.ic_upgrade_vivo_gp2031);
        } else if (Objects.equals(managerName, "iQOO_iGP2031") || Objects.equals(managerName, "iQOO_iGP2031_OTA")) {
            this.deviceIcon.setImageResource(R.drawable.ic_upgrade_iqoo);
        }
        this.deviceNameView.setText(managerName);
        this.currentVerView.setText(context.getString(R.string.str_current_version) + HandleStateInfoUtil.getLabel());
        // Initial battery read; later values arrive through onValue.
        this.batteryLevel = BTDeviceManager.getBattery();
        // The battery block is refreshed by a posted ViewRefreshTask rather than directly.
        this.batteryView.post(new ViewRefreshTask(this));
        // The server request goes out last, after the current version is already on screen.
        requestServerFirmware();
    }

    /**
     * 如果有新版本的固件信息，那么显示出来，供用户参考
     */
    final void refreshUpgradeState() {
        // Both branches set the target text, release notes, button state and hint visibility, so
        // each call leaves one consistent state.
        if (isFirmwareUpdateNeeded()) {
            this.targetVerView.setText(context.getString(R.string.latest_ver) + this.firmwareInfo.getVer());
            updateReleaseNotes(true, this.firmwareInfo.getUpgrade_msg());
            this.upgradeButton.setText(R.string.upgrade_immediately);
            this.upgradeButton.setEnabled(true);
            this.upgradeHintView.setText(R.string.str_tips_before_upgrading);
            this.upgradeHintView.setVisibility(View.VISIBLE);
            return;
        }
        // No update: the button is disabled, and the hint and release notes are hidden.
        this.targetVerView.setText(R.string.no_firmware_update_yet);
        updateReleaseNotes(false, null);
        this.upgradeButton.setEnabled(false);
        this.upgradeButton.setText(R.string.str_no_upgrade);
        this.upgradeHintView.setVisibility(View.GONE);
    }

    /**
     * 显示手柄电量
     */
    final void refreshBattery() {
        // The block is visible only for 1..100 or 255; 0, negatives or 101 hide it.
        if ((this.batteryLevel > 0 && this.batteryLevel <= 100) || this.batteryLevel == 255) {
            this.batteryContainer.setVisibility(View.VISIBLE);
            // 255 is shown as a full bar with the charging label.
            if (this.batteryLevel == 255) {
                this.batteryView.setLevel(100);
                this.batteryText.setText(R.string.charging);
                return;
            }
            this.batteryView.setLevel(this.batteryLevel);
            this.batteryText.setText(this.batteryLevel + "%");
            return;
        }
        this.batteryContainer.setVisibility(View.GONE);
    }

    /**
     * 显示打开GPS定位的提示框
     */
    private void showGpsDialog() {
        AlertDialogView.create(context)
                .setMessage(R.string.str_open_gps_hint)
                .setCancelText(R.string.cancel)
                .setOkText(R.string.str_to_setting)
                .setListener(new LocationSettingsDialogListener(FirmwareUpgradeView.this))
                .showWithPermissionCheck();
    }

    public <T extends View> T findView(int i) {
        // The lookup is limited to container. The caller's target type is an unchecked cast, so a
        // wrong type fails with ClassCastException at the assignment.
        return this.container.findViewById(i);
    }

    @Override
    public void onDestroy() {
        DfuListenerRegistry.unregister(context, this.dfuListener);
        BTDeviceManager.removeBatteryListener(this);
        // Clears the global upgrading flag so a closed page does not leave OtaUtil marked as
        // upgrading.
        if (OtaUtil.isUpgrading()) {
            OtaUtil.setUpgrading(false);
        }
        // An upgrade still at status 1 when the page closes is reported as ended (2).
        if (upgradeStatus == 1) {
            notifyUpgradeStatus(2);
        }
    }

    /**
     * 构建OtaUtil升级所需的信息
     *
     * @param dataBean 固件信息
     */
    private OtaInfo buildUpdatePackage(GameSirersionsState.DataBean dataBean) {
        //计算固件存储的文件夹地址
        String firmwareDir = FirmwarePaths.getFirmwareDir(this.context);
        //下载路径
        String path = dataBean.getPath();
        //文件名
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        //初始化OtaInfo对象
        OtaInfo otaInfo = new OtaInfo();
        //设置OtaInfo的url
        otaInfo.setUrl(path);
        //默认mode=1
        otaInfo.setMode(1);
        //拼接固件存储地址
        otaInfo.setFilePath(((firmwareDir + File.separator) + fileName));
        //设置固件校验码
        otaInfo.setChecksum(dataBean.getMd5file());
        //设置产品型号
        otaInfo.setModel(HandleStateInfoUtil.getManagerName());
        // Model and product both get the device name. fileName gets the current version label and
        // versionCode gets the target version.
        otaInfo.setProduct(HandleStateInfoUtil.getManagerName());
        //设置固件的当前版本
        otaInfo.setFileName(HandleStateInfoUtil.getLabel());
        //设置固件的目标版本
        otaInfo.setVersionCode(dataBean.getVer());
        // filePath is the firmware dir plus the text after the last '/' of the download path. For
        // example, 'fw/pad/new.bin' gives dir/new.bin, and a path with no '/' is used whole
        // because lastIndexOf returns -1.
        return otaInfo;
    }

    /**
     * 向服务器端发送固件版本检查请求
     */
    private void requestServerFirmware() {
        // Placeholder text shown until the check replies; the request is keyed by device name and
        // current version label.
        this.targetVerView.setText(R.string.is_getting_server_firmware);
        String managerName = HandleStateInfoUtil.getManagerName();
        String label = HandleStateInfoUtil.getLabel();
        // The result comes back through FirmwareVersionCallback, not as a return value.
        FirmwareUpdateChecker.checkUpdate(this.context, managerName, label, new FirmwareVersionCallback(this));
    }

    /**
     * 如果服务器端有新的固件版本，则将新固件的更新内容显示出来
     *
     * @param visible 是否显示
     * @param content 显示内容
     */
    final void updateReleaseNotes(boolean visible, String content) {
        // The title and body views are hidden or shown together; the notes are hidden when not
        // requested or when content is null or empty.
        if (!visible || TextUtils.isEmpty(content)) {
            this.particularsView.setVisibility(View.GONE);
            this.updateContentView.setVisibility(View.GONE);
            return;
        }
        this.particularsView.setVisibility(View.VISIBLE);
        this.updateContentView.setVisibility(View.VISIBLE);
        this.updateContentView.setText(content);
    }

    /**
     * 展示固件升级的结果，并在2秒后执行后续任务
     *
     * @param result 固件升级成功或失败
     */
    void showResultAndReschedule(boolean result) {
        // The result toast is posted to the container's queue. A new Timer runs OtaTimeoutTask on
        // its own background thread after 2000 ms, and each call creates one more Timer.
        this.container.post(new UpgradeResultToast(FirmwareUpgradeView.this, result));
        new Timer().schedule(new OtaTimeoutTask(FirmwareUpgradeView.this), 2000L);
    }

    @Override
    public void onValue(int i) {
        // Stores the new reading, then posts ReloadRunnable so the UI work runs on the container's
        // queue whatever thread called in.
        this.batteryLevel = i;
        this.container.post(new ReloadRunnable(this));
    }

    /**
     * Unused by this view; among the lifecycle methods, only onCreate and onDestroy do work.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }


}
