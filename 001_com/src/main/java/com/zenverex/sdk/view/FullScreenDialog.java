/*
 * Builds dialogs in the full-screen style from either a layout resource or a ready view, with
 * optional layout params. Constructors without an appDialog flag always apply the window type from
 * WindowTypes, and the flagged ones apply it only when the flag is true. Every view-based
 * constructor centres the window, but the layout-resource ones keep the style's default gravity.
 * setContentView runs before any window change, so getWindow() works on the built dialog.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.vivo.funtouch.sdk.widget.BaseDialog;
import com.zenverex.gwlibrary.window.WindowTypes;
import com.zenverex.sdk.lib.R;

/**
 * 创建全屏的Dialog
 */
public class FullScreenDialog extends BaseDialog {
    public FullScreenDialog(final Context context, @LayoutRes int res) {
        super(context, R.style.dialog_full);
        setContentView(res);
        getWindow().setType(WindowTypes.getWindowType());
    }

    public FullScreenDialog(final Context context, final View view) {
        super(context, R.style.dialog_full);
        setContentView(view);
        getWindow().setType(WindowTypes.getWindowType());
        getWindow().setGravity(Gravity.CENTER);
    }

    public FullScreenDialog(final Context context, final View view, final ViewGroup.LayoutParams params) {
        super(context, R.style.dialog_full);
        setContentView(view, params);
        getWindow().setType(WindowTypes.getWindowType());
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * With appDialog false the window keeps the type of the given context.
     */
    public FullScreenDialog(final Context context,@LayoutRes int res, boolean appDialog) {
        super(context, R.style.dialog_full);
        setContentView(res);
        if (appDialog) getWindow().setType(WindowTypes.getWindowType());
    }

    public FullScreenDialog(final Context context, final View view, boolean appDialog) {
        super(context, R.style.dialog_full);
        setContentView(view);
        if (appDialog) getWindow().setType(WindowTypes.getWindowType());
    }

    public FullScreenDialog(final Context context, final View view, final ViewGroup.LayoutParams params, boolean appDialog) {
        super(context, R.style.dialog_full);
        setContentView(view, params);
        if (appDialog) getWindow().setType(WindowTypes.getWindowType());
        getWindow().setGravity(Gravity.CENTER);
    }
}
