/*
 * Edits one hotkey, shown as a single key icon or two icons joined by the add view, with a tip
 * shown when no key is set. Tapping the view selects and focuses it, empties keyText and hides the
 * icons. As a KeyboardView.KeyListener it then records the first key pressed, and onSettingChanged
 * takes the final text and deselects. keyText is package-visible and shared with
 * ClearClickListener and KeyImageUpdater, and every display change goes through refreshDisplay.
 */
package com.zenverex.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.view.KeyboardView;

public class HotKeyEditView extends FrameLayout implements View.OnClickListener, KeyboardView.KeyListener {
    TextView tipView;
    ImageView key1View,key2View,addView;

    private View clearButton;

    public HotKeyEditView(Context context) {
        super(context);
        initViews(context);
    }

    private boolean resetPending = false;
    public HotKeyEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HotKeyEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    /**
     * Empty means no key; otherwise it holds a decimal keycode or two joined by '_', the forms
     * KeyImageUpdater parses.
     */
    String keyText = "";

    @Override
    public void onClick(View v) {
        this.setSelected(true);
        this.requestFocus();
        tipView.setVisibility(VISIBLE);
        keyText = "";
        hideKeyIcons();
    }

    private void hideKeyIcons() {
        key1View.setVisibility(GONE); addView.setVisibility(GONE);key2View.setVisibility(GONE);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_hotkey_edit, this, true);
        tipView = findViewById(R.id.tip);
        key1View = findViewById(R.id.key1);
        key2View = findViewById(R.id.key2);
        addView = findViewById(R.id.add);
        clearButton = findViewById(R.id.btn_clear);

        clearButton.setOnClickListener(new ClearClickListener(this));
        this.setOnClickListener(this);
    }

    final void refreshDisplay() {
        // Posting defers the update to the view's message queue; each posted updater reads keyText
        // when it runs.
        post(new KeyImageUpdater(this));
    }

    @Override
    public void onKeyPressed(int keycode){
        // These keycodes only mark a pending reset on those handle types; onSettingChanged then
        // clears the text.
        if((keycode == 100||keycode == 106||keycode == 273)&&HandleStateInfoUtil.isOldHandle()){
            resetPending = true;
        }else if(keycode == 273&&HandleStateInfoUtil.isPs()){
            resetPending = true;
        }else if(keyText.isEmpty()){
            keyText = keycode+"";
            refreshDisplay();
        }

    }

    @Override
    public void onSettingChanged(String hotkeyText, boolean success) {
        // The incoming text is taken whatever the value of success.
        keyText = hotkeyText;
        if(resetPending){
            keyText = "";
            resetPending = false;
        }
        refreshDisplay();
        this.setSelected(false);
    }

    @Override
    public void onKeyReleased(int keyCode) {

    }

    public String getKeyText() {
        return keyText;
    }

    public void setKeyText(String keyText) {
        this.keyText = keyText;
        refreshDisplay();
    }
}
