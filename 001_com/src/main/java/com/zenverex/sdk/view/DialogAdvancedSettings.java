/*
 * Advanced-settings panel built on DialogBaseImp. bindViews wires the close button and the
 * controls, and each show copies the tag alpha from the screen config into the slider. Dismissing
 * writes the slider value and the enhance switch back, then calls
 * ButtonConfigManager.saveButtonsToConfig. The show-tip switch starts from a shared preference,
 * and its later changes go to ShowTipCheckListener.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;
import com.zenverex.sdk.util.EventInjectUtil;

public class DialogAdvancedSettings extends DialogBaseImp {

    private SeekBarRelativeLayout alphaSeekBar;

    SharedPreferences prefs;
    private TextView showTipText;
    SwitchCompat showTipSwitch;
    View alphaPanel;

    private ViewGroup enhanceContainer;
    private TextView enhanceTip;
    private SwitchCompat enhanceSwitch;

    ImageView closeButton;

    public DialogAdvancedSettings(Context context) {
        super(context);
    }

    public DialogAdvancedSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogAdvancedSettings(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Called only from bindViews, after the close button is wired, so every view looked up here
     * comes from the layout that DialogBaseImp has just inflated.
     */
    private void initViews() {
        alphaSeekBar = findViewById(R.id.seekbar_keyboard_edit_tag_alpha);
        // The slider spans 0 to 100, and loadSettings fills it from the screen entry's tag alpha.
        alphaSeekBar.setMinMax(0, 100);

        // MODE_MULTI_PROCESS is OR-ed in with MODE_PRIVATE, so the file stays private but is
        // reopened with cross-process reloading semantics.
        prefs = getContext().getSharedPreferences("key_tips", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        showTipText = findViewById(R.id.tv_adv_showtip);
        showTipSwitch = findViewById(R.id.switch_adv_showitp);
        alphaPanel = findViewById(R.id.btn_alpha_panel);
        enhanceContainer = findViewById(R.id.vg_adv_enhance);
        enhanceTip = findViewById(R.id.tv_adv_enhance_tip);
        enhanceSwitch = findViewById(R.id.switch_adv_enhance);

        enhanceSwitch.setChecked(EventInjectUtil.getInjector().isEnabled());

        enhanceTip.setOnClickListener(new EnhanceTipClickListener(this));

        // An absent "show_key_tips" key counts as true, so a fresh install shows the alpha panel.
        // INVISIBLE hides the panel but keeps its layout space.
        if (prefs.getBoolean("show_key_tips", true)) {
            showTipSwitch.setChecked(true);
            alphaPanel.setVisibility(VISIBLE);
        } else {
            showTipSwitch.setChecked(false);
            alphaPanel.setVisibility(INVISIBLE);
        }
        // The listener is attached after setChecked, so the initial state taken from prefs does
        // not trigger it.
        showTipSwitch.setOnCheckedChangeListener(new ShowTipCheckListener(this));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_advanced_settings;
    }

    /**
     * This runs from the DialogBaseImp constructor, before this class's field initializers run.
     * The fields here have none, so the views found stay set, but adding an initializer such as "=
     * null" would wipe them after binding.
     */
    @Override
    protected void bindViews() {

        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new AdvancedSettingsCloseListener(this));

        initViews();
    }

    @Override
    public void onDialogShown() {
        loadSettings();
    }

    /**
     * Runs on every show, so the slider reflects any change made to the screen entry since the
     * last show.
     */
    private void loadSettings() {
        JSONConfigUtil.getInstance().getCurrentPlan();
        alphaSeekBar.setProgress(JSONConfigUtil.getInstance().getScreen().getTag_alpha());
    }

    private void saveSettings() {

        // The alpha goes into the in-memory screen entry before saveButtonsToConfig is called.
        JSONConfigUtil.getInstance().getScreen().setTag_alpha(alphaSeekBar.getProgress());

        EventInjectUtil.getInjector().setEnabled(enhanceSwitch.isChecked());

        ButtonConfigManager.saveButtonsToConfig(getContext());
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Settings are saved after the dialog closes, so every close path through dismiss
        // persists alpha and the enhance switch.
        saveSettings();
    }
}
