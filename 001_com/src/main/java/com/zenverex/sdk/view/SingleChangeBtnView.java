/*
 * Inflates a small change-button layout and shows it centered in a lazily created
 * FullScreenDialog. Callers set an index and an OnIndexChangeListener. dismissLater then waits one
 * second and, through DelayedDismissRunnable, reports the index and closes the dialog. The outside
 * area and the clear button each get their own click listener.
 */
package com.zenverex.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.sdk.lib.R;

public class SingleChangeBtnView extends RelativeLayout {
    Context context;
    OnIndexChangeListener indexListener;
    ImageView changeIcon;
    private RoundButton clearButton;
    Dialog dialog = null;
    /**
     * Stays -1 until setIndex is called; that value is what gets reported if dismissLater runs
     * first.
     */
    int index = -1;

    public SingleChangeBtnView(Context context) {
        super(context);
        initLayout(context);
    }

    private void initViews() {
        findViewById(R.id.outside_wrap).setOnClickListener(new OutsideWrapClickListener(this));
        changeIcon=(ImageView)findViewById(R.id.iv_changebtn_icon);
        clearButton=(RoundButton)findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(new ClearBtnClickListener(this));
    }

    /**
     * Posting PostShowRunnable makes it run on a later pass of the UI loop, after show has
     * returned.
     */
    final void postDialogAction() {
        post(new PostShowRunnable(this));
    }

    private void onDialogShown() {
    }

    public void show() {
        // A show call while the dialog is visible is ignored; the dialog is built once and reused
        // after that.
        if ((this.dialog != null) && (this.dialog.isShowing())) {
            return;
        }
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-2, -2);
        localLayoutParams.gravity = Gravity.CENTER;
        if (this.dialog == null) {
            this.dialog = new FullScreenDialog(getContext(), getRootView(), localLayoutParams);
            AndroidUtils.setLowProfileUi(this.dialog.getWindow().getDecorView());
        }
        this.dialog.show();
        postDialogAction();
        onDialogShown();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIndexListener(OnIndexChangeListener listener) {
        this.indexListener = listener;
    }

    private void initLayout(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_change_btn_single, this, true);
        initViews();
    }

    public void dismissLater() {
        // Each call queues its own runnable, so repeated calls report the index once per call.
        postDelayed(new DelayedDismissRunnable(this), 1000L);
    }

    public interface OnIndexChangeListener {

        public abstract void onIndexChange(int index);
    }
}
