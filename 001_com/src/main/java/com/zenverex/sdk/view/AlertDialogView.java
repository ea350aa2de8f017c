/*
 * Reusable confirm/cancel alert built from an inflated layout and shown inside a lazily created
 * FullScreenDialog. Callers chain the setters for message, button texts and listener, then call
 * show or showWithPermissionCheck. The dialog is created on the first show and reused after that.
 * Button clicks and the back key both dismiss the dialog and report the outcome to the
 * OnDialogResultListener.
 */
package com.zenverex.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.lib.R;

public class AlertDialogView extends RelativeLayout implements View.OnClickListener {
    TextView messageText;
    Button cancelButton;
    Button okButton;
    OnDialogResultListener listener;
    /**
     * Null until the first show call and kept for later shows; dismiss and isShowing treat null as
     * not showing.
     */
    Dialog dialog = null;

    public AlertDialogView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_alert, this, true);
        bindViews();
    }

    public static AlertDialogView create(Context context) {
        return new AlertDialogView(context);
    }

    private void bindViews() {
        this.messageText = ((TextView) findViewById(R.id.tv_alert_dialog_text));
        this.cancelButton = ((Button) findViewById(R.id.btn_alert_dialog_cancel));
        this.okButton = ((Button) findViewById(R.id.btn_alert_dialog_ok));
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
    }

    public AlertDialogView setCancelText(String cancelText) {
        this.cancelButton.setText(cancelText);
        // A null text also hides the cancel button, but the divider stays visible, unlike
        // hideCancel.
        if (cancelText == null) {
            this.cancelButton.setVisibility(8);
        }
        return this;
    }

    public AlertDialogView setOkText(String okText) {
        this.okButton.setText(okText);
        return this;
    }

    public AlertDialogView hideCancel() {
        this.cancelButton.setVisibility(8);
        findViewById(R.id.btn_alert_divider).setVisibility(8);
        return this;
    }

    /**
     * If show throws, the stack trace is printed and a three-second toast with the floating-window
     * permission hint is shown instead.
     */
    public void showWithPermissionCheck() {
        try {
            show(true);
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.makeTextRes(getContext(), R.string.str_open_float_window_permission_hint, 3000L).show();
        }
    }

    @Override
    public void onClick(View view) {

        // Without a listener neither button reacts, not even by dismissing the dialog.
        if (this.listener == null) {
            return;
        }
        // The dialog is dismissed before the callback, so a listener can call show again from
        // onConfirm or cancel and it will not be ignored as already showing.
        if (view.getId() == R.id.btn_alert_dialog_ok) {
            this.dismiss();
            this.listener.onConfirm();
        } else {
            this.dismiss();
            this.listener.cancel();
        }
    }

    public AlertDialogView setMessage(String message) {
        this.messageText.setText(message);
        return this;
    }

    public AlertDialogView setOkText(@StringRes int okText) {
        this.okButton.setText(okText);
        return this;
    }

    public AlertDialogView setMessage(@StringRes int message) {
        this.messageText.setText(message);
        return this;
    }

    public AlertDialogView setCancelText(@StringRes int cancelText) {
        this.cancelButton.setText(cancelText);
        return this;
    }

    public boolean isShowing() {
        return (this.dialog != null) && (this.dialog.isShowing());
    }

    public AlertDialogView setListener(OnDialogResultListener listener) {
        this.listener = listener;
        return this;
    }

    public void dismiss() {
        if ((this.dialog == null) || (!this.dialog.isShowing())) {
            return;
        }
        // Dismiss dialog
        this.dialog.dismiss();
    }

    public AlertDialogView useDefaultListener() {
        this.listener = new EmptyAlertListener(this);
        return this;
    }

    /**
     * Returns early when already visible, so repeated calls never stack windows. Layout -2,-2 is
     * WRAP_CONTENT in both directions and gravity 17 is CENTER, so the view sits centered at its
     * natural size. backPressCancelable only takes effect on the first call, because later calls
     * reuse the existing dialog.
     */
    public void show(boolean backPressCancelable) {
        if ((this.dialog != null) && (this.dialog.isShowing())) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 17;
        if (this.dialog == null) {
            this.dialog = new FullScreenDialog(getContext(), getRootView(), layoutParams, backPressCancelable);
            AndroidUtils.setLowProfileUi(this.dialog.getWindow().getDecorView());
            // The key listener routes the back key to the listener's cancel and then dismisses.
            this.dialog.setOnKeyListener(new DialogKeyListener(this));
        }
        this.dialog.show();
    }

    /**
     * Receives the user's choice: onConfirm for the OK button, and cancel for the other button or
     * the back key.
     */
    public interface OnDialogResultListener {

        public abstract void onConfirm();

        public abstract void cancel();
    }
}
