/*
 * Dialog view that lists preset shooting plans in a vertical RecyclerView. Clicking a preset
 * copies it as a new plan into the ShootingPlans from ButtonConfigManager and closes the dialog.
 * The FullScreenDialog is created on the first show and reused after that. Calls to show while the
 * dialog is visible, and calls to dismiss while it is hidden, do nothing.
 */
package com.zenverex.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.sdk.entity.ShootPlans;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.model.ShootingPlans;
import com.zenverex.sdk.util.ButtonConfigManager;

import java.util.ArrayList;
import java.util.List;

public class ShootPlanAddDialogView extends RelativeLayout implements ShootPlanAdapter.OnPlanClickListener {
    private RecyclerView planList;

    public ShootPlanAddDialogView(Context context) {
        super(context);
        initView(context);
    }

    Dialog dialog = null;
    private List<ShootPlans.ListBean> planBeans = new ArrayList<>();
    private ShootPlanAdapter adapter = null;
    private Context context;

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_shoot_add, this, true);
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.close ).setOnClickListener(v -> dismiss());
        planList = findViewById(R.id.rv_shoot_add_list);

        // The adapter receives the planBeans list instance, and onPlanClick reads the clicked item
        // from that same list.
        adapter = new ShootPlanAdapter(planBeans);
        adapter.setOnPlanClickListener(this);
        planList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        planList.setAdapter(adapter);
    }

    private void resetState() {
    }


    public void show() {
        // Calling show while the dialog is visible returns early, so the dialog is never shown
        // twice at once.
        if (dialog != null && dialog.isShowing()) return;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        if (dialog == null) {
            // The dialog wraps the root view with centred wrap-content layout params. Low-profile
            // UI is applied to its decor view once, when the dialog is created.
            dialog = new FullScreenDialog(getContext(), this.getRootView(), layoutParams);
            AndroidUtils.setLowProfileUi(dialog.getWindow().getDecorView());
        }
        dialog.show();
        resetState();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPlanClick(int index) {

        // The index must be a valid position in planBeans, otherwise get throws
        // IndexOutOfBoundsException.
        ShootPlans.ListBean bean = planBeans.get(index);

        ShootingPlans shootingPlans = ButtonConfigManager.getShootingPlans();
        ShootingPlans.Plan plan = new ShootingPlans.Plan();
        plan.setName(bean.getName());
        // The uid is the number of milliseconds since boot, so plans added in different
        // milliseconds get different uids.
        plan.setUid(String.valueOf(SystemClock.uptimeMillis()));
        // Interval, offset and preheat arrive as strings and are parsed with Integer.parseInt. A
        // non-numeric value throws NumberFormatException before any plan is added.
        plan.setInterval(Integer.parseInt(bean.getInterval()));
        plan.setOffset(Integer.parseInt(bean.getOffet()));
        plan.setPreheat(Integer.parseInt(bean.getPreheat()));
        // This step only appends to the list returned by getShootingPlans. Nothing here saves that
        // list.
        shootingPlans.getPlansList().add(plan);
        dismiss();
    }
}
