/*
 * Runnable posted by HotKeyEditView.refreshDisplay that makes the views match keyText: the tip for
 * no key, one icon, or two icons with the add view between them. Each icon is taken from
 * ButtonType.fromKeycode(...).getBitmap.
 */
package com.zenverex.sdk.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.zenverex.sdk.connect.ButtonType;

class KeyImageUpdater implements Runnable {
    final HotKeyEditView editView;

    KeyImageUpdater(HotKeyEditView editView) {
        this.editView = editView;
    }

    @Override
    public void run() {
        // Null or empty text only shows the tip; icon visibility is left as it is.
        if(editView.keyText == null || editView.keyText.isEmpty()){
            editView.tipView.setVisibility(View.VISIBLE);
        }else {
            editView.tipView.setVisibility(View.GONE);
            if(editView.keyText.indexOf('_')!=-1) {
                // For example, "96_97" gives keycodes 96 and 97. Only the first two parts are
                // used, and a non-numeric part makes parseInt throw NumberFormatException.
                String[] split = editView.keyText.split("_");
                Bitmap keyImage = ButtonType.fromKeycode(Integer.parseInt(split[0])).getBitmap(editView.getContext());
                editView.key1View.setImageBitmap(keyImage);
                Bitmap bitmap2 = ButtonType.fromKeycode(Integer.parseInt(split[1])).getBitmap(editView.getContext());
                editView.key2View.setImageBitmap(bitmap2);
                editView.key1View.setVisibility(View.VISIBLE);
                editView.addView.setVisibility(View.VISIBLE);
                editView.key2View.setVisibility(View.VISIBLE);

            }else {
                Bitmap keyIcon = ButtonType.fromKeycode(Integer.parseInt(editView.keyText)).getBitmap(editView.getContext());
                editView.key1View.setImageBitmap(keyIcon);
                editView.key1View.setVisibility(View.VISIBLE);
                editView.addView.setVisibility(View.GONE);
                editView.key2View.setVisibility(View.GONE);
            }
        }
    }
}
