/*
 * Settings panel for the touch pad's virtual buttons, hosted in a full-screen dialog that is
 * created once and reused. It has two pages. The first page (mode 1) holds a plan spinner, a
 * G5PadView of button icons and two seek bars. The second page (mode 2) is the touch-pad page.
 * Choosing a plan rewrites the shared G5TouchBtnsManager: plans 0 to 2 load fixed presets, and
 * plan 3 keeps the stored custom buttons. loadButtons then rebuilds padView's children from the
 * manager. selectedBtn holds the one selected button, and E6 means none is selected. Closing
 * copies positions, plan and mode back into the manager, applies it, stores it in
 * ButtonConfigManager and notifies saveListener.
 */
package com.zenverex.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.adapter.InfoPagerAdapter;
import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager;
import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager.G5BtnID;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;
import com.zenverex.sdk.widget.G5PadLayoutParams;
import com.zenverex.sdk.widget.G5PadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PadSettingsView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, G5PadView.ImageAdjustListener {

    private static final String LOG_TAG = "DialogG5PadSettings";
    TextView firstTab;
    TextView secondTab;
    XViewPager pager;

    // 摇杆模式的页面
    ViewGroup abxyPage;
    // 触摸板模式的页面
    ViewGroup touchPage;
    // 非自定义方案时的遮罩层
    ViewGroup planMask;
    // 方案spinner
    Spinner planSpinner;
    // 按键区域
    G5PadView padView;
    // 添加按钮
    RoundButton addButton;
    // 恢复默认按键设置
    RoundButton resetButton;
    // 提示文字
    TextView tipView;
    // 拉力滑动条
    SeekBarRelativeLayout radioSeekBar;
    // 右摇杆率滑动条
    SeekBarRelativeLayout wrSeekBar;

    // 当前编辑模式的管理器对象
    G5TouchBtnsManager btnsManager;
    // 高级设置对话框
    AdvSettingsView advSettings;

    // 保存监听器
    ActionCallback saveListener;

    // 容器对话框
    Dialog dialog = null;
    // 方案的名字
    private List<String> planNames = new ArrayList<String>();
    // 当前选定的按键
    G5TouchBtnsManager.G5BtnID selectedBtn = G5BtnID.TouchpadTouchE6;

    // 从按钮编号到按键的映射关系
    private HashMap<G5BtnID, ButtonType> btnKeyMap =
            new HashMap<G5BtnID, ButtonType>();
    // 从按键到图标的映射关系
    private HashMap<ButtonType, Integer> keyIconMap =
            new HashMap<ButtonType, Integer>();

    long startTime = System.currentTimeMillis();


    /**
     * OnTouchListener，监听自定义的按钮的拖动事件
     */
    private OnTouchListener padTouchListener = new CustomTouchListener(this);

    /**
     * OnSeekBarChangeListener, 监听拉力条拖动
     */
    private SeekBarRelativeLayout.OnSeekBarChangeListener radioListener = new RatioSeekBarListener(this);
    /**
     * OnSeekBarChangeListener, 监听右摇杆比例拖动
     */
    private SeekBarRelativeLayout.OnSeekBarChangeListener wrListener = new RightJoystickSeekBarListener(this);

    public PadSettingsView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * 初始化虚拟按键
     */
    private void initialize(Context context) {
        // The field is assigned first because inflatePages, setupPlanSpinner, addPadButton and the
        // AdvSettingsView below all read this field rather than the parameter.
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating into this view with attachToRoot true is what lets initViews find tab1, tab2,
        // close and the pager through findViewById.
        inflater.inflate(R.layout.dialog_g5_pad_settings, this, true);

        btnsManager = ButtonConfigManager.getG5TouchManager();
        mapButtonKeys();
        initViews();

        // advSettings must exist before restoreMode and applyPlan run, because both reach
        // loadButtons, which writes jit and nail values into it. applyPlan runs after restoreMode.
        // So when restoreMode picks the second tab and clears the manager, plans 0 to 2 refill it
        // here.
        advSettings = new AdvSettingsView(this.context);
        restoreMode();
        applyPlan(btnsManager.getPlan());
    }

    Context context;

    /**
     * E5 and E6 get a key but no icon entry. addCustomButton never picks either, because
     * isPadButton counts both as already loaded, and addPadButton returns early for E6.
     */
    private void mapButtonKeys() {
        btnKeyMap.put(G5BtnID.TouchpadTouchA, ButtonType.BTN_A);
        keyIconMap.put(ButtonType.BTN_A, R.drawable.a_g5);

        btnKeyMap.put(G5BtnID.TouchpadTouchB, ButtonType.BTN_B);
        keyIconMap.put(ButtonType.BTN_B, R.drawable.b_g5);

        btnKeyMap.put(G5BtnID.TouchpadTouchX, ButtonType.BTN_X);
        keyIconMap.put(ButtonType.BTN_X, R.drawable.x_g5);

        btnKeyMap.put(G5BtnID.TouchpadTouchY, ButtonType.BTN_Y);
        keyIconMap.put(ButtonType.BTN_Y, R.drawable.y_g5);

        btnKeyMap.put(G5BtnID.TouchpadTouchE1, ButtonType.BTN_E1);
        keyIconMap.put(ButtonType.BTN_E1, R.drawable.e1_g5);

        btnKeyMap.put(G5BtnID.TouchpadTouchE2, ButtonType.BTN_E2);
        keyIconMap.put(ButtonType.BTN_E2, R.drawable.e2_g5);

        btnKeyMap.put(G5BtnID.TouchpadTouchE3, ButtonType.BTN_E3);
        keyIconMap.put(ButtonType.BTN_E3, R.drawable.e3_g5);

        btnKeyMap.put(G5BtnID.TouchpadTouchE4, ButtonType.BTN_E4);
        keyIconMap.put(ButtonType.BTN_E4, R.drawable.e4_g5);

        btnKeyMap.put(G5BtnID.TouchpadTouchE5, ButtonType.BTN_E5);

        btnKeyMap.put(G5BtnID.TouchpadTouchE6, ButtonType.BTN_E6);
    }

    /**
     * 根据模式状态切换到对应的标签页
     */
    private void restoreMode() {
        int mode = btnsManager.getMode();
        // A stored mode of 0 or 1 opens the first tab. Every other value takes selectTab's
        // second-tab branch.
        selectTab(mode == 0 ? 1 : mode);
    }

    /**
     * 设置方案列表
     */
    private void setupPlanSpinner() {
        // The four names are rebuilt on each call, so spinner positions 0 to 3 line up with the
        // plan numbers applyPlan switches on; 3 is the custom plan.
        int plan = btnsManager.getPlan();
        planNames.clear();
        planNames.add(getResources().getString(R.string.g5_plan_moba));
        planNames.add(getResources().getString(R.string.g5_plan_abxy));
        planNames.add(getResources().getString(R.string.g5_plan_jiji));
        planNames.add(getResources().getString(R.string.g5_plan_custom));
        planSpinner = (Spinner) abxyPage.findViewById(R.id.sp_g5_pad_plan);
        planSpinner.setAdapter(new PlanSpinnerAdapter(context,
                R.layout.item_share_class, planNames));
        planSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
        planSpinner.setSelection(plan);
    }

    /**
     * 设置拉力条和右摇杆比例
     */
    private void setupSeekBars() {
        radioSeekBar = (SeekBarRelativeLayout) abxyPage.findViewById(R.id.g5_abxy_radio);
        wrSeekBar = (SeekBarRelativeLayout) abxyPage.findViewById(R.id.g5_abxy_wr);

        // Both bars accept 20 to 255. The preset ratios 20, 122, 63 and 187 all fall inside this
        // range.
        radioSeekBar.setMinMax(20, 255);
        wrSeekBar.setMinMax(20, 255);

        radioSeekBar.setOnSeekBarChangeListener(radioListener);
        // These are the initial bindings. Preset plans later detach both listeners, and the custom
        // plan and the reset button reattach them.
        wrSeekBar.setOnSeekBarChangeListener(wrListener);
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        firstTab = (TextView) findViewById(R.id.tab1);
        secondTab = (TextView) findViewById(R.id.tab2);
        pager = (XViewPager) findViewById(R.id.vp_g5_pad_settings);
        findViewById(R.id.close).setOnClickListener(this);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);

        // This must run before setupPlanSpinner and every abxyPage lookup below, because abxyPage
        // stays null until it is inflated.
        inflatePages();
        setupPlanSpinner();
        padView = (G5PadView) abxyPage.findViewById(R.id.g5_pad_view);
        padView.setImageListener(this);

        addButton = (RoundButton) abxyPage.findViewById(R.id.btn_add_one_more);
        planMask = (ViewGroup) abxyPage.findViewById(R.id.vg_plan_mask);

        addButton.setOnClickListener(this);
        abxyPage.findViewById(R.id.btn_g5_adv).setOnClickListener(this);
        resetButton = (RoundButton) abxyPage.findViewById(R.id.btn_g5_reset);
        resetButton.setOnClickListener(this);
        // Reset, add and tip start hidden. applyPlan shows them again only for custom plan 3.
        resetButton.setVisibility(View.GONE);
        tipView = (TextView) abxyPage.findViewById(R.id.tv_tip);
        tipView.setOnClickListener(this);
        tipView.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        setupSeekBars();
    }

    /**
     * 载入页面
     */
    private void inflatePages() {
        // Both pages are inflated without a parent. The adapter is built with the pager but not
        // stored. Page 0 is abxyPage and page 1 is touchPage, matching selectTab's index - 1.
        abxyPage = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_g5_pad_mode_abxy, null, false);
        touchPage = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_g5_pad_mode_touch, null, false);
        List<View> pages = new ArrayList<View>();
        pages.add(abxyPage);
        pages.add(touchPage);
        new InfoPagerAdapter(pager, pages);
    }

    /**
     * 取出设定的按钮并显示
     */
    private void loadButtons() {
        // Children are rebuilt from scratch in enum order, for the ids the manager reports. Since
        // loadBtnSettings runs for each one, the bars and the adv values end up holding the last
        // loaded button's settings.
        padView.removeAllViews();

        for (G5BtnID btnId : G5BtnID.values()) {
            if (btnsManager.isHasBtn(btnId)) {
                addPadButton(btnId);
                loadBtnSettings(btnId);
            }
        }

        // E6 is the "nothing selected" marker checked by toggleSelection, setBtnWidthRatio and
        // changeBtnRadio.
        selectedBtn = G5BtnID.TouchpadTouchE6;
    }

    /**
     * 取出按键的相关设定并显示
     */
    private void loadBtnSettings(G5BtnID btnId) {
        if (btnId == G5BtnID.TouchpadTouchE6)
            return;
        radioSeekBar.setProgress(btnsManager.getRatio(btnId));
        wrSeekBar.setProgress(btnsManager.getRightjoystickratio(btnId));
        // The jit and nail values are single fields shared by all buttons. On close, the same pair
        // is written to every button.
        advSettings.advJitValue = (btnsManager.getJit(btnId));
        advSettings.advNailValue = (btnsManager.getNailcount(btnId));
    }

    /**
     * 在滑动条上显示按键的拉力和右摇杆比例
     */
    private void showBtnSettings(G5BtnID btnId) {
        // Unlike loadBtnSettings, this leaves advSettings untouched, so selecting a button changes
        // only what the bars show.
        if (btnId == G5BtnID.TouchpadTouchE6)
            return;
        radioSeekBar.setProgress(btnsManager.getRatio(btnId));
        wrSeekBar.setProgress(btnsManager.getRightjoystickratio(btnId));
    }

    @Override
    public void onClick(View v) {
        // Each listed id returns early. The final fallback casts any other view to ImageView,
        // which holds because pad buttons are the only other views given this listener.
        if (v.getId() == R.id.tab1) {
            selectTab(1);
            return;
        }
        if (v.getId() == R.id.tab2) {
            selectTab(2);
            return;
        }
        if (v.getId() == R.id.btn_add_one_more) {
            addCustomButton();
            return;
        }
        if (v.getId() == R.id.close) {
            // The spinner position becomes the plan, and the selected tab becomes the mode (first
            // tab 1, second tab 2).
            btnsManager.setPlan(planSpinner.getSelectedItemPosition());
            btnsManager.setMode(firstTab.isSelected() ? 1 : 2);
            if (secondTab.isSelected()) {
                btnsManager.removeAll();
            }
            // The firstTab check in the loop condition skips the loop entirely in touch mode.
            // Otherwise each child's current layout X and Y are copied back, and the one shared
            // jit and nail pair is applied to all buttons.
            for (int i = 0; firstTab.isSelected()
                    && i < padView.getChildCount(); i++) {
                View view = padView.getChildAt(i);
                G5BtnID btnId = (G5BtnID) view.getTag();
                if (btnId == G5BtnID.TouchpadTouchE6)
                    continue;
                G5PadLayoutParams params = (G5PadLayoutParams) view
                        .getLayoutParams();
                btnsManager.setRx(btnId, params.getX());
                btnsManager.setRy(btnId, params.getY());
                btnsManager.setJit(btnId, advSettings.advJitValue);
                btnsManager.setNailcount(btnId, advSettings.advNailValue);
            }
            btnsManager.setPackages(ButtonConfigManager.getGamePackage());
            btnsManager.applyButtonData();
            ButtonConfigManager.setG5Manager(btnsManager);
            dismissDialog();
            // setSaveListener must have been called before the close button is used, since the
            // callback is invoked without a check.
            saveListener.onAction();
            return;
        }
        if (v.getId() == R.id.btn_g5_adv) {
            advSettings.show();
            return;
        }
        if (v.getId() == R.id.btn_g5_reset) {
            // applyDefaultLayout loads the four-button layout, turns on pad dragging and detaches
            // the bars. The next three lines undo those listener changes, so editing continues in
            // custom mode.
            applyDefaultLayout();
            padView.setOnTouchListener(null);
            radioSeekBar.setOnSeekBarChangeListener(radioListener);
            wrSeekBar.setOnSeekBarChangeListener(wrListener);

            loadButtons();
            return;
        }
        if (v.getId() == R.id.tv_tip) {
            // The tip is consumed here so it never reaches the ImageView cast at the end.
            return;
        }
        toggleSelection((ImageView) v, true);
    }

    /**
     * 添加自定义按键
     */
    private void addCustomButton() {
        // Buttons can be added only while spinner position 3, the custom plan, is selected.
        // Otherwise a three-second toast is shown.
        if (planSpinner.getSelectedItemPosition() != 3) {
            CustomToast.makeTextRes(context, R.string.g5_tip_pls_custom, 3000L).show();
            return;
        }
        // At most one button is added per click. It is the first id in enum order that the manager
        // lacks and padView does not show. If none is free, nothing happens.
        for (G5BtnID btnId : G5BtnID.values()) {
            if (!btnsManager.isHasBtn(btnId) && !isPadButton(btnId)) {
                // 保存按键的相关设置
                btnsManager.addBtn(btnId);
                addPadButton(btnId);
                break;
            }
        }
    }

    // 判断按键是否已经加载，E5和E6视为已加载
    private boolean isPadButton(G5BtnID btnId) {
        if (btnId == G5BtnID.TouchpadTouchE5 | btnId == G5BtnID.TouchpadTouchE6) {
            return true;
        }
        boolean result = false;
        // This is a linear scan over the children's tags, which addPadButton sets to their
        // G5BtnID.
        for (int i = 0; i < padView.getChildCount(); i++) {
            if (((G5BtnID) padView.getChildAt(i).getTag()).equals(btnId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 添加一个按键
     */
    private void addPadButton(G5BtnID btnId) {
        if (btnId == G5BtnID.TouchpadTouchE6)
            return;
        // 设置图标及响应
        ImageView button = new ImageView(context);
        // Size, orbit and position are read from the manager, so a button appears where its stored
        // settings put it.
        G5PadLayoutParams lp = G5PadLayoutParams.create(
                btnsManager.getRatio(btnId),
                btnsManager.getRightjoystickratio(btnId),
                btnsManager.getRx(btnId), btnsManager.getRy(btnId));
        button.setImageResource(keyIconMap.get(btnKeyMap.get(btnId)));
        button.setLayoutParams(lp);
        // The tag carries the button id, which onClick, onLongClick, toggleSelection, isPadButton
        // and the close loop all read back.
        button.setTag(btnId);
        button.setOnClickListener(this);
        button.setOnLongClickListener(this);
        padView.addView(button);
    }

    /**
     * 清除所有按键
     */
    private void clearButtons() {
        padView.removeAllViews();
        btnsManager.removeAll();
    }

    public void setSaveListener(ActionCallback listener) {
        saveListener = listener;
    }

    @Override
    public boolean onLongClick(final View v) {
        final G5BtnID btnId = (G5BtnID) v.getTag();
        // 至少保留一个按键
        if (padView.getChildCount() == 1) {
            CustomToast.makeTextRes(context, R.string.onebtn_tips, 3000L).show();
            return true;
        }
        AlertDialogView.create(context)
                .setMessage(R.string.enter_del_btn)
                .setListener(new RemoveButtonCallback(this, v, btnId)).showWithPermissionCheck();
        // Returning true consumes the long press, so no onClick follows it. Removal happens only
        // if the confirmation dialog's RemoveButtonCallback acts.
        return true;
    }

    /**
     * 选定一个方案
     */
    void applyPlan(int plan) {
        padView.removeAllViews();
        // The mask covers editing for preset plans 0 to 2. A plan outside 0 to 3 matches no case
        // and just reloads the manager's current buttons with the mask shown.
        planMask.setVisibility(plan == 3 ? View.GONE : View.VISIBLE);
        resetButton.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        switch (plan) {
            case 0: // 方案1
                applyPresetA();
                break;
            case 1: // 方案2
                applyDefaultLayout();
                break;
            case 2: // 方案3
                applyPresetB();
                break;
            case 3: // 方案4，自定义
                resetButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.VISIBLE);
                setupPadListeners();
                break;
        }
        loadButtons();
    }

    /**
     * 自定义方案：取消按键区域的拖动监听，启用滑动条监听
     */
    private void setupPadListeners() {
        // The custom plan re-fetches the manager from ButtonConfigManager instead of using the
        // preset just built on this field.
        btnsManager = ButtonConfigManager.getG5TouchManager();
        // 没有任何按键且不是触摸板模式时，补一个A键
        if (!btnsManager.isHasBtn() && btnsManager.getMode() != 2)
            btnsManager.addBtn(G5BtnID.TouchpadTouchA);
        padView.setOnTouchListener(null);

        radioSeekBar.setOnSeekBarChangeListener(radioListener);
        wrSeekBar.setOnSeekBarChangeListener(wrListener);
    }

    /**
     * 应用默认的布局
     */
    private void applyDefaultLayout() {

        // Default plan 1 places A at (256,400), B at (400,256), X at (123,256) and Y at (256,123).
        // That is a diamond around (256,256) with offsets of 133 to 144, each with size 75 and a
        // right-joystick ratio of 20, the bar minimum.
        btnsManager.removeAll();
        btnsManager.addBtn(G5BtnID.TouchpadTouchA);
        btnsManager.addBtn(G5BtnID.TouchpadTouchB);
        btnsManager.addBtn(G5BtnID.TouchpadTouchX);
        btnsManager.addBtn(G5BtnID.TouchpadTouchY);
        btnsManager.setXYR(G5BtnID.TouchpadTouchA, 256, 400, 75);
        btnsManager.setXYR(G5BtnID.TouchpadTouchB, 400, 256, 75);
        btnsManager.setXYR(G5BtnID.TouchpadTouchX, 123, 256, 75);
        btnsManager.setXYR(G5BtnID.TouchpadTouchY, 256, 123, 75);
        btnsManager.setRightjoystickratio(G5BtnID.TouchpadTouchA, 20);
        btnsManager.setRightjoystickratio(G5BtnID.TouchpadTouchB, 20);
        btnsManager.setRightjoystickratio(G5BtnID.TouchpadTouchX, 20);
        btnsManager.setRightjoystickratio(G5BtnID.TouchpadTouchY, 20);

        // Preset plans enable pad dragging and detach both bars, so moving a bar no longer resizes
        // buttons.
        padView.setOnTouchListener(padTouchListener);
        radioSeekBar.setOnSeekBarChangeListener(null);
        wrSeekBar.setOnSeekBarChangeListener(null);
    }

    /**
     * 应用预设A
     */
    private void applyPresetA() {
        // Plan 0 uses the same diamond positions as the default layout, but with a right-joystick
        // ratio of 122.
        btnsManager.removeAll();
        btnsManager.addBtn(G5BtnID.TouchpadTouchA);
        btnsManager.addBtn(G5BtnID.TouchpadTouchB);
        btnsManager.addBtn(G5BtnID.TouchpadTouchX);
        btnsManager.addBtn(G5BtnID.TouchpadTouchY);
        btnsManager.setXYR(G5BtnID.TouchpadTouchA, 256, 400, 75);
        btnsManager.setXYR(G5BtnID.TouchpadTouchB, 400, 256, 75);
        btnsManager.setXYR(G5BtnID.TouchpadTouchX, 123, 256, 75);
        btnsManager.setXYR(G5BtnID.TouchpadTouchY, 256, 123, 75);
        btnsManager.setRightjoystickratio(G5BtnID.TouchpadTouchA, 122);
        btnsManager.setRightjoystickratio(G5BtnID.TouchpadTouchB, 122);
        btnsManager.setRightjoystickratio(G5BtnID.TouchpadTouchX, 122);
        btnsManager.setRightjoystickratio(G5BtnID.TouchpadTouchY, 122);

        padView.setOnTouchListener(padTouchListener);
        radioSeekBar.setOnSeekBarChangeListener(null);
        wrSeekBar.setOnSeekBarChangeListener(null);
    }

    /**
     * 应用预设B
     */
    private void applyPresetB() {
        btnsManager.removeAll();
        btnsManager.addBtn(G5BtnID.TouchpadTouchX);
        btnsManager.addBtn(G5BtnID.TouchpadTouchB);
        btnsManager.addBtn(G5BtnID.TouchpadTouchA);
        btnsManager.addBtn(G5BtnID.TouchpadTouchY);
        // Plan 2 uses uneven sizes: X gets 187 for both size and ratio, while A, B and Y get about
        // 63 to 66.
        btnsManager.setXYR(G5BtnID.TouchpadTouchA, 342, 428, 63);
        btnsManager.setXYR(G5BtnID.TouchpadTouchB, 443, 248, 66);
        btnsManager.setXYR(G5BtnID.TouchpadTouchX, 186, 256, 187);
        btnsManager.setXYR(G5BtnID.TouchpadTouchY, 342, 74, 63);
        btnsManager.setRightjoystickratio(G5BtnID.TouchpadTouchX, 187);
        btnsManager.setRightjoystickratio(G5BtnID.TouchpadTouchB, 63);
        btnsManager.setRightjoystickratio(G5BtnID.TouchpadTouchA, 63);
        btnsManager.setRightjoystickratio(G5BtnID.TouchpadTouchY, 63);

        padView.setOnTouchListener(padTouchListener);
        radioSeekBar.setOnSeekBarChangeListener(null);
        wrSeekBar.setOnSeekBarChangeListener(null);
    }

    /**
     * 切换标签
     */
    private void selectTab(int index) {
        if (index == 1) {
            firstTab.setSelected(true);
            secondTab.setSelected(false);
        } else {
            secondTab.setSelected(true);
            firstTab.setSelected(false);
            // Entering touch mode forces plan 0 and then empties the manager. Plan 0's four icons
            // stay drawn on the hidden first page.
            planSpinner.setSelection(0);

            applyPlan(0);

            btnsManager.removeAll();
        }
        // Index 1 maps to page 0 (abxyPage) and index 2 to page 1 (touchPage).
        pager.setCurrentItem(index - 1);
    }

    @Override
    public void onAdjusted(ImageView adjustedView) {
        // isSwitch is false here, so adjusting a button always selects it rather than toggling it
        // off.
        toggleSelection(adjustedView, false);
    }

    /**
     * 切换按键的选中状态，同一时间只选中一个按键
     *
     * @param selectView
     * @param isSwitch   true时再次点击已选中的按键会取消选中，false仅选择指定按钮
     */
    private void toggleSelection(ImageView selectView, boolean isSwitch) {
        final G5BtnID btnId = (G5BtnID) selectView.getTag();
        // Clicking the already-selected button deselects it. For example, clicking A twice sets
        // selectedBtn back to E6 and clears A's tint.
        if (btnId.equals(selectedBtn) && isSwitch) {
            selectedBtn = G5BtnID.TouchpadTouchE6;
            selectView.setColorFilter(null);
            return;
        }
        for (int i = 0; i < padView.getChildCount(); i++) {
            ImageView view = (ImageView) padView.getChildAt(i);
            if (view.equals(selectView)) {
                selectedBtn = btnId;
                // An opaque yellow multiply tint marks the selection. Every other child's filter
                // is cleared, so only one button is tinted.
                view.setColorFilter(0xFFFFFF00, PorterDuff.Mode.MULTIPLY);

                showBtnSettings(selectedBtn);
            } else {
                view.setColorFilter(null);
            }
        }
    }

    /**
     * 设置当前选中按键的宽度比
     */
    void setBtnWidthRatio(int value) {
        // When selectedBtn is E6 (none selected), every child changes. Otherwise only the selected
        // one does. Reassigning the params triggers relayout.
        for (int i = 0; i < padView.getChildCount(); i++) {
            View view = padView.getChildAt(i);
            G5BtnID btnId = (G5BtnID) view.getTag();
            Logger.log(LOG_TAG, "changeBtnWRadio: " + btnId);
            // This uses the same rule as changeBtnRadio: the selected button, or all buttons when
            // the E6 marker is set.
            if (btnId == selectedBtn
                    || selectedBtn == G5BtnID.TouchpadTouchE6) {
                G5PadLayoutParams params = (G5PadLayoutParams) view
                        .getLayoutParams();
                params.setOrbitRadius(value);
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 设置当前选中按键的拉力
     */
    void changeBtnRadio(int value) {
        for (int i = 0; i < padView.getChildCount(); i++) {
            View view = padView.getChildAt(i);
            G5BtnID btnId = (G5BtnID) view.getTag();
            Logger.log(LOG_TAG, "changeBtnRadio: " + btnId);
            if (btnId == selectedBtn
                    || selectedBtn == G5BtnID.TouchpadTouchE6) {
                G5PadLayoutParams params = (G5PadLayoutParams) view
                        .getLayoutParams();
                // This changes only the view's layout params. The close handler copies X and Y
                // back into the manager, but not this radius.
                params.setRadius(value);
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        // This guard prevents showing the dialog twice. The dialog is built only on the first call
        // and reused afterward.
        if (dialog != null && dialog.isShowing())
            return;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        if (dialog == null) {
            // Before this panel is attached, getRootView() returns the panel itself, so the panel
            // becomes the dialog content.
            dialog = new FullScreenDialog(getContext(), getRootView(), params);

            AndroidUtils.setLowProfileUi(dialog.getWindow().getDecorView());

            dialog.setOnKeyListener(new BackKeyDismissListener(this));
        }
        dialog.show();
    }

    /**
     * 隐藏对话框
     */
    public void dismissDialog() {
        // The global vibrate flag is set on every call, even when no dialog is showing.
        ButtonConfigManager.vibrateGlobal = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
