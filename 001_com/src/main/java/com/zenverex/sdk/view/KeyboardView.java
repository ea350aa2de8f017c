/*
 * Provides an on-screen editor that maps controller buttons to touch positions. Palette buttons
 * are dragged onto a main area and become movable, resizable views, and their positions, radii and
 * modes are written through ButtonConfigManager. A drag starts in LayoutBtnTouchListener as a
 * platform drag, onDrag turns the drop into a placed view, and flushState later rebuilds every
 * placed view from the stored configuration. Placed views live in two arrays indexed by skin index
 * and in two name-keyed maps for mix keys, and each add or remove keeps these in step with
 * mainLayout's children. Controller events arriving through GamepadEventRouter drive placeholder
 * replacement and the mix-key dialog, while the menus, a pointer-tracking mode and a
 * gesture-recording mode switch which overlays are visible.
 */
package com.zenverex.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
import com.vivo.funtouch.sdk.widget.BaseDialog;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.gwlibrary.utils.AppConstants;
import com.zenverex.gwlibrary.utils.TextHelper;
import com.zenverex.gwlibrary.view.EditRectBox;
import com.zenverex.gwlibrary.view.VerticalViewPagerTransformer;
import com.zenverex.gwlibrary.window.WindowTypes;
import com.zenverex.sdk.abstracts.KeyboardInteraction;
import com.zenverex.sdk.adapter.InfoPagerAdapter;
import com.zenverex.sdk.bluetooth.ble.GamepadController;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.GamepadEventRouter;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;
import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.docs.DocUrlBuilder;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.listener.ActionListener;
import com.zenverex.sdk.listener.StartStopListener;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.ota.FirmwareUpdateChecker;
import com.zenverex.sdk.ota.OtaUtil;
import com.zenverex.sdk.ota.entity.GameSirersionsState;
import com.zenverex.sdk.util.ButtonConfigManager;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.sdk.util.CommonUtils;
import com.zenverex.sdk.util.SharedPrefsPaths;
import com.zenverex.sdk.util.VersionUtil;
import com.zenverex.sdk.widget.KBViewMenuTabs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeyboardView extends KeyboardInteraction
        implements FirmwareUpgradeLifecycle, View.OnClickListener, DragImageView.OnZoomListener, DragImageView.OnDragListener, DragImageView.OnViewClickListener, View.OnDragListener, ActionListener {
    protected static final String TAG = "KeyboardViewNew";

    /**
     * Static, so one listener reference is shared by every instance of this view.
     */
    public static KeyListener keyListener2;

    /**
     * Static flag that chooses between the compact short menu and the full menu. Because it is
     * static, its value carries over into a newly created instance. initListeners sets it from
     * whether an official config path exists, and the hide and close buttons set it to true.
     */
    static boolean showShortMenu;

    View extendBtns;

    /**
     * 主按键区域
     */
    protected FrameLayout mainLayout;

    /**
     * menuLayout is the movable main menu that MenuDragListener repositions. menuLayout2 is
     * brought to the front above the pointer and gesture overlays so its controls stay reachable.
     */
    FrameLayout menuLayout;
    FrameLayout menuLayout2;
    protected ViewGroup planListContainer;

    /**
     * 未进入编辑状态时显示的内容
     */
    View shortMenuContent;

    protected View menuRoot;
    protected View placeholderView;

    protected View.OnTouchListener hideBtnTouchListener;
    protected View.OnTouchListener layoutBtnTouchListener;

    protected RoundedImageView hideBtn;

    ImageView joystickImage;

    PointerLocationView pointerLocationView;
    GestureView gestureView;

    /**
     * The btn view's
     */
    protected ImageView[] mainBtnViews;
    /**
     * Some key need two btn view's.
     */
    protected ImageView[] secondaryBtnViews;

    /**
     * The mix-key btn view's.
     */
    protected ConcurrentHashMap<String, ImageView> mixBtnViews;
    /**
     * The mix-key secondary view.
     */
    protected ConcurrentHashMap<String, ImageView> mixSecondaryViews;
    protected ViewGroup editConfigSettings;

    /**
     * Plan list controller. Its isPanelShown result decides whether blackBtn is shown again after
     * a drop or when the menu reappears.
     */
    protected ConfigView planController;
    KeyboardSettingsHelper keysetController;
    ConfigImportExportController mineController;
    private FirmwareUpgradeView firmwareController;

    KBViewMenuTabs menuTabs;
    ViewPager menuPager;
    private ViewGroup editMenuContent;
    private ViewGroup mineMenuContent;
    private ViewGroup keysetMenuContent;
    private ViewGroup firmwareMenuContent;

    DialogWebView webDialog;

    protected TextView tipText;
    private View sortHideBtn;
    protected AdjustView adjustView;
    ImageView blackBtn;

    // dev info
    View devInfoLayout;
    TextView deviceTip;
    TextView systemVerTip;
    TextView g5TouchPadTip;
    TextView handleStateTip;
    TextView resolutionTip;

    // functions of tip layout
    View backBtn;
    View testBtn;
    TextView saveBtn;
    TextView clearBtn;
    TextView recordBtn;

    RelativeLayout flexboxWrapper;
    RelativeLayout sortWrapper;

    protected ImageView rockerLeftBtn,//左摇杆
            rockerRightBtn,//右摇杆
            g5Btn1,//E1键
            g5Btn2,//E2键
            g5Btn3,//E3键
            g5Btn4,//E4键
            tenBtn;

    protected ImageView zBtn,//键盘Z键
            aBtn,//键盘A键
            bBtn,//键盘B键
            xBtn,//键盘X键
            yBtn,//键盘Y键
            rockBtn,//触屏摇杆
            aimBtn,//转向键
            wheelBtn,//方向盘
            kbTenBtn,//键盘切换键
            addBtn,//添加键
            addMixBtn,//自定义组合键
            cBtn,//键盘C键
            l1Btn,//键盘L1键
            l2Btn,//键盘L2键
            r1Btn;//键盘R1键

    protected ImageView l3Btn,//键盘L3键
            mouseLeftBtn,//鼠标左键
            mouseRightBtn;//鼠标右键

    View addKeyView;
    private View combinationKeyView;

    /**
     * The two slots of the mix dialog. A null tag marks an empty slot, and a ButtonType tag marks
     * the key chosen for that slot.
     */
    ImageView mixBtn1;
    ImageView mixBtn2;
    /**
     * Built lazily by showMixDialog and shown again when it is hidden. dismissMixDialog clears
     * both slots whenever it closes the dialog.
     */
    Dialog mixDialog = null;

    private TextView actionGuideText;
    View saveMdBtn;
    private View defaultBtn;

    protected FlexboxLayout flexboxBtnsMain;

    /**
     * 调整按键和调整按键大小的界面
     */
    View btnDialogView = null;

    protected View resaveBtn;
    protected View configTestBtn;
    protected View configClearBtn;

    /**
     * Remembers the last value passed to visibleMyBtn. refreshKeyViews reapplies it after views
     * are rebuilt, so placed buttons keep the visibility the gesture mode gave them.
     */
    protected boolean myBtnVisible = true;
    /**
     * Cached by updateG5Style from the touch manager mode (true when the mode is 2).
     * LayoutBtnTouchListener reads it to reject the right stick or the E keys.
     */
    protected boolean isTouchPadMode = false;
    /**
     * Set by onDragStart while a placed button is being dragged. While it is true,
     * AddKeyTouchListener and MenuDragListener consume every touch without moving anything.
     * handleKeyDown clears it before replacing a placeholder.
     */
    protected boolean isDeleting;

    /**
     * Starts at 4, which is the value of View.INVISIBLE. updateG5Style later sets it to VISIBLE or
     * GONE depending on whether a G5 connection is current or remembered.
     */
    protected int g5Visibility = 4;

    /**
     * Selection box for placed buttons. A first tap anchors it to a button, a second tap on the
     * same button hides it and opens that button's settings, and drags and flushState hide it.
     */
    EditRectBox editRectBox;

    SharedPreferences testTipsPrefs;

    FullScreenDialog editConfigNameDialog, cleanDialog, backSaveDialog, testSaveDialog;

    Dialog btnDialog = null;

    /**
     * On-screen origin of mainLayout. flushState fetches it only while its x value is 0 or below.
     * Stored raw coordinates have it subtracted to become margins inside mainLayout, and onDrag
     * adds its x back when storing the row X.
     */
    int[] screenLocation = new int[2];

    /**
     * The palette view whose drag is in flight. It is set on ACTION_DOWN and cleared as soon as
     * onDrag places the button, so a drop followed by drag-ended adds only one view.
     */
    View draggedView;

    /**
     * True from drag start until drop or end. isSplitMode reports it.
     */
    boolean isDragging = false;

    public boolean touchEnabled = false;

    /**
     * A list reused by every onDraw pass and cleared at the start of each pass. It is not
     * reallocated per frame.
     */
    List<ImageView> drawnViews = new ArrayList<>();

    /**
     * Handler bound to the main looper, so runnables posted through it run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    int[] mixOffset = {-1, -1};

    /**
     * 手柄事件接收器
     */
    GamepadEventRouter.GamepadListener bluetoothListener = new GamesirInputHandler(this);

    /**
     * When true, showMenu shows neither the short menu nor the full menu.
     */
    boolean suppressShow = false;

    /**
     * The host the joystick settings move the button in.
     */
    final KeyBindHost main = new KeyBindHost(this);

    /**
     * onCreate registers bluetoothListener with GamepadEventRouter as part of construction.
     * release() is the matching call that unregisters it.
     */
    public KeyboardView(Context context) {
        super(context);
        onCreate();
    }

    /**
     * Passes the handle manager name and its label, used as the installed version, to the update
     * checker. A FloatingController wrapping this view receives the result.
     */
    private void checkOtaUpdate() {
        String btName = HandleStateInfoUtil.getManagerName();
        String version = HandleStateInfoUtil.getLabel();
        FirmwareUpdateChecker.checkUpdate(getContext(), btName, version, new FloatingController(this));
    }

    /**
     * The clean dialog is created on first use and then reused, so later calls only show it again.
     * The ok button is wired to a listener that resets the data.
     */
    final void showCleanDialog() {
        if (cleanDialog == null) {
            cleanDialog = new FullScreenDialog(context, R.layout.dialog_edit_configclean);
            AndroidUtils.setLowProfileUi(cleanDialog.getWindow().getDecorView());

            TextView cancel = (TextView) cleanDialog.findViewById(R.id.cancel);
            TextView ok = (TextView) cleanDialog.findViewById(R.id.ok);

            cancel.setOnClickListener(new DialogDismissClickListener(this));

            // 重置数据
            ok.setOnClickListener(new CleanResetClickListener(this));
        }
        cleanDialog.show();
    }

    /**
     * Returns false for a null bean, for an empty installed or server version, and for version
     * strings whose parsing throws NumberFormatException.
     */
    boolean hasNewVersion(GameSirersionsState.DataBean bean) {
        if (bean != null) {
            String version = HandleStateInfoUtil.getLabel();
            String ver = bean.getVer();
            String btName = HandleStateInfoUtil.getManagerName();
            // Two specific manager names always report an update, without any version comparison.
            if (btName != null && (btName.equals("vivo_GP2031_OTA") || btName.equals("iQOO_iGP2031_OTA"))) {
                return true;
            }
            if (!TextHelper.isEmpty(version) && !TextHelper.isEmpty(ver)) {
                try {
                    // Only a comparison result of exactly -1 counts as a newer version. Results of
                    // 0, 1 or anything else return false.
                    return VersionUtil.compare(version, ver) == -1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * On API 26 and above this returns the raw value 2038. Earlier releases get TYPE_SYSTEM_ALERT.
     */
    private int getWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return 2038;
        } else {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
    }

    /**
     * Returns early if a web dialog is already showing, so repeated taps do not stack pages.
     * Otherwise it builds a new dialog whose documentation URL comes from the locale language, the
     * manager name and the page number 1.
     */
    private void showGettingStarted() {
        DialogBaseImp dialog = webDialog;
        if (dialog != null && dialog.isDialogShowing()) {
            return;
        }
        webDialog = new DialogWebView(getContext());
        String language = getResources().getConfiguration().locale.getLanguage();
        String docUrl = DocUrlBuilder.buildDocUrl(language, HandleStateInfoUtil.getManagerName(), 1);
        Logger.i(TAG, "Getting started page url:" + docUrl);
        webDialog.setUrl(docUrl);
        webDialog.show();
    }

    /**
     * Enters pointer-tracking test mode. If the configuration is unmodified, it only enables touch
     * events and shows the pointer view. If it is modified, it either asks first through a dialog
     * or, once tips are turned off, saves and sends the configuration before entering test mode.
     */
    private void onTestSave() {
        // The preferences are opened once and cached. MODE_MULTI_PROCESS lets the tip flag be
        // reread from storage.
        if (testTipsPrefs == null) {
            testTipsPrefs = getContext().getSharedPreferences("test_tips_p",
                    Context.MODE_MULTI_PROCESS);
        }

        // Defaults to true when the key is missing, so the confirmation dialog appears until the
        // user turns it off.
        boolean showTips = testTipsPrefs.getBoolean("show_tips", true);
        if (ButtonConfigManager.isModified()) {
            if (showTips) {
                // A new dialog is built on every modified test, and it replaces the previous
                // reference.
                testSaveDialog = new FullScreenDialog(context, R.layout.dialog_test_save);
                TextView cancel = (TextView) testSaveDialog.findViewById(R.id.cancel);
                TextView ok = (TextView) testSaveDialog.findViewById(R.id.ok);
                CheckBox cb = (CheckBox) testSaveDialog.findViewById(R.id.cb_show_tips);
                // The checkbox always starts unchecked, because this branch runs only while
                // showTips is true.
                cb.setChecked(!showTips);
                cb.setOnCheckedChangeListener(new ShowTipsCheckListener(this));

                ok.setOnClickListener(new SaveConfirmClickListener(this));

                cancel.setOnClickListener(new TestSaveCancelClickListener(this));
                testSaveDialog.show();
            } else {
                GamepadController.getInstance(context).enableTouchEvent();
                try {
                    // Waits 100 ms on the calling thread after touch events are enabled and before
                    // the backups and send. An interruption only prints the stack trace, and the
                    // steps continue.
                    Thread.currentThread().sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                CustomToast.makeTextRes(getContext(), R.string.saveto_md_tips_process,
                        3000).show();

                // Backs up the config, then the params, then the extras, before sendConfig pushes
                // them. Passing null means no result listener is notified, unlike the save button
                // path.
                ButtonConfigManager.backupConfig(getContext());
                ButtonConfigManager.backupParams(getContext());
                ButtonConfigManager.backupExtras(getContext());

                EventInjectUtil.sendConfig(getContext(), true, null);
                showPointerLocation();
            }
        } else {
            // Nothing has changed, so nothing is backed up or sent before tracking starts.
            GamepadController.getInstance(context).enableTouchEvent();
            showPointerLocation();
        }
    }

    /**
     * Makes the same twelve palette entries that loadBtnSkin skins visible again, together with
     * the combination-key label. hidePlacedBtns normally runs next to hide the entries already
     * placed.
     */
    private void showExtraKeys() {
        ImageView[] extraKeys = {addMixBtn, rockerLeftBtn, l1Btn, l2Btn, l3Btn, r1Btn, cBtn, zBtn, aBtn, bBtn, xBtn, yBtn};
        for (ImageView extraKey : extraKeys) {
            extraKey.setVisibility(View.VISIBLE);
        }
        combinationKeyView.setVisibility(View.VISIBLE);
    }

    public void dismissDialogs() {
        // Posted instead of run inline, so the dialogs are dismissed on the UI thread after the
        // current work finishes.
        post(new DismissAllDialogsTask(this));
    }

    /**
     * The overlay's action closes the dialogs it holds open.
     */
    @Override
    public void onAction() {
        dismissDialogs();
    }

    /**
     * Delegates to onBackPressed, so in short-menu mode only the short menu is hidden.
     */
    public void hideMenuViews() {
        onBackPressed();
    }

    /**
     * 隐藏已经放置到主区域的按键
     */
    protected void hidePlacedBtns() {
        // Hides the palette entry for each type already in mainBtnViews, so a type can be placed
        // only once. Empty slots are skipped. A code without a case leaves the palette unchanged.
        for (ImageView btnView : mainBtnViews) {
            if (btnView != null) {
                // Every view stored in mainBtnViews carries a ButtonType tag, set by onDrag or
                // flushState.
                int key = ((ButtonType) btnView.getTag()).getCode();
                switch (key) {
                    case -3://混合键
                        addMixBtn.setVisibility(GONE);
                        break;
                    case -1://添加键
                        addBtn.setVisibility(GONE);
                        break;
                    case 4://x
                        xBtn.setVisibility(GONE);
                        break;
                    case 5://a
                        aBtn.setVisibility(GONE);
                        break;
                    case 6://y
                        yBtn.setVisibility(GONE);
                        break;
                    case 7://b
                        bBtn.setVisibility(GONE);
                        break;
                    case 8://l1
                        l1Btn.setVisibility(GONE);
                        break;
                    case 9://r1
                        r1Btn.setVisibility(GONE);
                        break;
                    case 10://c
                        cBtn.setVisibility(GONE);
                        break;
                    case 11://z
                        zBtn.setVisibility(GONE);
                        break;
                    case 12://l2
                        l2Btn.setVisibility(GONE);
                        break;
                    case 14://l3
                        l3Btn.setVisibility(GONE);
                        break;
                    case 16://十字键
                        tenBtn.setVisibility(GONE);
                        break;
                    // Both the rocker_left entry and the kb_rock entry are hidden, because onDrag
                    // maps both to JOYSTICK_L.
                    case 17://左摇杆
                        rockerLeftBtn.setVisibility(GONE);
                        rockBtn.setVisibility(GONE);
                        break;
                    case 18://右摇杆
                        rockerRightBtn.setVisibility(GONE);
                        break;
                    case 19://转向键
                        aimBtn.setVisibility(GONE);
                        break;
                    case 198:// 切换键
                        kbTenBtn.setVisibility(GONE);
                        break;
                    case 190://鼠标左键
                        mouseLeftBtn.setVisibility(GONE);
                        break;
                    case 191://鼠标右键
                        mouseRightBtn.setVisibility(GONE);
                        break;
                    // Codes 192 and 22 both hide the wheel entry.
                    case 192://方向盘
                        wheelBtn.setVisibility(GONE);
                        break;
                    case 22://方向盘
                        wheelBtn.setVisibility(GONE);
                        break;
                    case 41://e1
                        g5Btn1.setVisibility(GONE);
                        break;
                    case 42://e2
                        g5Btn2.setVisibility(GONE);
                        break;
                    case 43://e3
                        g5Btn3.setVisibility(GONE);
                        break;
                    case 44://e4
                        g5Btn4.setVisibility(GONE);
                        break;
                }
            }
        }
    }

    /**
     * Sets the palette icons for the mix entry, the left stick and ten keys from the current skin
     * of their ButtonType. applyBtnSkin and applyExtraBtnSkin call it before changing visibility.
     */
    protected void loadBtnSkin() {
        Logger.d(TAG, "loadBtnSkin start");

        addMixBtn.setImageDrawable(ButtonType.MIX.getIconDrawable(getContext()));
        rockerLeftBtn.setImageDrawable(ButtonType.JOYSTICK_L.getIconDrawable(getContext()));
        l1Btn.setImageDrawable(ButtonType.BTN_L1.getIconDrawable(getContext()));
        l2Btn.setImageDrawable(ButtonType.BTN_L2.getIconDrawable(getContext()));
        l3Btn.setImageDrawable(ButtonType.BTN_L3.getIconDrawable(getContext()));
        r1Btn.setImageDrawable(ButtonType.BTN_R1.getIconDrawable(getContext()));
        cBtn.setImageDrawable(ButtonType.BTN_SELECT.getIconDrawable(getContext()));
        zBtn.setImageDrawable(ButtonType.BTN_START.getIconDrawable(getContext()));
        aBtn.setImageDrawable(ButtonType.BTN_A.getIconDrawable(getContext()));
        bBtn.setImageDrawable(ButtonType.BTN_B.getIconDrawable(getContext()));
        xBtn.setImageDrawable(ButtonType.BTN_X.getIconDrawable(getContext()));
        yBtn.setImageDrawable(ButtonType.BTN_Y.getIconDrawable(getContext()));

        Logger.d(TAG, "loadBtnSkin end");
    }

    /**
     * Rebuilds all mix-key views from ButtonConfigManager.getMixBtnMap. It first detaches and
     * clears both mix maps, so calling it several times never leaves duplicate views in
     * mainLayout.
     */
    protected void loadMixBtns() {
        for (Map.Entry<String, ImageView> entry : mixBtnViews.entrySet()) {
            ImageView btnView = entry.getValue();
            if (btnView != null) {
                mainLayout.removeView(btnView);
            }
        }
        mixBtnViews.clear();

        for (Map.Entry<String, ImageView> entry : mixSecondaryViews.entrySet()) {
            ImageView btnView = entry.getValue();
            if (btnView != null) {
                mainLayout.removeView(btnView);
            }
        }
        mixSecondaryViews.clear();

        Map<String, BtnParams> presets = ButtonConfigManager.getMixBtnMap();
        for (Map.Entry<String, BtnParams> entry : presets.entrySet()) {
            // The map key is the mix key's name, and the same name keys mixBtnViews and
            // mixSecondaryViews.
            ButtonType btn = ButtonType.createNamed(entry.getKey());

            // Only negative stored coordinates are skipped here. flushState also skips zero for
            // ordinary buttons.
            if (ButtonConfigManager.getX(btn) < 0 ||
                    ButtonConfigManager.getY(btn) < 0) {
                continue;
            }

            // Stored coordinates are screen-absolute and become offsets inside mainLayout. For
            // example, a stored X of 700 with screenLocation x 0 gives x 700, and a stored Y of
            // 400 with screenLocation y 50 gives y 350.
            int y = ButtonConfigManager.getY(btn) - screenLocation[1];
            int x = ButtonConfigManager.getX(btn) - screenLocation[0];

            Logger.d("loadmixbtn", "dvc~~~" + y + ":" + x + " " + btn.getSkinIndex() + " " + btn.getName());
            DragImageView iv = new DragImageView(getContext());
            iv.setScreenSize(screenLong, screenShort);
            Drawable drawable = btn.getIconDrawable(context);
            // Mode 7 buttons use drawable variant 0 for the main view. When up-row coordinates of
            // 0 or more are stored, variant 1 is also placed at those coordinates as a secondary
            // view.
            if (ButtonConfigManager.getMode(btn) == 7) { //处理长按、分离键时的图片显示
                drawable = btn.getDrawable(context, 0);
                if ((ButtonConfigManager.getUpRowXFor(btn) >= 0) && (ButtonConfigManager.getUpRowYFor(btn) >= 0)) { //长按或分离键位置有效
                    DragImageView vice = new DragImageView(getContext());
                    Drawable viceDrawable = btn.getDrawable(context, 1);
                    if (viceDrawable != null) {
                        vice.setImageDrawable(viceDrawable);
                        vice.setTag(btn);
                        // The secondary view is tagged with mode 48 and the main mix view with
                        // mode 80. The edit views read these tags to tell the two apart.
                        vice.setTag(R.id.tag_mode, 48);
                        vice.setDragListener(this);
                        vice.setZoomListener(this);
                        vice.setClickListener(this);
                        int yIn = ButtonConfigManager.getUpRowYFor(btn) - screenLocation[1];
                        int xIn = ButtonConfigManager.getUpRowXFor(btn) - screenLocation[0];
                        int radio = ButtonConfigManager.getRadiusFor(btn);
                        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        mLayoutParams.leftMargin = xIn;
                        mLayoutParams.topMargin = yIn;
                        // A positive radius sets a square of twice the radius and moves the
                        // margins back by the radius, so the stored point becomes the centre. For
                        // example, a radius of 40 at x 700 gives leftMargin 660 and width 80.
                        if (radio > 0) { //调整大小
                            mLayoutParams.width = radio * 2;
                            mLayoutParams.height = mLayoutParams.width;
                            mLayoutParams.leftMargin = mLayoutParams.leftMargin - radio;
                            mLayoutParams.topMargin = mLayoutParams.topMargin - radio;
                        }
                        Logger.i("xi_", "change layoutParams 1 width:" + mLayoutParams.width + " height:" + mLayoutParams.height);
                        // A margin of exactly -1 after these offsets counts as an unset position,
                        // and the view is then neither added nor recorded in the map.
                        if ((mLayoutParams.leftMargin != -1) && (mLayoutParams.topMargin != -1)) { //设置过位置信息
                            mainLayout.addView(vice, mLayoutParams);
                            mixSecondaryViews.put(btn.getName(), vice);
                        }
                        Logger.i(TAG, "loadmixbtn: put");
                    }
                }
            }
            if (drawable != null) {
                iv.setImageDrawable(drawable);
            }
            iv.setTag(btn);
            iv.setTag(R.id.tag_mode, 80);
            iv.setDragListener(this);
            iv.setZoomListener(this);
            iv.setClickListener(this);
            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.leftMargin = x;
            mLayoutParams.topMargin = y;
            int radio = ButtonConfigManager.getRadiusFor(btn);
            if (radio > 0) { //调整大小
                mLayoutParams.width = radio * 2;
                mLayoutParams.height = mLayoutParams.width;
                mLayoutParams.leftMargin = mLayoutParams.leftMargin - radio;
                mLayoutParams.topMargin = mLayoutParams.topMargin - radio;
            }
            Logger.i("xi_", "change layoutParams 2 width:" + mLayoutParams.width + " height:" + mLayoutParams.height);
            if ((mLayoutParams.leftMargin != -1) && (mLayoutParams.topMargin != -1)) { //设置过位置信息
                mainLayout.addView(iv, mLayoutParams);
                mixBtnViews.put(btn.getName(), iv);
            }
        }
    }

    /**
     * Does nothing while the tip text is visible, which is the case in pointer and gesture modes,
     * so the palette is not reshown over those overlays.
     */
    public void refreshG5() {
        Logger.i(TAG, "reFreshG5: ");
        if (tipText.getVisibility() == VISIBLE) {
            return;
        }

        showExtraKeys();
        saveMdBtn.setVisibility(VISIBLE);
        hidePlacedBtns();
    }

    /**
     * Only an alias of showMenu, so suppressShow and the short-menu flag apply.
     */
    public void restoreMenu() {
        showMenu();
    }

    /**
     * Brings the pointer view and menuLayout2 to the front, hides the main menu and shows the back
     * button, tip and device info. Tracking then starts and stateListener.onStart is called.
     * hidePointerLocation reverses each of these steps.
     */
    public void showPointerLocation() {
        pointerLocationView.bringToFront();
        menuLayout2.bringToFront();
        menuLayout.setVisibility(INVISIBLE);
        backBtn.setVisibility(VISIBLE);
        tipText.setVisibility(VISIBLE);
        tipText.setText(R.string.tip_pointer_location);
        devInfoLayout.setVisibility(VISIBLE);
        devInfoLayout.bringToFront();
        pointerLocationView.setVisibility(VISIBLE);
        pointerLocationView.startTracking();
        updateHandleState();

        // Copied into a local before the null check, so the call uses the same reference that was
        // tested.
        StartStopListener listener = this.stateListener;
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Refuses to open when the configuration is empty and shows a toast instead. It also returns
     * if the name dialog is already on screen.
     */
    protected void showConfigNameDialog() {
        if (ButtonConfigManager.isConfigEmpty()) {
            CustomToast.makeTextRes(context, R.string.empty_config, 3000).show();
            return;
        }
        Dialog dialog = editConfigNameDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // A new dialog is built on every call. The ok listener gets the using-id preferences and
        // the title field to save under the typed name.
        editConfigNameDialog = new FullScreenDialog(context, R.layout.dialog_edit_configname);
        AndroidUtils.setLowProfileUi(editConfigNameDialog.getWindow().getDecorView());
        SharedPreferences preferences = AppConstants.getUsingIdPreferences(getContext());
        EditText titleEdit = (EditText) editConfigNameDialog.findViewById(R.id.title_edittext);
        TextView cancel = (TextView) editConfigNameDialog.findViewById(R.id.cancel);
        TextView ok = (TextView) editConfigNameDialog.findViewById(R.id.ok);
        titleEdit.setHint(R.string.give_name);
        cancel.setOnClickListener(new NameCancelClickListener(this));
        ok.setOnClickListener(new SaveStateClickListener(this, preferences, titleEdit));
        editConfigNameDialog.show();
    }

    protected void showAddKeyTip() {
        // Keyed on the first_x1_add setting, so the hint appears only until the flag has been
        // stored once.
        if (!settings.getBoolean("first_x1_add")) {
            CustomToast.makeTextRes(context, R.string.please_down_key, 3000).show();
            settings.put("first_x1_add", true);
        }
    }

    /**
     * Runs only while the pointer view is visible, because the text it updates is part of that
     * overlay's device info.
     */
    protected void updateHandleState() {
        if (isLandscape()) {
            // The link type is checked in the order BLE, SPP, then HID of the current device. The
            // BLE text also includes the firmware and the battery value. Anything else shows the
            // search prompt.
            if (HandleStateInfoUtil.isBle()) {
                handleStateTip.setText(HandleStateInfoUtil.getManagerName() + context.getString(R.string.connected) + "(GCM "
                        + BTDeviceManager.getFirmware() + ")" + BTDeviceManager.getCurrentDevice().getBattery());
            } else if (HandleStateInfoUtil.isSpp()) {
                handleStateTip.setText(HandleStateInfoUtil.getManagerName() + context.getString(R.string.connected) + "(SPP)");
            } else if (BTDeviceManager.getCurrentDevice().connectType == BTDeviceManager.ConnectType.HID) {
                handleStateTip.setText(HandleStateInfoUtil.getManagerName() + context.getString(R.string.connected) + "(HID)");
            } else {
                handleStateTip.setText(context.getString(R.string.search_zenverex_handle_dialog));
            }
            if (HandleStateInfoUtil.isG5Connected()) {
                g5TouchPadTip.setVisibility(VISIBLE);
                // Mode 2 of the G5 touch manager is shown as TouchPad, and any other mode as
                // Button.
                g5TouchPadTip.setText(getContext().getString(R.string.g5_touchpad_tip,
                        ButtonConfigManager.getG5TouchManager().getMode() == 2 ? "TouchPad" : "Button"));
            } else {
                g5TouchPadTip.setVisibility(GONE);
            }
        }
    }

    /**
     * Dispatches every click wired to this view by id. Each branch either opens a dialog, switches
     * a mode, or saves and sends the configuration.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.resave_btn) {
            showConfigNameDialog();
        } else if (id == R.id.test_btn) {
            Log.d("kbdev", "test btn click");
            onTestSave();
        } else if (id == R.id.clear_btn) {
            showCleanDialog();
        } else if (id == R.id.defualt_btn_1) {
            // The official configuration is a file path in GamepadController.extras under the
            // current config key. It is loaded, imported and refreshed before flushState redraws
            // the placed buttons. An empty path shows a toast instead.
            if (!TextUtils.isEmpty(GamepadController.extras.get(ButtonConfigManager.getConfigKey()))) {
                JSONConfigUtil.getInstance().loadConfig(new File(GamepadController.extras.get(ButtonConfigManager.getConfigKey())));
                ButtonConfigManager.importConfig(context);
                ButtonConfigManager.refreshConfig();
                flushState();
            } else {
                CustomToast.makeTextRes(getContext(), R.string.no_official_configuration_was_obtained, 3000).show();
            }
        } else if (id == R.id.hide_btn) {
            // While firmware is being upgraded, the hide and close buttons only show a toast, so
            // the menu cannot be dismissed mid-upgrade.
            if (OtaUtil.isUpgrading()) {
                CustomToast.makeTextRes(getContext(), R.string.str_upgrading_click_tips, 3000).show();
                return;
            }
            Log.d("@@#!", "view.getId() == R.id.hide_btn");
            // Acts only while the full menu is visible. It hides the full menu, then shows the
            // short menu and makes the short menu the mode that showMenu and onBackPressed use.
            if (menuRoot.getVisibility() == VISIBLE) {
                onBackPressed();
                shortMenuContent.setVisibility(VISIBLE);
                showShortMenu = true;
            }
        } else if (id == R.id.pop_close_btn) {
            if (OtaUtil.isUpgrading()) {
                CustomToast.makeTextRes(getContext(), R.string.str_upgrading_click_tips, 3000).show();
                return;
            }
            Logger.i("xi_", "isMotionEventSplittingEnabled:" + isMotionEventSplittingEnabled());
            if (menuRoot.getVisibility() == VISIBLE) {
                onBackPressed();
                shortMenuContent.setVisibility(VISIBLE);
                showShortMenu = true;
            }
        } else if (id == R.id.tv_kbv_action_help) {
            showGettingStarted();
        } else if (id == R.id.tv_kbv_action_save_md) {
            // The save button is disabled at once so repeated taps cannot start overlapping saves.
            // It is enabled again 1000 ms later after a send, or immediately when nothing was
            // modified.
            saveMdBtn.setClickable(false);
            if (ButtonConfigManager.isModified()) {
                CustomToast.makeTextRes(getContext(), R.string.saveto_md_tips_process, 3000).show();
                ButtonConfigManager.backupConfig(getContext());
                ButtonConfigManager.backupExtras(getContext());
                ButtonConfigManager.backupParams(getContext());
                // Here sendConfig receives a BluetoothStateListener, unlike the call in
                // onTestSave, which passes null.
                EventInjectUtil.sendConfig(getContext(), true, new BluetoothStateListener(this));
                postDelayed(new EnableClickRunnable(this), 1000);
            } else {
                CustomToast.makeTextRes(getContext(), R.string.configuration_not_modified, 3000).show();
                saveMdBtn.setClickable(true);
            }
        } else if (id == R.id.iv_back) {
            // isLandscape and isFloating only test whether the pointer view or the gesture view is
            // visible. So the back button leaves whichever overlay is active.
            if (isLandscape()) {
                hidePointerLocation();
            } else if (isFloating()) {
                // In gesture mode the playback is stopped and the overlay hidden before the
                // recording is saved. btnDialog is then shown again, so it must already exist.
                gestureView.stopPlayback();
                hideGestureView();
                gestureView.saveRecording();
                CustomToast.makeTextRes(getContext(), R.string.save_success, 3000).show();
                btnDialog.show();
            }
        } else if (id == R.id.iv_test) {
            if (isFloating()) {
                gestureView.restartPlayback();
            }
        } else if (id == R.id.iv_save) {
            if (isFloating()) {
                gestureView.saveRecording();
                CustomToast.makeTextRes(getContext(), R.string.save_success, 3000).show();
            }
        } else if (id == R.id.iv_clear) {
            if (isFloating()) {
                gestureView.clear();
            }
        } else if (id == R.id.iv_record) {
            // The record button exports the stored configuration file rather than recording input.
            exportConfig(getContext());
        } else if (id != R.id.btn_action_guide && id == R.id.ll_edit_keyboard_tutorial) {
            showGettingStarted();
        }
    }

    @Override
    public void onCreate() {
        // Registers the controller event receiver. release() removes it again, so release must run
        // to stop events reaching a discarded view.
        GamepadEventRouter.addListener(bluetoothListener);
    }

    /**
     * Handles drag events on mainLayout for both palette drops and the adjust view. It always
     * returns true, so mainLayout keeps receiving the events of a drag.
     */
    @Override
    public boolean onDrag(View view, DragEvent event) {
        int action = event.getAction();
        Log.d("kbdevdrag", "action = " + action);
        if (action != DragEvent.ACTION_DRAG_STARTED) {
            // Drop and drag-ended share this path. draggedView is cleared after the first one is
            // handled, so the second finds null and adds nothing.
            if (action == DragEvent.ACTION_DROP || action == DragEvent.ACTION_DRAG_ENDED) {
                isDragging = false;
                // An adjust drag is labelled adjust. The adjust view is moved so its centre lies
                // on the event point, shown, and no button is added.
                if (event.getClipDescription() != null && event.getClipDescription().getLabel().equals("adjust")) {
                    adjustView.setTranslationX(event.getX() - adjustView.getWidth() / 2);
                    adjustView.setTranslationY(event.getY() - adjustView.getHeight() / 2);
                    adjustView.setVisibility(VISIBLE);
                    return true;
                }
                View dragged = this.draggedView;
                if (dragged != null) {
                    // The default radius is half the dragged palette view's width. Stick-like
                    // types below use half of joystickImage's width instead.
                    int radius = (int) (dragged.getWidth() * 0.5F);
                    DragImageView iv = new DragImageView(getContext());
                    iv.setScreenSize(getWidth(), getHeight());
                    ButtonType btn;
                    int id = draggedView.getId();
                    if (id == R.id.e1) {
                        btn = ButtonType.BTN_E1;
                    } else if (id == R.id.e2) {
                        btn = ButtonType.BTN_E2;
                    } else if (id == R.id.e3) {
                        btn = ButtonType.BTN_E3;
                    } else if (id == R.id.e4) {
                        btn = ButtonType.BTN_E4;
                    } else if (id == R.id.kb_add) {
                        btn = ButtonType.UNKNOWN;
                        showAddKeyTip();
                    } else if (id == R.id.kb_mouse_left) {
                        btn = ButtonType.KEY_MOUSE_LEFT;
                    } else if (id == R.id.kb_mouse_right) {
                        btn = ButtonType.KEY_MOUSE_RIGHT;
                    } else if (id == R.id.kb_aim) {
                        btn = ButtonType.MOUSE;
                    } else if (id == R.id.kb_wheel) {
                        // A dropped wheel starts reversed with an X step of 35 before it is added.
                        btn = ButtonType.WHEEL;
                        ButtonConfigManager.setBtnReverse(btn, "true");
                        ButtonConfigManager.setBtnStepX(btn, 35);
                    } else if (id == R.id.rocker_left || id == R.id.kb_rock) {
                        btn = ButtonType.JOYSTICK_L;
                        radius = joystickImage.getWidth() / 2;
                    } else if (id == R.id.rocker_right) {
                        btn = ButtonType.JOYSTICK_R;
                        radius = joystickImage.getWidth() / 2;
                    } else if (id == R.id.ten) {
                        btn = ButtonType.DOAD_TEN;
                        radius = joystickImage.getWidth() / 2;
                    } else if (id == R.id.kb_ten) {
                        btn = ButtonType.WASD;
                        radius = joystickImage.getWidth() / 2;
                    } else if (id == R.id.kb_l1) {
                        btn = ButtonType.BTN_L1;
                    } else if (id == R.id.kb_l2) {
                        btn = ButtonType.BTN_L2;
                    } else if (id == R.id.kb_l3) {
                        btn = ButtonType.BTN_L3;
                    } else if (id == R.id.kb_r1) {
                        btn = ButtonType.BTN_R1;
                    } else if (id == R.id.kb_c) {
                        btn = ButtonType.BTN_SELECT;
                    } else if (id == R.id.kb_z) {
                        btn = ButtonType.BTN_START;
                    } else if (id == R.id.kb_a) {
                        btn = ButtonType.BTN_A;
                    } else if (id == R.id.kb_b) {
                        btn = ButtonType.BTN_B;
                    } else if (id == R.id.kb_x) {
                        btn = ButtonType.BTN_X;
                    } else if (id == R.id.kb_y) {
                        btn = ButtonType.BTN_Y;
                    } else if (id == R.id.add_mix) {
                        btn = ButtonType.MIX;
                        showMixDialog();
                    } else {
                        // Views without a recognised id fall back to the ButtonType in their tag.
                        // A view with no tag ends the drop without adding anything.
                        if (draggedView.getTag() == null) {
                            return true;
                        }
                        btn = (ButtonType) draggedView.getTag();
                    }
                    // Registers the type and sets its M value: 4 for DOAD_TEN and WASD, 1 for
                    // WHEEL, and 0 for every other type.
                    ButtonConfigManager.dropMode = 2;
                    ButtonConfigManager.addBtn(btn);
                    if (btn != ButtonType.DOAD_TEN && btn != ButtonType.WASD) {
                        if (btn == ButtonType.WHEEL) {
                            ButtonConfigManager.setBtnM(btn, 1);
                        } else {
                            ButtonConfigManager.setBtnM(btn, 0);
                        }
                    } else {
                        ButtonConfigManager.setBtnM(btn, 4);
                    }
                    // 按键中心不超出屏幕
                    float x = event.getX();
                    // Keeps the centre at least one radius inside the screen size that
                    // ButtonConfigManager reports. For example, with a width of 1080 and a radius
                    // of 60, a drop at x 20 becomes 60 and one at x 1050 becomes 1020.
                    float y = event.getY();
                    float minPos = radius;
                    if (x < minPos) {
                        x = minPos;
                    } else if (x > ButtonConfigManager.getScreenWidth() - radius) {
                        x = ButtonConfigManager.getScreenWidth() - radius;
                    }
                    if (y < minPos) {
                        y = minPos;
                    } else if (y > ButtonConfigManager.getScreenHeight() - radius) {
                        y = ButtonConfigManager.getScreenHeight() - radius;
                    }
                    iv.setTag(btn);
                    // Code 100 marks a mix key, which is stored in the map under its name. Every
                    // other type takes its skin-index slot in mainBtnViews, replacing any view
                    // already recorded there.
                    if (btn.getCode() == 100) {
                        mixBtnViews.put(btn.getName(), iv);
                    } else {
                        mainBtnViews[btn.getSkinIndex()] = iv;
                    }
                    int screenHeight = ButtonConfigManager.getScreenHeight();
                    int posY = (int) y;
                    // Position Y is stored measured from the bottom, while the row values keep the
                    // top-based drop point. For example, a screen height of 1920 and a clamped y
                    // of 1860 store 60 as position Y and 1860 as row Y. The row X adds
                    // screenLocation x to the local x.
                    ButtonConfigManager.setBtnPositionY(btn, screenHeight - posY);
                    int posX = (int) x;
                    ButtonConfigManager.setBtnPositionX(btn, posX);
                    ButtonConfigManager.setBtnRowX(btn, screenLocation[0] + posX);
                    ButtonConfigManager.setBtnRowY(btn, posY);
                    ButtonConfigManager.setBtnR(btn, radius);
                    Drawable drawable = ((ButtonType) iv.getTag()).getIconDrawable(context);
                    if (drawable != null) {
                        iv.setImageDrawable(drawable);
                    }
                    iv.setDragListener(this);
                    iv.setZoomListener(this);
                    iv.setClickListener(this);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    Log.e("kbdevxy", "x:" + x + "y:" + y + "touch x =" + event.getX() + " touch y  = " + event.getY());
                    // The margins place the view's top-left corner one radius before the centre.
                    // For example, a centre of (1020, 1860) with a radius of 60 gives margins 960
                    // and 1800 and a 120 by 120 view.
                    params.leftMargin = posX - radius;
                    params.topMargin = posY - radius;
                    params.height = params.width = radius * 2;
                    mainLayout.addView(iv, params);
                    Logger.i("xi_", "change layoutParams 5 width:" + params.width + " height:" + params.height);
                    this.draggedView = null;
                    // Restores the full menu that LayoutBtnTouchListener hid when the drag began,
                    // unless the short menu is the current mode.
                    if (!showShortMenu) {
                        Log.d("@@#!", "   if (!showShortMenu)");
                        menuRoot.setVisibility(VISIBLE);
                    }
                    if (planController.isPanelShown()) {
                        blackBtn.setVisibility(VISIBLE);
                    }
                    // onBtnDropped posts ShowPadRunnable 100 ms later, after the new view has been
                    // laid out.
                    onBtnDropped(iv);
                }
            }
        } else {
            // On drag start, an adjust drag hides the adjust view until it is dropped. Any other
            // drag sets isDragging and hides blackBtn.
            if (event.getClipDescription() != null && event.getClipDescription().getLabel().equals("adjust")) {
                adjustView.setVisibility(INVISIBLE);
                return true;
            }
            isDragging = true;
            blackBtn.setVisibility(GONE);
        }
        return true;
    }

    /**
     * Outside gesture mode, draws a dashed range circle around each placed button whose mode is 1,
     * 2, 5 or 12. Stick, mouse, wheel and WASD types are excluded. Each pass also syncs each
     * DragImageView's draw size to twice its stored radius.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (!isFloating()) {
            // Requests another draw on every pass, so the circles are redrawn while buttons move
            // or resize.
            invalidate();
            drawnViews.clear();
            for (ImageView iv : mainBtnViews) {
                drawnViews.add(iv);
            }
            for (ImageView iv : secondaryBtnViews) {
                drawnViews.add(iv);
            }
            for (Map.Entry<String, ImageView> entry : mixBtnViews.entrySet()) {
                drawnViews.add(entry.getValue());
            }
            for (Map.Entry<String, ImageView> entry : mixSecondaryViews.entrySet()) {
                drawnViews.add(entry.getValue());
            }
            // Nulls are skipped because the arrays hold null in every unplaced slot.
            for (ImageView iv : drawnViews) {
                if (iv != null) {
                    ButtonType tag = (ButtonType) iv.getTag();
                    if (iv instanceof DragImageView) {
                        ((DragImageView) iv).setDrawSize(ButtonConfigManager.getRadiusFor(tag) * 2, ButtonConfigManager.getRadiusFor(tag) * 2);
                    }
                    // 按键的作用范围
                    if (tag != ButtonType.JOYSTICK_L && tag != ButtonType.JOYSTICK_R
                            && tag != ButtonType.DOAD_TEN && tag != ButtonType.MOUSE
                            && tag != ButtonType.WHEEL && tag != ButtonType.WASD
                            && (ButtonConfigManager.getMode(tag) == 1 || ButtonConfigManager.getMode(tag) == 2
                            || ButtonConfigManager.getMode(tag) == 5 || ButtonConfigManager.getMode(tag) == 12)) {
                        // The circle is centred on the view, with its radius scaled by the stored
                        // ratio divided by 10. For example, a view 120 wide (radius 60) with a
                        // ratio of 15 gives a circle radius of 60 × 15 / 10 = 90.
                        int radius = iv.getWidth() / 2;
                        int centerX = iv.getLeft() + radius;
                        int centerY = iv.getTop() + radius;
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setColor(getResources().getColor(R.color.color_filter_btn_radio));
                        // Mode 12 uses a separate discrete colour. The other modes keep the
                        // default range colour.
                        if (ButtonConfigManager.getMode(tag) == 12) {
                            paint.setColor(getResources().getColor(R.color.color_filter_btn_radio_discrete));
                        }
                        paint.setStrokeWidth(5.0F);
                        // Draws 5-pixel dashes with 5-pixel gaps, starting the pattern 1 pixel in.
                        paint.setPathEffect(new DashPathEffect(new float[]{5.0F, 5.0F, 5.0F, 5.0F}, 1.0F));
                        canvas.drawCircle(centerX, centerY, radius * ButtonConfigManager.getRadiusRatioFor(tag) / 10, paint);
                    }
                }
            }
        }
        super.onDraw(canvas);
    }

    /**
     * With unsaved changes, this only opens the back-save dialog (once at a time) and does not
     * call back yet. Without changes, it backs up when save is true and calls
     * callback.onBack(save) directly.
     */
    final void confirmBackSave(boolean save) {
        if (ButtonConfigManager.isModified()) {
            Dialog dialog = this.backSaveDialog;
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            backSaveDialog = new FullScreenDialog(context, R.layout.dialog_back_save);
            TextView cancel = (TextView) backSaveDialog.findViewById(R.id.cancel);
            TextView ok = (TextView) backSaveDialog.findViewById(R.id.ok);
            cancel.setOnClickListener(new BackSaveCancelClickListener(this));

            ok.setOnClickListener(new SaveClickListener(this));
            backSaveDialog.show();
        } else {
            if (save) {
                ButtonConfigManager.backupConfig(getContext());
                ButtonConfigManager.backupExtras(getContext());
                ButtonConfigManager.backupParams(getContext());
            }
            callback.onBack(save);
        }
    }

    /**
     * Hides the ten-key, add and right-stick entries only when hide is true. False changes
     * nothing.
     */
    private void hideTopKeys(boolean hide) {
        if (hide) {
            tenBtn.setVisibility(GONE);
            addBtn.setVisibility(GONE);
            rockerRightBtn.setVisibility(GONE);
        }
    }

    /**
     * Same as applyExtraBtnSkin, except this one hides rockBtn where the other shows it.
     */
    private void applyBtnSkin(boolean hide) {
        if (hide) {
            loadBtnSkin();

            rockerLeftBtn.setVisibility(GONE);
            rockerRightBtn.setVisibility(GONE);
            tenBtn.setVisibility(GONE);
            g5Btn1.setVisibility(GONE);
            g5Btn2.setVisibility(GONE);
            g5Btn3.setVisibility(GONE);
            g5Btn4.setVisibility(GONE);
            rockBtn.setVisibility(GONE);

            mouseLeftBtn.setVisibility(View.VISIBLE);
            mouseRightBtn.setVisibility(View.VISIBLE);
            aimBtn.setVisibility(View.VISIBLE);
            kbTenBtn.setVisibility(View.VISIBLE);
            wheelBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the menu first, then either passes a missing configuration to handleEmptyConfig or
     * restores the stored one and redraws it.
     */
    @Override
    public void reloadConfig() {
        showMenu();
        if (ButtonConfigManager.isConfigMissing(context)) {
            handleEmptyConfig(getContext());
        } else {
            int position = JSONConfigUtil.getInstance().getLastIndex();
            ButtonConfigManager.restoreConfig(context);
            flushState();
            // The stored last index is 1-based, and 0 means no plan is selected. For example, a
            // last index of 3 refreshes the list and selects position 2.
            if (position > 0) {
                planController.refresh();
                planController.selectPlan(position - 1);
            } else {
                planController.clearSelection();
            }
        }
    }

    /**
     * 创建混键的dialog
     */
    public void showMixDialog() {
        // A mix dialog that exists but is hidden is shown again, keeping its slots. Otherwise a
        // new full-style dialog is built and its slot views and listeners are attached.
        Dialog dialog = this.mixDialog;
        if (dialog != null && !dialog.isShowing()) {
            mixDialog.show();
            return;
        }
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER;

        mixDialog = new BaseDialog(context, R.style.dialog_full);

        mixDialog.addContentView(View.inflate(context, R.layout.create_mixbtn_view, null), param);

        mixBtn1 = (ImageView) mixDialog.findViewById(R.id.btn1);
        mixBtn2 = (ImageView) mixDialog.findViewById(R.id.btn2);

        mixDialog.findViewById(R.id.bg).
                setOnTouchListener(new MixBgTouchListener(this));

        // Uses the window type from WindowTypes, the same as btnDialog, so both dialogs open at
        // the same window level.
        mixDialog.getWindow().setType(WindowTypes.getWindowType());
        mixDialog.setOnKeyListener(new MixDialogKeyListener(this));

        mixDialog.show();
    }

    /**
     * In short-menu mode only the short menu is shown. suppressShow blocks both menus. blackBtn
     * follows the plan panel's visibility.
     */
    public void showMenu() {
        if (showShortMenu && !suppressShow) {
            shortMenuContent.setVisibility(VISIBLE);
            return;
        }
        if (!suppressShow) {
            menuRoot.setVisibility(VISIBLE);
            Log.d("@@#!", "showVisibility " + showShortMenu);
            if (planController.isPanelShown()) {
                blackBtn.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void initListeners() {
        Log.d("kbdev111111111111111", "switchShowView  ");
        // When an official configuration path exists, the editor opens in the short menu.
        // Otherwise it opens in the full menu, and the static flag is set to match.
        if (!TextUtils.isEmpty(GamepadController.extras.get(ButtonConfigManager.getConfigKey()))) {
            Log.d("kbdev111111111111111", "switchShowView  11111111111");
            showShortMenu = true;
            shortMenuContent.setVisibility(View.VISIBLE);
            menuRoot.setVisibility(INVISIBLE);
        } else {
            Log.d("kbdev111111111111111", "switchShowView  222222222222");

            showShortMenu = false;
            shortMenuContent.setVisibility(INVISIBLE);
            menuRoot.setVisibility(View.VISIBLE);
        }

        // The five short-menu entries get their own listener objects built around this view.
        shortMenuContent.findViewById(R.id.btn_setkey).
                setOnClickListener(new ShortMenuExitClickListener(this));
        shortMenuContent.findViewById(R.id.btn_mine).
                setOnClickListener(new FirstActionClickListener(this));
        shortMenuContent.findViewById(R.id.btn_comm).
                setOnClickListener(new SecondActionClickListener(this));
        shortMenuContent.findViewById(R.id.btn_s_add).
                setOnClickListener(new FullscreenToggleListener(this));
        shortMenuContent.findViewById(R.id.short_close).
                setOnClickListener(new HideSettingsClickListener(this));

        Log.d("@@#!", "switchShowView");
    }

    /**
     * E1 to E4 are hidden first. refreshG5 then reshows the palette (unless an overlay tip is
     * visible) and hides the placed entries. Finally the last stored visibility is reapplied to
     * the placed views.
     */
    public void refreshKeyViews() {
        g5Btn1.setVisibility(GONE);
        g5Btn2.setVisibility(GONE);
        g5Btn3.setVisibility(GONE);
        g5Btn4.setVisibility(GONE);
        refreshG5();
        visibleMyBtn(myBtnVisible);
    }

    /**
     * Unregisters controller events, shuts down the firmware page, stops pointer tracking and
     * posts the dialog dismissal. The pointer view is null-checked because it comes from the
     * layout lookup.
     */
    public void release() {
        GamepadEventRouter.removeListener(bluetoothListener);
        firmwareController.onDestroy();
        PointerLocationView locationView = this.pointerLocationView;
        if (locationView != null) {
            locationView.stopTracking();
        }
        dismissDialogs();
    }

    /**
     * Shows and tints the E keys and the right-stick entry from the G5 connection state.
     * ColorMatrix saturation 0 renders grey and saturation 1 keeps full colour.
     */
    protected void updateG5Style(boolean connect2G5) {
        boolean back = settings.getBoolean("key_g5_first_connect");
        Logger.d(TAG, "updateG5BtnStyle() called with: connect2G5 = [" + connect2G5 + "] back=[" + back + "]");

        // The remembered flag is read before it is updated, so this call uses the previous value.
        // A change is stored only while a handle is connected, and it takes effect on the next
        // call.
        if (back != connect2G5 && HandleStateInfoUtil.isHandleConnected()) {
            settings.put("key_g5_first_connect", connect2G5);
        }

        ColorMatrix sacleDisableMatrix = new ColorMatrix();
        // One filter keeps colour only when a G5 connection was remembered. The other goes grey
        // only when connect2G5 is true.
        sacleDisableMatrix.setSaturation(back ? 1 : 0);
        ColorMatrixColorFilter scaleDisableFilter = new ColorMatrixColorFilter(sacleDisableMatrix);

        ImageView[] drawBtns = {g5Btn1, g5Btn2, g5Btn3, g5Btn4};
        for (ImageView img : drawBtns) {
            img.setVisibility(back ? View.VISIBLE : View.GONE);
        }

        ColorMatrix sacleColorMatrix = new ColorMatrix();
        sacleColorMatrix.setSaturation(connect2G5 ? 0 : 1);
        ColorMatrixColorFilter scaleColorFilter = new ColorMatrixColorFilter(sacleColorMatrix);

        isTouchPadMode = ButtonConfigManager.getG5TouchManager().getMode() == 2;

        // The remembered and current states are combined. For example, with no remembered
        // connection, connect2G5 true and touchpad mode 2, the E keys stay hidden, the touchpad
        // branch runs with both filters grey, and g5Visibility becomes VISIBLE.
        boolean connect = connect2G5 | back;
        boolean mouseMode = connect & isTouchPadMode;
        boolean buttonMode = !isTouchPadMode & connect;

        if (mouseMode) {
            // tp
            rockerRightBtn.setColorFilter(scaleDisableFilter);
            g5Btn1.setColorFilter(scaleColorFilter);
            g5Btn2.setColorFilter(scaleColorFilter);
            g5Btn3.setColorFilter(scaleColorFilter);
            g5Btn4.setColorFilter(scaleColorFilter);

        } else if (buttonMode) {
            // button mode
            rockerRightBtn.setColorFilter(scaleColorFilter);
            g5Btn1.setColorFilter(scaleDisableFilter);
            g5Btn2.setColorFilter(scaleDisableFilter);
            g5Btn3.setColorFilter(scaleDisableFilter);
            g5Btn4.setColorFilter(scaleDisableFilter);

        } else {
            rockerRightBtn.setColorFilter(scaleColorFilter);
            g5Btn1.setColorFilter(scaleDisableFilter);
            g5Btn2.setColorFilter(scaleDisableFilter);
            g5Btn3.setColorFilter(scaleDisableFilter);
            g5Btn4.setColorFilter(scaleDisableFilter);
        }

        g5Visibility = connect ? VISIBLE : GONE;
    }

    /**
     * Reverses showPointerLocation and also turns touch events off again (onTestSave turned them
     * on). refreshKeyViews rebuilds the palette state afterwards.
     */
    public void hidePointerLocation() {
        StartStopListener listener = this.stateListener;
        if (listener != null) {
            listener.onStop();
        }
        GamepadController.getInstance(context).disableTouchEvent();
        menuLayout.setVisibility(VISIBLE);
        menuLayout.bringToFront();
        tipText.setVisibility(INVISIBLE);
        backBtn.setVisibility(INVISIBLE);
        devInfoLayout.setVisibility(INVISIBLE);
        pointerLocationView.setVisibility(INVISIBLE);
        pointerLocationView.stopTracking();
        refreshKeyViews();
    }

    /**
     * Binds the views of view_keyboard_new and the four page layouts. Many later methods
     * dereference these fields without null checks, so this must run before onSetup and
     * flushState.
     */
    protected void findViews() {
        menuTabs = (KBViewMenuTabs) findViewById(R.id.kbv_menu_tabs);
        menuPager = (ViewPager) findViewById(R.id.vp_kbv_content);
        // The four pages are inflated without a parent and handed to the pager in onSetup. Views
        // inside them must therefore be found through the page's own ViewGroup, not through this
        // view.
        editMenuContent = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.view_keyboard_menu_content_edit, null, false);
        mineMenuContent = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.view_keyboard_menu_content_mine, null, false);
        keysetMenuContent = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.view_keyboard_menu_content_keyset, null, false);
        firmwareMenuContent = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.view_keyboard_menu_firmware_upgrade, null, false);
        extendBtns = findViewById(R.id.ll_extend_btns);
        mainLayout = (FrameLayout) findViewById(R.id.fl_main);
        menuLayout = (FrameLayout) findViewById(R.id.fl_menu);
        menuLayout2 = (FrameLayout) findViewById(R.id.fl_menu2);
        planListContainer = (ViewGroup) findViewById(R.id.fl_editconfig_plans);
        editConfigSettings = (ViewGroup) findViewById(R.id.ll_editconfig_settings);
        joystickImage = (ImageView) findViewById(R.id.iv_joystick);
        pointerLocationView = (PointerLocationView) findViewById(R.id.view_pointer_location);
        gestureView = (GestureView) findViewById(R.id.view_gesture_test);
        tipText = (TextView) findViewById(R.id.tv_tip);
        devInfoLayout = findViewById(R.id.devinfo_layout);
        deviceTip = (TextView) findViewById(R.id.device_tip);
        systemVerTip = (TextView) findViewById(R.id.systemver_tip);
        resolutionTip = (TextView) findViewById(R.id.resolution_tip);
        handleStateTip = (TextView) findViewById(R.id.handlestate_tip);
        g5TouchPadTip = (TextView) findViewById(R.id.g5_touch_pad_tip);
        hideBtn = (RoundedImageView) findViewById(R.id.hide_btn);
        findViewById(R.id.pop_close_btn).setOnClickListener(this);
        saveMdBtn = findViewById(R.id.tv_kbv_action_save_md);
        defaultBtn = findViewById(R.id.defualt_btn_1);
        defaultBtn.setOnClickListener(this);
        menuRoot = findViewById(R.id.real_fl_menu);
        resaveBtn = editMenuContent.findViewById(R.id.resave_btn);
        configTestBtn = editMenuContent.findViewById(R.id.test_btn);
        configClearBtn = editMenuContent.findViewById(R.id.clear_btn);
        actionGuideText = (TextView) editMenuContent.findViewById(R.id.btn_action_guide);
        flexboxBtnsMain = (FlexboxLayout) editMenuContent.findViewById(R.id.flexbox_btns_main);
        flexboxWrapper = (RelativeLayout) editMenuContent.findViewById(R.id.flexbox_btns_main_wrapper);
        sortWrapper = (RelativeLayout) findViewById(R.id.sort_flexbox_btns_main_wrapper);
        addKeyView = findViewById(R.id.view_keyboard_addkey);
        sortHideBtn = findViewById(R.id.sort_btn_hide);
        // sortHideBtn gets both a touch listener and a click listener. AddKeyTouchListener returns
        // true on release after more than four moves, so a drag does not also count as a click.
        sortHideBtn.setOnTouchListener(new AddKeyTouchListener());
        // Needs flexboxBtnsMain, bound just above, because the palette buttons are looked up
        // inside it.
        initLayoutBtns(flexboxBtnsMain);
        backBtn = findViewById(R.id.iv_back);
        testBtn = findViewById(R.id.iv_test);
        saveBtn = (TextView) findViewById(R.id.iv_save);
        clearBtn = (TextView) findViewById(R.id.iv_clear);
        recordBtn = (TextView) findViewById(R.id.iv_record);
        adjustView = (AdjustView) findViewById(R.id.adjust_keyboard_btn);
        blackBtn = (ImageView) findViewById(R.id.black_btn);
        shortMenuContent = findViewById(R.id.menu_short_content);
        sortHideBtn.setOnClickListener(new RestoreLayoutClickListener(this));
        findViewById(R.id.sort_btn_clean).setOnClickListener(new PanelActionClickListener(this));
        findViewById(R.id.ll_edit_keyboard_tutorial).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // In short-menu mode only the short menu is hidden, and the full menu and adjust view keep
        // their state.
        if (showShortMenu) {
            shortMenuContent.setVisibility(View.INVISIBLE);
            return;
        }
        menuRoot.setVisibility(View.INVISIBLE);
        Log.d("@@#!", "hideVisibility");
        adjustView.setVisibility(View.GONE);
    }

    /**
     * 创建布局内容
     */
    @Override
    protected void initLayout() {
        // Inflates with attachToRoot true, so the layout's views become children of this view and
        // findViews can look them up directly.
        LayoutInflater.from(context).inflate(R.layout.view_keyboard_new, this, true);
        findViews();
    }

    @Override
    protected void initData() {
        // All arrays are sized by ButtonType.ALL_COUNT and indexed by getIndex(); mix keys live in the
        // maps instead.
        int count = ButtonType.ALL_COUNT;
        mainBtnViews = new ImageView[count];
        secondaryBtnViews = new ImageView[count];
        // Concurrent maps allow resetConfig to remove entries through removeScript while it is
        // still iterating mixBtnViews.
        mixBtnViews = new ConcurrentHashMap<>();
        mixSecondaryViews = new ConcurrentHashMap<>();
    }

    /**
     * Wires the click, drag and touch listeners, fills in the device info, builds the pager and
     * its controllers, and adds the edit box to mainLayout. It depends on findViews having already
     * bound every view it touches.
     */
    @Override
    protected void onSetup() {
        mainLayout.setOnDragListener(this);
        hideBtn.setOnClickListener(this);
        saveMdBtn.setOnClickListener(this);
        resaveBtn.setOnClickListener(this);
        configTestBtn.setOnClickListener(this);
        configClearBtn.setOnClickListener(this);
        actionGuideText.setOnClickListener(this);

        backBtn.setOnClickListener(this);
        testBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);

        // Created only when no listener exists yet, so a repeated setup reuses the same listener
        // and its cached positions.
        if (hideBtnTouchListener == null) {
            hideBtnTouchListener = new MenuDragListener();
        }
        hideBtn.setOnTouchListener(hideBtnTouchListener);

        // The default-config button can be pressed only when an official configuration path exists
        // for the current key.
        defaultBtn.setEnabled(!TextUtils.isEmpty(GamepadController.extras.get(ButtonConfigManager.getConfigKey())));

        // Each device info line appends to the label text already in the layout. A second call
        // would append the values again.
        deviceTip.setText(deviceTip.getText() + Build.BRAND + " " + Build.MODEL);
        systemVerTip.setText(systemVerTip.getText() + "Android " + Build.VERSION.RELEASE + "(" + AndroidUtils.getVersionName(getContext(), getContext().getPackageName()) + ")");
        resolutionTip.setText(resolutionTip.getText().toString() + ButtonConfigManager.getScreenWidth() + "x" + ButtonConfigManager.getScreenHeight());

        adjustView.setListener(new AdjustPositionListener(this));

        List<View> views = new ArrayList<>();
        views.add(editMenuContent);
        views.add(mineMenuContent);
        views.add(keysetMenuContent);
        views.add(firmwareMenuContent);

        // The pages are added in the order edit, mine, keyset, firmware. Tab indexes from
        // MenuTabsListener refer to that order.
        new InfoPagerAdapter(menuPager, views);

        menuTabs.setTabSelectListener(new MenuTabsListener(this));

        menuPager.setPageTransformer(false, new VerticalViewPagerTransformer());

        // 方案列表
        planController = new ConfigView(this, planListContainer, blackBtn);
        // The plan, mine, keyset and firmware controllers each take the page view inflated for
        // them, so these calls need findViews to have run.
        mineController = new ConfigImportExportController(mineMenuContent, this);

        keysetController = new KeyboardSettingsHelper(getContext(), keysetMenuContent, this);
        firmwareController = new FirmwareUpgradeView(getContext(), firmwareMenuContent, this);

        editRectBox = new EditRectBox(getContext());
        editRectBox.setVisibility(INVISIBLE);
        mainLayout.addView(editRectBox);

        // The edit box keeps a square shape and re-lays out its anchor. Scale changes and delete
        // taps go to listeners built around this view.
        editRectBox.setModeSquare(true).setModeRelayoutAnchor(true).setScaleListener(new ScaleChangeListener(this)).setDeleteClickListener(new RemoveBtnClickListener(this));

        // Layout initialisation is delayed 200 ms so it runs after the first layout pass.
        postDelayed(new InitLayoutRunnable(this), 200);
    }

    @Override
    public boolean isKeyboardOpen() {
        // Reports whether the button settings dialog is open, and false until one has been
        // created.
        Dialog dialog = this.btnDialog;
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    @Override
    public boolean isSplitMode() {
        // True only between drag start and drop or end, as set by onDrag and onDragStart.
        return isDragging;
    }

    @Override
    public boolean isFloating() {
        // Gesture mode is active exactly while the gesture view is visible.
        return gestureView.getVisibility() == VISIBLE;
    }

    @Override
    public boolean isLandscape() {
        // Pointer-tracking mode is active exactly while the pointer view is visible.
        return pointerLocationView.getVisibility() == VISIBLE;
    }

    /**
     * Rebuilds every placed button view from ButtonConfigManager. For each non-mix type it removes
     * the old main and secondary views, then re-adds them only if stored coordinates exist. Mix
     * keys are rebuilt by loadMixBtns. It ends with refreshKeyViews.
     */
    @Override
    public void flushState() {
        Log.i("KeyboardViewNew", Log.getStackTraceString(new Throwable()));
        editRectBox.gone();
        loadBtnSkin();

        Logger.d(TAG, "loadUi() called");

        // Fetched only while the cached x is 0 or below. So a layout that sits at x 0 is measured
        // again on every call.
        if (screenLocation[0] <= 0) {
            mainLayout.getLocationOnScreen(screenLocation);
        }

        ButtonType[] all = ButtonType.values();
        for (ButtonType btn : all) {
            // Code -2 types are never drawn or removed here.
            if (btn.getCode() == -2) {
                continue;
            }
            // Code 100 stands for every mix key. With event injection enabled they load only when
            // the firmware number is 39 or more. Otherwise they are skipped when the controller is
            // enabled but does not support touch.
            if (btn.getCode() == 100) {
                if (EventInjectUtil.isEnabled()) {
                    if (BTDeviceManager.getFirmwareNumber() >= 39) {
                        loadMixBtns();
                    }
                } else {
                    if (GamepadController.isEnabled() && !GamepadController.supportsTouch()) {
                        continue;
                    }
                    loadMixBtns();
                }

                continue;
            }
            // The cast holds because every view stored in the array is a DragImageView created by
            // onDrag or this method.
            DragImageView mainIv = (DragImageView) mainBtnViews[btn.getSkinIndex()];
            if (mainIv != null) {
                mainLayout.removeView(mainBtnViews[btn.getSkinIndex()]);
                mainBtnViews[btn.getSkinIndex()] = null;
            }
            if (secondaryBtnViews[btn.getSkinIndex()] != null) {
                mainLayout.removeView(secondaryBtnViews[btn.getSkinIndex()]);
                secondaryBtnViews[btn.getSkinIndex()] = null;
            }

            // A stored coordinate of zero or below means the button has not been placed, so the
            // button is skipped.
            if ((ButtonConfigManager.getX(btn) <= 0) || (ButtonConfigManager.getY(btn) <= 0)) {
                if (mainIv == null) {
                    continue;
                }

                mainLayout.removeView(mainBtnViews[btn.getSkinIndex()]);
                mainBtnViews[btn.getSkinIndex()] = null;
                continue;
            }

            // For example, a stored X of 700 and Y of 400 with screenLocation (0, 50) give x 700
            // and y 350. A radius of 60 then gives margins of 640 and 290 and a 120-pixel square.
            int y = ButtonConfigManager.getY(btn) - screenLocation[1];
            int x = ButtonConfigManager.getX(btn) - screenLocation[0];

            DragImageView iv = new DragImageView(getContext());
            iv.setScreenSize(screenLong, screenShort);
            Drawable drawable = btn.getIconDrawable(context);
            // For a mode 7 type on a controller without combo mode support, the loop continues
            // after the old views were removed, so that type stays off screen.
            boolean isSplit = ButtonConfigManager.getMode(btn) == 7;
            if (isSplit) {
                if (GamepadController.isEnabled() && !GamepadController.supportsComboMode()) {
                    continue;
                }
                drawable = btn.getDrawable(context, 0);
                // The main view of a mode 7 type is tagged 80, and the secondary view built below
                // is tagged 48, the same as in loadMixBtns.
                iv.setTag(R.id.tag_mode, 80);
                {
                    DragImageView vice = (DragImageView) secondaryBtnViews[btn.getSkinIndex()];
                    // A secondary view is built only when both up-row coordinates are 0 or more
                    // and drawable variant 1 exists.
                    if ((ButtonConfigManager.getUpRowXFor(btn) >= 0) && (ButtonConfigManager.getUpRowYFor(btn) >= 0)) {
                        vice = new DragImageView(getContext());
                        Drawable viceDrawable = btn.getDrawable(context, 1);
                        if (viceDrawable != null) {
                            vice.setImageDrawable(viceDrawable);
                            vice.setTag(btn);
                            vice.setTag(R.id.tag_mode, 48);
                            vice.setDragListener(this);
                            vice.setZoomListener(this);
                            vice.setClickListener(this);
                            int yIn = ButtonConfigManager.getUpRowYFor(btn) - screenLocation[1];
                            int xIn = ButtonConfigManager.getUpRowXFor(btn) - screenLocation[0];
                            int radio = ButtonConfigManager.getRadiusFor(btn);
                            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            mLayoutParams.leftMargin = xIn;
                            mLayoutParams.topMargin = yIn;
                            if (radio > 0) { //调整大小
                                mLayoutParams.width = radio * 2;
                                mLayoutParams.height = mLayoutParams.width;
                                mLayoutParams.leftMargin = mLayoutParams.leftMargin - radio;
                                mLayoutParams.topMargin = mLayoutParams.topMargin - radio;
                            }
                            Logger.i("xi_", "change layoutParams 3 width:" + mLayoutParams.width + " height:" + mLayoutParams.height);
                            if ((mLayoutParams.leftMargin != -1) && (mLayoutParams.topMargin != -1)) { //设置过位置信息
                                mainLayout.addView(vice, mLayoutParams);
                                secondaryBtnViews[btn.getSkinIndex()] = vice;
                            }
                        }
                    }
                }
            }
            if (drawable != null) {
                iv.setImageDrawable(drawable);
            }
            iv.setTag(btn);
            iv.setDragListener(this);
            iv.setZoomListener(this);
            iv.setClickListener(this);
            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.leftMargin = x;
            mLayoutParams.topMargin = y;
            int radius = ButtonConfigManager.getRadiusFor(btn);
            if (radius > 0) { //调整大小
                mLayoutParams.width = radius * 2;
                mLayoutParams.height = mLayoutParams.width;
                mLayoutParams.leftMargin = mLayoutParams.leftMargin - radius;
                mLayoutParams.topMargin = mLayoutParams.topMargin - radius;
            }
            // A margin of exactly -1 after subtracting the radius counts as an unset position, and
            // the view is neither added nor stored.
            if ((mLayoutParams.leftMargin != -1) && (mLayoutParams.topMargin != -1)) {
                mainLayout.addView(iv, mLayoutParams);
                mainBtnViews[btn.getSkinIndex()] = iv;
            }

            Logger.i(TAG, btn.getName() + " leftMargin:" + mLayoutParams.leftMargin + " topMargin:" + mLayoutParams.topMargin
                    + "\n full_xy x:" + screenLocation[0] + " y:" + screenLocation[1] + "\nx:" + y + " y:" + x + " mIsFullScreen:" + sizeValid + " mStatusHeight:" + statusBarHeight);
        }
        refreshKeyViews();
    }

    /**
     * Tears the view down by removing the data listener and the layout listener, detaching palette
     * touch listeners and nulling most fields. Almost every other method dereferences those
     * fields, so none of them should run on this instance afterwards.
     */
    @Override
    public void onFinish() {
        super.onDetachedFromWindow();
        BTDeviceManager.removeDataListenerByName("keyboardView");
        // removeOnGlobalLayoutListener exists only from API 16. On older releases the listener and
        // its field are left as they are.
        if (Build.VERSION.SDK_INT >= 16) {
            getViewTreeObserver()
                    .removeOnGlobalLayoutListener(layoutListener);

            layoutListener = null;
        }

        ImageView[] arryBtn =
                {rockerLeftBtn, rockerRightBtn, tenBtn, g5Btn1, g5Btn2, g5Btn3, g5Btn4,
                        addBtn, mouseLeftBtn, mouseRightBtn, aimBtn, rockBtn, kbTenBtn, wheelBtn,
                        addMixBtn, addMixBtn, l1Btn, l2Btn, l3Btn, r1Btn, cBtn, zBtn, aBtn, bBtn, xBtn, yBtn,
                };
        for (ImageView arry : arryBtn) {
            arry.setOnTouchListener(null);
        }

        menuRoot = null;
        shortMenuContent = null;
        mainLayout = null;
        adjustView = null;
        // Only the context field is cleared here. getContext(), used below, still returns the
        // View's own context.
        context = null;

        planListContainer = null;
        editConfigSettings = null;
        planController = null;

        layoutBtnTouchListener = null;
        hideBtnTouchListener = null;

        drawnViews.clear();
        drawnViews = null;
        mainBtnViews = null;
        secondaryBtnViews = null;
        mixBtnViews = null;
        mixSecondaryViews = null;

        AndroidUtils.clearInputMethodFocus(getContext());
    }

    /**
     * Detaches the view (or, for a code 100 mix key, the view in the map) and deletes its
     * configuration. Mode 7 types also lose their secondary view. A null type is ignored. Unlike
     * removeBtn, this does not refresh the palette.
     */
    @Override
    protected void removeScript(ButtonType btn) {
        if (btn == null) {
            return;
        }

        // Mix keys are looked up by name in the maps. Every other type is looked up by skin index
        // in the arrays.
        if (btn.getCode() == 100) {
            mainLayout.removeView(mixBtnViews.get(btn.getName()));
            mixBtnViews.remove(btn.getName());
            if (ButtonConfigManager.getMode(btn) == 7) { //clear long pressed
                mainLayout.removeView(mixSecondaryViews.get(btn.getName()));
                Logger.i(TAG, "removeBtn: remove" + (btn.getLabel(context)));
                mixSecondaryViews.remove(btn.getName());
            }
        } else {
            mainLayout.removeView(mainBtnViews[btn.getSkinIndex()]);
            mainBtnViews[btn.getSkinIndex()] = null;
            if (ButtonConfigManager.getMode(btn) == 7) { // 分离键
                mainLayout.removeView(secondaryBtnViews[btn.getSkinIndex()]);
                secondaryBtnViews[btn.getSkinIndex()] = null;
            }
        }
        // The configuration is removed last, because getMode above must still read the stored mode
        // 7 to decide whether a secondary view exists.
        ButtonConfigManager.removeBtnConfig(btn);
    }

    /**
     * Brings the gesture view and menuLayout2 forward, hides the main menu and placed buttons, and
     * starts playback of the recording stored for this button. hideGestureView reverses each of
     * these steps.
     */
    public void showGestureView(ButtonType keyRect) {
        Logger.d(TAG, "showGestureView() called with: btn = [" + (keyRect) + "]");
        gestureView.bringToFront();
        menuLayout2.bringToFront();
        menuLayout.setVisibility(GONE);
        backBtn.setVisibility(VISIBLE);
        testBtn.setVisibility(VISIBLE);
        clearBtn.setVisibility(VISIBLE);
        tipText.setVisibility(VISIBLE);
        tipText.setText(R.string.tip_gesture_location);
        gestureView.setConfigStore(keyRect);
        gestureView.setVisibility(VISIBLE);
        visibleMyBtn(false);
        gestureView.restartPlayback();
        // When the button already has a script, the clear button's label changes to the change
        // text. hideGestureView sets it back.
        if (ButtonConfigManager.getScriptFor(keyRect).length() > 0) {
            clearBtn.setText(getResources().getString(R.string.dialog_item_change_txt));
        }
    }

    /**
     * Runs only while the mix dialog is showing. It clears both slots to the empty oval, removes
     * the MIX placeholder's configuration and redraws all placed buttons.
     */
    public void dismissMixDialog() {
        Dialog dialog = this.mixDialog;
        if (dialog != null && dialog.isShowing()) {
            mixDialog.dismiss();

            mixBtn1.setTag(null);
            mixBtn1.setImageResource(R.drawable.oval_bg);

            mixBtn2.setTag(null);
            mixBtn2.setImageResource(R.drawable.oval_bg);

            removeBtn(ButtonType.MIX);
            flushState();
        }
    }

    /**
     * Hides the stick, ten-key and E entries and shows the mouse, aim, touch-stick, WASD-switch
     * and wheel entries. It does nothing when hide is false.
     */
    protected void applyExtraBtnSkin(boolean hide) {
        if (hide) {
            loadBtnSkin();
            rockerLeftBtn.setVisibility(GONE);
            rockerRightBtn.setVisibility(GONE);
            tenBtn.setVisibility(GONE);
            g5Btn1.setVisibility(GONE);
            g5Btn2.setVisibility(GONE);
            g5Btn3.setVisibility(GONE);
            g5Btn4.setVisibility(GONE);

            mouseLeftBtn.setVisibility(View.VISIBLE);
            mouseRightBtn.setVisibility(View.VISIBLE);
            aimBtn.setVisibility(View.VISIBLE);
            rockBtn.setVisibility(View.VISIBLE);
            kbTenBtn.setVisibility(View.VISIBLE);
            wheelBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Besides hiding the overlay, it makes placed buttons visible again, reapplies hidePlacedBtns
     * and restores the clear button's default label.
     */
    public void hideGestureView() {
        menuLayout.setVisibility(VISIBLE);
        menuLayout.bringToFront();
        backBtn.setVisibility(INVISIBLE);
        testBtn.setVisibility(INVISIBLE);
        clearBtn.setVisibility(INVISIBLE);
        tipText.setVisibility(INVISIBLE);
        gestureView.setVisibility(INVISIBLE);
        visibleMyBtn(true);
        hidePlacedBtns();
        clearBtn.setText(getResources().getString(R.string.btn_clear));
    }

    /**
     * Same removal as removeScript, followed by refreshKeyViews so the removed type's palette
     * entry becomes available again.
     */
    protected void removeBtn(ButtonType btn) {
        if (btn == null) {
            return;
        }

        if (btn.getCode() == 100) {
            mainLayout.removeView(mixBtnViews.get(btn.getName()));
            mixBtnViews.remove(btn.getName());
            if (ButtonConfigManager.getMode(btn) == 7) { //clear long pressed
                mainLayout.removeView(mixSecondaryViews.get(btn.getName()));
                Logger.i(TAG, "removeBtn: remove" + (btn.getName()));
                mixSecondaryViews.remove(btn.getName());
            }
        } else {
            mainLayout.removeView(mainBtnViews[btn.getSkinIndex()]);
            mainBtnViews[btn.getSkinIndex()] = null;
            if (ButtonConfigManager.getMode(btn) == 7) { //clear long pressed
                mainLayout.removeView(secondaryBtnViews[btn.getSkinIndex()]);
                secondaryBtnViews[btn.getSkinIndex()] = null;
            }
        }
        ButtonConfigManager.removeBtnConfig(btn);

        refreshKeyViews();
    }

    /**
     * Removes every ButtonType, then every named mix key, and finally empties the params map. This
     * leaves no placed view and no stored button configuration.
     */
    protected void resetConfig(Context context) {
        ButtonType[] buttonTypes = ButtonType.values();
        for (ButtonType type : buttonTypes) {
            removeScript(type);
        }

        // Removing entries while iterating is allowed because mixBtnViews is a ConcurrentHashMap.
        // The clear afterwards drops anything the loop did not reach.
        for (Map.Entry<String, ImageView> entry : mixBtnViews.entrySet()) {
            removeScript(ButtonType.createNamed(entry.getKey()));
        }
        mixBtnViews.clear();

        ButtonConfigManager.getBtnParamsMap().clear();

        refreshKeyViews();
        editRectBox.gone();
    }

    /**
     * Records the state so refreshKeyViews can reapply it, then shows or hides main, secondary and
     * mix views. Mix secondary views are not changed here.
     */
    public void visibleMyBtn(boolean visible) {
        myBtnVisible = visible;
        Logger.d(TAG, "visiblemyBtn() called with: state = [" + visible + "]");

        for (ImageView iv : mainBtnViews) {
            if (iv != null) {
                // Any running animation is cleared first, so it cannot keep drawing the view after
                // its visibility changes.
                iv.clearAnimation();
                iv.setVisibility((visible ? VISIBLE : INVISIBLE));
            }
        }

        for (ImageView iv : secondaryBtnViews) {
            if (iv != null) {
                iv.clearAnimation();
                iv.setVisibility((visible ? VISIBLE : INVISIBLE));
            }
        }

        for (Map.Entry<String, ImageView> entry : mixBtnViews.entrySet()) {
            ImageView btnView = entry.getValue();
            if (btnView != null) {
                btnView.setVisibility((visible ? VISIBLE : INVISIBLE));
            }
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onZoomStart(View view) {
    }

    @Override
    public void onZoomEnd(View iv) {
        // Only views tagged with a ButtonType are tracked. The stored radius is half the final
        // width, for example 50 for a view 100 wide.
        if (iv.getTag() == null) {
            return;
        }

        ButtonConfigManager.setBtnR((ButtonType) iv.getTag(), iv.getWidth() / 2);
    }

    /**
     * A first tap on an untagged view does nothing. A first tap on a tagged view anchors the edit
     * box, and a tap on the already-anchored view hides it and opens the settings dialog.
     */
    @Override
    public void onViewClick(View view) {
        if (view.getTag() == null) {
            return;
        }

        if (editRectBox.getAnchorView() != view) {
            editRectBox.anchor(view).forAction(mainLayout);
            return;
        }
        editRectBox.gone();

        // On an enabled controller without combo mode support, the box is hidden but no settings
        // dialog opens.
        if (GamepadController.isEnabled() && !GamepadController.supportsComboMode()) {
            return;
        }

        // The add placeholder (code -1) never gets a dialog. The ten-key (code 16) opens one only
        // when the handle supports it, and otherwise shows a toast.
        switch (((ButtonType) view.getTag()).getCode()) {
            case -1://添加键
                return;
            case 16://十字键
                if (HandleStateInfoUtil.supportsTenKey()) {
                    showBtnDialog((DragImageView) view);
                    return;
                }
                CustomToast.makeTextRes(context, R.string.tenbtn_notconfig, 3000).show();
                return;
            default:
                showBtnDialog((DragImageView) view);
        }
    }

    /**
     * 把当前按键配置文件复制到 sdcard/shared_prefs
     */
    public void exportConfig(Context context) {
        // Copies the app's shared-prefs configuration file to a shared_prefs folder on external
        // storage, renamed to the configuration name plus _template.xml. A toast reports success,
        // failure or a missing file.
        String configName = ButtonConfigManager.getConfigName();
        String fileName = SharedPrefsPaths.getSpJsonFile(context, false).getName();
        String templateName = configName + "_template.xml";
        // Path of the app's shared_prefs directory, reached by going up one level from its files
        // directory.
        String prefsDir = getContext().getFilesDir().getAbsolutePath() + "/../shared_prefs";
        String targetDir = Environment.getExternalStorageDirectory() + "/shared_prefs";
        String source = prefsDir + "/" + fileName;
        if (new File(source).exists()) {
            // The target folder is created first so the copy has a destination. An existing folder
            // is left as it is.
            new File(targetDir).mkdirs();
            if (CommonUtils.copyFile(source, targetDir + "/" + templateName)) {
                CustomToast.makeText(getContext(),
                        "\u62f7\u8d1d\u6309\u952e\u914d\u7f6e\u65b9\u6848\u5230sdcard/shared_prefs\u6210\u529f", 3000)
                        .show();
            } else {
                CustomToast.makeText(getContext(),
                        "\u62f7\u8d1d\u6309\u952e\u914d\u7f6e\u65b9\u6848\u5230sdcard/shared_prefs\u5931\u8d25", 3000)
                        .show();
            }
        } else {
            CustomToast.makeText(getContext(), "\u8bf7\u5148 \u4fdd\u5b58 \u6309\u952e\u914d\u7f6e", 3000)
                    .show();
        }
    }

    /**
     * Anchors the edit box to the placed button, as a first tap on it does.
     */
    void selectButton(ButtonType btn) {
        // Looks only in mainBtnViews, so mix keys cannot be selected this way. An unplaced type
        // leaves the edit box as it is.
        ImageView view = mainBtnViews[btn.getSkinIndex()];
        if (view != null) {
            editRectBox.anchor(view).forAction(mainLayout);
        }
    }

    protected void replaceNotSureBtn(int keycode) {
        Logger.d(TAG, "replaceNotSureBtn() called with: keycode = [" + keycode + "]");
        // The placeholder's settings move to the type for this code, and then the placeholder's
        // own configuration is removed. The parameter receives the id that handleKeyDown got from
        // getMapKeyId.
        ButtonConfigManager.replaceBtn(ButtonType.UNKNOWN, ButtonType.fromKeycode(keycode));
        ButtonConfigManager.removeBtnConfig(ButtonType.UNKNOWN);
        post(new ReplaceRefreshRunnable(this));
    }

    public void dismissBtnDialog() {
        // btnDialog must already exist. The settings are then redrawn through flushState and the
        // adjust view is hidden.
        btnDialog.dismiss();

        flushState();
        adjustView.setVisibility(View.INVISIBLE);

        Logger.i(TAG, "dismissBtnDialog: ");
    }

    protected void onBtnDropped(View view) {
        // Delayed by 100 ms so the new view has been laid out before ShowPadRunnable uses it.
        postDelayed(new ShowPadRunnable(this, view), 100);
    }

    /**
     * Fills the two mix slots from controller key events while the mix dialog is showing. Action 0
     * fills the first empty slot, action 1 clears a matching slot, and the dialog closes 500 ms
     * after both slots are filled.
     */
    public void onMixKeyEvent(int action, ButtonType btn) {
        Dialog dialog = this.mixDialog;
        if (dialog != null && dialog.isShowing()) {
            // The add placeholder code (-1) can never take part in a combination.
            if (btn.getCode() == -1) {
                CustomToast.makeTextRes(getContext(), R.string.g5_cant_mix, 3000).show();
                return;
            }
            if (action == 0) {
                if (mixBtn1.getTag() == null) {
                    mixBtn1.setTag(btn);
                    mixBtn1.setImageDrawable(btn.getIconDrawable(context));
                } else if (!((ButtonType) mixBtn1.getTag()).matches(btn)) {
                    int firstKeyCode = ((ButtonType) mixBtn1.getTag()).getCode();
                    int secondKeyCode = btn.getCode();
                    // With either combo limit, the ten listed code pairs are refused in either
                    // order, and the second slot stays empty. For example, first code 5 and second
                    // code 7 show the a-and-b toast and return.
                    if (HandleStateInfoUtil.hasComboLimit() || HandleStateInfoUtil.hasLegacyComboLimit()) {
                        if (firstKeyCode == 10 && secondKeyCode == 5 || firstKeyCode == 5 && secondKeyCode == 10) {
                            CustomToast.makeTextRes(getContext(), R.string.key_c_and_a_cannot_set_combination_key_tips, 3000).show();
                            return;
                        }
                        if (firstKeyCode == 11 && secondKeyCode == 9 || firstKeyCode == 9 && secondKeyCode == 11) {
                            CustomToast.makeTextRes(getContext(), R.string.key_z_and_r1_cannot_set_combination_key_tips, 3000).show();
                            return;
                        }
                        if (firstKeyCode == 5 && secondKeyCode == 7 || firstKeyCode == 7 && secondKeyCode == 5) {
                            CustomToast.makeTextRes(getContext(), R.string.key_a_and_b_cannot_set_combination_key_tips, 3000).show();
                            return;
                        }
                        if (firstKeyCode == 5 && secondKeyCode == 4 || firstKeyCode == 4 && secondKeyCode == 5) {
                            CustomToast.makeTextRes(getContext(), R.string.key_a_and_x_cannot_set_combination_key_tips, 3000).show();
                            return;
                        }
                        if (firstKeyCode == 5 && secondKeyCode == 6 || firstKeyCode == 6 && secondKeyCode == 5) {
                            CustomToast.makeTextRes(getContext(), R.string.key_a_and_y_cannot_set_combination_key_tips, 3000).show();
                            return;
                        }
                        if (firstKeyCode == 7 && secondKeyCode == 4 || firstKeyCode == 4 && secondKeyCode == 7) {
                            CustomToast.makeTextRes(getContext(), R.string.key_b_and_x_cannot_set_combination_key_tips, 3000).show();
                            return;
                        }
                        if (firstKeyCode == 7 && secondKeyCode == 6 || firstKeyCode == 6 && secondKeyCode == 7) {
                            CustomToast.makeTextRes(getContext(), R.string.key_b_and_y_cannot_set_combination_key_tips, 3000).show();
                            return;
                        }
                        if (firstKeyCode == 4 && secondKeyCode == 6 || firstKeyCode == 6 && secondKeyCode == 4) {
                            CustomToast.makeTextRes(getContext(), R.string.key_x_and_y_cannot_set_combination_key_tips, 3000).show();
                            return;
                        }
                        if (firstKeyCode == 39 && secondKeyCode == 5 || firstKeyCode == 5 && secondKeyCode == 39) {
                            CustomToast.makeTextRes(getContext(), R.string.key_a_and_c_cannot_set_combination_key_tips, 3000).show();
                            return;
                        }
                        if (firstKeyCode == 10 && secondKeyCode == 11 || firstKeyCode == 11 && secondKeyCode == 10) {
                            CustomToast.makeTextRes(getContext(), R.string.key_c_and_z_cannot_set_combination_key_tips, 3000).show();
                            return;
                        }
                    }
                    if (mixBtn2.getTag() == null) {
                        mixBtn2.setTag(btn);
                        mixBtn2.setImageDrawable(btn.getIconDrawable(context));
                    }
                }
            } else if (action == 1) {
                // The first slot is checked first, so releasing a key clears only one slot even if
                // both somehow match.
                if (mixBtn1.getTag() != null && ((ButtonType) mixBtn1.getTag()).matches(btn)) {
                    mixBtn1.setTag(null);
                    mixBtn1.setImageResource(R.drawable.oval_bg);
                } else if (mixBtn2.getTag() != null && ((ButtonType) mixBtn2.getTag()).matches(btn)) {
                    mixBtn2.setTag(null);
                    mixBtn2.setImageResource(R.drawable.oval_bg);
                }
            }

            // Checked after any action, including a release, so two filled slots always schedule
            // the close.
            if (mixBtn1.getTag() != null && mixBtn2.getTag() != null) {
                postDelayed(new MixDismissRunnable(this), 500);
            }
        }
    }

    /**
     * Handles controller key presses while a placeholder added with the add entry exists. Keycodes
     * 140 to 142 only schedule a refresh. Any other code replaces the placeholder with the mapped
     * button.
     */
    public void handleKeyDown(int keycode) {
        boolean isSpecial = false;
        isSpecial |= (keycode == 140);
        isSpecial |= (keycode == 141);
        isSpecial |= (keycode == 142);
        if (isSpecial) {
            if (mainBtnViews[ButtonType.UNKNOWN.getSkinIndex()] != null) {
                post(new RefreshKeyRunnable(this));
            }
            return;
        }

        // Looked up before the placeholder check. It is used only when an UNKNOWN view is placed.
        int id = ButtonConfigManager.getMapKeyId(keycode, true);
        if (mainBtnViews[ButtonType.UNKNOWN.getSkinIndex()] != null) {
            isDeleting = false;
            Log.d("kbdebug", "handleKeyDown q != null");
            replaceNotSureBtn(id);
        }
    }

    /**
     * Binds the palette buttons inside the given flexbox and gives them all one shared touch
     * listener that starts drags.
     */
    public void initLayoutBtns(FlexboxLayout list) {
        rockerLeftBtn = (ImageView) list.findViewById(R.id.rocker_left);
        tenBtn = (ImageView) list.findViewById(R.id.ten);
        rockerRightBtn = (ImageView) list.findViewById(R.id.rocker_right);
        g5Btn1 = (ImageView) list.findViewById(R.id.e1);
        g5Btn2 = (ImageView) list.findViewById(R.id.e2);
        g5Btn3 = (ImageView) list.findViewById(R.id.e3);
        g5Btn4 = (ImageView) list.findViewById(R.id.e4);
        addBtn = (ImageView) list.findViewById(R.id.kb_add);
        mouseLeftBtn = (ImageView) list.findViewById(R.id.kb_mouse_left);
        mouseRightBtn = (ImageView) list.findViewById(R.id.kb_mouse_right);
        aimBtn = (ImageView) list.findViewById(R.id.kb_aim);
        rockBtn = (ImageView) list.findViewById(R.id.kb_rock);
        kbTenBtn = (ImageView) list.findViewById(R.id.kb_ten);
        wheelBtn = (ImageView) list.findViewById(R.id.kb_wheel);
        addMixBtn = (ImageView) list.findViewById(R.id.add_mix);
        combinationKeyView = list.findViewById(R.id.tv_combination_key);
        l1Btn = (ImageView) list.findViewById(R.id.kb_l1);
        l2Btn = (ImageView) list.findViewById(R.id.kb_l2);
        l3Btn = (ImageView) list.findViewById(R.id.kb_l3);
        r1Btn = (ImageView) list.findViewById(R.id.kb_r1);
        cBtn = (ImageView) list.findViewById(R.id.kb_c);
        zBtn = (ImageView) list.findViewById(R.id.kb_z);
        aBtn = (ImageView) list.findViewById(R.id.kb_a);
        bBtn = (ImageView) list.findViewById(R.id.kb_b);
        xBtn = (ImageView) list.findViewById(R.id.kb_x);
        yBtn = (ImageView) list.findViewById(R.id.kb_y);

        // The listed buttons are the same ones onFinish later detaches listeners from.
        ImageView[] optionalBtns = {rockerLeftBtn, rockerRightBtn, tenBtn, g5Btn1, g5Btn2, g5Btn3, g5Btn4
                , addBtn, mouseLeftBtn, mouseRightBtn, aimBtn
                , rockBtn, kbTenBtn, wheelBtn, addMixBtn, addMixBtn, l1Btn, l2Btn, l3Btn, r1Btn
                , cBtn, zBtn, aBtn, bBtn, xBtn, yBtn};

        if (layoutBtnTouchListener == null) {
            layoutBtnTouchListener = new LayoutBtnTouchListener();
        }

        for (ImageView optionalBtn : optionalBtns) {
            optionalBtn.setOnTouchListener(layoutBtnTouchListener);
        }
    }

    /**
     * A placed button began moving. The menu and box are hidden, and isDeleting stops the add-key
     * and menu drag listeners until handleKeyDown clears it.
     */
    @Override
    public void onDragStart(View view) {
        isDragging = true;
        onBackPressed();
        Log.d("onTouch", "true");
        isDeleting = true;
        editRectBox.setVisibility(GONE);
        blackBtn.setVisibility(GONE);
    }

    @Override
    public void onDragEnd(View view, MotionEvent event) {
        // The finish is delayed by 30 ms and handled by TouchDragFinishTask with the moved view.
        postDelayed(new TouchDragFinishTask(this, view), 30);
    }

    /**
     * Show the Setting View dialog of the button.
     *
     * @param iv View of Button
     */
    protected void showBtnDialog(DragImageView iv) {
        // Opens the settings dialog for a placed button, using the dialog type that matches the
        // button type. It returns early while a settings dialog is already open.
        adjustView.setVisibility(View.INVISIBLE);
        ButtonType btn = (ButtonType) iv.getTag();
        Logger.i(TAG, "showBtnDialog: " + btn.getName());
        if (btn == null) {
            return;
        }

        FrameLayout.LayoutParams dialogViewParams = null;
        // An existing dialog view is discarded unless its dialog is still showing, so each call
        // builds a fresh view for the tapped button.
        if (this.btnDialogView != null) {
            if (isKeyboardOpen()) {
                return;
            }
            this.btnDialogView = null;
        }

        // Left and right sticks, the ten-key, the mouse and WASD use the joystick dialog. Code 22
        // uses the wheel dialog, and every other type uses the button dialog.
        if (!btn.getName().equals(ButtonType.JOYSTICK_L.getName())
                && !btn.getName().equals(ButtonType.JOYSTICK_R.getName())
                && !btn.getName().equals(ButtonType.DOAD_TEN.getName())
                && !btn.getName().equals(ButtonType.MOUSE.getName())
                && !btn.getName().equals(ButtonType.WASD.getName())) {
            if (btn.getCode() == 22) {
                btnDialogView = new WheelSettingDialogView(context, iv);
            } else {
                btnDialogView = new BtnSettingDialogView(context, iv);
            }
        } else {
            btnDialogView = new JoystickSettingDialogView(context, iv);
        }

        // The joystick dialog wraps its content. The button and wheel dialogs fill the window.
        if (btnDialogView instanceof JoystickSettingDialogView) {
            ((JoystickSettingDialogView) btnDialogView).setCallback(this);
            dialogViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        } else if (btnDialogView instanceof BtnSettingDialogView) {
            ((BtnSettingDialogView) btnDialogView).setCallback(this);
            dialogViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        } else if (btnDialogView instanceof WheelSettingDialogView) {
            ((WheelSettingDialogView) btnDialogView).setListener(this);
            dialogViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        }
        dialogViewParams.gravity = Gravity.CENTER;

        // A new dialog is built on every call. isKeyboardOpen and dismissBtnDialog use this latest
        // one.
        btnDialog = new BaseDialog(context, R.style.dialog_full);
        btnDialog.addContentView(btnDialogView, dialogViewParams);
        btnDialog.getWindow().setType(WindowTypes.getWindowType());
        btnDialog.show();
    }

    /**
     * This hook and the empty or constant-returning methods after it have no behaviour in this
     * class. Subclasses can override them.
     */
    protected void onInit() {
    }

    @Override
    public void onShow() {
    }

    public void onReady() {
    }

    public void onStateChanged(boolean state) {
    }

    protected boolean checkRectHit(RectF hitRect, View view) {
        return false;
    }

    protected boolean isSameView(View normalSkinView, View selectedSkinView) {
        return false;
    }

    public void onReset() {
    }

    public void onViewLongClick(View iv) {
    }

    public void onUpdate() {
    }

    /**
     * reloadConfig calls this when no stored configuration exists. It does nothing here.
     */
    protected void handleEmptyConfig(Context context) {
    }

    public void onCancel() {
    }

    public void onConfirm() {
    }

    public boolean isLocked() {
        return false;
    }

    protected void onRefresh() {
    }

    /**
     * Starts a platform drag from a palette button on ACTION_DOWN, after checking that the
     * connected handle allows that button. It always returns false, so the touch is not consumed
     * here.
     */
    class LayoutBtnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            Log.d("@@#!", "  layoutBtnTouchListener onTouch motionEvent getFlags" + motionEvent.getFlags());
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The ten-key entry skips every check below and can always be dragged.
                    if (view.getId() != R.id.ten) {
                        if (view.getTag() != null && ((ButtonType) view.getTag()).getCode() == ButtonType.ZENVEREX_PIC.getCode()) {
                            return false;
                        }
                        // A handle that is connected but is not a G5 and supports neither E keys
                        // nor the ten-key cannot use E1 to E4.
                        if (HandleStateInfoUtil.isHandleConnected() && !HandleStateInfoUtil.isG5Connected() && !HandleStateInfoUtil.supportsEKeys() && !HandleStateInfoUtil.supportsTenKey()) {
                            int id = view.getId();
                            if (id == g5Btn1.getId() || id
                                    == g5Btn2.getId() || id == g5Btn3.getId() || id == g5Btn4.getId()) {
                                CustomToast.makeTextRes(context, R.string.g5_only, 3000).show();
                                return false;
                            }
                        } else if (HandleStateInfoUtil.isG5Connected()) {
                            // On a G5, the right stick is refused in button mode and the E keys
                            // are refused in touchpad mode.
                            int id = view.getId();
                            if (id == rockerRightBtn.getId() && !isTouchPadMode) {
                                CustomToast.makeTextRes(context, R.string.g5_cant_abxy, 3000).show();
                                return false;
                            }
                            if (isTouchPadMode &&
                                    (id == g5Btn1.getId() | id == g5Btn2.getId() | id == g5Btn3.getId() | id == g5Btn4.getId())) {
                                CustomToast.makeTextRes(context, R.string.g5_cant_touch, 3000).show();
                                return false;
                            }
                        }
                    }

                    // Recorded before the drag starts so onDrag can tell which palette entry was
                    // dropped.
                    draggedView = view;

                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

                    boolean isDrag;
                    // startDragAndDrop exists only from API 24. Earlier releases use startDrag.
                    // Both get a null clip and no local state.
                    if (Build.VERSION.SDK_INT >= 24) {
                        isDrag = view.startDragAndDrop(null, shadowBuilder, null, 0);
                    } else {
                        isDrag = view.startDrag(null, shadowBuilder, null, 0);
                    }

                    // Only a drag that actually started hides the palette entry and the full menu.
                    // onDrag shows the menu again on drop.
                    if (isDrag) {
                        view.setVisibility(View.INVISIBLE);
                        Log.d("@@#!", "  view.setVisibility(INVISIBLE)");
                        menuRoot.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Moves addKeyView with one finger by changing its frame margins, and records the new position
     * in the screen configuration.
     */
    class AddKeyTouchListener implements View.OnTouchListener {

        protected int offsetX, offsetY, lastRawX, lastRawY;
        int initTop;
        int initLeft;
        int screenWidth, screenHeight;
        boolean firstTouch = true;
        int moveCount = 0;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // While a placed button is being dragged, every touch is consumed and the view does
            // not move.
            if (isDeleting) {
                Log.d("onTouch", "status_delete");
                return true;
            }
            // The starting position and the screen size are captured once, on the first touch, and
            // reused for every later clamp.
            if (firstTouch) {
                Log.d("onTouch", "isfrist");
                firstTouch = false;
                //获取最初的left和top
                initTop = addKeyView.getTop();
                initLeft = addKeyView.getLeft();
                //获取屏幕的宽和高
                WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                // API 12 and below read the display's own width and height. API 17 and above read
                // the real size, and the releases in between read getSize.
                if (Build.VERSION.SDK_INT <= 12) {
                    //3.2以下版本
                    this.screenWidth = manager.getDefaultDisplay().getWidth();
                    this.screenHeight = manager.getDefaultDisplay().getHeight();
                } else {
                    Point point = new Point();
                    if (Build.VERSION.SDK_INT >= 17) {
                        manager.getDefaultDisplay().getRealSize(point);
                    } else {
                        manager.getDefaultDisplay().getSize(point);
                    }
                    this.screenWidth = point.x;
                    this.screenHeight = point.y;
                }
            }
            int action = (motionEvent.getAction()) & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) motionEvent.getRawX();
                    lastRawY = (int) motionEvent.getRawY();
                    // The finger's offset from the view's left and top edges, kept for the whole
                    // gesture.
                    offsetX = (int) motionEvent.getRawX() - addKeyView.getLeft();
                    offsetY = lastRawY - addKeyView.getTop();
                    moveCount = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    //获取触点的个数
                    if (motionEvent.getPointerCount() == 1) {
                        moveCount++;

                        // Each move applies the position from the previous event and then records
                        // the current one. For example, with initLeft 100 and a down at raw x 300
                        // on a view whose left is 100, offsetX is 200. The first move then gives
                        // left = 300 − 200 − 100 = 0.
                        int left = lastRawX - offsetX - initLeft;
                        int right = lastRawX + addKeyView.getWidth() - offsetX;
                        int top = lastRawY - offsetY - initTop;
                        int bottom = lastRawY - offsetY + addKeyView.getHeight();

                        // Clamps so the view never goes past the screen edges. For example, with a
                        // screen width of 1080, a view 200 wide and initLeft 100, the right clamp
                        // gives a left margin of 780.
                        if (left <= -initLeft) {
                            left = -initLeft;
                            right = addKeyView.getWidth() - initLeft;
                        }
                        if (right >= screenWidth) {
                            left = screenWidth - addKeyView.getWidth() - initLeft;
                        }
                        if (top <= -initTop) {
                            top = -initTop;
                            bottom = addKeyView.getHeight() - initTop;
                        }
                        if (bottom >= screenHeight) {
                            top = screenHeight - addKeyView.getHeight() - initTop;
                        }
                        // Margins are applied only when the parent is a FrameLayout. The screen
                        // configuration is updated only in that case too.
                        ViewGroup.LayoutParams ll = addKeyView.getLayoutParams();
                        if (ll instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) ll).leftMargin = left;
                            ((FrameLayout.LayoutParams) ll).topMargin = top;
                            JSONConfigUtil.getInstance().getScreen().setKeyboard_x(left);
                            JSONConfigUtil.getInstance().getScreen().setKeyboard_y(top);
                        }
                        addKeyView.setLayoutParams(ll);

                        //记录最新的触点位置
                        lastRawX = (int) motionEvent.getRawX();
                        lastRawY = (int) motionEvent.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Returning true after more than four moves consumes the release, so the click
                    // listener on the same view does not fire for a drag.
                    if (moveCount > 4) {
                        return true;
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Drags menuLayout by its hide button, using the same offset and clamping steps as
     * AddKeyTouchListener. The new margins are written to the same keyboard x and y screen fields.
     */
    class MenuDragListener implements View.OnTouchListener {

        protected int offsetX, offsetY, lastRawX, lastRawY;
        int initTop;
        int initLeft;
        int screenWidth, screenHeight;
        boolean firstTouch = true;
        int moveCount = 0;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Ignored while a placed button is being dragged, as in AddKeyTouchListener.
            if (isDeleting) {
                Log.d("onTouch", "status_delete");
                return true;
            }
            if (firstTouch) {
                Log.d("onTouch", "isfrist");
                firstTouch = false;
                //获取最初的left和top
                initTop = menuLayout.getTop();
                initLeft = menuLayout.getLeft();
                //获取屏幕的宽和高
                WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                if (Build.VERSION.SDK_INT <= 12) {
                    //3.2以下版本
                    this.screenWidth = manager.getDefaultDisplay().getWidth();
                    this.screenHeight = manager.getDefaultDisplay().getHeight();
                } else {
                    Point point = new Point();
                    if (Build.VERSION.SDK_INT >= 17) {
                        manager.getDefaultDisplay().getRealSize(point);
                    } else {
                        manager.getDefaultDisplay().getSize(point);
                    }
                    this.screenWidth = point.x;
                    this.screenHeight = point.y;
                }
            }
            int action = (motionEvent.getAction()) & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) motionEvent.getRawX();
                    lastRawY = (int) motionEvent.getRawY();
                    offsetX = (int) motionEvent.getRawX() - menuLayout.getLeft();
                    offsetY = lastRawY - menuLayout.getTop();
                    moveCount = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    //获取触点的个数
                    if (motionEvent.getPointerCount() == 1) {
                        moveCount++;

                        // The position comes from the previous event's raw point and the initial
                        // menu position. The clamps below keep the menu fully on screen.
                        int left = lastRawX - offsetX - initLeft;
                        int right = lastRawX + menuLayout.getWidth() - offsetX;
                        int top = lastRawY - offsetY - initTop;
                        int bottom = lastRawY - offsetY + menuLayout.getHeight();

                        if (left <= -initLeft) {
                            left = -initLeft;
                            right = menuLayout.getWidth() - initLeft;
                        }
                        if (right >= screenWidth) {
                            left = screenWidth - menuLayout.getWidth() - initLeft;
                        }
                        if (top <= -initTop) {
                            top = -initTop;
                            bottom = menuLayout.getHeight() - initTop;
                        }
                        if (bottom >= screenHeight) {
                            top = screenHeight - menuLayout.getHeight() - initTop;
                        }
                        ViewGroup.LayoutParams ll = menuLayout.getLayoutParams();
                        if (ll instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) ll).leftMargin = left;
                            ((FrameLayout.LayoutParams) ll).topMargin = top;
                            JSONConfigUtil.getInstance().getScreen().setKeyboard_x(left);
                            JSONConfigUtil.getInstance().getScreen().setKeyboard_y(top);
                        }
                        menuLayout.setLayoutParams(ll);

                        //记录最新的触点位置
                        lastRawX = (int) motionEvent.getRawX();
                        lastRawY = (int) motionEvent.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // More than four moves consume the release, so dragging the hide button does
                    // not also trigger its hide click.
                    if (moveCount > 4) {
                        return true;
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Moves addKeyView like AddKeyTouchListener, with three differences: the top origin is fixed
     * at 0, touches are not ignored while isDeleting is set, and the down time is recorded.
     */
    class AddKeyTimedTouchListener implements View.OnTouchListener {

        protected int offsetX, offsetY, lastRawX, lastRawY;
        int initTop;
        int initLeft;
        int screenWidth, screenHeight;
        boolean firstTouch = true;
        int moveCount = 0;
        long downTime = 0L;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // initTop is fixed at 0, so vertical clamping is measured from the parent's top rather
            // than from the view's first position.
            if (firstTouch) {
                firstTouch = false;
                //获取最初的left和top
                initTop = 0;
                initLeft = addKeyView.getLeft();
                Log.d("onTouch", "isfrist init_top = " + initTop + "\t init_left = " + initLeft);
                //获取屏幕的宽和高
                WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                if (Build.VERSION.SDK_INT <= 12) {
                    //3.2以下版本
                    this.screenWidth = manager.getDefaultDisplay().getWidth();
                    this.screenHeight = manager.getDefaultDisplay().getHeight();
                } else {
                    Point point = new Point();
                    if (Build.VERSION.SDK_INT >= 17) {
                        manager.getDefaultDisplay().getRealSize(point);
                    } else {
                        manager.getDefaultDisplay().getSize(point);
                    }
                    this.screenWidth = point.x;
                    this.screenHeight = point.y;
                }
            }
            Log.d("kbdevtouch", "" + (motionEvent.getAction() & MotionEvent.ACTION_MASK));
            int action = (motionEvent.getAction()) & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Time of the latest down, in wall-clock milliseconds.
                    downTime = System.currentTimeMillis();

                    lastRawX = (int) motionEvent.getRawX();
                    lastRawY = (int) motionEvent.getRawY();
                    offsetX = (int) motionEvent.getRawX() - addKeyView.getLeft();
                    offsetY = lastRawY - addKeyView.getTop();
                    moveCount = 0;

                    Log.d("kbdevtouch", "mStartX =  " + offsetX + "\t mStartY = " + offsetY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    //获取触点的个数
                    if (motionEvent.getPointerCount() == 1) {
                        moveCount++;

                        int left = lastRawX - offsetX - initLeft;
                        int right = lastRawX + addKeyView.getWidth() - offsetX;
                        int top = lastRawY - offsetY - initTop;
                        int bottom = lastRawY - offsetY + addKeyView.getHeight();

                        if (left <= -initLeft) {
                            left = -initLeft;
                            right = addKeyView.getWidth() - initLeft;
                        }
                        if (right >= screenWidth) {
                            left = screenWidth - addKeyView.getWidth() - initLeft;
                        }
                        if (top <= -initTop) {
                            top = -initTop;
                            bottom = addKeyView.getHeight() - initTop;
                        }
                        if (bottom >= screenHeight) {
                            top = screenHeight - addKeyView.getHeight() - initTop;
                        }
                        ViewGroup.LayoutParams ll = addKeyView.getLayoutParams();
                        if (ll instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) ll).leftMargin = left;
                            ((FrameLayout.LayoutParams) ll).topMargin = top;
                            JSONConfigUtil.getInstance().getScreen().setKeyboard_x(left);
                            JSONConfigUtil.getInstance().getScreen().setKeyboard_y(top);
                        }
                        addKeyView.setLayoutParams(ll);

                        //记录最新的触点位置
                        lastRawX = (int) motionEvent.getRawX();
                        lastRawY = (int) motionEvent.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d("kbdevtouch", "6666666666666666666666");
                    // Unlike the other two listeners, a release after a drag returns false, so a
                    // click handler on the same view still runs.
                    if (moveCount > 4) {
                        return false;
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Callbacks for key presses, key releases and boolean setting changes. The static keyListener2
     * field holds one implementation shared by all instances.
     */
    public interface KeyListener {
        void onKeyPressed(int keyCode);

        void onSettingChanged(String key, boolean value);

        void onKeyReleased(int keyCode);
    }
}
