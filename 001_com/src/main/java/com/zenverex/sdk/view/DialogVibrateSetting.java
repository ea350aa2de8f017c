/*
 * Lets the user edit one button's vibration settings: on/off, left and right duration and
 * strength, and an optional repeat with an interval. onDialogShown reads the stored settings for
 * currentButton from ButtonConfigManager and fills the controls from them. It also dereferences
 * currentButton, so setCurrentButton has to be called before the dialog is shown. The OK button
 * builds a new BtnParams.Vibrate from the sliders and checkboxes, writes it and the enable flag
 * back, then dismisses the dialog.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.util.ButtonConfigManager;

public class DialogVibrateSetting extends DialogBaseImp implements android.view.View.OnClickListener {

	public DialogVibrateSetting(Context context) {
		super(context);
	}

	public DialogVibrateSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DialogVibrateSetting(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	CheckBox vibrateCheck;
	ViewGroup vibSeekbarsPanel;
	ImageView vibIcon;
	SeekBarRelativeLayout seekLeftTime,
			seekRightTime;
	SeekBarRelativeLayout seekLeftRank,
			seekRightRank;

	CheckBox loopCheck;

	ViewGroup loopSeekbarsPanel;

	SeekBarRelativeLayout seekLoopTime;

	RoundButton okButton;

	/**
	 * The button being edited; onDialogShown calls getIconDrawable on it, so it must be set first.
	 */
	ButtonType currentButton;
	View contentPanel;

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_vibrate_settings;
	}

	@Override
	protected void bindViews() {
		findViewById(R.id.close_btn).setOnClickListener(new VibrateCloseClickListener(this));
		contentPanel = findViewById(R.id.contentPanel);
		vibSeekbarsPanel = findViewById(R.id.vg_vib_seekbars);
		okButton = findViewById(R.id.ok_btn);
		okButton.setOnClickListener(this);
		vibIcon = findViewById(R.id.iv_vib_icon);
		vibrateCheck = findViewById(R.id.cb_vib_open);
		seekLeftTime = findViewById(R.id.seek_l_time);
		seekRightTime = findViewById(R.id.seek_r_time);
		seekLeftRank = findViewById(R.id.seek_l_rank);
		seekRightRank = findViewById(R.id.seek_r_rank);
		loopCheck = findViewById(R.id.cb_vib_loop_open);
		loopSeekbarsPanel = findViewById(R.id.vg_vib_loop_seekbars);
		seekLoopTime = findViewById(R.id.seek_interval_time_loop);

		// The time and interval sliders run from 1 to 10 and the strength sliders from 0 to 255.
		// Only the three time sliders get a display scale of 0.1; the strength sliders keep the
		// default.
		seekLeftTime.setMinMax(1,10);
		seekRightTime.setMinMax(1,10);
		seekLeftRank.setMinMax(0, 255);
		seekRightRank.setMinMax(0, 255);
		seekLoopTime.setMinMax(1,10);


		seekLeftTime.setScaleDisplayProcess(0.1f);
		seekRightTime.setScaleDisplayProcess(0.1f);
		seekLoopTime.setScaleDisplayProcess(0.1f);

	}
	@Override
	public void onDialogShown() {
		boolean vibrateEnable = ButtonConfigManager.isVibrateEnableFor(currentButton);
		BtnParams.Vibrate vibrate = ButtonConfigManager.getVibrateFor(currentButton);
		// 震动状态
		vibrateCheck.setChecked(vibrateEnable);
		// The settings panel is visible only while vibration is enabled for the button.
		if (vibrateEnable) {
			contentPanel.setVisibility(View.VISIBLE);
		} else {
			contentPanel.setVisibility(View.GONE);
		}

		// When no settings are stored, a default Vibrate is used so every control still receives a
		// value.
		if (vibrate == null) {
			vibrate = new BtnParams.Vibrate();
		}

		// 是否重复
		loopCheck.setChecked(vibrate.getLoopStatus());
		// The interval slider panel is shown only while looping is on.
		loopSeekbarsPanel.setVisibility(vibrate.getLoopStatus() ? View.VISIBLE : View.GONE);

		// 左侧震动时间
		seekLeftTime.setProgress(vibrate.getL_t());
		// 右侧震动时间
		seekRightTime.setProgress(vibrate.getR_t());
		// 左侧震动强度
		seekLeftRank.setProgress(vibrate.getL_rank());
		// 右侧震动强度
		seekRightRank.setProgress(vibrate.getR_rank());
		// 震动间隔时间
		seekLoopTime.setProgress(vibrate.getLoop_t() > 0 ? vibrate.getLoop_t() : 1);

		vibIcon.setImageDrawable(currentButton.getIconDrawable(getContext()));

		// Listeners are attached only after the checkboxes have been filled, so the initial
		// setChecked calls on the first show fire none. Each show replaces them with new
		// instances.
		vibrateCheck.setOnCheckedChangeListener(new VibrateSwitchListener(this));

		loopCheck.setOnCheckedChangeListener(new VibrateCheckListener(this));

	}

	/**
	 * Only the OK button uses this listener. A fresh Vibrate is built from the controls, so the
	 * loop interval is saved even when looping is off, and the settings are saved even when
	 * vibration is switched off.
	 */
	@Override
	public void onClick(View view) {
		BtnParams.Vibrate vibrate = new BtnParams.Vibrate();
		// 左侧震动时间
		vibrate.setL_t(seekLeftTime.getProgress());
		// 右侧震动时间
		vibrate.setR_t(seekRightTime.getProgress());
		// 左侧震动强度
		vibrate.setL_rank(seekLeftRank.getProgress());
		// 右侧震动强度
		vibrate.setR_rank(seekRightRank.getProgress());
		// 是否循环震动
		vibrate.setLoopStatus(loopCheck.isChecked());
		// 震动间隔时间
		vibrate.setLoop_t(seekLoopTime.getProgress());

		// The settings and the enable flag are written in two separate calls, and the dialog
		// closes after both.
		ButtonConfigManager.setBtnVibrate(currentButton, vibrate);
		ButtonConfigManager.setBtnVibrateEnable(currentButton, vibrateCheck.isChecked());
		dismiss();
	}

	public void setCurrentButton(ButtonType currentButton) {
		this.currentButton = currentButton;
	}

}
