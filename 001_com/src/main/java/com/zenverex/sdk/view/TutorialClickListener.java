/*
 * Opens a tutorial web dialog for the clicked view's mode. The view's String tag, the locale
 * language and the URI-encoded device name become query parameters.
 */
package com.zenverex.sdk.view;

import android.net.Uri;
import android.view.View;

import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;

/**
 * "教程"按钮的点击监听器，进入后显示教程界面
 */
class TutorialClickListener implements android.view.View.OnClickListener {
    final BtnSettingDialogView page;

    TutorialClickListener(BtnSettingDialogView setBtnView) {
        this.page = setBtnView;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Views without a String tag are ignored and no dialog opens.
        if (tag instanceof String) {
            String mode = (String) tag;
            DialogWebView dialogWebView = new DialogWebView(this.page.context);
            StringBuilder sb = new StringBuilder();
            sb.append("http://www.tutorial.example/services/tutorial/mode.php?mode_val=");
            sb.append(mode);
            sb.append("&lang=");
            sb.append(this.page.getResources().getConfiguration().locale.getLanguage());
            sb.append("&hanle_name=");
            sb.append(Uri.encode(HandleStateInfoUtil.getNameOrEmpty()));
            dialogWebView.setUrl(sb.toString());
            dialogWebView.show();
            // Added to page.dialogs so the page keeps a reference to every tutorial dialog it
            // opened.
            this.page.dialogs.add(dialogWebView);
        }
    }
}
