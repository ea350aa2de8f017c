/*
 * Drives the upgrade prompt for one context. It asks UpgradeHelper for the update state, picks and
 * shows a prompt from UpgradeDialogs, and runs a download whose progress and failures are written
 * back into the prompt that started it. At most one prompt is held in dialog; every show path
 * first calls dismissDialog, which also resets rightBtnType to 1. rightBtnType tracks whether the
 * current prompt's download has not started, is running or has failed, and the click handlers
 * branch on it.
 */
package com.vivo.upgrade.iot;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import app.log.LogUtils;

public class UpgradeManager {
    // 升级弹窗
    private UpgradeDialog dialog = null;
    // 是否正在检查升级
    private boolean checking = false;
    // 弹窗右侧按钮类型：1，未开始下载；2，下载中（转后台）；3，下载出错
    private int rightBtnType = 1;
    // 是否需要强制升级
    private boolean forced = false;

    private Context context;
    public UpgradeManager(Context context){
        this.context = context;
        UpgradeHelper.init(context);
    }

    /**
     * Acts only on a showing prompt; startDownload calls this so that even a forced prompt can be
     * closed once downloading begins.
     */
    public void enableCancel(){
        if(dialog != null && dialog.isShowing())
        {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    public void forceUpgrade(UpgradeCallback callback) {
        // With a prompt already up, no check is made and the caller gets true. The prompt is
        // locked only while rightBtnType is 1, so a running or failed download stays dismissable.
        if (dialog != null && dialog.isShowing()) {
            LogUtils.warn("IotServer-UpgradeManager", "forceUpgrade: dialog is already showing. " +
                    "mRightBtnType = " + rightBtnType);
            // 若当前弹窗尚未开始下载，则防止强制升级用户取消
            if (rightBtnType == 1) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }

        UpgradeHelper.checkUpgrade(context, new UpgradeHelper.CheckCallback() {
            @Override
            public void onCheckSuccess(int level, String verName, String content, String fileSize) {
                LogUtils.info("IotServer-UpgradeManager", "forceUpgrade: [onCheckSuccess]");
                showForceUpgrade(false);
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onCheckOther(int level, int result) {
                // Result 2 is the only case reported as not allowed. Every other result, including
                // incomplete version data, shows the forced prompt in forceDownload mode, which
                // checks again on click.
                if (result == 2) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                } else {
                    showForceUpgrade(true);
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            }
        });
    }

    public void showLocalInstall(boolean isForce){
        dismissDialog();
        dialog = UpgradeDialogs.showLocalInstallDialog(context, new UpgradeDialogs.DialogClickListener(){
            @Override
            protected void onItemClick(int position) {
                // Any click closes the prompt first; only position 0, the install button, then
                // calls installApk.
                dismissDialog();
                if(position == 0){
                    UpgradeHelper.installApk();
                }
            }
        });
    }

    private void showNormalUpgrade(boolean forced, String versionName, String content, String fileSize)
    {
        dismissDialog();
        // startDownload reads forced later to keep the cancel button disabled during and after a
        // forced download.
        this.forced = forced;
        rightBtnType = 1;
        dialog = UpgradeDialogs.showUpgradeDialog(context, forced, versionName, content, fileSize,new UpgradeDialogs.DialogClickListener(){
            @Override
            protected void onItemClick(int position) {
                if(position == 1){
                    // 右侧按钮
                    if(rightBtnType == 2){
                        // 转后台
                        dismissDialog();
                        return;
                    }
                    else if(rightBtnType == 3){
                        // 下载失败，再次下载
                        startDownload();
                        return;
                    }
                    // Reached for type 1 only, so a new download
                    // is requested here.
                    rightBtnType = 2;
                    startDownload();
                }else{
                    // The left button cancels any download for this package name before closing,
                    // whether or not one was started.
                    UpgradeHelper.cancelDownload(context);
                    dismissDialog();
                }
            }
        });
    }

    public void checkUpgrade() {
        // A check already in flight or a prompt on screen makes this a no-op; both callback paths
        // clear checking.
        if(checking){
            return;
        }

        if(dialog != null && dialog.isShowing()){
            return;
        }

        checking = true;
        UpgradeHelper.checkUpgrade(context, new UpgradeHelper.CheckCallback() {
            @Override
            public void onCheckSuccess(int level, String verName, String content, String fileSize) {
                checking = false;
                content = htmlToText(content);
                // Level 3 marks a forced update, which bypasses the three-day throttle. The time
                // is recorded only when a prompt is shown, so a throttled check does not restart
                // the wait.
                boolean isForce = level == 3;
                LogUtils.info("IotServer-UpgradeManager", "[onCheckSuccess] force:" + isForce);

                if(isForce || UpgradeHelper.isAutoCheckDue(context)) {
                    showNormalUpgrade(isForce, verName, content, fileSize);
                    UpgradeHelper.recordAutoCheckTime(context);
                }
            }

            @Override
            public void onCheckOther(int level, int code) {
                boolean isForce = level == 3;
                LogUtils.info("IotServer-UpgradeManager", "[onCheckOtherResult] force:" + isForce + ", code:" + code);

                // Code 7 goes to the local-install prompt under the same throttle; other codes
                // show nothing.
                if(code == 7){
                    if(isForce || UpgradeHelper.isAutoCheckDue(context)){
                        showLocalInstall(isForce);
                        UpgradeHelper.recordAutoCheckTime(context);
                    }
                }
                checking = false;
            }
        });
    }

    /* forceDownload是否强制下载，即使没有更新 */
    private void showForceUpgrade(boolean forceDownload) {
        dismissDialog();
        this.forced = true;
        rightBtnType = 1;
        dialog = UpgradeDialogs.showForceUpgradeDialog(context, new UpgradeDialogs.DialogClickListener(){
            @Override
            protected void onItemClick(int position) {
                // In the background state the dialog is closed and the running download
                // continues without being requested again.
                if(rightBtnType == 2){
                    dismissDialog();
                    return;
                }

                // A click after a failed download (rightBtnType 3) also reaches this branch, so a
                // retry follows the same path as the first attempt.
                if(forceDownload) {
                    // 下载之前先检查：已有本地安装包则直接安装，否则开始下载
                    UpgradeHelper.checkUpgrade(context, new UpgradeHelper.CheckCallback() {
                        @Override
                        public void onCheckSuccess(int level, String verName, String content, String fileSize) {
                            startDownload();
                        }

                        @Override
                        public void onCheckOther(int level, int code) {
                            if(code == 7)
                            {
                                // 已有本地安装包，直接安装
                                dismissDialog();
                                UpgradeHelper.installApk();
                            }else{
                                startDownload();
                            }
                        }
                    });
                }else{
                    // 检查有更新的强制更新，直接下载
                    startDownload();
                }
            }
        });
    }

    /**
     * cancel() runs only on a showing prompt, but rightBtnType is reset to 1 in every case, so the
     * next prompt starts in the not-yet-downloading state.
     */
    public void dismissDialog() {
        if(dialog != null && dialog.isShowing()){
            dialog.cancel();
        }
        rightBtnType = 1;
    }

    /**
     * Returns the plain text of HTML notes. Empty input, a parse exception or an empty result all
     * give an empty string.
     */
    private String htmlToText(String content){
        if(TextUtils.isEmpty(content)){
            return "";
        }
        String text = "";
        try {
            text = Html.fromHtml(content).toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(text)){
            return "";
        }
        return text;
    }

    private void startDownload() {
        enableCancel();
        // dialog有可能发生变化，需要保存参数，防止回调的是无效弹窗
        final UpgradeDialog dialog = this.dialog;
        UpgradeHelper.downloadApk(new UpgradeHelper.DownloadCallback(){
            @Override
            public void onProgress(float progress) {
                if (dialog == null || UpgradeManager.this.dialog != dialog) {
                    // 外层dialog已变化，不再更新
                    return;
                }
                // Progress is multiplied by 100 for display, so a reported 0.4257 sets the bar to
                // 42 and the text to "42.57%".
                UpgradeManager.this.dialog.setProgress(progress * 100);
                // The one-button forced prompt turns its only button into the background button.
                // In the two-button prompt the left button cancels, disabled when forced, and the
                // right one sends the download to the background.
                if(UpgradeManager.this.dialog.getButtonCount() == 1){
                    UpgradeManager.this.dialog.setLeftButtonText(context.getString(R.string.upgrade_dialog_btn_download_bg));
                    UpgradeManager.this.dialog.setLeftButtonEnabled(true);
                }else{
                    UpgradeManager.this.dialog.setLeftButtonText(context.getString(R.string.upgrade_dialog_btn_download_cancel));
                    UpgradeManager.this.dialog.setRightButtonText(context.getString(R.string.upgrade_dialog_btn_download_bg));
                    UpgradeManager.this.dialog.setLeftButtonEnabled(!forced);
                    UpgradeManager.this.dialog.setRightButtonEnabled(true);
                }
                // Set on every progress event so the next right-button click closes the prompt
                // instead of starting another download.
                rightBtnType = 2;
            }

            @Override
            public void onDownloadResult(int result, String path) {
                LogUtils.info("IotServer-UpgradeManager", "[onApkDownload] code:" + result + ", filePath:" + path);
                // Result 0 installs and then falls through to dismissDialog, as result 9 does;
                // every other result shows the error state and returns before that.
                if(result == 0) {
                    UpgradeHelper.installApk();
                } else if(result != 9){
                    // 结果为9时不显示失败状态
                    if (dialog == null || UpgradeManager.this.dialog != dialog) {
                        // 外层dialog已变化，不再更新
                        rightBtnType = 3;
                        return;
                    }

                    // Both branches enable a retry button and show the error line. In the
                    // one-button prompt the retry is the left button; in the two-button prompt it
                    // is the right one, with cancel disabled when forced.
                    if(UpgradeManager.this.dialog.getButtonCount() == 1){
                        // 只有一个按钮的 dialog 比较特殊，需要特殊处理
                        UpgradeManager.this.dialog.setLeftButtonText(context.getString(R.string.upgrade_dialog_btn_download_again));
                        UpgradeManager.this.dialog.showError();
                        UpgradeManager.this.dialog.setLeftButtonEnabled(true);
                    }else{
                        UpgradeManager.this.dialog.setLeftButtonText(context.getString(R.string.upgrade_dialog_btn_download_cancel));
                        UpgradeManager.this.dialog.setLeftButtonEnabled(!forced);
                        UpgradeManager.this.dialog.setRightButtonText(context.getString(R.string.upgrade_dialog_btn_download_again));
                        UpgradeManager.this.dialog.setRightButtonEnabled(true);
                        UpgradeManager.this.dialog.showError();
                    }
                    rightBtnType = 3;
                    return;
                }
                dismissDialog();
            }
        });
    }

    public interface UpgradeCallback {
        void onResult(boolean allow);
    }
}
