/*
 * Tracks which pairing dialog the single QuickBondActivity should show, together with a matching
 * state value, a stored pending request and its id. Each show method goes through dispatchDialog.
 * Within a second of a launch it only records state. If there is no live activity it starts one, a
 * stopped one is closed and relaunched, and a visible one is told to redraw through
 * showDialogByState. The launched activity must report back through attachActivity, which keeps it
 * only while a launch is outstanding. checkRequest, markExpired, dismissDialogIfShowing and
 * onDialogDismissed move the state back toward idle or expired.
 */
package com.vivo.iotserver.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.iotserver.gamepad.GamepadCenter;
import com.vivo.iotserver.ui.QuickBondActivity;
import com.vivo.iotserver.util.IotLog;

/**
 * 快速配对 Activity 状态机控制器。
 * 管理：对话框生命周期、展示类型切换、配对请求暂存、以及弹窗失效检测。
 */
public class QuickBondUiController {

    // ---- 对话框类型常量 ----
    private static final int DIALOG_TYPE_NONE = 0;
    /**
     * Dialog types chosen by the show methods and read back by the is*Dialog queries;
     * DIALOG_TYPE_NONE is the value after reset or dismissal.
     */
    private static final int DIALOG_TYPE_MAIN = 1; // 配对请求对话框
    private static final int DIALOG_TYPE_CONFIRMED = 2;
    private static final int DIALOG_TYPE_ERROR = 3;
    private static final int DIALOG_TYPE_FOUR = 4;

    // ---- UI 状态 ----
    private static final int QUICKBOND_STATE_IDLE = 0;
    /**
     * setState maps dialog types 1 to 4 one-to-one onto these states; IDLE comes only from reset
     * or onDialogDismissed, and EXPIRED only from markExpired.
     */
    private static final int QUICKBOND_STATE_PROMPT = 1;
    private static final int QUICKBOND_STATE_CONFIRMED = 2;
    private static final int QUICKBOND_STATE_ERROR = 3;
    private static final int QUICKBOND_STATE_FOUR = 4;
    private static final int QUICKBOND_STATE_EXPIRED = 5;

    private int dialogType = DIALOG_TYPE_NONE;

    /**
     * Closes any held activity before dropping the reference, then returns every field to its
     * starting value; the constructor relies on this for initialisation.
     */
    public void reset() {
        if (mActivity != null) {
            mActivity.exitActivity();
        }
        mRequestId = -1;
        mPendingRequest = null;
        mActivity = null;
        mActivityLaunching = false;
        dialogType = DIALOG_TYPE_NONE;
        mCurrentState = QUICKBOND_STATE_IDLE;
    }

    // ---- 暂存的配对请求 ----
    public QuickBondManager.FoundGamepadInfo getPendingRequest() {
        return mPendingRequest;
    }

    /**
     * Holds the timeStamp given to showRequest; checkRequest also overwrites it whenever it
     * returns false.
     */
    private long mRequestId;
    private QuickBondManager.FoundGamepadInfo mPendingRequest;

    // ---- 持有的 Activity 引用 ----
    private QuickBondActivity mActivity;

    // ---- Activity 启动标志（防重复启动） ----
    private boolean mActivityLaunching;
    /**
     * Read by isRecentlyLaunched to measure the one-second window after launchActivity.
     */
    private long mActivityLaunchTime;

    // ---- 构造函数 ----
    public QuickBondUiController() {
        reset();
    }

    public boolean isPromptDialog() {
        return dialogType == DIALOG_TYPE_MAIN;
    }

    public boolean isConfirmDialog() {
        return dialogType == DIALOG_TYPE_CONFIRMED;
    }

    public boolean isSecondaryDialog() {
        return dialogType == DIALOG_TYPE_ERROR;
    }

    public boolean isDialogFour() {
        return dialogType == DIALOG_TYPE_FOUR;
    }

    // ========== 状态查询 ==========

    public boolean checkRequest(QuickBondManager.FoundGamepadInfo request, long requestId) {
        // Returns true when idle, when ERROR or FOUR and the activity is unusable, or when PROMPT
        // with a different request and an unusable activity; every other case adopts requestId and
        // returns false.
        if (mCurrentState == QUICKBOND_STATE_PROMPT) {
            // Short-circuiting means request.address is read only when the ids match and a pending
            // request exists; only then must request be non-null.
            if (mRequestId != requestId || mPendingRequest == null ||
                    !TextUtils.equals(mPendingRequest.address, request.address)) {
                if (isActivityUnusable())
                    return true;
            }
        }

        if ((mCurrentState == QUICKBOND_STATE_FOUR || mCurrentState == QUICKBOND_STATE_ERROR)
                && isActivityUnusable()) {

            return true;

        } else if (mCurrentState == QUICKBOND_STATE_IDLE) {

            return true;
        }
        // Example: state PROMPT, stored id 5, call with id 7 while the activity is visible, so no
        // earlier return fires, the id becomes 7 and false is returned.
        mRequestId = requestId;
        return false;

    }

    /**
     * A screen-lock stop counts as usable; a null, finishing, destroyed or otherwise stopped
     * activity does not.
     */
    private boolean isActivityUnusable() {
        return (mActivity == null) || (mActivity != null) && (mActivity.isFinishing()
                || mActivity.isDestroyed()
                || (mActivity.isStopped() && !mActivity.isStoppedByScreenLock()));
    }

    /**
     * Keeps the activity reference and dialogType; because EXPIRED is not matched in checkRequest
     * or onDialogDismissed, the state stays expired until reset or a new show call.
     */
    public void markExpired() {
        if (mActivity != null) {
            mActivity.exitActivity();
        }
        mCurrentState = QUICKBOND_STATE_EXPIRED;
    }

    /**
     * Acts only while the prompt dialog is current; other dialog types are left showing.
     */
    public void dismissDialogIfShowing() {
        if (isPromptDialog()) {
            if (mActivity != null) {
                mActivity.exitActivity();
            }
            this.reset();
        }
    }

    public int getState() {
        return mCurrentState;
    }

    private int mCurrentState;

    public void onDialogDismissed() {
        IotLog.info("QuickBondUiController", "setDialogDismiss");
        dialogType = 0;
        // CONFIRMED and EXPIRED survive a dismissal, and neither the pending request nor the
        // request id is cleared here.
        if (mCurrentState == QUICKBOND_STATE_PROMPT || mCurrentState == QUICKBOND_STATE_ERROR
                || mCurrentState == QUICKBOND_STATE_FOUR) {
            mCurrentState = QUICKBOND_STATE_IDLE;
        }
    }

    public void showRequest(Context context, QuickBondManager.FoundGamepadInfo gamepadInfo, long timeStamp ) {
        dispatchDialog(context, gamepadInfo, DIALOG_TYPE_MAIN, timeStamp );
    }

    public void showPairingPrompt(Context context) {
        // The show methods other than showRequest pass null and -1, and setState ignores both for
        // those types, so the pending request survives.
        dispatchDialog(context, null, DIALOG_TYPE_CONFIRMED, -1);
    }

    public void showErrorDialog(Context context) {
        dispatchDialog(context, null, DIALOG_TYPE_ERROR, -1);
    }

    public void showBusyDialog(Context context) {

        dispatchDialog(context, null, DIALOG_TYPE_FOUR, -1);

    }

    // 按对话框类型更新状态，配对请求对话框同时暂存请求
    private void setState(QuickBondManager.FoundGamepadInfo request, long requestId, int type) {
        // Only DIALOG_TYPE_MAIN stores the request and its id; an unknown type changes nothing.
        switch (type) {
            case DIALOG_TYPE_MAIN:
                dialogType = type;
                mCurrentState = QUICKBOND_STATE_PROMPT;
                this.mRequestId = requestId;
                mPendingRequest = request;
                break;
            case DIALOG_TYPE_CONFIRMED:
                dialogType = type;
                mCurrentState = QUICKBOND_STATE_CONFIRMED;
                break;
            case DIALOG_TYPE_ERROR:
                dialogType = type;
                mCurrentState = QUICKBOND_STATE_ERROR;
                break;
            case DIALOG_TYPE_FOUR:
                dialogType = type;
                mCurrentState = QUICKBOND_STATE_FOUR;
                break;
            default:
                break;
        }
    }

    // ---- UI对话框状态切换（Activity 生命周期相关） ----
    private void dispatchDialog(Context context, QuickBondManager.FoundGamepadInfo gamepadInfo, int type, long timeStamp ) {

        // The activity started under a second ago may not have attached yet, so a second
        // startActivity is avoided and only the state is recorded.
        if (isRecentlyLaunched()) {
            // Activity 刚启动不久，只更新状态
            setState(gamepadInfo, timeStamp , type);
            return;
        }

        final boolean createNew = (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed());
        if (createNew) {
            // Activity 不存在或正在销毁 → 创建新的
            setState(gamepadInfo, timeStamp , type);

            this.launchActivity(context);

        } else if (mActivity.isStopped()) {

            // Activity 存在但处于 onStop 状态
            // 关闭旧 Activity，重新启动以显示新对话框
            if (type == DIALOG_TYPE_MAIN && dialogType == DIALOG_TYPE_MAIN && mRequestId == timeStamp) {

                // When a stopped prompt is replaced for the same request id but a different
                // address, the old address is handed to ignoreAddress before setState overwrites
                // it.
                if (mPendingRequest != null
                        && !TextUtils.equals(mPendingRequest.address, gamepadInfo.address)) {

                    QuickBondManager quickBondManager = GamepadCenter.getInstance().getQuickBondManager();
                    quickBondManager.ignoreAddress(mPendingRequest.address);

                }
            }
            // The stopped instance is closed and forgotten first, so attachActivity will accept
            // the relaunched one.
            mActivity.exitActivity();
            mActivity = null;
            this.setState(gamepadInfo, timeStamp , type);
            this.launchActivity(context);

        } else {

            this.setState(gamepadInfo, timeStamp , type);

            // State is set before showDialogByState so the visible activity renders the new type.
            mActivity.showDialogByState();
        }
    }

    public QuickBondActivity getActivity() {
        return mActivity;
    }

    public void attachActivity(QuickBondActivity activity) {
        // An activity arriving with no launch pending is finished and not kept; a null passed
        // during a launch leaves the launch flag set.
        if (!mActivityLaunching && activity != null) {
            activity.finish();
            mActivity = null;
        } else {
            mActivity = activity;
        }

        if (mActivity != null) {
            mActivityLaunching = false;
        }
    }

    // ========== 内部辅助 ==========

    private void launchActivity(Context context) {
        final Intent intent = new Intent(context, QuickBondActivity.class);
        // NEW_TASK is required by Android when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A failed start is only printed; the flag and time are still set, so for the next
            // second dispatchDialog only records state.
            e.printStackTrace();
        }
        mActivityLaunching = true;
        mActivityLaunchTime = SystemClock.elapsedRealtime();
    }

    public boolean isActivityLaunching() {
        return mActivityLaunching;
    }

    public boolean isRecentlyLaunched() {
        if (mActivityLaunching) {
            final long now = SystemClock.elapsedRealtime();
            // Example: launch at 50 000 ms, now 50 400 gives 400 < 1000, true; at 51 200 it is
            // false even though the flag is still set; an equal timestamp also gives false.
            if (now > mActivityLaunchTime && now - mActivityLaunchTime < 1000) {
                return true;
            }
        }
        return false;
    }

}
