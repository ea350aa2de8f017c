/*
 * Popup that swaps the current button's key with a joystick's. setButton must run before show or
 * any click. It stores the button, tags jokImage with JOYSTICK_R for code 17 or JOYSTICK_L for any
 * other code, and draws both icons. show builds one FullScreenDialog over the root view on first
 * use and reuses it afterwards. Tapping jokImage swaps the keys through ButtonConfigManager, saves
 * them and enables the gamepad. It then closes the dialog and passes the tagged joystick to
 * selectListener.
 */
package com.zenverex.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;

public class DIalogSwitchJok extends FrameLayout implements View.OnClickListener {
    Context context;
    ButtonType currentButton;
    /**
     * Created on the first show and reused by every later show and dismiss.
     */
    Dialog dialog = null;
    ImageView iconView;
    ImageView jokImage;
    DialogSwitchBtn.OnButtonSelectListener selectListener;

    public interface JokSwitchListener {
        void onSwitched(ButtonType buttonType);
    }

    public DIalogSwitchJok(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DIalogSwitchJok(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DIalogSwitchJok(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_btn_settings_switch_jok, this, true);
        initViews();
    }

    private void initViews() {
        this.iconView = (ImageView) findViewById(R.id.iv_switch_icon);
        this.jokImage = (ImageView) findViewById(R.id.iv_switch_jok);
        this.jokImage.setOnClickListener(this);
        findViewById(R.id.vg_out).setOnClickListener(new SwitchJokClickListener(this));
    }

    private void refreshJokImage() {
        // Reads the ButtonType tagged in setButton, so calling it before setButton finds no tag.
        this.jokImage.setImageDrawable(((ButtonType) this.jokImage.getTag()).getIconDrawable(this.context));
    }

    public void show() {
        if (this.dialog == null || !this.dialog.isShowing()) {
            LayoutParams layoutParams = new LayoutParams(-2, -2);
            layoutParams.gravity = 17;
            if (this.dialog == null) {
                this.dialog = new FullScreenDialog(this.context, getRootView());
                AndroidUtils.setLowProfileUi(this.dialog.getWindow().getDecorView());
                this.dialog.setOnKeyListener(new SwitchJokBackKeyListener(this));
            }
            // Re-evaluated on each show, since the handle state may have changed since the dialog
            // was built.
            updateVisibility(HandleStateInfoUtil.isDefault() && HandleStateInfoUtil.isV1());
            this.dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches swap the keys. When the tagged joystick's X is -1, currentButton is also
        // reset after the swap.
        if (isSelected((ButtonType) v.getTag())) {
            ButtonConfigManager.swapBtnKeys(this.currentButton, (ButtonType) v.getTag());
        } else {
            ButtonConfigManager.swapBtnKeys(this.currentButton, (ButtonType) v.getTag());
            ButtonConfigManager.resetButton(this.currentButton);
        }
        // Saved before the dialog closes and before selectListener is told, so the stored config
        // already holds the swap when the listener runs.
        ButtonConfigManager.saveButtonsToConfig(getContext());
        ButtonConfigManager.gamepadEnabled = true;
        dismiss();
        if (this.selectListener != null) {
            this.selectListener.onButtonSelected((ButtonType) v.getTag());
        }
    }

    public void setButton(ButtonType button) {
        this.currentButton = button;
        // Code 17 pairs with JOYSTICK_R; every other code pairs with JOYSTICK_L.
        this.jokImage.setTag(button.getCode() == 17 ? ButtonType.JOYSTICK_R : ButtonType.JOYSTICK_L);
        this.iconView.setImageDrawable(button.getIconDrawable(this.context));
        refreshJokImage();
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    private void updateVisibility(boolean visible) {
        // Only acts for code 17: jokImage is shown when the touch manager's mode is 2 and gone
        // otherwise. In every other case its visibility is left alone, so a GONE from an earlier
        // show persists on reuse.
        if (visible) {
            int mode = ButtonConfigManager.getG5TouchManager().getMode();
            if (this.currentButton.getCode() == 17) {
                this.jokImage.setVisibility(mode == 2 ? View.VISIBLE : GONE);
            }
        }
    }

    private boolean isSelected(ButtonType button) {
        // A button counts as selected whenever ButtonConfigManager reports an X other than -1.
        if (-1 != ButtonConfigManager.getX(button)) {
            return true;
        }
        return false;
    }

    public void setSelectListener(DialogSwitchBtn.OnButtonSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
