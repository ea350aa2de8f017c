/*
 * Builds and drives the settings panel for one mapped button: a list of mode labels on one side
 * and a pager of matching mode pages, both filled in initViews in the same order. Settings are
 * read from and written to ButtonConfigManager. Several controls save at once, the ok handler
 * saves the rest, and the close handler writes back the mode, reverse flag, combo speed and radius
 * ratio captured when the button was bound. updateView turns the stored mode number into a list
 * position and a pager page and copies the stored values into the controls; it runs after most
 * clicks, when the window becomes visible and on binding. The KeyboardView callback must be set
 * before show() or any ok or close click, because those paths call it.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.gwlibrary.utils.AppConstants;
import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.gwlibrary.utils.TimeConsumer;
import com.zenverex.gwlibrary.view.AddSubGroup;
import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.adapter.InfoPagerAdapter;
import com.zenverex.sdk.adapter.ModeListAdapter;
import com.zenverex.sdk.bluetooth.ble.GamepadController;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;
import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.listener.ActionListener;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own click, touch and checked-change listener. onClick and onTouch dispatch on the
 * view id. onCheckedChanged serves only the split up/down radio, which is the one control it is
 * registered on.
 */
public class BtnSettingDialogView extends PercentRelativeLayout implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "BtnSettingDialogView";

    Context context;
    /**
     * The tag of this view holds the ButtonType being edited, and its width scales the roulette
     * radius shown to the user in pixels.
     */
    DragImageView dragView;
    // 目标按钮
    ButtonType btn;
    private ButtonType taggedBtn;
    // 设定原本设定类型用于取消时设定原来操作
    private int originalMode;
    private Boolean originalEnabled;
    /**
     * These values are captured in the constructor and in bindBtn. The speed, range, rock and
     * reverse controls write to the config as soon as they are tapped, so the close handler needs
     * these values to undo them.
     */
    private int originalRange;
    private int originalSpeed;


    /**
     * Button label, which is placed in front of the property title text.
     */
    private String propertyName = "";

    private ImageView iconView;
    private TextView propertyText;

    // 菜单模式列表
    private ListView titleListView;
    // 和上方列表对应的设定视图
    XViewPager infoPager;
    /**
     * modeLabels and pages are built in the same order, so a list index is also a pager index.
     * getModeIndex, the ok handler and switchBtn all rely on this.
     */
    List<String> modeLabels;
    /**
     * Empty unless the button code is 14 or 15. It fills the placeholder in the click-mode
     * description string.
     */
    String hitModeLabel;

    // 点击模式
    private View clickModeView;
    // 连发模式
    private View hitModeView;
    // 预编程模式
    private View scriptModeView;
    // 灵敏度模式
    private View accurateModeView;
    // 手势模式
    private View gestureModeView;
    // 摇杆取消模式
    private View cancelModeView;
    //多按键模式
    private View mutiModeView;
    //离散点击
    private View discreteModeView;

    //滑动模式
    private View slideModeView;
    /**
     * Slide mode controls. The loop box maps to step Y (1 or 0), the selected child index of
     * directionLayout maps to the step-change value, and the two seek bars map to F and step X.
     */
    CheckBox loopCheckBox;
    GridLayout directionLayout;
    private SeekBarRelativeLayout slideFSeekBar;
    private SeekBarRelativeLayout slideLSeekBar;
    private TextView speedEditValue;
    /**
     * Runs from 100 to 800 and shows the stored radius ratio times ten.
     */
    private SeekBarRelativeLayout discreteSeekBar;



    // 点击模式 -> 上下键分离
    private RadioButton sepNormalRadio;
    /**
     * This class is its checked-change listener, which hides the move association while split mode
     * is checked.
     */
    RadioButton sepSepRadio;
    private RadioButton downClickRadio;
    private RadioButton mouseAssociateNormalRadio;
    /**
     * Mirrors bit 0x100 of the button's step-change value and is written back through
     * setAssociateFlag on ok.
     */
    private RadioButton gyroRadio;
    // 点击模式 —> 关联模式
    RadioButton mouseAssociatePointerRadio;
    private RadioButton mouseAssociateMoveRadio;
    private RadioGroup sepUpDownGroup;
    RadioGroup mouseAssociateGroup;
    /**
     * Shown only on G6 devices. Inside it, vibrateBtn and vibrateBtn2 swap visibility in
     * updateView according to whether vibration is enabled for the button.
     */
    private ViewGroup vibrateBtnWrap;
    private View vibrateBtn;
    private TextView vibrateBtn2;
    TextView descriptionText;

    // 预设模式
    ArrayList<AddSubGroup> scriptGroups = new ArrayList<>();
    private ViewGroup scriptWrap;
    private View scriptSetBtn;
    private View scriptRecordTimeBtn;
    private View scriptAddBtn;
    TextView touchDescribeText;
    private View touchModeLayout;
    private RadioGroup touchModeGroup;
    /**
     * Edits the tap positions. saveScript reads its points list, padding it or cutting it to
     * enabledScriptBtns entries.
     */
    private DialogBtnScript scriptDialog;


    // 多键模式
    private DialogBtnMuilt mutiDialog;
    private View multiSetBtn;


    // 手势模式
    private View gestureTvBtn;
    private TextView tutorialTv;
    private View gestureEdLayout;

    // 灵敏度模式
    ImageView leftRockRadio;
    private ImageView rightRockRadio;
    ImageView leftRightRockRadio;
    private ImageView positiveRadio;
    private ImageView reverseRadio;
    /**
     * Progress is in pixels (1 to 500), derived from the radius ratio and half the drag view's
     * width.
     */
    SeekBarRelativeLayout rouletteRangeSeekBar;
    /**
     * Holds the combo speed, from 0 to 10. updateView caps the stored speed at 10 before showing
     * it.
     */
    SeekBarRelativeLayout hitSpeedSeekBar;
    /**
     * Holds the button radius, from 10 to 200. All seek bars share seekListener and are told apart
     * by tags set to their own ids.
     */
    SeekBarRelativeLayout radiusSeekBar;
    /**
     * Visible only when the current plan index is above 0. The split radio and its
     * onCheckedChanged handler can hide it again.
     */
    FrameLayout associateBtnWrap;
    private TextView associateBtn2;
    TextView associateBtn;
    private TextView rouletteRangeValue;

    // 连发模式
    TextView comboStateText;
    /**
     * Visible only on GP2031 and iQOO GP2031 devices for button codes 8 and 12, the two codes that
     * refreshComboState queries.
     */
    private View comboSettingLayout;

    // 一直都显示的视图
    // 切换按钮
    private View btnSettingChange;
    // 关闭按钮
    private ImageView closeButton;
    // 确认按钮
    private View okButton;

    /**
     * Static, so a single timer thread and a single pending hold task are shared by every
     * instance. A new ACTION_DOWN replaces the reference without cancelling the previous task.
     */
    private static TimerTask clickTask;
    private static Timer clickTimer = new Timer();

    // 机身按键切换插件
    private DialogSwitchBtn switchDialog;

    /**
     * Kept so that a second ok tap while it is showing does not open another dialog, and so that
     * release can dismiss it.
     */
    private AlertDialogView confirmDialog;

    // 更新依赖
    KeyboardView callback;


    /**
     * release calls onAction on each non-null entry.
     */
    List<ActionListener> dialogs = new ArrayList<>();

    /**
     * Number of script tap positions in use. updateEnabledScriptBtns keeps it at least 2,
     * trimScriptViews sets it straight to the icon count, and saveScript writes exactly this many
     * taps.
     */
    private int enabledScriptBtns = 2;
    /**
     * Holds the first icon plus one icon per gap group. refreshScriptIcons retags each icon with
     * its 0-based index.
     */
    private ArrayList<ImageView> scriptIcons = new ArrayList<>();

    // 录制状态，-1 表示未在录制
    int recordState = -1;
    int recordIndex = 0;
    // confirmed segment deletes; the long-press hint shows on the second
    int pendingValue = 0;

    /**
     * Replaced with a fresh instance on each recording start and stopped on stop.
     */
    TimeConsumer touchTracker = new TimeConsumer();
    /**
     * A single listener is shared by the radius, speed, range, discrete and slide seek bars. It
     * tells them apart by the tag each one is given in initViews.
     */
    private SeekBarRelativeLayout.OnSeekBarChangeListener seekListener = new SettingsSeekBarListener(this);
    private View.OnClickListener scriptIconClickListener = new SegmentDeleteClickListener(this);
    private View.OnLongClickListener scriptIconLongClickListener = new DeleteLongClickListener(this);
    private ArrayList<View> pages;

    /**
     * The drag view's tag must be a ButtonType. The original values are recorded before initState,
     * so updateView can mark the original mode's list entry as used on its first run.
     */
    public BtnSettingDialogView(Context context,DragImageView dragView) {
        super(context);
        this.context = context;
        LayoutInflater from = LayoutInflater.from(context);
        from.inflate(R.layout.dialog_config_settingview, this, true);
        this.dragView = dragView;
        this.btn = (ButtonType)dragView.getTag();
        propertyName = btn.getLabel(this.context);
        this.originalMode = getMode(this.btn);
        this.originalEnabled = getReverseFlag(this.btn);
        this.originalSpeed = getSpeed(this.btn);
        this.originalRange = getRouletteRange(this.btn);
        initState();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Split mode cannot use the move association. A checked move radio falls back to normal
        // before the move option and the associate button are hidden.
        if (isChecked) {
            if (mouseAssociateMoveRadio.isChecked()) {
                mouseAssociateNormalRadio.setChecked(true);
            }
            mouseAssociateMoveRadio.setVisibility(View.GONE);
            associateBtnWrap.setVisibility(View.GONE);
        } else {
            mouseAssociateMoveRadio.setVisibility(View.VISIBLE);
            // With split off, the associate button comes back only when the plan index is above 0
            // and the pointer association is not chosen. This is the same rule initViews applies.
            if (JSONConfigUtil.getInstance().getCurrentPlanIndex() > 0 && !mouseAssociatePointerRadio.isChecked()) {
                associateBtnWrap.setVisibility(View.VISIBLE);
            } else {
                associateBtnWrap.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The ok branch saves the settings of the selected page and dismisses the panel. Every other
     * branch handles a control inside a page: most save at once, and the branches that do not
     * return early fall through to updateView.
     */
    @Override
    public void onClick(View v) {
        int configSettingsView = v.getId();
        // 如果是确认就需要保存设定
        if (R.id.ok_btn == configSettingsView) {
            // Leaving the first list entry for any mode but gesture or script clears any stored
            // script for the button.
            String selectedLabel = modeAdapter.getSelectedTitle();
            if (modeAdapter.getSelectedPosition() != 0
                    && !context.getString(R.string.dialog_item_gesture_mode_txt).equals(selectedLabel)
                    && !context.getString(R.string.dialog_item_script_mode_txt).equals(selectedLabel)) {
                ButtonConfigManager.setBtnScript(btn, "");
            }
            // Click mode. The gyro box first sets or clears the bits above the low byte;
            // setMouseFlags then replaces only the low byte, so the gyro bit survives.
            if (context.getString(R.string.dialog_item_click_mode_txt).equals(selectedLabel)) {
                setAssociateFlag(btn, gyroRadio.isChecked());
                if (mouseAssociateGroup.getCheckedRadioButtonId() == R.id.rb_mouse_associate_normal) {
                    // getClickFlags already masks to the low byte, so the & 0xff00 yields 0 and
                    // the stored low byte becomes 0, 1 or 2. Example: step-change 0x0101 with gyro
                    // on and the move radio gives 0x0101 after setAssociateFlag and 0x0102 after
                    // setMouseFlags.
                    setMouseFlags(btn, getClickFlags(btn) & 0xff00);
                } else if (mouseAssociateGroup.getCheckedRadioButtonId() == R.id.rb_mouse_associate_pointer) {
                    setMouseFlags(btn, getClickFlags(btn) & 0xff00 | 1);
                } else if (mouseAssociateGroup.getCheckedRadioButtonId() == R.id.rb_mouse_associate_move) {
                    setMouseFlags(btn, getClickFlags(btn) & 0xff00 | 2);
                }
                if (sepUpDownGroup.getCheckedRadioButtonId() == R.id.rb_sep_normal) {
                    ButtonConfigManager.setBtnM(btn, 0);
                } else if (sepUpDownGroup.getCheckedRadioButtonId() == R.id.rb_sep_sep) {
                    // The first switch to split mode copies the current X and Y into the up-row
                    // position. A button already in mode 7 keeps its stored up-row position.
                    if (getMode(btn) != 7) {
                        ButtonConfigManager.setBtnM(btn, 7);
                        ButtonConfigManager.setBtnUpRowX(btn, ButtonConfigManager.getX(btn));
                        ButtonConfigManager.setBtnUpRowY(btn, ButtonConfigManager.getY(btn));
                    }
                } else if (sepUpDownGroup.getCheckedRadioButtonId() == R.id.rb_downclick) {
                    ButtonConfigManager.setBtnM(btn, 8);
                }
            } else if (context.getString(R.string.dialog_item_script_mode_txt).equals(selectedLabel)) {
                // Touch trigger is 0 for the release radio (or when nothing is checked), 1 for
                // press and 2 for long press.
                int touchMode = 0;
                if (touchModeGroup.getCheckedRadioButtonId() == R.id.rb_touch_down) {
                    touchMode = 1;
                } else if (touchModeGroup.getCheckedRadioButtonId() == R.id.rb_touch_long_press) {
                    touchMode = 2;
                }
                // If saving fails because a tap position is unset, the panel stays open and
                // neither the touch mode nor mode 10 is stored.
                if (!saveScript()) {
                    return;
                }
                setHitPressState(btn, touchMode);
                setBtnMode(btn, 10);
            } else if (context.getString(R.string.dialog_item_roulette_mode_txt).equals(selectedLabel)) {
                // The left rocker stores 1 and left-right stores 5. Anything else, including the
                // right rocker, stores 2.
                if (leftRockRadio.isSelected()) {
                    setBtnMode(btn, 1);
                } else if (leftRightRockRadio.isSelected()) {
                    setBtnMode(btn, 5);
                } else {
                    setBtnMode(btn, 2);
                }
            } else if (context.getString(R.string.dialog_item_gesture_mode_txt).equals(selectedLabel)) {
                setBtnMode(btn, 3);
            } else if (context.getString(R.string.dialog_item_cancle_mode_txt).equals(selectedLabel)) {
                setBtnMode(btn, 6);
            } else if (context.getString(R.string.dialog_item_hitclick_mode_txt).equals(selectedLabel)) {
                // 另一个按键已占用连发模式时先确认
                if (btn.getCode() == 8 && getMode(ButtonType.BTN_L2) == 4
                        || btn.getCode() == 12 && getMode(ButtonType.BTN_L1) == 4) {
                    // A second ok tap while the confirm dialog is showing does nothing.
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        return;
                    }
                    String l1Prompt = getContext().getString(R.string.key_l1_occupy_combo_mode_prompt);
                    String message = btn.getCode() == 8
                            ? getContext().getString(R.string.key_l2_occupy_combo_mode_prompt) : l1Prompt;
                    confirmDialog = AlertDialogView.create(getContext()).setMessage(message)
                            .setOkText(R.string.go_on).setCancelText(R.string.cancel)
                            .setListener(new ConfirmCallbackImpl(this));
                    confirmDialog.showWithPermissionCheck();
                    return;
                }
                // For the paired codes the combo flag is switched on before mode 4 is stored.
                if (btn.getCode() == 8 || btn.getCode() == 12) {
                    setToggleFlag(btn, true);
                }
                setBtnMode(btn, 4);
            } else if (context.getString(R.string.dialog_item_muti_mode_txt).equals(selectedLabel)) {
                setBtnMode(btn, 11);
            } else if (context.getString(R.string.disctete_mode).equals(selectedLabel)) {
                // Discrete mode also resets step X to 80.
                setBtnMode(btn, 12);
                ButtonConfigManager.setBtnStepX(btn, 80);
            } else if (context.getString(R.string.btnslide_mode).equals(selectedLabel)) {
                setBtnMode(btn, 13);
                // Direction is the index of the first selected child of directionLayout, or 0 when
                // none is selected. It goes into the step-change field, the same field click mode
                // uses for its flags.
                int direction = 0;
                for (int i = 0; i < directionLayout.getChildCount(); i++) {
                    if (directionLayout.getChildAt(i).isSelected()) {
                        direction = i;
                        break;
                    }
                }
                ButtonConfigManager.setBtnStepY(btn, loopCheckBox.isChecked() ? 1 : 0);
                ButtonConfigManager.setBtnStepChange(btn, direction);
                ButtonConfigManager.setBtnF(btn, slideFSeekBar.getProgress());
                ButtonConfigManager.setBtnStepX(btn, slideLSeekBar.getProgress());
            }
            // Reached only when no branch above returned.
            callback.dismissBtnDialog();
        } else {
            // 如果是关闭就恢复原来的设定返回
            int viewId = v.getId();
            // Restores the four captured values, because speed, range, rock and reverse taps have
            // already written to the config. The split radio is then re-synced to the restored
            // mode.
            if ((R.id.close_btn == viewId)|(R.id.close_wrap == viewId)) {
                setReverseFlag(btn, originalEnabled);
                setBtnMode(btn, originalMode);
                setBtnSpeed(btn, originalSpeed);
                saveRadiusRatio(btn, originalRange);
                updateSeparateRadio(btn);
                callback.dismissBtnDialog();
            } else if (v.getId() == R.id.speed_edit_decrease) {
                // Each speed step also forces mode 4. Worked: 6 becomes 5. A stored 12 becomes 11,
                // which is over 10 and drops to 9. 1 becomes 0, which is raised back to 1, so this
                // path never stores less than 1.
                setBtnMode(btn, 4);
                int speed = getSpeed(btn);
                speed -= 1;
                if (speed > 10) {
                    speed = 9;
                }
                if (speed == 0) {
                    speed = 1;
                }

                if (speed > 0) {
                    setBtnSpeed(btn, speed);
                }
            } else if (v.getId() == R.id.speed_edit_increase) {
                // Worked: 10 becomes 11 and is capped back to 10.
                setBtnMode(btn, 4);
                int speed = getSpeed(btn);
                speed += 1;
                if (speed > 10) {
                    speed = 10;
                }
                setBtnSpeed(btn, speed);
            } else if (v.getId() == R.id.left_rock_radio || v.getId() == R.id.left_rock_tv) {
                // The rock radios save at once and refresh through updateMode. They return early,
                // so updateView does not run for them.
                setBtnMode(btn, 1);
                updateMode(btn);
                return;
            } else if (v.getId() == R.id.right_rock_radio || v.getId() == R.id.right_rock_tv) {
                setBtnMode(btn, 2);
                updateMode(btn);
                return;
            } else if (v.getId() == R.id.leftright_rock_radio || v.getId() == R.id.leftright_rock_tv) {
                setBtnMode(btn, 5);
                updateMode(btn);
                return;
            } else if (v.getId() == R.id.roulette_range_edit_decrease) {
                // The range buttons act only in roulette modes 1, 2 and 5. Decrease stops at 1: a
                // ratio of 1 gives 0, which is raised back to 1.
                if (this.getMode(btn) == 1 || this.getMode(btn) == 2 || this.getMode(btn) == 5) {
                    int range = getRouletteRange(btn);
                    range -= 1;
                    if (range == 0) {
                        range = 1;
                    }

                    saveRadiusRatio(btn, range);
                }
            } else if (v.getId() == R.id.roulette_range_edit_increase) {
                if (this.getMode(btn) == 1 || this.getMode(btn) == 2 || this.getMode(btn) == 5) {
                    int range = getRouletteRange(btn);
                    range += 1;
                    // The ratio counts tenths of half the drag view's width: ratio 21 on a 120 px
                    // view gives 21/10*60 = 126 px. If that exceeds the seek bar maximum, the
                    // largest whole ratio that fits is stored instead: max 500 and width 1200 give
                    // (int)(500*2/1200*10) = 8.
                    float width = range / 10F * dragView.getWidth() / 2F;
                    if ((int)width > rouletteRangeSeekBar.getMax()) {
                        int defaultRadius = (int) (rouletteRangeSeekBar.getMax()  * 2F / dragView.getWidth() * 10F);
                        saveRadiusRatio(btn, defaultRadius);
                    } else {
                        saveRadiusRatio(btn, range);
                    }
                }
            } else if (v.getId() == R.id.gesture_tvbtn || v.getId() == R.id.re_gesture_tvbtn) {
                // Opens the gesture overlay and dismisses this panel. The branch does not return,
                // so updateView below still runs.
                callback.showGestureView(btn);
                // 创建手势浮层返回
                callback.dismissBtnDialog();
            } else if (v.getId() == R.id.tutorial_tv) {

            } else if (v.getId() == R.id.positive_radio || v.getId() == R.id.positive_tv) {
                // The reverse choice is saved immediately, and the two radios are kept mutually
                // exclusive by hand.
                setReverseFlag(btn, false);
                positiveRadio.setSelected(true);
                reverseRadio.setSelected(false);
                return;
            } else if (v.getId() == R.id.reverse_radio || v.getId() == R.id.reverse_tv) {
                setReverseFlag(btn, true);
                positiveRadio.setSelected(false);
                reverseRadio.setSelected(true);
                return;
            } else if (v.getId() == R.id.btn_script_set) {
                // Hides this panel while the script dialog edits tap positions for the current
                // number of enabled buttons.
                hideForEdit();
                scriptDialog.setButtonCount(enabledScriptBtns);
                scriptDialog.setPlan(btn);
                scriptDialog.show();
                return;
            } else if (v.getId() == R.id.btn_script_record_time) {
                // The tip toast always shows. startRecording itself does nothing if recordState is
                // not -1.
                CustomToast.makeTextRes(context, R.string.record_btn_tip, 3000L).show();
                startRecording();
                return;
            } else if (v.getId() == R.id.iv_btn_script_add) {
                addScriptButton();
                return;
            } else if (v.getId() == R.id.btn_multi_set) {
                Logger.info(TAG, "onClick: btn_multi_set");
                hideForEdit();
                mutiDialog.setPlan(btn);
                mutiDialog.show();
                return;
            } else if (v.getId() == R.id.associate_btn || v.getId() == R.id.associate_btn2) {
                // A new association dialog is built on every tap, and AssociateDismissListener is
                // attached before it is shown.
                DialogAssociate associateDialog = new DialogAssociate(context);
                associateDialog.setPlan(btn);
                associateDialog.setOnDismissListener(new AssociateDismissListener(this));
                associateDialog.show();
            } else if (v.getId() == R.id.vibrate_btn || v.getId() == R.id.vibrate_btn2) {
                // The vibrate dialog gets its dismiss callback after show().
                DialogVibrateSetting vibrateSettingDialog = new DialogVibrateSetting(context);
                vibrateSettingDialog.setCurrentButton(this.btn);
                vibrateSettingDialog.show();
                vibrateSettingDialog.setDismissCallback(new DialogDismissListener(this));
                return;
            }
        }
        // 刷新视图
        updateView(btn);
    }

    /**
     * Holding a speed or range button repeats it: TouchHoldTask runs after 800 ms and then every
     * 150 ms until an action other than DOWN or MOVE cancels it. Returning false lets the click
     * listener still handle the single tap.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickTask = new TouchHoldTask(this, v);
                clickTimer.schedule(clickTask, 800, 150);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            default:
                if (clickTask != null) {
                    clickTask.cancel();
                }
                break;
        }
        return false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Re-reads the stored settings each time the window becomes visible, provided a button is
        // bound.
        if (visibility == VISIBLE && btn != null) {
            updateView(btn);
        }
    }

    /**
     * Static forwarder that makes the private setBtnSpeed reachable from other classes in the
     * package.
     */
    static void setBtnSpeedOf(BtnSettingDialogView view, ButtonType btnType, int value) {
        view.setBtnSpeed(btnType, value);
    }

    //设定半径比例
    final void saveRadiusRatio(ButtonType btn, int radiusratioValue) {
        // A null button is ignored. Any other value is stored as given, with no range check here.
        if (btn == null) {
            return;
        }
        Logger.debug(TAG, "saveBtnRadiusRatio() called with: btn = [" + btn + "], radiusratioValue = [" + radiusratioValue + "]");
        ButtonConfigManager.setBtnRadiusRatio(btn, radiusratioValue);
    }

    final void refreshComboState() {
        // Queries the controller only on GP2031 and iQOO GP2031 devices and only for codes 8 and
        // 12. Code 8 asks for side 1 and code 12 for side 0, and ComboStateCallback receives the
        // answer.
        if (HandleStateInfoUtil.isGP2031() || HandleStateInfoUtil.isIQooGP2031()) {
            if (btn != null && (btn.getCode() == 8 || btn.getCode() == 12)) {
                boolean left = btn.getCode() == 8;
                GamepadController.getInstance(getContext()).getComboState(left?1:0,
                        new ComboStateCallback(this));
            }
        }
    }

    private String getScriptText(ButtonType btnType) {
        // A null button yields an empty string, so callers can test the length without a null
        // check.
        if (null == btnType) {
            return "";
        }
        return ButtonConfigManager.getScriptFor(btnType);
    }


    private void initViews() {
        // Must run before bindListeners and updateView, which use the fields set here. Besides
        // building the controls and the per-device mode list and pages, it clears the first_teach
        // preference.
        AppConstants.getUsingIdPreferences(getContext()).
                edit().putBoolean("first_teach", false).apply();

        propertyText = findViewById(R.id.property_tv);
        // Keeps the layout's title text and puts the button label in front of it.
        propertyText.setText(propertyName + " " + propertyText.getText());

        hitModeLabel = "";
        // Only codes 14 and 15 get a label for the click-mode description. Any other code formats
        // the description with an empty string.
        if (btn.getCode() == 14) {
            hitModeLabel = getResources().getString(R.string.hitmode_l3);
        } else if (btn.getCode() == 15) {
            hitModeLabel = getResources().getString(R.string.hitmode_r3);
        }

        iconView = findViewById(R.id.iv_setting_icon);
        iconView.setImageDrawable(btn.getIconDrawable(getContext()));
        ((TextView)findViewById(R.id.tv_setting_title)).setText(R.string.btn_size);

        btnSettingChange = findViewById(R.id.btn_setting_change);
        // Code 100 offers click mode only, so the switch-button control is hidden for it.
        if (btn.getCode() == 100) {
            btnSettingChange.setVisibility(GONE);
        }
        btnSettingChange.setOnClickListener(new ModeSwitchClickListener(this));
        radiusSeekBar = findViewById(R.id.radius_edit_value_seekbar);
        radiusSeekBar.setTag(R.id.radius_edit_value_seekbar);
        radiusSeekBar.setMinMax(10,200);
        radiusSeekBar.setProgress(ButtonConfigManager.getRadiusFor(btn));
        radiusSeekBar.setOnSeekBarChangeListener(seekListener);
        // GP2031 devices list click, burst, gesture and multi (click only for code 100); all other
        // devices list nine modes. The pages list further down must follow the same order.
        if (HandleStateInfoUtil.isGP2031() || HandleStateInfoUtil.isIQooGP2031()) {
            modeLabels = new ArrayList<>();
            if (btn.getCode() == 100) {
                modeLabels.add(context.getString(R.string.dialog_item_click_mode_txt));
            } else {
                modeLabels.add(context.getString(R.string.dialog_item_click_mode_txt));
                modeLabels.add(context.getString(R.string.dialog_item_hitclick_mode_txt));
                modeLabels.add(context.getString(R.string.dialog_item_gesture_mode_txt));
                modeLabels.add(context.getString(R.string.dialog_item_muti_mode_txt));
            }
        } else {
            modeLabels = new ArrayList<>();
            modeLabels.add(context.getString(R.string.dialog_item_click_mode_txt));
            modeLabels.add(context.getString(R.string.dialog_item_script_mode_txt));
            modeLabels.add(context.getString(R.string.dialog_item_roulette_mode_txt));
            modeLabels.add(context.getString(R.string.dialog_item_cancle_mode_txt));
            modeLabels.add(context.getString(R.string.dialog_item_gesture_mode_txt));
            modeLabels.add(context.getString(R.string.dialog_item_hitclick_mode_txt));
            modeLabels.add(context.getString(R.string.dialog_item_muti_mode_txt));
            modeLabels.add(context.getString(R.string.disctete_mode));
            modeLabels.add(context.getString(R.string.btnslide_mode));
        }
        // 找到列表，加入
        titleListView = findViewById(R.id.title_listview);
        // The adapter starts with position 0 selected. updateView moves the selection to the
        // stored mode.
        modeAdapter = new ModeListAdapter(modeLabels, this.context, 0);
        titleListView.setAdapter(modeAdapter);

        // 获取按钮
        this.okButton = findViewById(R.id.ok_btn);
        this.closeButton = findViewById(R.id.close_btn);
        // Tapping the outer wrap behaves like the close button, restoring the original values.
        findViewById(R.id.close_wrap).setOnClickListener(this);

        // 点击模式
        clickModeView = LayoutInflater.from(this.context).inflate(R.layout.modeview_btn_click, null);
        sepNormalRadio = clickModeView.findViewById(R.id.rb_sep_normal);
        sepSepRadio = clickModeView.findViewById(R.id.rb_sep_sep);
        downClickRadio = clickModeView.findViewById(R.id.rb_downclick);//点击

        mouseAssociateNormalRadio = clickModeView.findViewById(R.id.rb_mouse_associate_normal);
        mouseAssociatePointerRadio = clickModeView.findViewById(R.id.rb_mouse_associate_pointer);
        mouseAssociatePointerRadio.setOnCheckedChangeListener(new CheckedVisibilityListener(this));
        mouseAssociateMoveRadio = clickModeView.findViewById(R.id.rb_mouse_associate_move);
        descriptionText = clickModeView.findViewById(R.id.description_text);
        gyroRadio = clickModeView.findViewById(R.id.rb_gyro_checked);
        // For code 100 the split and down-click radios and the first help link are hidden, leaving
        // only the normal click behavior.
        if(btn.getCode() == 100) {
            sepSepRadio.setVisibility(GONE);
            downClickRadio.setVisibility(GONE);
            clickModeView.findViewById(R.id.modeview_help1).setVisibility(GONE);
        }
        // The gyro row is always hidden here, whatever the device. updateView still sets the check
        // state of gyroRadio.
        clickModeView.findViewById(R.id.gyro_layout).setVisibility(GONE);
        sepSepRadio.setOnCheckedChangeListener(this);
        String hitModeDescription = getResources().getString(R.string.clickmode_description, hitModeLabel);
        descriptionText.setText(hitModeDescription);
        // The mouse association choice appears only on old handles.
        if (HandleStateInfoUtil.isOldHandle()) {
            clickModeView.findViewById(R.id.associated_mouse_layout).setVisibility(View.VISIBLE);
        } else {
            clickModeView.findViewById(R.id.associated_mouse_layout).setVisibility(View.GONE);
        }

        // 连发模式
        hitModeView = LayoutInflater.from(this.context).inflate(R.layout.modeview_btn_hit, null);
        comboSettingLayout = hitModeView.findViewById(R.id.ll_combo_setting);
        comboStateText = hitModeView.findViewById(R.id.tv_combo_state);
        if ((HandleStateInfoUtil.isGP2031() || HandleStateInfoUtil.isIQooGP2031())
                && (btn.getCode() == 8 || btn.getCode() == 12)) {
            comboSettingLayout.setVisibility(VISIBLE);
        } else {
            comboSettingLayout.setVisibility(GONE);
        }
        speedEditValue = hitModeView.findViewById(R.id.speed_edit_value);
        hitSpeedSeekBar = hitModeView.findViewById(R.id.hitspeed_edit_value_seekbar);
        hitSpeedSeekBar.setMinMax(0,10);
        hitSpeedSeekBar.setTag(R.id.hitspeed_edit_value_seekbar);

        // 灵敏度模式
        accurateModeView = LayoutInflater.from(this.context).inflate(R.layout.modeview_btn_accurate, null);
        leftRockRadio = accurateModeView.findViewById(R.id.left_rock_radio);
        rightRockRadio = accurateModeView.findViewById(R.id.right_rock_radio);
        leftRightRockRadio = accurateModeView.findViewById(R.id.leftright_rock_radio);
        // Old handles show only the right rocker, relabelled as the mouse rocker, and start with
        // it selected.
        if (HandleStateInfoUtil.isOldHandle()) {
            rightRockRadio.setSelected(true);
            leftRockRadio.setVisibility(GONE);
            leftRightRockRadio.setVisibility(GONE);
            accurateModeView.findViewById(R.id.left_rock_tv).setVisibility(GONE);
            ((TextView)accurateModeView.findViewById(R.id.right_rock_tv))
                    .setText(R.string.mouse_ctrl_rocker);
            accurateModeView.findViewById(R.id.leftright_rock_tv).setVisibility(GONE);
        }
        // These devices show only the left rocker. updateView also forces the left rocker to be
        // selected for them.
        if (HandleStateInfoUtil.isG6() || HandleStateInfoUtil.isLegacyOther()
                || HandleStateInfoUtil.isGP2031() || HandleStateInfoUtil.isIQooGP2031()) {
            rightRockRadio.setVisibility(GONE);
            accurateModeView.findViewById(R.id.right_rock_tv).setVisibility(GONE);
            leftRightRockRadio.setVisibility(GONE);
            accurateModeView.findViewById(R.id.leftright_rock_tv).setVisibility(GONE);
        }
        rouletteRangeValue = accurateModeView.findViewById(R.id.roulette_range_edit_value);
        positiveRadio = accurateModeView.findViewById(R.id.positive_radio);
        reverseRadio = accurateModeView.findViewById(R.id.reverse_radio);
        rouletteRangeSeekBar = accurateModeView.findViewById(R.id.roulette_range_edit_value_seekbar);
        rouletteRangeSeekBar.setMinMax(1,500);
        rouletteRangeSeekBar.setTag(R.id.roulette_range_edit_value_seekbar);

        // 手势模式
        gestureModeView = LayoutInflater.from(this.context).inflate(R.layout.modeview_btn_gesture, null);
        gestureTvBtn = gestureModeView.findViewById(R.id.gesture_tvbtn);
        gestureEdLayout = gestureModeView.findViewById(R.id.gesture_ed_layout);
        tutorialTv = gestureModeView.findViewById(R.id.tutorial_tv);
        // 摇杆取消模式
        cancelModeView = LayoutInflater.from(this.context).inflate(R.layout.modeview_btn_cancle, null);

        // 预设模式
        scriptModeView = LayoutInflater.from(this.context).inflate(R.layout.modeview_btn_script, null);
        scriptSetBtn = scriptModeView.findViewById(R.id.btn_script_set);
        scriptRecordTimeBtn = scriptModeView.findViewById(R.id.btn_script_record_time);
        scriptAddBtn = scriptModeView.findViewById(R.id.iv_btn_script_add);
        scriptSetBtn.setOnClickListener(this);
        scriptRecordTimeBtn.setOnClickListener(this);
        scriptAddBtn.setOnClickListener(this);

        scriptWrap = scriptModeView.findViewById(R.id.flexbox_script_wrap);

        touchModeLayout = scriptModeView.findViewById(R.id.ll_touch_mode);
        touchDescribeText = scriptModeView.findViewById(R.id.tv_touch_describe);
        // On G6 the touch-mode choice appears only when the firmware number after stripDots is at
        // least 120. An unparsable version is logged and the layout keeps its inflated visibility.
        // Every other device always shows the choice with the script description.
        if (HandleStateInfoUtil.isG6()) {
            String firmware = BTDeviceManager.getFirmware();
            try {
                if (!TextUtils.isEmpty(firmware) && Integer.parseInt(KeyboardSettingsHelper.stripDots(firmware)) >= 120) {
                    touchModeLayout.setVisibility(VISIBLE);
                }
            } catch (NumberFormatException e) {
                Logger.error("dvc", "Ver number format exception" + e.toString());
            }
        } else {
            touchDescribeText.setText(R.string.script_des);
            touchModeLayout.setVisibility(VISIBLE);
        }
        touchModeGroup = scriptModeView.findViewById(R.id.rg_touch_mode);
        touchModeGroup.setOnCheckedChangeListener(new TouchModeChangeListener(this));

        mutiModeView = LayoutInflater.from(this.context).inflate(R.layout.modeview_btn_muti, null);
        multiSetBtn = mutiModeView.findViewById(R.id.btn_multi_set);
        multiSetBtn.setOnClickListener(this);


        // 时间性切分视图
        discreteModeView = LayoutInflater.from(this.context).inflate(R.layout.modeview_btn_discrete, null);
        discreteSeekBar = discreteModeView.findViewById(R.id.discrete_edit_value_seekbar);
        discreteSeekBar.setMinMax(100,800);
        discreteSeekBar.setTag(R.id.discrete_edit_value_seekbar);
        discreteSeekBar.setOnSeekBarChangeListener(seekListener);

        //间距性滑动模式
        slideModeView = LayoutInflater.from(this.context).inflate(R.layout.modeview_btn_slide, null);
        directionLayout = slideModeView.findViewById(R.id.direction_layout);
        loopCheckBox = slideModeView.findViewById(R.id.cb_loop_open);
        slideFSeekBar = slideModeView.findViewById(R.id.slide_edit_f_seekbar);
        slideLSeekBar = slideModeView.findViewById(R.id.slide_edit_l_seekbar);
        slideFSeekBar.setMinMax(0,100);
        slideFSeekBar.setTag(R.id.slide_edit_f_seekbar);
        slideFSeekBar.setOnSeekBarChangeListener(seekListener);

        // The length maximum is the screen diagonal in pixels. Example: 2400 by 1080 gives
        // sqrt(5760000 + 1166400), which is about 2631.8, cut to 2631.
        slideLSeekBar.setMinMax(1, (int) Math.sqrt(
                ButtonConfigManager.getOrientedWidth() * ButtonConfigManager.getOrientedWidth() +
                ButtonConfigManager.getOrientedHeight() * ButtonConfigManager.getOrientedHeight()));
        slideLSeekBar.setTag(R.id.slide_edit_l_seekbar);
        slideLSeekBar.setOnSeekBarChangeListener(seekListener);

        if (HandleStateInfoUtil.isGP2031() || HandleStateInfoUtil.isIQooGP2031()) {
            // Pages are added in the same order as modeLabels above, so list positions and pager
            // items match.
            pages = new ArrayList<>();
            if (btn.getCode() == 100) {
                pages.add(clickModeView);
            } else {
                pages.add(clickModeView);
                pages.add(hitModeView);
                pages.add(gestureModeView);
                pages.add(mutiModeView);
            }
        } else {
            pages = new ArrayList<>();
            pages.add(clickModeView);
            pages.add(scriptModeView);
            pages.add(accurateModeView);
            pages.add(cancelModeView);
            pages.add(gestureModeView);
            pages.add(hitModeView);
            pages.add(mutiModeView);
            pages.add(discreteModeView);
            pages.add(slideModeView);
        }
        infoPager = findViewById(R.id.info_vpager);
        // The adapter is built with the pager and the pages and is not stored in a field.
        new InfoPagerAdapter(infoPager, pages);
        bindHelpClicks(pages);

        associateBtn = findViewById(R.id.associate_btn);
        associateBtnWrap = findViewById(R.id.associate_btn_wrap);
        associateBtn2 = findViewById(R.id.associate_btn2);
        String associateText = getContext().getString(R.string.associate);
        associateBtn.setVisibility(VISIBLE);
        // A button that already has an association hides the pointer option, and its associate
        // label gets a check mark.
        if (!ButtonConfigManager.getAssociateFor(btn).isEmpty()) {
            associateText = associateText + " √";
            mouseAssociatePointerRadio.setVisibility(GONE);
        }
        associateBtn.setText(associateText);
        associateBtn.setOnClickListener(this);
        associateBtn2.setOnClickListener(this);

        // The associate button is shown only when the current plan index is above 0.
        associateBtnWrap.setVisibility(JSONConfigUtil.getInstance().getCurrentPlanIndex() > 0 ? View.VISIBLE : View.GONE);
        vibrateBtnWrap = findViewById(R.id.vibrate_btn_wrap);
        vibrateBtn = findViewById(R.id.vibrate_btn);
        vibrateBtn2 = findViewById(R.id.vibrate_btn2);
        vibrateBtn.setOnClickListener(this);
        vibrateBtn2.setOnClickListener(this);
        // The vibrate controls are shown only on G6 devices.
        vibrateBtnWrap.setVisibility(HandleStateInfoUtil.isG6() ? View.VISIBLE : View.GONE);
    }

    private void initState() {
        // The order matters: initViews sets fields that bindListeners uses, and updateView needs
        // both the adapter and the radio groups that bindListeners looks up.
        initViews();
        bindListeners();
        updateView(btn);

        AndroidUtils.setLowProfileUi(this.getRootView());

        // In script mode, updateView reaches loadScriptGroups, which may already have created
        // scriptDialog with a different dismiss callback. The null check keeps that instance.
        if (scriptDialog == null) {
            scriptDialog = new DialogBtnScript(context);
            scriptDialog.setDismissCallback(new ScriptDialogDismissCallback(this));
        }
        if (mutiDialog == null) {
            mutiDialog = new DialogBtnMuilt(context);
            mutiDialog.setDismissCallback(new MultiDialogDismissCallback(this));
        }

    }

    private int getRouletteRange(ButtonType btnType) {
        // Defaults for a null button: ratio 20 here, reverse false, touch mode 0, speed 6 and mode
        // 0 in the getters below.
        if (null == btnType) {
            return 20;
        }
        return ButtonConfigManager.getRadiusRatioFor(btnType);
    }

    private Boolean getReverseFlag(ButtonType btnType) {
        if (null == btnType) {
            return false;
        }
        return ButtonConfigManager.getIsReverseFor(btnType);
    }

    private int getTouchMode(ButtonType btnType) {
        if (null == btnType) {
            return 0;
        }
        return ButtonConfigManager.getSModeFor(btnType);
    }

    /**
     * Mode 7 checks the split radio. Every other mode, including 8, checks the normal radio.
     */
    private void updateSeparateRadio(ButtonType btnType) {
        int m = ButtonConfigManager.getMode(btnType);
        sepUpDownGroup.check(m == 7 ? R.id.rb_sep_sep : R.id.rb_sep_normal);
    }

    private void positionRadiusSeekBar() {
        // Copies the placeholder's on-screen location into the seek bar's X and Y. The placeholder
        // is set INVISIBLE, so it keeps its space while the bar takes its place.
        View placeHolder = findViewById(R.id.place_holder);
        int[] loc = new int[2];
        placeHolder.getLocationOnScreen(loc);
        Logger.info(TAG, "locaSeekBar: " + loc[0] + "=" + loc[1]);
        radiusSeekBar.setX(loc[0]);
        radiusSeekBar.setY(loc[1]);
        placeHolder.setVisibility(INVISIBLE);
        radiusSeekBar.setVisibility(VISIBLE);
    }

    /**
     * The speed and range step buttons get both click and touch listeners: a tap steps once, and a
     * hold repeats through onTouch.
     */
    private void bindListeners() {

        // 确认和关闭按钮
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // 连发模式事件接收
        hitModeView.findViewById(R.id.speed_edit_decrease).setOnClickListener(this);
        hitModeView.findViewById(R.id.speed_edit_increase).setOnClickListener(this);
        hitModeView.findViewById(R.id.speed_edit_decrease).setOnTouchListener(this);
        hitModeView.findViewById(R.id.speed_edit_increase).setOnTouchListener(this);

        // 点击模式事件接收
        sepUpDownGroup = clickModeView.findViewById(R.id.rg_sep_up_down);
        mouseAssociateGroup = clickModeView.findViewById(R.id.rg_mouse_associate);
        sepUpDownGroup.setOnCheckedChangeListener(new ClickModeListener(this));

        leftRockRadio.setOnClickListener(this);
        accurateModeView.findViewById(R.id.left_rock_tv).setOnClickListener(this);
        rightRockRadio.setOnClickListener(this);
        accurateModeView.findViewById(R.id.right_rock_tv).setOnClickListener(this);
        leftRightRockRadio.setOnClickListener(this);
        accurateModeView.findViewById(R.id.leftright_rock_tv).setOnClickListener(this);
        accurateModeView.findViewById(R.id.roulette_range_edit_decrease).setOnClickListener(this);
        accurateModeView.findViewById(R.id.roulette_range_edit_increase).setOnClickListener(this);
        accurateModeView.findViewById(R.id.roulette_range_edit_decrease).setOnTouchListener(this);
        accurateModeView.findViewById(R.id.roulette_range_edit_increase).setOnTouchListener(this);
        positiveRadio.setOnClickListener(this);
        accurateModeView.findViewById(R.id.positive_tv).setOnClickListener(this);
        reverseRadio.setOnClickListener(this);
        accurateModeView.findViewById(R.id.reverse_tv).setOnClickListener(this);

        gestureTvBtn.setOnClickListener(this);
        gestureModeView.findViewById(R.id.re_gesture_tvbtn).setOnClickListener(this);
        tutorialTv.setOnClickListener(this);
        // 标签改变监听
        titleListView.setOnItemClickListener(new PlanItemClickListener(this));
        // 滑动监听
        infoPager.setOnPageChangeListener(new ModePageChangeListener(this));
        hitSpeedSeekBar.setOnSeekBarChangeListener(seekListener);
        rouletteRangeSeekBar.setOnSeekBarChangeListener(seekListener);
        // Only TextView children of directionLayout get a listener. The ok handler and updateView
        // use the child index as the direction value.
        int childCount = directionLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = directionLayout.getChildAt(i);
            if (childAt instanceof TextView) {
                TextView textView = (TextView) childAt;
                textView.setOnClickListener(new SelectChildClickListener(this));
            }
        }
    }

    /**
     * Needs the callback to be set, because it asks KeyboardView to show its menu after making the
     * panel and its shade visible.
     */
    final void show() {
        this.setVisibility(VISIBLE);
        View wrap = this.findViewById(R.id.config_settings_view);
        wrap.setVisibility(VISIBLE);
        findViewById(R.id.config_settings_out).setBackgroundResource(R.color.shade);
        this.callback.showMenu();
    }

    final void showSwitchDialog() {
        // No second switch dialog is created while one is showing. Each new one is bound to the
        // current button.
        if (this.switchDialog != null&& this.switchDialog.isShowing()) {
            return;
        }
        this.switchDialog = new DialogSwitchBtn(this.getContext());
        this.switchDialog.setButton(btn);
        this.switchDialog.setClickListener(new SwitchSelectForwarder(this));
        this.switchDialog.show();
    }

    // 仅在未录制时开启录制
    private void startRecording() {
        // Disables every gap editor and starts a fresh TimeConsumer. PageAdvanceCallback is
        // installed as KeyboardView's static keyListener2, so only one such listener exists at any
        // time.
        if (recordState != -1)
            return;
        for (AddSubGroup group : scriptGroups) {
            group.setEnable(false);
        }
        recordState = -1;
        touchTracker.stop();
        touchTracker = new TimeConsumer();
        KeyboardView.keyListener2 = new PageAdvanceCallback(this);
    }

    /**
     * Clears the static key listener, resets recordState to -1, stops the tracker and re-enables
     * every gap editor.
     */
    final void stopRecording() {
        KeyboardView.keyListener2 = null;
        recordState = -1;
        touchTracker.stop();
        for (AddSubGroup group : scriptGroups) {
            group.setEnable(true);
        }
    }

    /**
     * Static forwarder that makes the private setToggleFlag reachable from other classes in the
     * package.
     */
    static void setToggleFlagOf(BtnSettingDialogView view, ButtonType btnType, boolean enable) {
        view.setToggleFlag(btnType, enable);
    }

    /**
     * A null button is ignored. Mode numbers are stored without validation.
     */
    final void setBtnMode(ButtonType btnType, int mode) {
        if (btnType == null) {
            return;
        }
        ButtonConfigManager.setBtnM(btnType, mode);
    }

    private void hideForEdit() {
        // The panel is hidden rather than removed, and KeyboardView hides its menu views, while a
        // sub-dialog edits the button.
        setVisibility(View.INVISIBLE);
        callback.hideMenuViews();
    }

    private boolean isSpecialBtn() {
        if(btn.getCode() == 17 || btn.getCode() == 18  ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the script row from the stored script. Example with three taps separated by 300 ms
     * and 400 ms: the first pass counts two time lines after Action:1 lines and builds two groups
     * with icons after a first icon. The second pass counts three Action:1 lines and sets the
     * groups to 0.3 and 0.4. With three taps, enabledScriptBtns becomes 3.
     */
    private void loadScriptGroups() {
        scriptIcons.clear();
        scriptGroups.clear();
        // The last child of scriptWrap is the add button. It is kept and re-added so that new
        // views can be inserted before it at childCount-1.
        View addBtn = scriptWrap.getChildAt(scriptWrap.getChildCount()-1);
        scriptWrap.removeAllViews();
        scriptWrap.addView(addBtn);

        String ihmlscript = ButtonConfigManager.getScriptFor(btn);
        Logger.info(TAG, "loadScript: " + ihmlscript);
        String[] scriptSplit = ihmlscript.split("\n");
        int scriptActionItem = 0;
        boolean scriptActionFlag = false;
        // 计算action的个数
        for (String item : scriptSplit) {
            if (item.isEmpty()) {
               continue;
            }
            if (item.startsWith("Action:1")) {
                scriptActionFlag = true;
            } else if (item.startsWith("time:")) {
                if (!scriptActionFlag) {
                    continue;
                } else {
                    if (item.startsWith("time:")) {
                        scriptActionItem++;
                    }
                }
            } else {
                scriptActionFlag =false;
            }
        }
        // At least one gap group is built, even for an empty script.
        scriptActionItem = scriptActionItem>1? scriptActionItem : 1;


        // The first icon gets no click or long-click listener; only the icons that follow a group
        // do.
        ImageView firstIcon = new ImageView(context);
        scriptWrap.addView(firstIcon,scriptWrap.getChildCount()-1,new FlexboxLayout.LayoutParams(
                AndroidUtils.dpToPx(context,32),AndroidUtils.dpToPx(context,32)));
        scriptIcons.add(firstIcon);
        int scriptBtnScriptSum = scriptActionItem;
        int k=0;
        // 创建

        while (k < scriptBtnScriptSum) {
            AddSubGroup view = new AddSubGroup(context);
            ImageView icon = new ImageView(context);
            int scriptBtnIndex = k+1;
            icon.setTag(scriptBtnIndex);
            icon.setOnClickListener(scriptIconClickListener);
            icon.setOnLongClickListener(scriptIconLongClickListener);
            this.scriptWrap.addView(view,scriptWrap.getChildCount()-1,new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT,FlexboxLayout.LayoutParams.WRAP_CONTENT));
            scriptWrap.addView(icon,scriptWrap.getChildCount()-1,new FlexboxLayout.LayoutParams(
                    AndroidUtils.dpToPx(context,32),AndroidUtils.dpToPx(context,32)));
            scriptGroups.add(view);
            scriptIcons.add(icon);
            k++;
        }

        scriptActionFlag = false;
        scriptActionItem = 0;
        // The second pass counts Action:1 lines and writes each following time line into the group
        // at the current count minus one.
        for (String item : scriptSplit) {
            if (item.startsWith("Action:1")) {
                scriptActionItem++;
                scriptActionFlag = true;
            } else if (item.startsWith("time:")) {
                if (!scriptActionFlag) {
                    continue;
                } else {
                    // 加入
                    if (item.startsWith("time:")) {
                        // The text after the first colon is milliseconds and is stored as seconds:
                        // time:300 sets 0.3.
                        String timestr = item.split(":")[1];
                        double time = Double.parseDouble(timestr)/1000;

                        scriptGroups.get(scriptActionItem-1).setValue(time);
                    }
                }
            } else {
                scriptActionFlag =false;
            }
        }

        if (scriptDialog==null) {
            scriptDialog = new DialogBtnScript(context);
            scriptDialog.setDismissCallback(new DialogDismissCallback(this));
        }
        // scriptActionItem now equals the number of Action:1 lines, which is the tap count. An
        // empty script gives 0, which updateEnabledScriptBtns raises to 2.
        scriptDialog.setButtonCount(scriptActionItem);
        scriptDialog.setPlan(this.btn);

        updateEnabledScriptBtns(scriptActionItem);
        refreshScriptIcons();
        Log.d("liuchenscript", "count = " + scriptActionItem + "\t nowEnableScriptBtns = "+ enabledScriptBtns);
    }

    private void refreshScriptIcons() {
        // Retags each icon with its 0-based index, which replaces the tags set when the icon was
        // created. Each icon is drawn with the button's drawable for position i+1, sized 32 dp
        // square.
        for(int i = 0;i<scriptIcons.size();i++) {
            int position = i + 1;
            scriptIcons.get(i).setTag(i);
            Drawable d = btn.getDrawable(getContext(), position);
            d.setBounds(0,0,AndroidUtils.dpToPx(context,32),AndroidUtils.dpToPx(context,32));
            scriptIcons.get(i).setImageDrawable(d);
        }
    }
    public String getPropertyName() {
        return this.propertyName;
    }

    private int getClickFlags(ButtonType btnType) {
        // Only the low byte of the step-change value holds the mouse association (0 normal, 1
        // pointer, 2 move).
        if (null == btnType) {
            return 0;
        }
        return ButtonConfigManager.getStepChangeFor(btnType) & 0x000000ff;
    }

    /**
     * Selects the mode's list entry and pager page and fills that page's controls. Unlike
     * updateView, it skips the used-position mark, the gyro box, the touch-mode radios, the
     * device-forced left rocker, the range seek bar, the list scroll and the vibrate buttons.
     */
    public void updateMode(ButtonType btnType) {
        int mode = getMode(btnType);

        switch (mode) {
            case 0:
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                infoPager.setCurrentItem(this.getModeIndex(mode));
                if ((getClickFlags(btnType)& 0x000000ff) == 0) {
                    mouseAssociateNormalRadio.setChecked(true);
                } else if ((getClickFlags(btnType)& 0x000000ff) == 1) {
                    mouseAssociatePointerRadio.setChecked(true);
                } else if ((getClickFlags(btnType)& 0x000000ff) == 2) {
                    mouseAssociateMoveRadio.setChecked(true);
                }
                break;
            case 1:
            case 2:
            case 5:

                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                infoPager.setCurrentItem(this.getModeIndex(mode));
                leftRockRadio.setSelected(mode == 1);
                rightRockRadio.setSelected(mode == 2);
                leftRightRockRadio.setSelected(mode == 5);

                // Worked: ratio 20 on a 120 px drag view gives 20/10*120/2 = 120.0 as the shown
                // radius.
                float width = getRouletteRange(btnType) / 10F * dragView.getWidth() / 2F;
                rouletteRangeValue.setText(String.format("%.1f", width));
                if (getReverseFlag(btnType)) {
                    positiveRadio.setSelected(false);
                    reverseRadio.setSelected(true);
                } else {
                    positiveRadio.setSelected(true);
                    reverseRadio.setSelected(false);
                }
                break;
            case 3:
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                infoPager.setCurrentItem(this.getModeIndex(mode));
                if (getScriptText(btnType).length() > 0) {
                    gestureTvBtn.setVisibility(GONE);
                    gestureEdLayout.setVisibility(VISIBLE);
                } else {
                    gestureTvBtn.setVisibility(VISIBLE);
                    gestureEdLayout.setVisibility(GONE);
                }
                break;
            case 4: {
                refreshComboState();
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                infoPager.setCurrentItem(this.getModeIndex(mode));
                // Stored speeds above 10 are shown as 10. The stored value is left unchanged.
                int speed = getSpeed(btn);
                if (speed > 10) {
                    speed = 10;
                }
                speedEditValue.setText(speed + "");
                hitSpeedSeekBar.setProgress(speed);
                break;
            }
            case 6:
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                infoPager.setCurrentItem(this.getModeIndex(mode));
                break;
            case 7:
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                infoPager.setCurrentItem(this.getModeIndex(mode));
                sepSepRadio.setChecked(true);
                if ((getClickFlags(btnType)& 0x000000ff) == 0) {
                    mouseAssociateNormalRadio.setChecked(true);
                } else if ((getClickFlags(btnType)& 0x000000ff) == 1) {
                    mouseAssociatePointerRadio.setChecked(true);
                }
                break;
            case 8:
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                infoPager.setCurrentItem(this.getModeIndex(mode));
                downClickRadio.setChecked(true);
                if ((getClickFlags(btnType)& 0x000000ff) == 0) {
                    mouseAssociateNormalRadio.setChecked(true);
                } else if ((getClickFlags(btnType)& 0x000000ff) == 1) {
                    mouseAssociatePointerRadio.setChecked(true);
                } else if ((getClickFlags(btnType)& 0x000000ff) == 2) {
                    mouseAssociateMoveRadio.setChecked(true);
                }
                break;
            case 10:
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                infoPager.setCurrentItem(this.getModeIndex(mode));
                loadScriptGroups();
                break;
            case 11:
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                infoPager.setCurrentItem(this.getModeIndex(mode));
                clearPending();
                break;
            case 12:
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                infoPager.setCurrentItem(this.getModeIndex(mode));
                discreteSeekBar.setProgress(getRouletteRange(btn)*10);
                break;
            case 13:
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                infoPager.setCurrentItem(this.getModeIndex(mode));
                for(int i = 0;i<directionLayout.getChildCount();i++) {
                    directionLayout.getChildAt(i).setSelected(false);
                }
                // In slide mode the step-change value is read as a child index, so it must be
                // below directionLayout's child count.
                directionLayout.getChildAt(ButtonConfigManager.getStepChangeFor(btnType)).setSelected(true);
                loopCheckBox.setChecked(ButtonConfigManager.getStepYFor(btnType)==1);
                if (getMode(btnType)==13) {
                    slideFSeekBar.setProgress(ButtonConfigManager.getFFor(btnType));
                    slideLSeekBar.setProgress(ButtonConfigManager.getStepXFor(btnType));
                } else {
                    slideFSeekBar.setProgress(15);
                    slideLSeekBar.setProgress(30);
                }
                break;
        }
    }

    /**
     * Points the panel at another button and refreshes the icon, the script icons and the script
     * dialog. The original values are not captured again and updateView is not called here.
     */
    public void switchBtn(ButtonType btnType) {
        this.btn = btnType;
        iconView.setImageDrawable(btnType.getIconDrawable(context));

        refreshScriptIcons();
        scriptDialog.setButtonCount(enabledScriptBtns);
        scriptDialog.setPlan(btn);

        if ((HandleStateInfoUtil.isGP2031() || HandleStateInfoUtil.isIQooGP2031())
                && (btnType.getCode() == 8 || btnType.getCode() == 12)) {
            comboSettingLayout.setVisibility(VISIBLE);
            // The combo state is queried only when the current pager item is the burst page. This
            // depends on modeLabels and pages sharing one order.
            if (modeLabels.get(infoPager.getCurrentItem()).equals(
                    context.getString(R.string.dialog_item_hitclick_mode_txt))) {
                refreshComboState();
            }
        } else {
            comboSettingLayout.setVisibility(GONE);
        }
        CustomToast.makeTextRes(context, R.string.siwtch_success, 3000L).show();
        
    }

    /**
     * Static forwarder for trimScriptViews.
     */
    static void trimScriptViewsOf(BtnSettingDialogView view, int count, boolean force) {
        view.trimScriptViews(count, force);
    }

    /**
     * Builds and stores the script text. It returns false without storing anything if any needed
     * tap position is still (0,0).
     */
    private boolean saveScript() {
        List<PointF> changeFPoints = new LinkedList<>();
        DialogBtnScript scriptDialog = this.scriptDialog;
        if (scriptDialog !=null) {
            changeFPoints.addAll(scriptDialog.points);
        }
        // Pads the points with (0,0) up to enabledScriptBtns, or drops points from the end, so
        // exactly that many are checked and written.
        while (changeFPoints.size()<enabledScriptBtns) {
            changeFPoints.add(new PointF(0f, 0f));
        }
        while (changeFPoints.size()>enabledScriptBtns) {
            changeFPoints.remove(changeFPoints.size()-1);
        }
        for (PointF points : changeFPoints) {
            if (points.x == 0f && points.y == 0f) {
                CustomToast.makeTextRes(context, R.string.script_btn_set_tip, 3000L).show();
                return false;
            }
        }
        int NUM_ACTION_DOWN = 0;
        int NUM_ACTION_UP = 1;

        StringBuffer scriptStr = new StringBuffer();
        scriptStr.append("ihml:true\n");
        // The Screen line lists the larger side first when this view is wider than tall. Example:
        // 2400 by 1080 gives Screen:2400,1080 in landscape and Screen:1080,2400 in portrait.
        int screenX = Math.max(ButtonConfigManager.getOrientedWidth(), ButtonConfigManager.getOrientedHeight());
        int screenY = Math.min(ButtonConfigManager.getOrientedWidth(), ButtonConfigManager.getOrientedHeight());
        if (getWidth() > getHeight()) {
            scriptStr.append(String.format("Screen:%d,%d\n",screenX,screenY));
        } else {
            scriptStr.append(String.format("Screen:%d,%d\n",screenY,screenX));
        }
        // Each tap writes a down action, time:50 and an up action. A gap line follows every tap
        // but the last, so two taps give one gap line and match the single group.
        for (int j = 0; j < enabledScriptBtns; j++) {
            PointF curPos = changeFPoints.get(j);
            scriptStr.append(String.format(Locale.US, "Action:%d,%f,%f,%d\n",NUM_ACTION_DOWN,curPos.x,curPos.y,0));
            scriptStr.append("time:50\n");
            scriptStr.append(String.format(Locale.US, "Action:%d,%f,%f,%d\n",NUM_ACTION_UP,curPos.x,curPos.y,0));
            // For the last tap j equals enabledScriptBtns - 1, which is greater than
            // enabledScriptBtns - 2, so no gap line follows it.
            if(j> enabledScriptBtns -2) {
                Log.d("liucbreak", "nowEnableScriptBtns");
                break;
            }
            // The gap in seconds is cut to whole milliseconds: 0.35 gives time:350.
            scriptStr.append(String.format("time:%d\n",(int)(scriptGroups.get(j).getValue()*1000)));
        }
        String resultStr = scriptStr.toString();
        Log.d("liuchenscript", resultStr);
        ButtonConfigManager.setBtnScript(btn,resultStr);
        return true;
    }

    private void setHitPressState(ButtonType btnType,int touchMode) {
        if (btnType == null) {
            return;
        }
        ButtonConfigManager.setBtnSMode(btnType,touchMode);
    }



    /**
     * Rebinds the panel to the drag view's button, captures the values close will restore, resets
     * the title and icon, and refreshes the controls. The tag must be a ButtonType.
     */
    public void bindBtn(DragImageView dragImageView) {
        this.dragView = dragImageView;
        this.btn = (ButtonType)dragImageView.getTag();
        this.taggedBtn = (ButtonType)dragImageView.getTag();
        this.propertyName= this.btn.getLabel(this.context);
        this.originalMode = getMode(this.btn);
        this.originalEnabled = getReverseFlag(this.btn);
        this.originalSpeed = getSpeed(this.btn);
        this.originalRange = getRouletteRange(this.btn);

        propertyText.setText(propertyName + " " + context.getString(R.string.property_settings));
        iconView.setImageDrawable(this.btn.getIconDrawable(getContext()));
        ((TextView)findViewById(R.id.tv_setting_title)).setText(R.string.btn_size);

        updateView(this.btn);
    }

    private int getSpeed(ButtonType btnType) {
        if (null == btnType) {
            return 6;
        }
        return ButtonConfigManager.getCombospeedFor(btnType);
    }

    private int getMode(ButtonType btnType) {
        if (null == btnType) {
            return 0;
        }
        return ButtonConfigManager.getMode(btnType);
    }

    /**
     * 添加脚本按钮
     */
    private void addScriptButton() {
        // When GamepadController is enabled, the row is capped at 8 icons. No button can be added
        // while recordState shows a recording.
        if (GamepadController.isEnabled() && scriptIcons.size() > 7) {
            CustomToast.makeTextRes(context, R.string.magicbtn_oop, 3000L).show();
            return;
        }
        if (recordState != -1) {
            CustomToast.makeTextRes(context, R.string.recording_not_add, 3000L).show();
            return;
        }

        // The increment is overwritten by the final updateEnabledScriptBtns call, which sets the
        // count to the icon total, with a floor of 2.
        enabledScriptBtns++;
        AddSubGroup addSubGroup = new AddSubGroup(context);
        ImageView imgView = new ImageView(context);
        // refreshScriptIcons right below replaces this tag with the icon's index.
        imgView.setTag(scriptIcons.size());
        imgView.setOnClickListener(scriptIconClickListener);
        imgView.setOnLongClickListener(scriptIconLongClickListener);
        scriptWrap.addView(addSubGroup, scriptWrap.getChildCount() - 1, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scriptWrap.addView(imgView, scriptWrap.getChildCount() - 1, new ViewGroup.LayoutParams(
                AndroidUtils.dpToPx(context, 32), AndroidUtils.dpToPx(context, 32)));
        scriptGroups.add(addSubGroup);
        scriptIcons.add(imgView);
        refreshScriptIcons();
        updateEnabledScriptBtns(scriptIcons.size());
    }

    public void setCallback(KeyboardView callback) {
        this.callback = callback;
    }

    private void bindHelpClicks(ArrayList<View> pages) {
        // 绑定帮助点击
        for (View page : pages) {
            View help1 = page.findViewById(R.id.modeview_help1);
            View help2 = page.findViewById(R.id.modeview_help2);
            View help3 = page.findViewById(R.id.modeview_help3);
            View helpArr[] = new View[] {help1, help2, help3};
            for (View v : helpArr) {
                if (v != null) {
                    v.setOnClickListener(this.helpClickListener);
                }
            }
        }
    }

    private View.OnClickListener helpClickListener = new TutorialClickListener(this);

    /**
     * Dismisses the switch dialog, hides the multi dialog, dismisses the confirm dialog if it is
     * showing, then calls onAction on each non-null listener in dialogs.
     */
    public void release() {
        if (switchDialog != null) {
            switchDialog.dismiss();
        }
        if (mutiDialog != null) {
            mutiDialog.hide();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        for ( ActionListener action : dialogs ) {
            if ( null != action) {
                action.onAction();
            }
        }
    }

    /**
     * Full refresh from the stored config. It marks the original mode as used, selects the current
     * mode's entry and page, fills that page, scrolls the list to the selection and sets the
     * vibrate buttons.
     */
    public void updateView(ButtonType btnType) {
        int mode = getMode(btnType);
        // The used mark always follows originalMode, so a mode picked during editing but not yet
        // confirmed is shown as selected, not as used.
        modeAdapter.setUsedPosition(this.getModeIndex(originalMode));

        switch (mode) {
            case 0:
                // 刷新左侧列表
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                if ((getClickFlags(btnType)& 0x000000ff) == 0) {
                    mouseAssociateNormalRadio.setChecked(true);
                } else if ((getClickFlags(btnType)& 0x000000ff) == 1) {
                    mouseAssociatePointerRadio.setChecked(true);
                } else if ((getClickFlags(btnType)& 0x000000ff) == 2) {
                    mouseAssociateMoveRadio.setChecked(true);
                }
                // The gyro box reflects the button's 0x100 bit. It is hidden whenever the MOUSE
                // button lacks that bit.
                gyroRadio.setChecked(isTouchFlagSet(btnType));
                if(!isTouchFlagSet(ButtonType.MOUSE)) {//如果鼠标映射没开启
                    gyroRadio.setVisibility(GONE);
                }
                // 刷新
                infoPager.setCurrentItem(this.getModeIndex(mode));
                break;
            case 1:
            case 2:
            case 5:
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                leftRockRadio.setSelected(mode == 1);
                rightRockRadio.setSelected(mode == 2);
                leftRightRockRadio.setSelected(mode == 5);
                // On these devices only the left rocker is shown, so it is always shown as
                // selected, whatever the stored mode.
                if (HandleStateInfoUtil.isG6() || HandleStateInfoUtil.isLegacyOther()
                        || HandleStateInfoUtil.isGP2031() || HandleStateInfoUtil.isIQooGP2031()) {
                    leftRockRadio.setSelected(true);
                    rightRockRadio.setSelected(false);
                    leftRightRockRadio.setSelected(false);
                }
                // modify to px
                float width = getRouletteRange(btnType) / 10F * dragView.getWidth() / 2F;
                rouletteRangeValue.setText(String.format("%.1f", width));
                // Half the width is an integer division. Worked: a 121 px view gives 60, and ratio
                // 20 gives progress 120.
                rouletteRangeSeekBar.setProgress(Math.round(getRouletteRange(btnType) / 10F * (dragView.getWidth() / 2)));
                if (getReverseFlag(btnType)) {
                    positiveRadio.setSelected(false);
                    reverseRadio.setSelected(true);
                } else {
                    positiveRadio.setSelected(true);
                    reverseRadio.setSelected(false);
                }
                infoPager.setCurrentItem(this.getModeIndex(mode));
                break;
            case 3:
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                // A stored script shows the re-record layout. Without one, the record button is
                // shown.
                if (this.getScriptText(btnType).length() > 0 && this.getScriptText(btnType).startsWith("")) {
                    gestureTvBtn.setVisibility(GONE);
                    gestureEdLayout.setVisibility(VISIBLE);
                } else {
                    gestureTvBtn.setVisibility(VISIBLE);
                    gestureEdLayout.setVisibility(GONE);
                }
                infoPager.setCurrentItem(this.getModeIndex(mode));
                break;
            case 4:
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                int speed = getSpeed(btn);
                if (speed > 10) {
                    speed = 10;
                }
                refreshComboState();
                speedEditValue.setText(speed + "");
                hitSpeedSeekBar.setProgress(speed);
                infoPager.setCurrentItem(this.getModeIndex(mode));
                break;
            case 6:
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                infoPager.setCurrentItem(this.getModeIndex(mode));
                break;
            case 7:
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                sepSepRadio.setChecked(true);
                if ((getClickFlags(btnType)& 0x000000ff) == 0) {
                    mouseAssociateNormalRadio.setChecked(true);
                } else if ((getClickFlags(btnType)& 0x000000ff) == 1) {
                    mouseAssociatePointerRadio.setChecked(true);
                }
                gyroRadio.setChecked(isTouchFlagSet(btnType));
                infoPager.setCurrentItem(this.getModeIndex(mode));
                break;
            case 8:
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                downClickRadio.setChecked(true);
                if ((getClickFlags(btnType)& 0x000000ff) == 0) {
                    mouseAssociateNormalRadio.setChecked(true);
                } else if ((getClickFlags(btnType)& 0x000000ff) == 1) {
                    mouseAssociatePointerRadio.setChecked(true);
                } else if ((getClickFlags(btnType)& 0x000000ff) == 2) {
                    mouseAssociateMoveRadio.setChecked(true);
                }
                gyroRadio.setChecked(isTouchFlagSet(btnType));
                infoPager.setCurrentItem(this.getModeIndex(mode));
                break;
            case 10: {
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                loadScriptGroups();
                infoPager.setCurrentItem(this.getModeIndex(mode));
                int touchMode = getTouchMode(btnType);
                // 旧固件不支持触发方式
                if (HandleStateInfoUtil.isG6()) {
                    String firmware = BTDeviceManager.getFirmware();
                    try {
                        if (!TextUtils.isEmpty(firmware) && Integer.parseInt(KeyboardSettingsHelper.stripDots(firmware)) < 120) {
                            touchDescribeText.setText(R.string.script_des);
                            break;
                        }
                    } catch (NumberFormatException e) {
                        Logger.error("dvc", "Ver number format exception" + e.toString());
                    }
                }
                String strTouchDisplay;
                // Stored touch modes 0, 1 and 2 check the release, press and long-press radios and
                // show the matching tip.
                switch (touchMode) {
                    case 0: {
                        touchModeGroup.check(R.id.rb_touch_up);
                        strTouchDisplay = getResources().getString(R.string.tv_releasing_tips);
                        touchDescribeText.setText(strTouchDisplay);
                        break;
                    }
                    case 1: {
                        touchModeGroup.check(R.id.rb_touch_down);
                        strTouchDisplay = getResources().getString(R.string.tv_pressing_tips);
                        touchDescribeText.setText(strTouchDisplay);
                        break;
                    }
                    case 2: {
                        touchModeGroup.check(R.id.rb_touch_long_press);
                        strTouchDisplay = getResources().getString(R.string.tv_holding_tips);
                        touchDescribeText.setText(strTouchDisplay);
                        break;
                    }
                    default:{
                        touchModeGroup.check(R.id.rb_touch_up);
                        strTouchDisplay = getResources().getString(R.string.tv_holding_tips);
                        touchDescribeText.setText(strTouchDisplay);
                        break;
                    }
                }
                break;
            }
            case 11:
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                infoPager.setCurrentItem(this.getModeIndex(mode));
                clearPending();
                break;
            case 12:
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                infoPager.setCurrentItem(this.getModeIndex(mode));
                // Worked: ratio 20 gives progress 200, inside the bar's 100 to 800 range.
                discreteSeekBar.setProgress(getRouletteRange(btnType)*10);
                break;
            case 13:
                modeAdapter.setSelectedPosition(this.getModeIndex(mode));
                infoPager.setCurrentItem(this.getModeIndex(mode));
                for(int i = 0;i<directionLayout.getChildCount();i++) {
                    directionLayout.getChildAt(i).setSelected(false);
                }
                directionLayout.getChildAt(ButtonConfigManager.getStepChangeFor(btnType)).setSelected(true);
                loopCheckBox.setChecked(ButtonConfigManager.getStepYFor(btnType)==1);

                if (getMode(btnType)==13) {
                    slideFSeekBar.setProgress(ButtonConfigManager.getFFor(btnType));
                    slideLSeekBar.setProgress(ButtonConfigManager.getStepXFor(btnType));
                } else {
                    slideFSeekBar.setProgress(15);
                    slideLSeekBar.setProgress(30);
                }
                break;
        }
        // Scrolls the mode list so that the selected entry is in view.
        this.titleListView.smoothScrollToPosition(this.modeAdapter.getSelectedPosition());
        // When vibration is enabled the second vibrate button is shown; when it is disabled the
        // first one is shown.
        boolean enable = ButtonConfigManager.isVibrateEnableFor(btn);
        vibrateBtn.setVisibility(enable ? GONE : VISIBLE);
        vibrateBtn2.setVisibility(enable ? VISIBLE : GONE);

    }

    private void setBtnSpeed(ButtonType btnType,int value) {
        if (btnType == null) {
            return;
        }
        ButtonConfigManager.setBtnCombospeed(btnType,value);
    }

    /**
     * Enabling ORs in 0x100. Disabling clears the whole 0xff00 byte. Worked: 0x0102 stays 0x0102
     * when enabled and becomes 0x0002 when disabled.
     */
    private void setAssociateFlag(ButtonType btnType, boolean enable) {
        if (btnType == null) {
            return;
        }
        int change = ButtonConfigManager.getStepChangeFor(btnType);
        ButtonConfigManager.setBtnStepChange(btnType, enable ? change | 0x00000100 : ~0x0000ff00 & change);
    }

    /**
     * Icons below the count get the active color and the rest get the disabled color. Groups below
     * count - 1 are enabled. Worked: count 3 enables icons 0 to 2 and groups 0 and 1. A count of 0
     * or 1 is raised to 2.
     */
    private void updateEnabledScriptBtns(int count) {
        enabledScriptBtns = Math.max(count, 2);
        int enableColor = getResources().getColor(R.color.color_kbv_active);
        int disableColor = getResources().getColor(R.color.color_script_disable);
        for (int i = 0; i < scriptIcons.size(); i++) {
            scriptIcons.get(i).setColorFilter(i < enabledScriptBtns ? enableColor : disableColor);
        }
        for (int i = 0; i < scriptGroups.size(); i++) {
            scriptGroups.get(i).setEnable(i < enabledScriptBtns - 1);
        }
    }

    /**
     * Each mode maps to the label of its page; modes 7, 8 and unknown modes look up the click-mode
     * label. If the label is not in modeLabels, for example on the short device list, index 0 is
     * returned.
     */
    private int getModeIndex(int mode) {
        String label = context.getString(R.string.dialog_item_click_mode_txt);
        switch (mode) {
            case 0:
                label = context.getString(R.string.dialog_item_click_mode_txt);
                break;
            case 3:
                label = context.getString(R.string.dialog_item_gesture_mode_txt);
                break;
            case 4:
                label = context.getString(R.string.dialog_item_hitclick_mode_txt);
                break;
            case 11:
                label = context.getString(R.string.dialog_item_muti_mode_txt);
                break;
            case 1:
            case 2:
            case 5:
                label = context.getString(R.string.dialog_item_roulette_mode_txt);
                break;
            case 6:
                label = context.getString(R.string.dialog_item_cancle_mode_txt);
                break;
            case 10:
                label = context.getString(R.string.dialog_item_script_mode_txt);
                break;
            case 12:
                label = context.getString(R.string.disctete_mode);
                break;
            case 13:
                label = context.getString(R.string.btnslide_mode);
                break;
            default:
                break;
        }
        for (int index = 0; index < this.modeLabels.size(); index++) {
            if (label.equals(this.modeLabels.get(index))) {
                return index;
            }
        }
        return 0;
    }


    /**
     * Created in initViews. Every updateView and updateMode call goes through it, so neither may
     * run before initViews.
     */
    ModeListAdapter modeAdapter;

    private void setToggleFlag(ButtonType btnType,boolean enable) {
        if (btnType == null) {
            return;
        }
        ButtonConfigManager.toggleComboCode(btnType,enable);
    }

    /**
     * The flag is stored as the string form of the Boolean, "true" or "false".
     */
    private void setReverseFlag(ButtonType btnType,Boolean enable) {
        if (btnType == null) {
            return;
        }
        ButtonConfigManager.setBtnReverse(btnType,String.valueOf(enable));
    }

    /**
     * Keeps every bit above the low byte and ORs in the new flags. Worked: stored 0x0105 with
     * flags 1 becomes 0x0101.
     */
    private void setMouseFlags(ButtonType btnType, int flags) {
        if (btnType == null) {
            return;
        }
        int current = ButtonConfigManager.getStepChangeFor(btnType) & 0xFFFFFF00;
        ButtonConfigManager.setBtnStepChange(btnType, flags | current);
    }

    /**
     * Without force, only the first icon at index cnt or above and the first group at index cnt-1
     * or above are removed, from both scriptWrap and the lists. With force, the scan carries on
     * after each removal. enabledScriptBtns is then set directly to the remaining icon count, with
     * no floor of 2 and no recoloring.
     */
    void trimScriptViews(int cnt, boolean force) {
        for (int i = 0; i < scriptIcons.size(); i++) {
            if (i >= cnt) {
                scriptWrap.removeView(scriptIcons.get(i));
                if (!force)
                    break;
            }
        }
        for (int i = 0; i < scriptIcons.size(); i++) {
            if (i >= cnt) {
                scriptIcons.remove(i);
                if (!force)
                    break;
                i = 0;
            }
        }
        for (int i = 0; i < scriptGroups.size(); i++) {
            if (i >= cnt - 1) {
                scriptWrap.removeView(scriptGroups.get(i));
                if (!force)
                    break;
            }
        }
        for (int i = 0; i < scriptGroups.size(); i++) {
            if (i >= cnt - 1) {
                scriptGroups.remove(i);
                if (!force)
                    break;
                i = 0;
            }
        }
        enabledScriptBtns = scriptIcons.size();
        refreshScriptIcons();
    }

    /**
     * Tests bit 0x100 of the step-change value. Worked: 0x0102 gives true, 0x0002 gives false.
     */
    private boolean isTouchFlagSet(ButtonType btnType) {
        if (null == btnType) {
            return false;
        }
        int change = ButtonConfigManager.getStepChangeFor(btnType);
        return (change & 0x00000100) == 0x00000100;
    }


    private void clearPending() {

    }

}
