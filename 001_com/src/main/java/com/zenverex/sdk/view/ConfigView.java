/*
 * Drives the plan-configuration panel. A vertical title list shows every stored plan except the
 * first, followed by an add-new entry. Picking an entry either loads that plan into the detail
 * panel or opens a three-page wizard for a new plan. Leaving a detail entry, or hiding the panel,
 * writes its hotkey and checkboxes back into the current plan and persists the buttons. The
 * adapter's selected index, with -1 meaning none, decides whether leaving an entry saves it, and
 * the owning KeyboardView lays out and redraws the buttons.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.sdk.adapter.InfoPagerAdapter;
import com.zenverex.sdk.config.JSONConfigEntry;
import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.util.ButtonConfigManager;
import com.zenverex.sdk.widget.HotKeyEditView;

import java.util.ArrayList;
import java.util.List;

public class ConfigView implements KeyboardTabAdapter.OnTabSelectListener {
//UI
    KeyboardView owner;
    private ViewGroup parentView;
    private ImageView showButton;


    private View addNewPanel;
    private View planDetailPanel;

    private LinearLayout tabsLayout;
    XViewPager pager;

    /**
     * The three wizard pages in order. The pager and the tab strip in selectTab both use these
     * positions.
     */
    private ArrayList<View> itemViews = new ArrayList<>();
    private ViewGroup itemOneView, itemTwoView, itemThreeView;

    private View btnClear, btnDelete, btnTest, btnHelp;
    private RecyclerView planTitles;
    private KeyboardTabAdapter planTitlesAdapter;

    private FlexboxLayout detailButtons;
    private CheckBox anyKeyExitDetail, allowMainDetail;
    private HotKeyEditView hotKeyDetail;


    private FlexboxLayout addNewButtons;
    EditText planNameEdit;
    private RoundButton nextButtonOne, nextButtonTwo, saveButton;
    HotKeyEditView hotKeyAdd;
    private CheckBox anyKeyExitAdd, allowMainAdd;

//vars
    private JSONConfigEntry.PlansBean newPlan;

    public ConfigView(KeyboardView owner, ViewGroup parent, ImageView showBtn) {
        this.owner = owner;
        this.parentView = parent;
        this.showButton = showBtn;
        bindViews();
    }

    private void fillPlanNames() {
        List<String> names = new ArrayList<>();
        List<JSONConfigEntry.PlansBean> beans = JSONConfigUtil.getInstance().getEntry().getPlans();
        for(JSONConfigEntry.PlansBean b : beans) {
            names.add(b.getName());
        }
        // Plan 0 is dropped, so title i stands for plan i + 1. For example, plans [main, A, B]
        // give titles [A, B, add new]. With no stored plans, remove(0) throws.
        names.remove(0);
        names.add(getContext().getString(R.string.add_new));
        planTitlesAdapter.setTabs(names);
        planTitlesAdapter.notifyDataSetChanged();
    }

    /**
     * Writes the detail widgets into whichever plan JSONConfigUtil holds as current, so callers
     * must run it before another plan is loaded.
     */
    private void saveCurrentPlan() {
        JSONConfigEntry.PlansBean bean = JSONConfigUtil.getInstance().getCurrentPlan();
        if(bean.getName().equals(JSONConfigUtil.defaultPlanName)) return;//不需要修改默认纠正
        bean.setHotkey(hotKeyDetail.getKeyText());
        bean.setAnyKeyNotUsedExit(anyKeyExitDetail.isChecked());
        bean.setMergeMain(allowMainDetail.isChecked());
        ButtonConfigManager.saveButtonsToConfig(getContext());
    }

    /**
     * newPlan is created only by showAddNew, so this needs the wizard to have been opened. Setting
     * the selection to -1 before show() stops selectPlan(0) from saving the wizard's state into a
     * detail plan.
     */
    final void savePlan( ) {
        //名称
        newPlan.setName(planNameEdit.getText().toString());
        //快捷键
        newPlan.setHotkey(hotKeyAdd.getKeyText());
        //任意键退出
        newPlan.setAnyKeyNotUsedExit(anyKeyExitAdd.isChecked());
        //主方案继承
        newPlan.setMergeMain(allowMainAdd.isChecked());
        JSONConfigUtil util = JSONConfigUtil.getInstance();
        util.getEntry().getPlans().add(newPlan);
        util.getPlan(util.getEntry().getPlans().size() - 1);
        ButtonConfigManager.saveButtonsToConfig(getContext());
        planTitlesAdapter.setSelectedIndex(-1);
        show();
    }

    private void showPlanDetail(int idx) {
        btnDelete.setVisibility(View.VISIBLE);
        owner.initLayoutBtns(detailButtons);
        // Adds 1 to make up for the dropped plan 0, so tab 0 loads plan 1.
        ButtonConfigManager.loadPlanById( idx + 1);
        JSONConfigEntry.PlansBean bean = JSONConfigUtil.getInstance().getCurrentPlan();
        hotKeyDetail.setKeyText(bean.getHotkey());
        anyKeyExitDetail.setChecked(bean.isAnyKeyNotUsedExit());
        allowMainDetail.setChecked(bean.isMergeMain());
    }

    final Context getContext() {
        return parentView.getContext();
    }

    /**
     * planTitlesAdapter is created only at the end, so nothing in here may call selectPlan or
     * show.
     */
    private void bindViews() {
        addNewPanel = findView(R.id.wrap_plans_add_new);
        planDetailPanel = findView(R.id.wrap_plans_plan_detail);
        tabsLayout = (LinearLayout)findView(R.id.ll_tabs_plans_add_new);
        pager = (XViewPager)findView(R.id.vp_add_plans);
        btnClear = findView(R.id.btn_clear_plans);
        btnDelete = findView(R.id.btn_del_plans);
        btnTest = findView(R.id.btn_test_plans);
        btnHelp = findView(R.id.btn_help_plans);
        // The help button stays visible only for a Chinese locale.
        if(!AndroidUtils.isChineseLocale(getContext())) {
            btnHelp.setVisibility(View.GONE);
        }
        btnClear.setOnClickListener(new ResetClickListener(this));
        btnDelete.setOnClickListener(new DeleteClickListener(this));
        btnTest.setOnClickListener(new ConfigClickListener(this));
        btnHelp.setOnClickListener(new HelpPlaceholderClickListener(this));

        //Plan Panel
        detailButtons = (FlexboxLayout)planDetailPanel.findViewById(R.id.flexbox_btns_detail);
        anyKeyExitDetail = (CheckBox)planDetailPanel.findViewById(R.id.cb_anykey_exit);
        allowMainDetail = (CheckBox)planDetailPanel.findViewById(R.id.cb_allow_main);
        hotKeyDetail = (HotKeyEditView)planDetailPanel.findViewById(R.id.hotkey_detail);

        //viewpager
        itemOneView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_keyboard_add_plans_one, null, false);
        itemTwoView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_keyboard_add_plans_two, null, false);
        itemThreeView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_keyboard_add_plans_three, null, false);
        addNewButtons = (FlexboxLayout)itemTwoView.findViewById(R.id.flexbox_btns_add_new);
        planNameEdit = (EditText)itemOneView.findViewById(R.id.et_config_plans_add_name);
        nextButtonOne = (RoundButton)itemOneView.findViewById(R.id.btn_next);
        nextButtonTwo =(RoundButton)itemTwoView.findViewById(R.id.btn_next);
        saveButton =(RoundButton)itemThreeView.findViewById(R.id.btn_save);
        hotKeyAdd = (HotKeyEditView)itemThreeView.findViewById(R.id.hotkey_add);
        anyKeyExitAdd = (CheckBox)itemThreeView.findViewById(R.id.cb_anykey_exit_add);
        allowMainAdd = (CheckBox)itemThreeView.findViewById(R.id.cb_allow_main_add);

        nextButtonOne.setOnClickListener(new NextPageClickListener(this));
        nextButtonTwo.setOnClickListener(new ThirdPageClickListener(this));
        saveButton.setOnClickListener(new PlanSaveClickListener(this));
        btnHelp.setOnClickListener(new HelpButtonListener(this));
        itemViews.add(itemOneView);
        itemViews.add(itemTwoView);
        itemViews.add(itemThreeView);
        new InfoPagerAdapter(pager, itemViews);
        selectTab(0);
        pager.addOnPageChangeListener(new PlanPageChangeListener(this));

        //title列表
        planTitles = (RecyclerView)findView(R.id.rv_keyboard_plans_titles);
        planTitles.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        planTitlesAdapter = new KeyboardTabAdapter();
        planTitlesAdapter.setTabSelectListener(this);
        planTitles.setAdapter(planTitlesAdapter);

    }

    /**
     * The last index opens the wizard, and any lower index opens the detail panel for plan index +
     * 1.
     */
    public void selectPlan(int index) {
        if(index==planTitlesAdapter.getSelectedIndex())
            return;
        // Indices above 5 are refused. With six non-default plans, add-new sits at index 6 and
        // cannot be opened, which caps non-default plans at six.
        if(index > 5) {
            CustomToast.makeTextRes(getContext(), R.string.max_plans, 3000L).show();
            return;
        }
        // Tests the old selection before it is replaced below. The current plan is saved only when
        // a detail entry was open, not the wizard or no entry.
        if(planTitlesAdapter.getSelectedIndex() != planTitlesAdapter.getItemCount() -1 && planTitlesAdapter.getSelectedIndex() != -1) {
            saveCurrentPlan();
        }
        planTitlesAdapter.setSelectedIndex(index);
        planTitlesAdapter.notifyDataSetChanged();
        addNewPanel.setVisibility(index == planTitlesAdapter.getItemCount() -1 ? View.VISIBLE : View.GONE);
        planDetailPanel.setVisibility(index == planTitlesAdapter.getItemCount() - 1? View.GONE : View.VISIBLE);
        if(index < planTitlesAdapter.getItemCount() -1) {
            showPlanDetail(index);
        } else {
            showAddNew();
        }
        owner.refreshKeyViews();

    }

    /**
     * Setting -1 first means selectPlan(0) never returns early and never saves, even if tab 0 was
     * selected last.
     */
    public void show() {
        showButton.setVisibility(View.VISIBLE);
        showButton.setOnClickListener(new CloseClickListener(this));
        parentView.setVisibility(View.VISIBLE);
        planTitlesAdapter.setSelectedIndex(-1);
        fillPlanNames();
        selectPlan(0);
    }

    /**
     * tabsLayout must have at least three children. Only the child at index is marked selected,
     * and click listeners are attached again on every call.
     */
    final void selectTab(int index) {
        for(int i = 0; i < 3; i++) {
            tabsLayout.getChildAt(i).setSelected(i == index);
            tabsLayout.getChildAt(i).setOnClickListener(new PagerPageClickListener(this, i));
        }
    }

    /**
     * Saves unless the wizard was open, then reloads plan 0 and lays out the main buttons, so
     * editing ends with the main plan active.
     */
    public void hidePanel() {
        if (planTitlesAdapter.getSelectedIndex() != planTitlesAdapter.getItemCount() - 1) {
            saveCurrentPlan();
        }
        ButtonConfigManager.loadPlanById(0);
        owner.initLayoutBtns(owner.flexboxBtnsMain);
        owner.refreshKeyViews();
        showButton.setVisibility(View.GONE);
        showButton.setOnClickListener(null);
        parentView.setVisibility(View.GONE);
        planTitlesAdapter.setSelectedIndex(-1);
    }


    private <T extends View> T findView(int id) {
        return parentView.findViewById(id);
    }

    /**
     * Clears the buttons before laying out the wizard's button area, sends the pager back to page
     * one and blanks every field, so nothing from an earlier wizard run carries over.
     */
    private void showAddNew() {
        btnDelete.setVisibility(View.GONE);
        ButtonConfigManager.clearButtons();
        owner.initLayoutBtns(addNewButtons);
        newPlan = new JSONConfigEntry.PlansBean();
        newPlan.setBtns(new ArrayList<BtnParams>());
        pager.setCurrentItem(0);
        planNameEdit.setText("");
        hotKeyAdd.setKeyText("");
        anyKeyExitAdd.setChecked(false);
        allowMainAdd.setChecked(false);
        JSONConfigUtil.getInstance().setLastIndex(-1);
    }

    /**
     * The plan titles and the placed buttons are drawn again.
     */
    void refresh() {
        fillPlanNames();
        owner.flushState();
    }

    /**
     * The placed button the edit box is on, null when it is on none.
     */
    ButtonType getSelectedButton() {
        View anchor = owner.editRectBox.getAnchorView();
        return anchor == null ? null : (ButtonType) anchor.getTag();
    }

    /**
     * With no entry selected, the next selectPlan neither returns early nor saves.
     */
    final void clearSelection() {
        planTitlesAdapter.setSelectedIndex(-1);
        planTitlesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTabSelect(int index) {
        selectPlan(index);
    }

    /**
     * isShown is true only while this view and all its ancestors are visible and it is attached to
     * a window.
     */
    public boolean isPanelShown() {
        return parentView.isShown();
    }
}
