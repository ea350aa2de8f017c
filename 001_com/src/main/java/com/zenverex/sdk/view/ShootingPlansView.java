/*
 * Panel listing the shooting plans held by ButtonConfigManager in a reorderable RecyclerView. It
 * has buttons to add a plan, pick the switch and fire keys, show help and close. refresh reads the
 * stored ShootingPlans, creating and storing an empty one if none exists, redraws both key icons
 * and hands the plan list to the adapter. refresh runs once on construction and again whenever the
 * window regains focus. A long press on a row starts an ItemTouchHelper drag, an edit opens
 * ShootPlanDialogView for that index, and showDialog wraps the root view in a lazily created
 * FullScreenDialog.
 */
package com.zenverex.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.model.ShootingPlans;

import java.util.ArrayList;
import java.util.List;

public class ShootingPlansView extends RelativeLayout implements View.OnClickListener, ShootingPlansAdapter.OnItemLongClickListener, ShootingPlansAdapter.OnItemEditListener {
    Context context;
    private RoundButton addButton;
    private ImageView switchButton, fireButton;
    private ImageView helpButton;
    private RecyclerView planList;
    ShootingPlansAdapter planAdapter;
    /**
     * After refresh this is the list inside the stored ShootingPlans, the same instance given to
     * the adapter.
     */
    List<ShootingPlans.Plan> plans;
    Dialog dialog = null;
    ItemTouchHelper touchHelper;

    public ShootingPlansView(Context context) {
        super(context);
        // Created before init because initViews gives this list to the adapter before refresh
        // replaces it. With only this constructor, the view is built in code rather than inflated
        // from XML.
        plans = new ArrayList<>();
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_shooting, this, true);
        initViews();
        refresh();
    }

    private void initViews() {
        findViewById(R.id.close).setOnClickListener(new ApplyClickListener(this));
        helpButton = (ImageView) findViewById(R.id.iv_help);
        helpButton.setOnClickListener(this);
        addButton = (RoundButton) findViewById(R.id.btn_shoot_add_new);
        addButton.setOnClickListener(this);
        switchButton = (ImageView) findViewById(R.id.iv_shoot_local_switch);
        switchButton.setOnClickListener(this);
        fireButton = (ImageView) findViewById(R.id.iv_shoot_local_firekey);
        fireButton.setOnClickListener(this);
        planList = (RecyclerView) findViewById(R.id.rv_shoot_list);
        planAdapter = new ShootingPlansAdapter();
        planAdapter.setPlans(plans);
        planAdapter.setLongClickListener(this);
        planAdapter.setEditListener(this);
        // 1 is the vertical orientation; false keeps the normal top-to-bottom order.
        planList.setLayoutManager(new LinearLayoutManager(context, 1, false));
        planList.setAdapter(planAdapter);
        touchHelper = new ItemTouchHelper(new ItemMoveCallback(this, 3, 0));
        touchHelper.attachToRecyclerView(planList);
    }

    private void showAddPlanDialog() {
        new ShootPlanAddDialogView(context).show();
    }

    private void showHelpDialog() {
        // A new layout and dialog are built on every call, and the close listener is given that
        // dialog instance.
        RelativeLayout helpLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_shoot_help, null, false);
        FullScreenDialog dialog = new FullScreenDialog(context, helpLayout);
        helpLayout.findViewById(R.id.close).setOnClickListener(new PlanHelpCloseClickListener(this, dialog));
        dialog.show();
    }

    private void refreshOnFocus() {
        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_shoot_add_new) {
            showAddPlanDialog();
        } else if (id == R.id.iv_shoot_local_switch) {
            SingleChangeBtnView dialog1 = new SingleChangeBtnView(context);
            // Each picker opens on the currently stored key code and reports the choice through
            // its own callback: SwitchCodeCallback for the switch key, FireCodeCallback for the
            // fire key.
            dialog1.setIndex(com.zenverex.sdk.util.ButtonConfigManager.getShootingPlans().getSwitchBtnCode());
            dialog1.setIndexListener(new SwitchCodeCallback(this));
            dialog1.show();
        } else if (id == R.id.iv_shoot_local_firekey) {
            SingleChangeBtnView dialog2 = new SingleChangeBtnView(context);
            dialog2.setIndex(com.zenverex.sdk.util.ButtonConfigManager.getShootingPlans().getFireBtnCode());
            dialog2.setIndexListener(new FireCodeCallback(this));
            dialog2.show();
        } else if (id == R.id.iv_help) {
            showHelpDialog();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Only gaining focus triggers a reload; losing focus does nothing.
        if (hasWindowFocus) {
            refreshOnFocus();
        }
    }

    private void refresh() {
        ShootingPlans shootingPlans = com.zenverex.sdk.util.ButtonConfigManager.getShootingPlans();
        // A missing ShootingPlans is replaced by one with an empty list and stored back through
        // setShootingPlans before its codes are read.
        if (shootingPlans == null) {
            shootingPlans = new ShootingPlans();
            shootingPlans.setPlansList(new ArrayList<>());
            com.zenverex.sdk.util.ButtonConfigManager.setShootingPlans(shootingPlans);
        }
        switchButton.setImageDrawable(ButtonType.fromKeycode(shootingPlans.getSwitchBtnCode()).getIconDrawable(context));
        fireButton.setImageDrawable(ButtonType.fromKeycode(shootingPlans.getFireBtnCode()).getIconDrawable(context));
        plans = shootingPlans.getPlansList();
        planAdapter.setPlans(plans);
        // notifyDataSetChanged rebinds every row, since the whole list reference may have been
        // swapped.
        planAdapter.notifyDataSetChanged();
    }

    public void showDialog() {
        if (dialog == null || !dialog.isShowing()) {
            // -2 is WRAP_CONTENT and 17 is Gravity.CENTER. These params reach FullScreenDialog
            // only when the dialog is first created.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            layoutParams.gravity = 17;
            if (dialog == null) {
                dialog = new FullScreenDialog(getContext(), getRootView(), layoutParams);
                AndroidUtils.setLowProfileUi(dialog.getWindow().getDecorView());
            }
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
        // A long-pressed row starts a drag in the ItemTouchHelper attached to planList.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onItemEdit(int index) {
        // A fresh editor is created for the plan at that adapter position on each edit.
        ShootPlanDialogView dialog = new ShootPlanDialogView(context);
        dialog.setPlanIndex(index);
        dialog.show();
    }
}
