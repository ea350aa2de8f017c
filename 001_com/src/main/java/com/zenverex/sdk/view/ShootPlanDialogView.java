/*
 * Edit dialog for one shooting plan, chosen by its index in ButtonConfigManager's ShootingPlans.
 * Call setPlanIndex before show, because show calls bindViews, which loads the plan at that index
 * into the name field, the hotkey icon and three seek bars. Save writes the fields back into the
 * same plan object, and delete removes the plan from the list; both then dismiss. The clear button
 * resets the hotkey to 0, and tapping the icon opens SingleChangeBtnView. The FullScreenDialog is
 * built once and reused across shows.
 */
package com.zenverex.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.model.ShootingPlans;
import com.zenverex.sdk.util.ButtonConfigManager;

public class ShootPlanDialogView extends RelativeLayout implements View.OnClickListener {

    private EditText nameEdit;
    ImageView hotkeyIcon;
    private RoundButton clearHotkeyButton;
    private SeekBarRelativeLayout preheatSeekBar;
    private SeekBarRelativeLayout intervalSeekBar;
    private SeekBarRelativeLayout offsetSeekBar;
    private RoundButton saveButton;
    private RoundButton deleteButton;


    public ShootPlanDialogView(Context context) {
        super(context);
        initView(context);
    }

    Dialog dialog = null;
    /**
     * Stays -1 until setPlanIndex is called. If it is still -1, get in bindViews throws
     * IndexOutOfBoundsException.
     */
    private int planIndex = -1;
    Context context;

    private void bindViews() {
        // Runs on every show, so the views are looked up again and their listeners are set again
        // each time.
        findViewById(R.id.iv_close).setOnClickListener(new ClosePlanDialogListener(this));


        nameEdit = findViewById(R.id.et_shoot_plan_name);
        hotkeyIcon = findViewById(R.id.iv_shoot_plan_hotkey);
        clearHotkeyButton = findViewById(R.id.btn_shoot_plan_clear_hotkey);
        preheatSeekBar = findViewById(R.id.seekbar_preheat);
        intervalSeekBar = findViewById(R.id.seekbar_interval);
        offsetSeekBar = findViewById(R.id.seekbar_offset);
        deleteButton = findViewById(R.id.btn_del);
        saveButton = findViewById(R.id.btn_save);

        // Preheat and interval range from 0 to 500, and offset from 0 to 100. These ranges are set
        // before the saved values are applied as progress.
        preheatSeekBar.setMinMax(0, 500);
        intervalSeekBar.setMinMax(0, 500);
        offsetSeekBar.setMinMax(0, 100);

        ShootingPlans shootingPlans = ButtonConfigManager.getShootingPlans();
        ShootingPlans.Plan plan;
        plan = shootingPlans.getPlansList().get(planIndex);
        // The name is shown trimmed, but save stores whatever text the field holds.
        nameEdit.setText(plan.getName().trim());
        hotkey = plan.getHotkey();
        hotkeyIcon.setImageDrawable(ButtonType.fromKeycode(hotkey).getIconDrawable(context));
        preheatSeekBar.setProgress(plan.getPreheat());
        intervalSeekBar.setProgress(plan.getInterval());
        offsetSeekBar.setProgress(plan.getOffset());


        saveButton.setOnClickListener(this);
        clearHotkeyButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        hotkeyIcon.setOnClickListener(this);
    }

    /**
     * Working copy of the hotkey keycode. It reaches the plan only on save, so closing without
     * saving discards a newly picked hotkey.
     */
    int hotkey = 0;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_shoot_plan_hotkey) {
            // Each click creates a new picker that starts at the current hotkey.
            // HotkeySelectCallback writes the choice back into hotkey and updates the icon.
            SingleChangeBtnView singleChangeBtnView = new SingleChangeBtnView(context);
            singleChangeBtnView.setIndex(hotkey);
            singleChangeBtnView.setIndexListener(new HotkeySelectCallback(this));
            singleChangeBtnView.show();
        } else if (v.getId() == R.id.btn_save) {
            ShootingPlans shootingPlans = ButtonConfigManager.getShootingPlans();
            ShootingPlans.Plan plan;
            plan = shootingPlans.getPlansList().get(planIndex);
            plan.setName(nameEdit.getText().toString());
            plan.setHotkey(hotkey);
            plan.setPreheat(preheatSeekBar.getProgress());
            plan.setInterval(intervalSeekBar.getProgress());
            plan.setOffset(offsetSeekBar.getProgress());
            dismiss();
        } else if (v.getId() == R.id.btn_del) {
            // Removing a plan shifts every later plan down by one, so planIndex no longer points
            // to the same plan. The dialog is dismissed right after.
            ButtonConfigManager.getShootingPlans().getPlansList().remove(planIndex);
            dismiss();
        } else if (v.getId() == R.id.btn_shoot_plan_clear_hotkey) {
            hotkey = 0;
            hotkeyIcon.setImageDrawable(ButtonType.fromKeycode(hotkey).getIconDrawable(context));
        }
    }

    public void show() {
        if (dialog != null && dialog.isShowing()) return;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        if (dialog == null) {
            dialog = new FullScreenDialog(getContext(), this.getRootView(), layoutParams);
            AndroidUtils.setLowProfileUi(dialog.getWindow().getDecorView());
            // The key listener is attached only when the dialog is created, so the back key closes
            // it through PlanDialogKeyListener.
            dialog.setOnKeyListener(new PlanDialogKeyListener(this));
        }
        dialog.show();
        // Each opening reloads the plan at planIndex, which throws away any unsaved edits from an
        // earlier opening.
        bindViews();
    }

    public void setPlanIndex(int index) {
        this.planIndex = index;
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_shoot_plan, this, true);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
