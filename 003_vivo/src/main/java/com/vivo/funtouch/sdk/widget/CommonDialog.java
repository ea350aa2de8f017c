/*
 * Shows an AlertDialogLayout as a dialog's whole content, passing theme and layout straight
 * through BaseDialog.
 */
package com.vivo.funtouch.sdk.widget;

import android.content.Context;

/**
 * The common alert dialog: an AlertDialogLayout (title, message, up to three buttons) in a dialog.
 */
public class CommonDialog extends BaseDialog {

    public CommonDialog(Context context, int themeResId, AlertDialogLayout layout) {
        super(context, themeResId, layout);
    }
}
