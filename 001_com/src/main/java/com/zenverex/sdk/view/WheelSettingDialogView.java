/*
 * Builds a settings panel for one wheel-type button, configured from the ButtonType tag of a
 * DragImageView. It shows radius and sensitivity seek bars, a single slide-mode page and
 * positive/reverse radio buttons. The constructor or bindDragImage loads stored values from
 * ButtonConfigManager, and applyMode pushes the stored mode and step into the widgets. OK saves
 * the direction as the mode, close restores the captured step value, and either one asks the
 * KeyboardView listener to dismiss. Press-and-hold on a view is repeated through a static Timer
 * shared by all instances.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.gwlibrary.utils.AppConstants;
import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.adapter.InfoPagerAdapter;
import com.zenverex.sdk.adapter.ModeListAdapter;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.util.ButtonConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WheelSettingDialogView extends PercentRelativeLayout implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "WheelSettingDialogView";
    private DragImageView dragImage;
    /**
     * This receives dismissBtnDialog on OK or close. It is set through setListener and must be set
     * before any click reaches onClick.
     */
    KeyboardView listener;
    XViewPager pager;
    /**
     * 偏移量
     */
    private int btnStepX;
    private ListView titleList;
    private List<String> titles;
    ModeListAdapter titleAdapter;
    private String property = "";
    private Context context;
    private TextView propertyText;
    private ImageView iconView;
    private RadioButton positiveButton;
    private RadioButton reverseButton;
    private int halfWidth;
    private View changeButton;
    private View slideView;
    private ArrayList<View> pages;
    /**
     * This holds the last mode read by applyMode. A value of 0 checks reverse and 1 checks
     * positive; 2 or any other value leaves the widgets alone.
     */
    private int mode = 0;
    private View okButton;
    private ImageView closeButton;
    /**
     * Being static, one Timer thread serves every instance of this dialog.
     */
    private static Timer timer = new Timer();
    /**
     * This holds only the most recently scheduled hold task, and it is shared across instances.
     */
    private static TimerTask touchTask;

    private SeekBarRelativeLayout.OnSeekBarChangeListener seekListener = new RadiusSeekBarListener(this);

    SeekBarRelativeLayout radiusSeekBar;

    ButtonType config;



    SeekBarRelativeLayout sensitivitySeekBar;

    public WheelSettingDialogView( Context context, DragImageView image) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_config_settingview, this, true);
        dragImage = image;
        // The tag must be a ButtonType, or the cast throws ClassCastException; the label, step and
        // radius all come from it.
        config = (ButtonType) dragImage.getTag();
        Logger.i(TAG, "JoystickSettingDialogView: " + config);
        property = config.getLabel(this.context);
        // The step is captured once here so that a close can write this value back.
        btnStepX = readStepX(config);
        // This is 0 if the image has not been laid out yet.
        halfWidth = dragImage.getWidth() / 2;
        // This comes last because initViews reads config and property, which must already be set.
        setupDialog();
    }


    @Override
    public void onClick(View v) {
        boolean save = v.getId() == R.id.ok_btn;
        // Both the close icon and its surrounding wrapper count as close.
        boolean close = (v.getId() == R.id.close_btn) | (v.getId() == R.id.close_wrap);
        if (save) {
            // Only the slide-mode entry at position 0 saves. A checked positive button stores 1,
            // otherwise 0 is stored, matching applyMode, where 1 checks positive and 0 checks
            // reverse.
            if (titleAdapter.getSelectedPosition() == 0) {
                saveValue(config, positiveButton.isChecked() ? 1 : 0);
            }

            listener.dismissBtnDialog();
        } else if (close) {

            // This writes back the step captured at construction or in bindDragImage, replacing
            // whatever step is stored now.
            ButtonConfigManager.setBtnStepX(config,btnStepX);
            listener.dismissBtnDialog();
        }
        // This runs after every click, reloading the widgets from the stored mode and step.
        applyMode(config);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        boolean isDrag = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchTask = new WheelTouchHoldTask(this, v);
                // The first fire comes after 800 ms, then every 300 ms until a later non-move
                // event cancels it. For example, holding for 1.5 s fires at 800, 1100 and 1400 ms.
                timer.schedule(touchTask, 800, 300);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // ACTION_UP and every other action except down and move, such as ACTION_CANCEL, stop
            // the repeat.
            case MotionEvent.ACTION_UP:
            default:
                if (touchTask != null) {
                    touchTask.cancel();
                }
                break;
        }
        // This is always false, so the touch is not consumed and click handling still sees it.
        return isDrag;
    }

    private void initViews() {
        // teach dialog
        boolean isFirstTeach = AppConstants.getUsingIdPreferences(getContext()).getBoolean("first_teach", true);
        // The teach popup shows while first_teach is absent or true; the flag is cleared right
        // after, so the popup appears only once.
        findViewById(R.id.pop_teach).setVisibility(isFirstTeach ? View.VISIBLE : View.GONE);
        findViewById(R.id.pop_teach).setOnClickListener(new HideOnClickListener(this));
        AppConstants.getUsingIdPreferences(getContext()).edit().putBoolean("first_teach", false).apply();

        propertyText = findViewById(R.id.property_tv);
        // The button label is prefixed to the layout's own text. bindDragImage rebuilds this text
        // from a string resource instead, so labels do not pile up on reuse.
        propertyText.setText(property + " " + propertyText.getText());
        TextView settingTitle = findViewById(R.id.tv_setting_title);
        settingTitle.setText(R.string.jok_size);


        iconView = findViewById(R.id.iv_setting_icon);
        iconView.setImageDrawable(config.getIconDrawable(getContext()));
        changeButton = findViewById(R.id.btn_setting_change);
        changeButton.setVisibility(View.GONE);


        radiusSeekBar = findViewById(R.id.radius_edit_value_seekbar);
        radiusSeekBar.setTag(R.id.radius_edit_value_seekbar);
        // The range is set before the progress, so the stored radius is applied on the 10 to 500
        // scale.
        radiusSeekBar.setMinMax(10, 500);
        radiusSeekBar.setProgress(ButtonConfigManager.getRadiusFor(config));
        radiusSeekBar.setOnSeekBarChangeListener(seekListener);

        // Only one mode title is listed, so the list and pager each have a single entry at
        // position 0.
        titles = new ArrayList<>();

        titles.add(context.getString(R.string.dialog_item_slide_mode_txt));

        titleList = findViewById(R.id.title_listview);
        titleAdapter = new ModeListAdapter(titles, context, 0);
        titleList.setAdapter(titleAdapter);
        okButton = findViewById(R.id.ok_btn);
        closeButton = findViewById(R.id.close_btn);
        findViewById(R.id.close_wrap).setOnClickListener(this);


        LayoutInflater li = LayoutInflater.from(context);
        slideView = li.inflate(R.layout.modeview_wheel_slide, null);
        positiveButton = slideView.findViewById(R.id.rb_positive);
        reverseButton = slideView.findViewById(R.id.rb_reverse);

        sensitivitySeekBar = (SeekBarRelativeLayout) slideView.findViewById(R.id.sensitivity_edit_value_seekbar);
        // Progress is not set here; applyMode loads it from the stored step.
        sensitivitySeekBar.setMinMax(1, 100);
        sensitivitySeekBar.setOnSeekBarChangeListener(new OpacitySeekBarListener(this));

        pages = new ArrayList<>();
        pages.add(slideView);
        pager = findViewById(R.id.info_vpager);
        new InfoPagerAdapter(pager, pages);
    }



    private void setupDialog() {
        // initViews must run before bindListeners and applyMode, because both use the views and
        // adapter it assigns.
        initViews();
        bindListeners();

        applyMode(config);
        AndroidUtils.clearInputMethodFocus(getContext());

    }

    /**
     * Copies the placeholder's on-screen position onto the radius seek bar, then swaps visibility
     * so the bar shows in the placeholder's spot.
     */
    private void placeSeekBar() {
        View placeHolder = findViewById(R.id.place_holder);
        int[] locationOnScreen = new int[2];
        placeHolder.getLocationOnScreen(locationOnScreen);
        Logger.i(TAG, "locaSeekBar: " + locationOnScreen[0] + "=" + locationOnScreen[1]);
        radiusSeekBar.setX(locationOnScreen[0]);
        radiusSeekBar.setY(locationOnScreen[1]);
        // INVISIBLE hides the placeholder but keeps its space in the layout.
        placeHolder.setVisibility(View.INVISIBLE);
        radiusSeekBar.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {


        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        titleList.setOnItemClickListener(new ItemClickPageResetListener(this));
        pager.setOnPageChangeListener(new WheelPageChangeListener(this));
    }


    /**
     * Rebinds this already-built dialog to another button, refreshing the label, icon, radius and
     * mode without inflating again.
     */
    public void bindDragImage(DragImageView dragImage) {
        this.dragImage = dragImage;
        config = (ButtonType) dragImage.getTag();
        // The step is recaptured so that a close restores this button's value, not the previous
        // one's.
        btnStepX = readStepX(config);
        property = config.getLabel(context);
        halfWidth = dragImage.getWidth() / 2;
        radiusSeekBar.setProgress(ButtonConfigManager.getRadiusFor(config));
        propertyText.setText(property + " " + context.getString(R.string.property_settings));
        iconView.setImageDrawable(config.getIconDrawable(getContext()));
        TextView tvSettingTitle = findViewById(R.id.tv_setting_title);
        tvSettingTitle.setText(R.string.jok_size);
        applyMode(config);
    }


    /**
     * This only logs, then returns the stored step for the button.
     */
    private int readStepX(ButtonType btn) {
        Logger.v(TAG, "getBtnStepX() called with: btn = [" + btn + "]");


        return ButtonConfigManager.getStepXFor(btn);
    }


    public String getProperty() {
        return property;
    }

    public void setListener(KeyboardView listener) {
        this.listener = listener;
    }




    /**
     * The parameter is used only to read the mode; the sensitivity progress always comes from the
     * field config.
     */
    public void applyMode(ButtonType config) {
        mode = readMode(config);

        switch (mode) {
            case 0:

                titleAdapter.setSelectedPosition(0);
                pager.setCurrentItem(0);
                sensitivitySeekBar.setProgress(ButtonConfigManager.getStepXFor(this.config));
                reverseButton.setChecked(true);
                break;
            case 1:
                titleAdapter.setSelectedPosition(0);
                pager.setCurrentItem(0);
                sensitivitySeekBar.setProgress(ButtonConfigManager.getStepXFor(this.config));
                positiveButton.setChecked(true);

                break;
            case 2:
                // Mode 2 is what readMode returns for a null button; it leaves every widget as it
                // was.
                break;
        }
    }



    private void saveValue(ButtonType type, int mode) {
        // A null type saves nothing.
        if (type == null) {
            return;
        }

        ButtonConfigManager.setBtnM(type, mode);
    }

    private int readMode(ButtonType btn) {
        if (btn==null){
            // A null button maps to mode 2, which applyMode treats as "change nothing".
            return 2;
        }
        int m = ButtonConfigManager.getMode(btn);
        return m;
    }
}
