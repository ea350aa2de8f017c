/*
 * Lets a themed dialog take its content view at construction.
 */
package com.vivo.funtouch.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog that shows the given view as its whole content.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context, int themeResId, View contentView) {
        super(context, themeResId);
        // Runs only after super() has built the themed window.
        setContentView(contentView);
    }
}
