/*
 * A dialog that takes its content view from the dialog layout passed to the constructor and
 * forwards progress, error and button calls to it. Both references stay null unless the view is an
 * AlertDialogLayout whose content is an UpgradeContentLayout; in every other case the progress,
 * error and button setters do nothing.
 */
package com.vivo.upgrade.iot;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.vivo.funtouch.sdk.widget.AlertDialogLayout;
import com.vivo.funtouch.sdk.widget.BaseDialog;

public class UpgradeDialog extends BaseDialog {

    private AlertDialogLayout dialogLayout = null;
    private UpgradeContentLayout contentLayout = null;

    public UpgradeDialog(@NonNull Context context, int theme, View view) {
        super(context, theme, view);

        if(view instanceof AlertDialogLayout){
            dialogLayout = (AlertDialogLayout) view;
            View contentView = dialogLayout.getContentView();
            if(contentView instanceof UpgradeContentLayout){
                contentLayout = (UpgradeContentLayout)contentView;
            }
        }
    }

    public void setProgress(float progress) {
        if(contentLayout != null){
            contentLayout.setProgress(progress);
        }
    }

    public void showError()
    {
        if(contentLayout != null){
            contentLayout.showError();
        }
    }

    public void setLeftButtonText(String text)
    {
        if(dialogLayout != null){
            dialogLayout.setLeftButtonText(text);
        }
    }

    public void setRightButtonText(String text)
    {
        if(dialogLayout != null){
            dialogLayout.setRightButtonText(text);
        }
    }

    public void setLeftButtonEnabled(boolean enabled)
    {
        if(dialogLayout != null){
            dialogLayout.setLeftBtnEnable(enabled);
        }
    }

    public void setRightButtonEnabled(boolean enabled)
    {
        if(dialogLayout != null){
            dialogLayout.setRightBtnEnable(enabled);
        }
    }

    /**
     * Returns the layout's button count, which the manager uses to tell the one-button forced
     * prompt from the two-button one. It reads dialogLayout directly, so it needs the
     * AlertDialogLayout case from the constructor.
     */
    public int getButtonCount()
    {
        return dialogLayout.getBtnCount();
    }
}
