/*
 * Builds and shows three upgrade prompts: a forced prompt with only an update button, a regular
 * prompt with ignore and update buttons, and a local-package prompt with install and cancel
 * buttons. Each method puts strings into a new UpgradeContentLayout, wraps it through createDialog
 * in an AlertDialogLayout and an UpgradeDialog, sets the window type and cancel behaviour, and
 * shows the dialog. It returns the dialog so the caller can keep updating it. Clicks reach a
 * DialogClickListener that turns the clicked view's Integer tag into a position, which matches the
 * order the button strings were added.
 */
package com.vivo.upgrade.iot;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.vivo.funtouch.sdk.widget.AlertDialogLayout;

import java.util.ArrayList;

public class UpgradeDialogs {

    /* 显示强制升级弹窗，和常规升级弹窗的区别在于只有现在升级按钮 */
    public static UpgradeDialog showForceUpgradeDialog(Context context, DialogClickListener clickListener)
    {
        // The title is the app label followed by a suffix; getString on labelRes needs the
        // application to declare its label as a string resource.
        String title = context.getString(context.getApplicationInfo().labelRes) +
                context.getString(R.string.upgrade_force_title);

        String content = context.getString(R.string.upgrade_force_msg);

        String btn1 = context.getString(R.string.upgrade_dialog_btn_update_now);
        ArrayList<String> btns = new ArrayList<>();
        btns.add(btn1);

        UpgradeContentLayout contentLayout = new UpgradeContentLayout(context);
        contentLayout.setContent(content);

        UpgradeDialog alertDialog = createDialog(context, title, null, contentLayout, btns, clickListener);
        // TYPE_APPLICATION_OVERLAY lets the dialog appear over other apps but exists only from API
        // 26, so older releases fall back to TYPE_SYSTEM_ALERT.
        if(alertDialog.getWindow() != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        // The one-button prompt cannot be closed by back or an outside touch;
        // UpgradeManager.enableCancel relaxes this once a download starts.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        return alertDialog;
    }

    /* 显示常规升级弹窗 */
    public static UpgradeDialog showUpgradeDialog(Context context, boolean isForce, String verName,
                                                  String content, String fileSize, DialogClickListener clickListener){
        String title = context.getString(context.getApplicationInfo().labelRes) +
                context.getString(R.string.upgrade_dialog_title);

        // Puts the version name and the already formatted size into one subtitle string.
        String subTitle = context.getString(R.string.upgrade_dialog_ver_size_pre, verName, fileSize);

        String btn1 = context.getString(R.string.upgrade_dialog_btn_ignore);
        String btn2 = context.getString(R.string.upgrade_dialog_btn_update_now);

        // Position 0 is ignore and position 1 is update now; UpgradeManager branches on that
        // order.
        ArrayList<String> btns = new ArrayList<>();
        btns.add(btn1);
        btns.add(btn2);

        UpgradeContentLayout contentLayout = new UpgradeContentLayout(context);
        contentLayout.setContent(content);

        UpgradeDialog alertDialog = createDialog(context, title, subTitle, contentLayout, btns, clickListener);
        if(alertDialog.getWindow() != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        // A forced upgrade blocks both back and outside-touch dismissal; a regular one allows
        // both.
        alertDialog.setCancelable(!isForce);
        alertDialog.setCanceledOnTouchOutside(!isForce);
        alertDialog.show();
        return alertDialog;
    }

    /* 显示本地安装包弹窗 */
    public static UpgradeDialog showLocalInstallDialog(Context context, DialogClickListener clickListener){
        String title = context.getString(context.getApplicationInfo().labelRes) +
                context.getString(R.string.upgrade_dialog_title_local);

        String btn1 = context.getString(R.string.upgrade_dialog_btn_install);
        String btn2 = context.getString(R.string.cancel);
        ArrayList<String> btns = new ArrayList<>();
        btns.add(btn1);
        btns.add(btn2);

        UpgradeContentLayout contentLayout = new UpgradeContentLayout(context);
        // Shows the downloaded tips in place of the notes, so no content text is set here.
        contentLayout.showDownloadedTips();

        UpgradeDialog alertDialog = createDialog(context, title, "", contentLayout, btns, clickListener);
        if(alertDialog.getWindow() != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * setButtons gets a single listener for all buttons, so one DialogClickListener handles every
     * button and tells them apart by position.
     */
    private static UpgradeDialog createDialog(Context context, String title, String subTitle,
                                              UpgradeContentLayout contentLayout, ArrayList<String> buttons,
                                              View.OnClickListener clickListener)
    {
        AlertDialogLayout dialogLayout = new AlertDialogLayout(context);
        dialogLayout.setTitle(title);
        dialogLayout.setSubTitle(subTitle);
        dialogLayout.setContentView(contentLayout);
        dialogLayout.setButtons(buttons, clickListener);

        return new UpgradeDialog(context, R.style.dialog_style, dialogLayout);
    }

    public static class DialogClickListener implements View.OnClickListener
    {
        private String label = "";

        /**
         * Clicks on a null view, or on a view whose tag is not an Integer, are ignored; otherwise
         * the tag value goes to onItemClick.
         */
        @Override
        public void onClick(View v) {
            if(v == null){
                return;
            }
            Object tag = v.getTag();
            if(tag instanceof Integer){
                int position = (int)tag;
                onItemClick(position);
            }
        }

        /**
         * Empty by default; callers subclass the listener and override this method to act on a
         * position.
         */
        protected void onItemClick(int position)
        {

        }
    }
}
