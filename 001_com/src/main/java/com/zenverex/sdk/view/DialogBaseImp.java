/*
 * Abstract base for panels shown inside a reusable full-screen dialog. The one-argument
 * constructor inflates the layout from getLayoutId and then calls bindViews. show creates the
 * dialog once, shows it and calls onDialogShown. dismiss closes it and notifies the
 * DismissCallback. While it is attached, this view swallows generic motion events and pre-IME key
 * events.
 */
package com.zenverex.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenverex.gwlibrary.utils.AndroidUtils;

public abstract class DialogBaseImp extends RelativeLayout {

    Dialog dialog = null;


    private DismissCallback dismissCallback;

    interface DismissCallback {
        void dismiss();
    }

    /**
     * Only this constructor runs initView, so subclasses must be created with it to get their
     * layout and bindings.
     */
    public DialogBaseImp(Context context) {
        super(context);
        initView();
    }

    public DialogBaseImp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogBaseImp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract int getLayoutId();
    protected abstract void bindViews();

    public abstract void onDialogShown();

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * 隐藏款
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The callback runs whether or not the dialog was actually showing.
        if (dismissCallback != null) {
            dismissCallback.dismiss();
        }
    }

    /**
     * Inflation comes before bindViews, so subclasses can call findViewById inside bindViews.
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        bindViews();
    }

    /**
     * Children never receive generic motion events. The event is reported as handled only while
     * the dialog shows. This expects show() to have created the dialog.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return dialog.isShowing();
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Same rule as generic motion: no pre-IME key reaches the children, and the event counts
        // as handled only while the dialog is showing.
        return dialog.isShowing();
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }
    /**
     * 显示款
     */
    public void show() {
        if (dialog != null && dialog.isShowing()) return;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        if (dialog == null) {

            dialog = new FullScreenDialog(getContext(), getRootView(), lp);

            // A touch outside cancels the Dialog directly, which does not pass through this
            // class's dismiss() or its callback.
            dialog.setCanceledOnTouchOutside(true);

            AndroidUtils.setLowProfileUi(dialog.getWindow().getDecorView());

            dialog.setOnKeyListener(new BaseKeyListener(this));
        }
        dialog.show();
        // The hook runs after dialog.show(), so subclasses reload state on every open but not on
        // the early return.
        onDialogShown();
    }
}
