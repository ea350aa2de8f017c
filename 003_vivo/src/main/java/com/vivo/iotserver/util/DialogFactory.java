/*
 * Builds the app's dialogs. The alert-style prompts (install, low firmware, HID, location,
 * authorization) each create a CommonDialog, choose its window type by API level before showing
 * it, and route button clicks to a TagClickListener, which turns the clicked view's Integer tag
 * into an onTagSelected call. The quick-bond flow works differently: createQuickBondDialog shows
 * one QuickBondDialog. The found, connecting, game-space and connect-fail methods then rewrite
 * that same dialog's title, subtitle, message, buttons and content in place, so they need the
 * dialog it returned.
 */
package com.vivo.iotserver.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.funtouch.sdk.widget.AlertDialogLayout;
import com.vivo.funtouch.sdk.widget.BaseDialog;
import com.vivo.funtouch.sdk.widget.CommonDialog;
import com.vivo.funtouch.sdk.widget.QuickBoundDialogLayout;
import com.vivo.iot.iotservice.entity.GamepadInfo;
import com.vivo.iotserver.R;
import com.vivo.iotserver.dispatch.FoundDeviceIconSetter;
import com.vivo.iotserver.dispatch.QuickBondManager.ConnectFailMsg;
import com.vivo.iotserver.dispatch.QuickBondManager.FoundGamepadInfo;
import com.vivo.iotserver.gamepad.GamepadCenter;
import com.vivo.iotserver.ui.ConnectFailLayout;
import com.vivo.iotserver.ui.FirmwareLowLayout;

import java.util.ArrayList;
import java.util.List;

public class DialogFactory {
    /**
     * The install button is added to the list before cancel even though cancel's text is read
     * first; list order, not read order, sets button position. The title is empty.
     */
    public static CommonDialog showVhomeInstallDialog(Context context, TagClickListener listener) {
        String msg = context.getString(R.string.vhome_install_dialog_msg);
        ArrayList<String> btns = new ArrayList<>();
        String btn2 = context.getString(R.string.cancel);
        String btn1 = context.getString(R.string.goto_install);
        btns.add(btn1);
        btns.add(btn2);
        CommonDialog dialog = createAlertDialog(context, "", msg, btns, listener);

        // The window type is chosen by API level, with O as the split, and is set before show
        // because it applies when the window is added. If the dialog has no window, no type is
        // set.
        if (dialog.getWindow() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(2038);
            } else {
                dialog.getWindow().setType(2003);
            }
        }

        // Back dismisses the dialog but a tap outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        return dialog;
    }

    /**
     * Returns null and shows nothing when gamepadInfo is null or show throws; otherwise returns
     * the shown dialog. It builds its own layout so it can place a FirmwareLowLayout below the
     * message.
     */
    public static CommonDialog showFirmwareLowDialog(Context context, GamepadInfo gamepadInfo, TagClickListener listener) {
        if (gamepadInfo == null) {
            return null;
        }

        String dName = gamepadInfo.getName();
        // A missing name falls back to vendor and model joined by a space, e.g. vendor V and model
        // M give "V M".
        if (TextUtils.isEmpty(dName)) {
            dName = gamepadInfo.getVendorName() + " " + gamepadInfo.getModel();
        }

        String operation = "";
        // The message names the next step: open when VHomeHelper.isVhomeInstalled returns true,
        // install otherwise.
        if (VHomeHelper.isVhomeInstalled(context)) {
            operation = context.getString(R.string.open);
        } else {
            operation = context.getString(R.string.install);
        }

        String title = context.getString(R.string.firmware_low_title, dName);
        String msg = context.getString(R.string.firmware_low_msg, operation);

        String okStr = context.getString(R.string.ok);
        String cancelStr = context.getString(R.string.cancel);

        ArrayList<String> btns = new ArrayList<>();
        btns.add(okStr);
        btns.add(cancelStr);

        AlertDialogLayout layout = new AlertDialogLayout(context);
        layout.setTitle(title);
        layout.setMsg(msg);
        layout.setButtons(btns, listener);
        FirmwareLowLayout contentView = new FirmwareLowLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
        lp.alignWithParent = true;
        lp.addRule(14);
        lp.addRule(3, R.id.msg_tv);
        contentView.setLayoutParams(lp);
        // The content view becomes the listener's payload, so the click handler can read its state
        // through getPayload.
        if (listener != null) {
            listener.setPayload(contentView);
        }
        layout.setContentView(contentView);

        CommonDialog dialog = new CommonDialog(context, R.style.dialog_style, layout);

        if (dialog.getWindow() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(2038);
            } else {
                dialog.getWindow().setType(2003);
            }
        }

        dialog.setCancelable(true);
        // Unlike the other alert dialogs, a tap outside also dismisses this one.
        dialog.setCanceledOnTouchOutside(true);
        // A failure in show is swallowed and reported as a null return.
        try {
            dialog.show();
        } catch (Exception e) {
            return null;
        }

        return dialog;
    }


    /**
     * Single acknowledge button, with the same window and cancel setup as the other alert dialogs.
     */
    public static CommonDialog showHidDialog(Context context, TagClickListener listener) {
        String msg = context.getString(R.string.hid_dialog_content);
        String btn1 = context.getString(R.string.knowed);
        ArrayList<String> btns = new ArrayList<>();
        btns.add(btn1);

        CommonDialog dialog = createAlertDialog(context, context.getString(R.string.hid_dialog_title), msg, btns, listener);

        if (dialog.getWindow() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(2038);
            } else {
                dialog.getWindow().setType(2003);
            }
        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        return dialog;
    }

    public static CommonDialog showLocationDialog(Context context, TagClickListener listener) {
        String msg = context.getString(R.string.open_locaion_dialog_msg);
        String btn2 = context.getString(R.string.cancel);
        String btn1 = context.getString(R.string.trun_on);

        ArrayList<String> btns = new ArrayList<>();
        btns.add(btn1);
        btns.add(btn2);

        // Titled with the gamepad string, with the turn-on button first and cancel second.
        CommonDialog dialog = createAlertDialog(context, context.getString(R.string.gamepad), msg, btns, listener);

        if (dialog.getWindow() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(2038);
            } else {
                dialog.getWindow().setType(2003);
            }
        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        return dialog;
    }

    /**
     * Builds the dialog without showing it or setting its window type; callers do both. Any click
     * listener works, but the show methods pass a TagClickListener.
     */
    private static CommonDialog createAlertDialog(Context context, String title, String msg, ArrayList<String> btns, View.OnClickListener clickListener) {
        AlertDialogLayout layout = new AlertDialogLayout(context);
        layout.setTitle(title);
        layout.setMsg(msg);
        layout.setButtons(btns, clickListener);
        CommonDialog dialog = new CommonDialog(context, R.style.dialog_style, layout);

        return dialog;
    }


    public static CommonDialog showAuthDialog(Context context, TagClickListener listener) {
        String msg = context.getString(R.string.auth_dialog_msg);
        String btn1 = context.getString(R.string.user_instruction_btn_ok);
        String btn2 = context.getString(R.string.cancel);

        ArrayList<String> btns = new ArrayList<>();
        btns.add(btn1);
        btns.add(btn2);

        // Same shape as the location dialog: gamepad title, then confirm and cancel buttons.
        CommonDialog dialog = createAlertDialog(context, context.getString(R.string.gamepad), msg, btns, listener);

        if (dialog.getWindow() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(2038);
            } else {
                dialog.getWindow().setType(2003);
            }
        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        return dialog;
    }

    /**
     * Base click handler for dialog buttons. It acts only when the clicked view carries an Integer
     * tag, passing that value to onTagSelected, and ignores null views and any other tag. The
     * payload is any object the dialog code attaches for the handler to read.
     */
    public static class TagClickListener implements View.OnClickListener {
        private Object payload;
        public TagClickListener() {

        }

        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }

            Object tagObj = view.getTag();
            if (tagObj instanceof Integer) {
                int tag = (Integer)tagObj;
                onTagSelected(tag);
            }
        }

        public void setPayload(Object payload) {
            this.payload = payload;
        }

        public Object getPayload() {
            return payload;
        }

        /**
         * Does nothing by default; subclasses override it to react to the chosen tag.
         */
        protected void onTagSelected(int tag) {

        }
    }

    /**
     * Shows an empty quick-bond dialog at once; the stage methods below fill it later and never
     * call show themselves.
     */
    public static QuickBondDialog createQuickBondDialog(Activity activity) {
        QuickBoundDialogLayout layout = new QuickBoundDialogLayout(activity);
        QuickBondDialog dialog = new QuickBondDialog(activity, R.style.quick_bond_dialog_style, layout);
        dialog.show();
        return dialog;
    }

    /**
     * Expects a dialog from createQuickBondDialog and a non-null foundGamepadInfo. It sets a
     * single connect button labelled by locked, and places the device icon below the message using
     * the normal top margin and the with-button bottom margin.
     */
    public static void showDeviceFoundDialog(Activity activity, QuickBondDialog dialog, FoundDeviceIconSetter iconSetter,
                                             FoundGamepadInfo foundGamepadInfo, boolean locked, TagClickListener listener) {
        String title = foundGamepadInfo.name;
        String msg = activity.getString(R.string.device_found_msg);

        String connectOn = getConnectStatusText(activity, locked);

        ArrayList<String> btns = new ArrayList<>();
        btns.add(connectOn);
        QuickBoundDialogLayout layout = dialog.getLayout();
        layout.setTitle(title);
        layout.setSubTitle(null);
        layout.setMsg(msg);
        layout.setButtons(btns, listener);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.alignWithParent = true;

        params.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_image_top_normal);
        params.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_image_bottom_with_btn);
        params.addRule(14);
        params.addRule(3, R.id.msg_tv);
        imageView.setLayoutParams(params);
        layout.setContentView(imageView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);


        String model = foundGamepadInfo.model;
        // The icon is filled in last, after the image view is already in the layout.
        iconSetter.updateIcon(model, imageView);
    }

    /**
     * Clears the message and removes all buttons, so while connecting the only ways out are back
     * or an outside tap; the content comes from the inflated connecting layout.
     */
    public static void showConnectingDialog(Activity activity, QuickBondDialog dialog, FoundDeviceIconSetter iconSetter,
                                            FoundGamepadInfo foundGamepadInfo) {
        String title = foundGamepadInfo.name;

        QuickBoundDialogLayout layout = dialog.getLayout();
        layout.setTitle(title);
        layout.setSubTitle(null);
        layout.setMsg(null);
        layout.setButtons(null, null);

        View view = LayoutInflater.from(activity).inflate(R.layout.connecting_dialog_layout, null);
        // The icon goes into the inflated layout's own icon view rather than a new ImageView.
        ImageView imageView = view.findViewById(R.id.icon_iv);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.alignWithParent = true;
        params.addRule(14);

        view.setLayoutParams(params);
        layout.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);


        String model = foundGamepadInfo.model;
        iconSetter.updateIcon(model, imageView);
    }

    /**
     * Offers one go-to-game-space button and no message. The image therefore has no rule placing
     * it below the message, and it uses the no-message top margin.
     */
    public static void showGotoGameSpaceDialog(Activity activity, QuickBondDialog dialog, FoundDeviceIconSetter iconSetter,
                                               FoundGamepadInfo foundGamepadInfo, TagClickListener listener) {
        String title = foundGamepadInfo.name;
        String gotoMsg = activity.getString(R.string.goto_game_space);

        ArrayList<String> btns = new ArrayList<>();
        btns.add(gotoMsg);
        QuickBoundDialogLayout layout = dialog.getLayout();
        layout.setTitle(title);
        layout.setSubTitle(null);
        layout.setMsg(null);
        layout.setButtons(btns, listener);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.alignWithParent = true;

        params.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_image_top_no_msg);
        params.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_image_bottom_with_btn);
        params.addRule(14);

        imageView.setLayoutParams(params);
        layout.setContentView(imageView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);


        String model = foundGamepadInfo.model;
        // Unlike the other stages, this one uses setIcon rather than updateIcon.
        iconSetter.setIcon(model, imageView);

    }

    /**
     * Returns the locked label when isLocked is true and the unlocked label otherwise.
     */
    public static String getConnectStatusText(Context context, boolean isLocked) {
        return isLocked? context.getString(R.string.connect_on_locked) : context.getString(R.string.connect_on_unlocked);
    }

    /**
     * Shows connect-failure reasons with their solutions and no dialog buttons; the rebond action
     * inside the content view asks the quick-bond manager to retry the connection.
     */
    public static void showConnectFailDialog(Activity activity, QuickBondDialog dialog, FoundDeviceIconSetter iconSetter,
                                             FoundGamepadInfo foundGamepadInfo) {
        String title = foundGamepadInfo.name;
        QuickBoundDialogLayout layout = dialog.getLayout();
        layout.setTitle(title);
        layout.setSubTitle(null);
        layout.setMsg(null);
        layout.setButtons(null, null);
        ConnectFailLayout contentView = new ConnectFailLayout(activity, iconSetter, foundGamepadInfo);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GamepadCenter.getInstance().getQuickBondManager().retryConnect();
            }
        };
        List<ConnectFailMsg> configs = null;
        /** 如果没有获取到失败原因传来的回退配置的数据 */
        if (foundGamepadInfo.connectFailMsgs == null || foundGamepadInfo.connectFailMsgs.isEmpty()) {
            // These four built-in reason and solution pairs are used when no messages came with
            // the failure; only the third is given the rebond value as its third argument.
            configs = new ArrayList<>();
            configs.add(new ConnectFailMsg(activity.getString(R.string.gamepad_fail_reason1)
                    , activity.getString(R.string.gamepad_fail_solution1)
                    , null));
            configs.add(new ConnectFailMsg(activity.getString(R.string.gamepad_fail_reason2)
                    , activity.getString(R.string.gamepad_fail_solution2)
                    , null));
            configs.add(new ConnectFailMsg(activity.getString(R.string.gamepad_fail_reason3)
                    , activity.getString(R.string.gamepad_fail_solution3)
                    , "rebond"));
            configs.add(new ConnectFailMsg(activity.getString(R.string.gamepad_fail_reason4)
                    , activity.getString(R.string.gamepad_fail_solution4)
                    , null));
        } else {
            // Supplied messages are used as given, in their own order.
            configs = foundGamepadInfo.connectFailMsgs;
        }
        contentView.setRebondClickListener(listener);
        contentView.setConfig(configs);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
        lp.alignWithParent = true;
        lp.addRule(14);
        contentView.setLayoutParams(lp);


        layout.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Quick-bond dialog that keeps its layout for the stage methods and records whether a silent
     * cancel has happened.
     */
    public static class QuickBondDialog extends BaseDialog {
        private QuickBoundDialogLayout layout;

        /**
         * Starts true; cancelSilently sets it false, and nothing in this class sets it back.
         */
        private boolean allowDismiss = true;


        public QuickBondDialog(Context context, int themeResId, QuickBoundDialogLayout layout) {
            super(context, themeResId, layout);
            this.layout = layout;
        }

        public QuickBoundDialogLayout getLayout() {
            return layout;
        }

        /** 取消对话框，并将allowDismiss置为false */
        public void cancelSilently() {
            // The flag is cleared before cancel, so any cancel handling triggered by that call
            // already sees isAllowDismiss return false.
            allowDismiss = false;
            super.cancel();
        }

        public boolean isAllowDismiss() {
            return allowDismiss;
        }
    }
}
