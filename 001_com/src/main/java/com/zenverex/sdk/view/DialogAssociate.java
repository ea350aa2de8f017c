/*
 * Panel for choosing which other plan is associated with a given ButtonType. show opens a reusable
 * full-screen dialog and then rebuilds the spinner list from the config's plans. OK stores the
 * spinner's choice through ButtonConfigManager.AssociatePlan and closes the panel. setPlan and
 * setOnDismissListener must be called before show and dismiss use them.
 */
package com.zenverex.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.sdk.config.JSONConfigEntry;
import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;

import java.util.ArrayList;
import java.util.List;

public class DialogAssociate extends RelativeLayout {

    private ButtonType plan;
    private DialogInterface.OnDismissListener dismissListener;
    Dialog dialog = null;


    /**
     * Backing list for planAdapter. loadPlans edits it in place, then notifies the adapter.
     */
    private List<String> planNames = new ArrayList<>();

    Spinner planSpinner;
    private PlanSpinnerAdapter planAdapter;

    /**
     * Only this constructor inflates the layout and wires the buttons and spinner.
     */
    public DialogAssociate(Context context) {
        super(context);
        initView();
    }

    public DialogAssociate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogAssociate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_btns_associate_plan, this, true);

        findViewById(R.id.btn_config_share_input_cancel).setOnClickListener(new AssociateCancelListener(this));
        findViewById(R.id.btn_config_share_input_ok).setOnClickListener(new AssociateOkListener(this));

        planSpinner = findViewById(R.id.sp_associate_plans);
        planAdapter = new PlanSpinnerAdapter(getContext(), R.layout.item_share_class, planNames);
        planSpinner.setAdapter(planAdapter);

    }

    /**
     * Builds a blank entry followed by every plan name, minus the current plan. Example: plans A,
     * B, C with B current gives ["", "A", "C"].
     */
    private void loadPlans() {
        planNames.clear();
        planNames.add("");
        for (JSONConfigEntry.PlansBean plan : JSONConfigUtil.getInstance().getEntry().getPlans()) {
            planNames.add(plan.getName());
        }

        // List.remove(Object) drops only the first entry equal to the current plan's name. If that
        // name is absent, the list is unchanged.
        planNames.remove(JSONConfigUtil.getInstance().getCurrentPlan().getName());

        planAdapter.notifyDataSetChanged();

        // Preselects the entry equal to the stored association. Example: with ["", "A", "C"] and a
        // stored "C", index 2 is selected. If nothing matches, including when name is null, the
        // selection is left as it was.
        String name = ButtonConfigManager.getAssociateFor(plan);
        for (int i = 0; i < planNames.size(); i++) {
            if ((planNames.get(i)).equals(name)) {
                planSpinner.setSelection(i);
                break;
            }
        }

    }

    /**
     * The selected item may be the blank entry at index 0, and it is passed on as-is.
     */
    final void savePlan() {
        ButtonConfigManager.AssociatePlan(plan, (String)planSpinner.getSelectedItem());
        dismiss();
    }

    /**
     * 显示款
     */
    public void show() {
        // A second show while the dialog is up returns here, so loadPlans does not run again.
        if (dialog != null && dialog.isShowing()) return;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // The dialog is built once, around this view's root, and is reused by later shows.
        if (dialog == null) {

            dialog = new FullScreenDialog(getContext(), getRootView(), lp);

            AndroidUtils.setLowProfileUi(dialog.getWindow().getDecorView());

            dialog.setOnKeyListener(new AssociateKeyListener(this));

        }
        dialog.show();
        // Runs after dialog.show(), so the plan list is rebuilt each time the panel is opened.
        loadPlans();

    }

    /**
     * 隐藏款
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Called even when the dialog was not showing. It expects setOnDismissListener to have
        // been called first.
        dismissListener.onDismiss(null);
    }

    public void setPlan(ButtonType plan) {
        this.plan = plan;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }
}
