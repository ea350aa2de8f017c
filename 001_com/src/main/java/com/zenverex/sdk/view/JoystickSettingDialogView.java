/*
 * A settings panel for one on-screen control bound to a gamepad button. It reads that button's
 * stored values from ButtonConfigManager and shows them in seek bars, check boxes and radio images
 * spread over a header and several inflated mode pages. It writes each user change straight back
 * to ButtonConfigManager. The mode, X step, Y step, delay, reverse, boundary and radius values
 * read at bind time are kept in fields so the close button can write them back, while OK commits
 * the mode for the selected title. The KeyboardView callback's main view supplies the key layout,
 * gyro control and dismissal, so setCallback must run before input arrives, and button code 19
 * (mouse mode) gets different pages, ranges and a gyro option.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewpager.widget.ViewPager;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.adapter.InfoPagerAdapter;
import com.zenverex.sdk.adapter.ModeListAdapter;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.CommonUtils;
import com.zenverex.sdk.util.ButtonConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JoystickSettingDialogView extends PercentRelativeLayout implements View.OnClickListener, View.OnTouchListener{

    private static final String TAG = "JoystickSettingDialogVi";

    /**
     * Label of the bound button from ButtonType.getLabel, placed before the property title text;
     * the constructor and updateBtnView fill it.
     */
    private String propertyName = "";

    /**
     * Owner of the panel. Its main view holds keyBindLayout and the gyro controls, and
     * dismissBtnDialog closes the panel. It is null until setCallback runs, and the OK, close,
     * radius-seek and gyro paths dereference it.
     */
    KeyboardView callback;
    private DIalogSwitchJok switchDialog;
    private ImageView iconView;
    private TextView propertyTv;
    Context context;
    /**
     * Current half-width of the control in pixels, taken from the view's width when bound and
     * stepped by the radius +/- buttons; those steps keep it at least 1.
     */
    private int radius;
    /** The radius when the dialog opened, which cancel brings back. */
    private int originalRadius;
    /**
     * Holds the mode value read by getMode when the button was bound. Cancel restores it with
     * saveMode, and refreshMode uses it to mark the used title.
     */
    private int stepX;
    /**
     * Holds the X step read by getStepX when the button was bound; cancel writes it back with
     * saveStepX.
     */
    private int frequency;
    /**
     * Button being edited, taken from the drag view's tag. Every save and read is keyed by it, and
     * onSwitchSuccess and updateBtnView replace it.
     */
    ButtonType btn;
    /**
     * Step, delay, radius and sensitivity bars. The Integer tags set in initViews decide which
     * branch of the shared listeners handles each bar.
     */
    SeekBarRelativeLayout sensitivitySeekBar,
            rockerSensitivitySeekBar,radiusSeekBar,delaySeekBar,
            increaseSeekBar,frequencySeekBar;
    /**
     * Per-axis maximum and delay bars plus the see bar, loaded for code 19. Their view ids, not
     * tags, select the branch in maxSeekListener and delaySeekListener.
     */
    SeekBarRelativeLayout
            maxXSeekBar, maxYSeekBar,delayXSeekBar,delayYSeekBar,seeSeekBar;
    /**
     * xyTogetherCheck is first bound to a box on the slide page and is rebound to the xy_together2
     * box for codes other than 19.
     */
    CheckBox xyTogetherCheck,xyTogetherMaxCheck,xyTogetherDelayCheck;
    /**
     * Boundary box on the slide page; its state is saved through saveSlideSettings when OK is
     * pressed in mouse mode.
     */
    private CheckBox xyBoundaryCheck;
    /**
     * Adapter over modeNames. Page changes update its selected position, and refreshMode sets its
     * used position from the mode read at bind time.
     */
    ModeListAdapter titleAdapter;
    private View joystickView, slideView, changeButton;
    private View rockerAnimView;
    /**
     * Pages given to the info pager: the joystick page for codes other than 19, and an empty list
     * for code 19.
     */
    private ArrayList<View> modeViews;
    private View
            okButton;
    private ViewGroup wrapLayout,seeLayout;
    ViewGroup advLayout;
    private View advButton;
    private ImageView closeButton;
    private TextView radiusValueTv, stepValueTv, frequencyValueTv;
    private ImageView positiveRadio, reverseRadio,fullRadio;
    ImageView areaRadio;
    private ListView titleListView;
    private DragImageView dragView;

    private CheckBox reverseCheck;
    List<String> modeNames;
    XViewPager infoViewPager;
    /**
     * sensitivity holds the Y step read at bind time, and delay holds the point delay, with
     * negatives read as 0; cancel restores both.
     */
    private int sensitivity,delay;
    /**
     * Boxed flags filled from isReverse and isBoundaryEnabled at bind time and passed back to
     * saveReverse and saveBoundary on cancel.
     */
    private Boolean reverseEnabled,boundaryEnabled;

    /**
     * Handles the radius seek bar. While dragging, the control is taken out of the key layout and
     * handed to the main view as its drag view. Each user change resizes the control, re-registers
     * its events, adds it back and saves the new radius at once.
     */
    private SeekBarRelativeLayout.OnSeekBarChangeListener radiusSeekListener = new SeekBarRelativeLayout.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBarRelativeLayout seekBar, int progress, boolean fromUser) {
            if(fromUser == true){
                // Seek bars are told apart by the Integer tag set in initViews, compared by value.
                if(Integer.valueOf(R.id.radius_edit_value_seekbar).equals(seekBar.getTag())){
                    // Progress is the radius in pixels. initViews sets the bar's range to
                    // 100..500, and any value not above 0 is raised to 1.
                    int radius = progress;
                    if( radius <= 0){
                        radius = 1;
                    }
                    if(radius > 0) {
                        // Width and height become twice the radius, and each margin moves by half
                        // the growth so the centre stays put. For example, a 200 px view set to
                        // radius 110 becomes 220 px, and both margins drop by 10. Only FrameLayout
                        // params get the margin shift; other params just get the new size.
                        ViewGroup.LayoutParams params = dragView.getLayoutParams();
                        params.width = radius * 2;
                        params.height = radius * 2;
                        if(params instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) params).leftMargin -= (params.width - dragView.getWidth()) / 2;
                            ((FrameLayout.LayoutParams) params).topMargin -= (params.height - dragView.getWidth()) / 2;
                        }
                        dragView.setLayoutParams(params);
                        // The view is removed, given its shadow, re-registered and added back so
                        // the key layout picks up the new params; registerBtnEvent runs while the
                        // view is detached.
                        callback.main.keyBindLayout.removeView(dragView);
                        dragView.setShadow(true);
                        callback.main.registerBtnEvent(dragView);
                        callback.main.keyBindLayout.addView(dragView);
                        saveRadius(btn,radius);
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBarRelativeLayout seekBar) {
            // When the drag starts, the shadow is turned off and the view is detached and handed
            // to setDragView. Any exception from setDragView is swallowed, so the drag still goes
            // on.
            if(Integer.valueOf(R.id.radius_edit_value_seekbar).equals(seekBar.getTag())){
                dragView.setShadow(false);
                callback.main.keyBindLayout.removeView(dragView);
                try{
                    callback.main.setDragView(dragView);
                }catch(Exception e){
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBarRelativeLayout seekBar) {
        }
    };

    /**
     * Shared listener for the step, Y step, sensitivity and delay bars, with the Integer tag
     * picking the setting. Each value is written through at once, so the only separate apply step
     * is OK's mode save.
     */
    private SeekBarRelativeLayout.OnSeekBarChangeListener seekListener = new SeekBarRelativeLayout.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBarRelativeLayout seekBar, int progress, boolean fromUser) {
            if(fromUser) {
                if(Integer.valueOf(R.id.incerase_edit_value_seekbar).equals(seekBar.getTag())){
                    // increaseSeekBar is the bar carrying this tag after initViews rebinds it, so
                    // this echoes the value to the bar being dragged before saving it as the X
                    // step.
                    increaseSeekBar.setProgress(progress);
                    saveStepX(btn,progress);
                }else if(Integer.valueOf(R.id.frequency_edit_value_seekbar).equals(seekBar.getTag())){
                    frequencySeekBar.setProgress(progress);
                    saveFrequency(btn,progress);
                }else if(Integer.valueOf(R.id.sensitivity_edit_value_seekbar).equals(seekBar.getTag())){
                    // Both sensitivity bars carry this tag, so either one saves through setBtnSee;
                    // the value is not copied to the other bar.
                    ButtonConfigManager.setBtnSee(btn,progress);
                }else if(Integer.valueOf(R.id.delay_edit_value_seekbar).equals(seekBar.getTag())){
                    // The delay bar's range is 0..50, set in initViews, and the value is saved as
                    // the point delay through saveDelay.
                    delaySeekBar.setProgress(progress);
                    saveDelay(btn,progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBarRelativeLayout seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBarRelativeLayout seekBar) {

        }
    };
    /**
     * Listener for the per-axis maximum bars, keyed by view id. It saves the bar's own progress as
     * the X or Y maximum step, and initViews gives both bars the range 0..200.
     */
    private SeekBarRelativeLayout.OnSeekBarChangeListener maxSeekListener = new SeekBarRelativeLayout.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBarRelativeLayout seekBar, int progress, boolean fromUser) {
            if(fromUser){

                if( seekBar.getId() == R.id.max_x_seekbar){

                    if(xyTogetherMaxCheck.isChecked()){

                        maxXSeekBar.setProgress(progress);

                    }else{

                        maxXSeekBar.setProgress(progress);

                    }

                    ButtonConfigManager.setBtnMaxStepX(btn,seekBar.getProgress());

                }else if( seekBar.getId() == R.id.max_y_seekbar){

                    maxYSeekBar.setProgress(progress);

                    ButtonConfigManager.setBtnMaxStepY(btn,seekBar.getProgress());

                }

            }

        }

        @Override
        public void onStartTrackingTouch(SeekBarRelativeLayout seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBarRelativeLayout seekBar) {

        }
    };
    /**
     * Same pattern for the per-axis delay bars: the view id picks X or Y, and the bar's progress
     * is saved through setBtnOverXDelay or setBtnOverYDelay.
     */
    private SeekBarRelativeLayout.OnSeekBarChangeListener delaySeekListener = new SeekBarRelativeLayout.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBarRelativeLayout seekBar, int progress, boolean fromUser) {
            if(fromUser){

                if( seekBar.getId() == R.id.delay_x_seekbar){

                    if(xyTogetherDelayCheck.isChecked()){

                        delayXSeekBar.setProgress(progress);

                    }else{

                        delayXSeekBar.setProgress(progress);

                    }

                    ButtonConfigManager.setBtnOverXDelay(btn,seekBar.getProgress());

                }else if( seekBar.getId() == R.id.delay_y_seekbar){

                    delayYSeekBar.setProgress(progress);

                    ButtonConfigManager.setBtnOverYDelay(btn,seekBar.getProgress());

                }

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBarRelativeLayout seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBarRelativeLayout seekBar) {

        }
    };
    /**
     * Gyro box on the slide page; its initial state and listener are set only for code 19.
     */
    private CheckBox gyroCheck;
    /**
     * Opens a title-and-tip dialog for whichever of the three help icons was tapped and ignores
     * other ids. bindHelpViews attaches it to the icons found on each mode page.
     */
    private View.OnClickListener helpClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.modeview_help1){
                //长按
                CommonUtils.showTipDialog(v.getContext(),v.getContext().getString(R.string.element_long_press),v.getContext().getString(R.string.element_long_press_tip));
            }else if(v.getId() == R.id.modeview_help2){
                //重置按键
                CommonUtils.showTipDialog(v.getContext(),v.getContext().getString(R.string.element_reset),v.getContext().getString(R.string.element_reset_tip));
            }else if(v.getId() == R.id.modeview_help3){
                //透明度
                CommonUtils.showTipDialog(v.getContext(),v.getContext().getString(R.string.element_transparency),v.getContext().getString(R.string.element_transparency_tip));
            }
        }

    };

    /**
     * Binds the panel to the given control. The view's tag must be a ButtonType, because it is
     * cast directly and asked for its label. Snapshot fields are filled before setup so cancel
     * restores the values from when the panel opened, even though setup reads the same settings
     * again.
     */
    public JoystickSettingDialogView(Context context, DragImageView view) {
        super(context);

        this.context = context;

        // Inflating into this with attachToRoot true has to come first, because setup's
        // findViewById calls look up children of the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.dialog_config_settingview, this, true);

        dragView = view ;

        btn = (ButtonType) dragView.getTag();
        Logger.info(TAG, "JoystickSettingDialogView: " + btn);

        propertyName = btn.getLabel(this.context);

        stepX = getMode(btn);
        frequency = getStepX(btn);
        sensitivity = getFrequency(btn);
        delay = getDelay(btn);
        reverseEnabled = isReverse(btn);
        boundaryEnabled = isBoundaryEnabled(btn);
        // The radius field starts at half the view's current width, and the radius buttons step
        // from there.
        radius = dragView.getWidth()/2;
        // originalRadius comes from the stored setting, not the view width. Cancel compares the
        // stored radius against it to decide whether to undo a resize.
        originalRadius = ButtonConfigManager.getRadiusFor(btn);

        setup();
    }

    /**
     * Moves the radius seek bar to the placeholder's on-screen coordinates, then hides the
     * placeholder and shows the bar in its place.
     */
    private void alignRadiusSeekBar(){
        View placeHolder = findViewById(R.id.place_holder);
        int[] locaSeekBar = new int[2];

        placeHolder.getLocationOnScreen(locaSeekBar);

        Logger.info(TAG, "locaSeekBar: "+ locaSeekBar[0] + "="+ locaSeekBar[1]);
        radiusSeekBar.setX(locaSeekBar[0]);
        radiusSeekBar.setY(locaSeekBar[1]);

        placeHolder.setVisibility(INVISIBLE);
        radiusSeekBar.setVisibility(VISIBLE);

    }

    /**
     * Central click handler for OK, close and every +/- and radio control. The locals stepX and
     * frequency shadow the fields and start from the stored X and Y steps, not from the snapshots.
     * Most branches end in refreshMode to resync the page, but the direction radios return before
     * it.
     */
    @Override
    public void onClick(View v) {
        int stepX = getStepX(btn);
        int frequency = getFrequency(btn);

        if(v.getId() == R.id.ok_btn){

            // The selected title decides which mode to commit. A title matching neither string
            // leaves the mode as earlier clicks saved it, and OK then only dismisses.
            String title = titleAdapter.getSelectedTitle();

            if(context.getString(R.string.dialog_item_rock_mode_txt).equals(title)){
                // Codes 16 and 198 save mode 4 for the rock title and other codes save mode 0;
                // either way reverse is cleared.
                if(btn.getCode() == 16 || btn.getCode() == 198){
                    saveMode(btn, 4);
                }else{
                    saveMode(btn, 0);
                }
                saveReverse(btn, false);
            }else if(context.getString(R.string.dialog_item_slide_mode_txt).equals(title)){
                // In mouse mode, OK saves mode 0 and also writes every slide-page bar and the
                // boundary box. Otherwise it saves mode 1 when the area radio is selected and mode
                // 2 when it is not.
                if(isMouseMode()){
                    //鼠标模式
                    saveMode(btn,0);
                    saveSlideSettings();
                }else{
                    if(areaRadio.isSelected()){
                        saveMode(btn, 1);
                    }else{
                        saveMode(btn, 2);
                    }
                }
            }

            this.callback.dismissBtnDialog();

        }else if(v.getId() == R.id.close_btn | v.getId() == R.id.close_wrap){

            //如果取消操作，则恢复最初的设置
            saveMode(btn,this.stepX);
            // Each snapshot goes back through its own saver: the stepX field holds the mode,
            // frequency the X step and sensitivity the Y step, matching how the constructor filled
            // them.
            saveStepX(btn,this.frequency);
            saveFrequency(btn, this.sensitivity);
            saveReverse(btn,this.reverseEnabled);
            saveDelay(btn,this.delay);
            saveBoundary(btn,this.boundaryEnabled);
            // the radius is saved and the button resized as it changes, so both go back here
            if (ButtonConfigManager.getRadiusFor(btn) != originalRadius) {
                // Resizes the view back with the same centring arithmetic as radiusSeekListener,
                // then restores the stored radius.
                ViewGroup.LayoutParams params = dragView.getLayoutParams();
                params.width = originalRadius * 2;
                params.height = originalRadius * 2;
                if(params instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) params).leftMargin -= (params.width - dragView.getWidth()) / 2;
                    ((FrameLayout.LayoutParams) params).topMargin -= (params.height - dragView.getWidth()) / 2;
                }
                dragView.setLayoutParams(params);
                saveRadius(btn, originalRadius);
            }

            this.callback.dismissBtnDialog();

        }else if(v.getId() == R.id.radius_edit_decrease){
            // The radius buttons force mode 0 first, so refreshMode afterwards shows the joystick
            // page and its radius label.
            saveMode(btn,0);

            // Steps the half-width by one pixel with a floor of 1; held presses repeat through
            // onTouch. For example, radius 3 pressed four times goes 2, 1, 1, 1.
            if((--radius) <= 0){
                radius = 1;
            }

            if(radius > 0){
                // Same centre-keeping resize as the seek listener, applied to the current margins,
                // with the new radius saved right after.
                ViewGroup.LayoutParams params = dragView.getLayoutParams();
                params.width = radius * 2;
                params.height = radius * 2;
                if(params instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) params).leftMargin -= (params.width - dragView.getWidth()) / 2;
                    ((FrameLayout.LayoutParams) params).topMargin -= (params.height - dragView.getWidth()) / 2;
                }
                dragView.setLayoutParams(params);

                saveRadius(btn,radius);
            }

        }else if(v.getId() == R.id.radius_edit_increase){
            saveMode(btn,0);

            // Increasing has no upper bound here, unlike the seek bar's maximum of 500.
            if((++radius) <= 0){
                radius = 1;
            }

            if(radius > 0){
                ViewGroup.LayoutParams params = dragView.getLayoutParams();
                params.width = radius*2;
                params.height = radius*2;
                if(params instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) params).leftMargin -= (params.width - dragView.getWidth()) / 2;
                    ((FrameLayout.LayoutParams) params).topMargin -= (params.height - dragView.getWidth()) / 2;
                }
                dragView.setLayoutParams(params);
                saveRadius(btn,radius);
            }

        }else if(v.getId() == R.id.area_radio || v.getId() == R.id.area_tv){
            // The area and full radios act as a pair, and choosing one saves its mode at once, 1
            // for area and 2 for full, before OK.
            areaRadio.setSelected(true);
            fullRadio.setSelected(false);

            saveMode(btn,1);
        }else if(v.getId() == R.id.step_edit_decrease){

            // Lowers the stored X step by one, not below 1. Each click starts from the stored
            // value, so repeated clicks keep stepping down, as in 3, 2, 1, 1.
            if((--stepX) <= 0){
                stepX = 1;
            }

            if(stepX > 0){
                saveStepX(btn,stepX);
            }

        }else if(v.getId() == R.id.step_edit_increase){

            if((++stepX) <= 0){
                stepX = 1;
            }

            if(stepX > 0){
                saveStepX(btn,stepX);
            }
        }else if(v.getId() == R.id.full_radio || v.getId() == R.id.full_tv){
            areaRadio.setSelected(false);
            fullRadio.setSelected(true);

            saveMode(btn,2);
        }else if(v.getId() == R.id.frequency_edit_decrease){

            // Same stepping on the Y step, saved through saveFrequency.
            if((--frequency) <= 0){
                frequency = 1;
            }

            if(frequency > 0){
                saveFrequency(btn,frequency);
            }
        }else if(v.getId() == R.id.frequency_edit_increase){

            if((++frequency) <= 0){
                frequency = 1;
            }

            if(frequency > 0){
                saveFrequency(btn, frequency);
            }
        }else if(v.getId() == R.id.positive_radio || v.getId() == R.id.positive_tv){
            // The direction radios save reverse at once and return early, skipping refreshMode;
            // the radios are already set to the new state here.
            saveReverse(btn,false);
            positiveRadio.setSelected(true);
            reverseRadio.setSelected(false);

            return;
        }else if(v.getId() == R.id.reverse_radio || v.getId() == R.id.reverse_tv){
            saveReverse(btn,true);
            positiveRadio.setSelected(false);
            reverseRadio.setSelected(true);

            return;
        }

        refreshMode(btn);

    }

    /**
     * Both fields are static, so one timer thread and one pending-task reference are shared by all
     * panel instances, and each new press replaces the reference.
     */
    private static TimerTask longPressTask;
    private static Timer timer = new Timer();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getId();
        // ACTION_DOWN starts the repeat and ACTION_MOVE leaves it running, while up, cancel and
        // any other action stop it. Returning false leaves the event to the view, so its normal
        // click still fires.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                    // repeat the click while the button is held
                    longPressTask = new TimerTask() {
                        public void run() {
                            v.post(new Runnable() {
                                public void run() {
                                    onClick(v);
                                }
                            });
                        }
                    };
                    // The first repeat comes after 800 ms, then repeats follow every 300 ms until
                    // the finger lifts. For example, a 2 s hold gives about five extra clicks.
                    // The Timer's thread posts each click to the UI thread.
                    timer.schedule(longPressTask, 800, 300);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            default:
                    if(longPressTask != null){
                        longPressTask.cancel();
                    }
                break;
        }
        return false;
    }

    /**
     * For code 19 on a handle reported as old or as Z3, hides the change button and the whole wrap
     * section of the slide page.
     */
    private void hideForBluetooth() {
        if(btn.getCode() == 19 && (HandleStateInfoUtil.isOldHandle() || HandleStateInfoUtil.isZ3())){
            changeButton.setVisibility(GONE);
            wrapLayout.setVisibility(GONE);
        }
    }

    /**
     * Copies the slide page's bars into the X and Y steps, maxima and over-delays, and the
     * boundary box into bit 0 of the step-change word. OK calls it only in mouse mode.
     */
    private void saveSlideSettings(){
        ButtonConfigManager.setBtnStepX(btn, increaseSeekBar.getProgress());
        ButtonConfigManager.setBtnStepY(btn, frequencySeekBar.getProgress());

        ButtonConfigManager.setBtnMaxStepX(btn,maxXSeekBar.getProgress());
        ButtonConfigManager.setBtnMaxStepY(btn,maxYSeekBar.getProgress());
        ButtonConfigManager.setBtnOverXDelay(btn,delayXSeekBar.getProgress());
        ButtonConfigManager.setBtnOverYDelay(btn,delayYSeekBar.getProgress());
        saveBoundary(btn,xyBoundaryCheck.isChecked());
    }

    /**
     * Connects the controls found in initViews to this class's handlers, so it must run after
     * initViews. The radius, step and Y step +/- buttons get both a click listener for single
     * steps and a touch listener for held repeats. The title list and the pager drive each other:
     * tapping a title scrolls the pager, and a page change selects the title.
     */
    private void bindListeners(){

        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        joystickView.findViewById(R.id.radius_edit_decrease).setOnClickListener(this);
        joystickView.findViewById(R.id.radius_edit_increase).setOnClickListener(this);
        joystickView.findViewById(R.id.radius_edit_decrease).setOnTouchListener(this);
        joystickView.findViewById(R.id.radius_edit_increase).setOnTouchListener(this);
        areaRadio.setOnClickListener(this);
        slideView.findViewById(R.id.area_tv).setOnClickListener(this);
        fullRadio.setOnClickListener(this);
        slideView.findViewById(R.id.full_tv).setOnClickListener(this);
        slideView.findViewById(R.id.step_edit_decrease).setOnClickListener(this);
        slideView.findViewById(R.id.step_edit_increase).setOnClickListener(this);
        slideView.findViewById(R.id.frequency_edit_decrease).setOnClickListener(this);
        slideView.findViewById(R.id.frequency_edit_increase).setOnClickListener(this);

        slideView.findViewById(R.id.step_edit_decrease).setOnTouchListener(this);
        slideView.findViewById(R.id.step_edit_increase).setOnTouchListener(this);
        slideView.findViewById(R.id.frequency_edit_decrease).setOnTouchListener(this);
        slideView.findViewById(R.id.frequency_edit_increase).setOnTouchListener(this);

        positiveRadio.setOnClickListener(this);
        slideView.findViewById(R.id.positive_tv).setOnClickListener(this);
        reverseRadio.setOnClickListener(this);
        slideView.findViewById(R.id.reverse_tv).setOnClickListener(this);

        titleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                infoViewPager.setCurrentItem(position,true);

            }

        });

        this.infoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                titleAdapter.setSelectedPosition(position);

            }

        });
        
    }

    /**
     * Opens a button-picker dialog preset to the current button; a pick calls onSwitchSuccess.
     */
    final void showSwitchDialog(){

        switchDialog = new DIalogSwitchJok(getContext());

        switchDialog.setButton(btn);
        switchDialog.setSelectListener(new DialogSwitchBtn.OnButtonSelectListener(){

            @Override
            public void onButtonSelected(ButtonType b) {
                onSwitchSuccess(b);
            }

        });
        switchDialog.show();


    }

    /**
     * For code 16 on an old handle, the change button is hidden.
     */
    private void hideChangeButton() {
        if(btn.getCode() == 16 && HandleStateInfoUtil.isOldHandle()){
            changeButton.setVisibility(GONE);
        }
    }

    /**
     * Finds and configures every control, inflating the rocker-animation, joystick and slide pages
     * from their own layouts. Which bars are used and their ranges depend on the button code. Code
     * 19 shows sensitivity, maxima, delays, boundary and gyro, while other codes hide those
     * sections and use the second step bars. Initial positions come from ButtonConfigManager.
     */
    private void initViews() {
        propertyTv = (TextView) this.findViewById(R.id.property_tv);
        // Prepends the button label to the text the layout already holds.
        propertyTv.setText(propertyName + " " + propertyTv.getText());

        ((TextView)findViewById(R.id.tv_setting_title)).setText(R.string.jok_size);
        iconView = (ImageView) findViewById(R.id.iv_setting_icon);
        iconView.setImageDrawable(btn.getIconDrawable(getContext()));
        changeButton = findViewById(R.id.btn_setting_change);
        // On these handles the change button is made invisible but keeps its space; setup may
        // later set it to GONE.
        if(HandleStateInfoUtil.isG6() || HandleStateInfoUtil.isGP2031() || HandleStateInfoUtil.isIQooGP2031()){
            changeButton.setVisibility(INVISIBLE);
        }
        changeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showSwitchDialog();
            }
        });

        radiusSeekBar = (SeekBarRelativeLayout) findViewById(R.id.radius_edit_value_seekbar);
        radiusSeekBar.setTag(Integer.valueOf(R.id.radius_edit_value_seekbar));
        // The range is set, then the progress from the stored radius, and only then the listener,
        // so the initial progress is set before any listener is attached.
        radiusSeekBar.setMinMax(100,500);
        radiusSeekBar.setProgress(ButtonConfigManager.getRadiusFor(btn));
        radiusSeekBar.setOnSeekBarChangeListener(radiusSeekListener);

        modeNames = new ArrayList<String>();

        // Code 19 gets no rock-mode title, so its title list starts empty.
        if(btn.getCode() != 19){
            modeNames.add(context.getString(R.string.dialog_item_rock_mode_txt));
        }

        this.titleListView = (ListView) this.findViewById(R.id.title_listview);

        this.titleAdapter = new ModeListAdapter(modeNames, context,0);
        this.titleListView.setAdapter(titleAdapter);

        this.okButton = this.findViewById(R.id.ok_btn);
        this.closeButton = (ImageView)this.findViewById(R.id.close_btn);
        this.findViewById(R.id.close_wrap).setOnClickListener(this);

        rockerAnimView = LayoutInflater.from(context).inflate(R.layout.modeview_anim_rocker, null);
        joystickView = LayoutInflater.from(context).inflate(R.layout.modeview_joystick_joystick, null);

        radiusValueTv = ((TextView) joystickView.findViewById(R.id.radius_edit_value));
        delaySeekBar = (SeekBarRelativeLayout) joystickView.findViewById(R.id.delay_edit_value_seekbar);
        // Delay range is 0..50, and the start position is read through getDelay, which turns
        // negatives into 0.
        delaySeekBar.setMinMax(0,50);
        delaySeekBar.setOnSeekBarChangeListener(seekListener);
        delaySeekBar.setTag(Integer.valueOf(R.id.delay_edit_value_seekbar));
        delaySeekBar.setProgress(getDelay(btn));

        slideView = LayoutInflater.from(context).inflate(R.layout.modeview_joystick_slide, null);

        areaRadio = (ImageView) slideView.findViewById(R.id.area_radio);
        fullRadio = (ImageView) slideView.findViewById(R.id.full_radio);
        stepValueTv = (TextView) slideView.findViewById(R.id.step_edit_value);
        frequencyValueTv = (TextView) slideView.findViewById(R.id.frequency_edit_value);

        positiveRadio = (ImageView) slideView.findViewById(R.id.positive_radio);
        reverseRadio = (ImageView) slideView.findViewById(R.id.reverse_radio);

        increaseSeekBar = (SeekBarRelativeLayout) slideView.findViewById(R.id.incerase_edit_value_seekbar);
        frequencySeekBar = (SeekBarRelativeLayout) slideView.findViewById(R.id.frequency_edit_value_seekbar);
        reverseCheck = (CheckBox) slideView.findViewById(R.id.is_reverse);
        reverseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                    saveReverse(btn,isChecked);
            }});
        // The listener is attached before setChecked, so loading the stored state can call
        // saveReverse, but only with that same value.
        reverseCheck.setChecked(isReverse(btn));
        sensitivitySeekBar = (SeekBarRelativeLayout) slideView.findViewById(R.id.sensitivity_edit_value_seekbar);
        rockerSensitivitySeekBar = (SeekBarRelativeLayout) rockerAnimView.findViewById(R.id.sensitivity_edit_value_seekbar);
        xyTogetherCheck = (CheckBox) slideView.findViewById(R.id.xy_together);
        xyBoundaryCheck = (CheckBox) slideView.findViewById(R.id.xy_boundary);
        gyroCheck = (CheckBox) slideView.findViewById(R.id.cb_gyro);
        slideView.findViewById(R.id.gyro_use_help_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.goUrl(v.getContext(),"https://docs.example/help/zh-cn/gyro-help");
            }
        });
        // The gyro row is hidden for every code.
        slideView.findViewById(R.id.gyro_layout).setVisibility(GONE);
        // For codes other than 19, the step bars and XY box are switched to the second set, so the
        // ranges, tags and listeners set later apply to those.
        if(btn.getCode() != 19) {
            increaseSeekBar = (SeekBarRelativeLayout) slideView.findViewById(R.id.incerase_edit_value_seekbar2);
            frequencySeekBar = (SeekBarRelativeLayout) slideView.findViewById(R.id.frequency_edit_value_seekbar2);
            xyTogetherCheck = (CheckBox) slideView.findViewById(R.id.xy_together2);
        }

        maxXSeekBar = (SeekBarRelativeLayout) slideView.findViewById(R.id.max_x_seekbar);
        maxXSeekBar.setMinMax(0,200);
        maxYSeekBar = (SeekBarRelativeLayout) slideView.findViewById(R.id.max_y_seekbar);
        maxYSeekBar.setMinMax(0,200);
        delayXSeekBar = (SeekBarRelativeLayout) slideView.findViewById(R.id.delay_x_seekbar);
        delayYSeekBar = (SeekBarRelativeLayout) slideView.findViewById(R.id.delay_y_seekbar);
        xyTogetherMaxCheck = (CheckBox) slideView.findViewById(R.id.xy_together_max);
        xyTogetherDelayCheck = (CheckBox) slideView.findViewById(R.id.xy_together_delay);

        maxXSeekBar.setOnSeekBarChangeListener(maxSeekListener);
        maxYSeekBar.setOnSeekBarChangeListener(maxSeekListener);
        delayXSeekBar.setOnSeekBarChangeListener(delaySeekListener);
        delayYSeekBar.setOnSeekBarChangeListener(delaySeekListener);

        seeSeekBar = (SeekBarRelativeLayout) slideView.findViewById(R.id.see_edit_value_seekbar);
        seeSeekBar.setMinMax(1,120);
        seeSeekBar.setOnSeekBarChangeListener(new SeekBarRelativeLayout.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBarRelativeLayout seekBar, int progress, boolean fromUser) {
                if(fromUser){
                    ButtonConfigManager.setBtnSee(btn,progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBarRelativeLayout seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBarRelativeLayout seekBar) {
            }
        });

        seeLayout = (ViewGroup) slideView.findViewById(R.id.see_layout);

        advLayout = (ViewGroup) slideView.findViewById(R.id.adv_layout);
        advButton = slideView.findViewById(R.id.btn_adv);

        advButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if(advLayout.getVisibility() == GONE){

                    advLayout.setVisibility(VISIBLE);
                    advButton.setVisibility(GONE);

                }

            }

        });

        wrapLayout = (ViewGroup) slideView.findViewById(R.id.wrap);

        // Codes 16 and 198 get their own description text on the slide page.
        if(this.btn.getCode() == 16 || this.btn.getCode() == 198){
            ((TextView) slideView.findViewById(R.id.description_text)).setText(R.string.x1_wasd_tip);
        }

        if(btn.getCode() == 19){

            slideView.findViewById(R.id.step_layout2).setVisibility(GONE);
            slideView.findViewById(R.id.sensitivity_all_layout).setVisibility(GONE);
            ((TextView) slideView.findViewById(R.id.description_text)).setText(R.string.x1_mode_mouse_tip);

            // The 0..120 ranges set further down in this branch replace these before any progress
            // is set.
            increaseSeekBar.setMinMax(0,10);
            frequencySeekBar.setMinMax(0,10);

            sensitivitySeekBar.setMinMax(1,120);
            // The sensitivity bar starts from the stored X step.
            sensitivitySeekBar.setProgress(getStepX(btn));
            rockerSensitivitySeekBar.setMinMax(1,120);
                // Rewrites the right-hand labels of the two step bars, replacing "100" with "50".
                increaseSeekBar.setRightText(increaseSeekBar.getRightText().replace("100","50"));
                frequencySeekBar.setRightText(frequencySeekBar.getRightText().replace("100","50"));
            xyBoundaryCheck.setVisibility(VISIBLE);
            xyBoundaryCheck.setChecked(isBoundaryEnabled(btn));

            // The stored state is set before the listener is attached, so opening the panel does
            // not enable or disable the gyro.
            gyroCheck.setChecked(isGyroEnabled(btn));

            gyroCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        // If the main view refuses to enable the gyro, the box is unchecked again.
                        // That re-entrant call runs this listener with false, which disables the
                        // gyro and saves the cleared flag, so the outer call ends there.
                        if(!callback.main.enableGyro()){
                            buttonView.setChecked(false);
                            return;
                        }

                        callback.main.debugView.gyroMode = true;

                        //显示陀螺仪灵敏度作为提示
                        callback.main.debugView.setDebugInfo(String.valueOf(callback.main.getGyroSensitivity()) ,true);

                    }else{

                        // Unchecking disables the gyro and shows the X step stored for code 19 in
                        // the debug view.
                        callback.main.disableGyro();

                        callback.main.debugView.gyroMode = false;

                        //显示普通灵敏度
                        callback.main.debugView.setDebugInfo(String.valueOf(callback.main.getHandle().getStepXFor(19)), true);

                    }

                    // Runs for both branches once the main view has accepted the change, writing
                    // bit 8 of the step-change word.
                    saveGyroEnabled(btn,isChecked);

                }
            });

            slideView.findViewById(R.id.sensitivity_title_layout).setVisibility(VISIBLE);
            slideView.findViewById(R.id.sensitivity_edit_value_seekbar).setVisibility(VISIBLE);

            // Both sensitivity bars use seekListener under the same tag, so each one saves through
            // setBtnSee.
            this.sensitivitySeekBar.setOnSeekBarChangeListener(seekListener);
            this.sensitivitySeekBar.setTag(Integer.valueOf(R.id.sensitivity_edit_value_seekbar));
            this.rockerSensitivitySeekBar.setOnSeekBarChangeListener(seekListener);
            this.rockerSensitivitySeekBar.setTag(Integer.valueOf(R.id.sensitivity_edit_value_seekbar));

            this.increaseSeekBar.setMinMax(0,120);

            this.frequencySeekBar.setMinMax(0,120);

            // The maxima and over-delays are loaded only for code 19; for other codes those bars
            // keep their layout defaults.
            this.maxXSeekBar.setProgress(ButtonConfigManager.getMaxStepXFor(btn));
            this.maxYSeekBar.setProgress(ButtonConfigManager.getMaxStepYFor(btn));
            this.delayXSeekBar.setProgress(ButtonConfigManager.getOverXDelayFor(btn));
            this.delayYSeekBar.setProgress(ButtonConfigManager.getOverYDelayFor(btn));

        }else{

            // Other codes hide the advanced, see, maxima, delay and sensitivity sections and the
            // boundary box, and use 1..120 for the step bars.
            advButton.setVisibility(GONE);
            seeLayout.setVisibility(GONE);
            advLayout.setVisibility(GONE);
            slideView.findViewById(R.id.max_layout).setVisibility(GONE);
            slideView.findViewById(R.id.delay_layout).setVisibility(GONE);
            slideView.findViewById(R.id.sensitivity_layout).setVisibility(GONE);

            this.increaseSeekBar.setMinMax(1,120);

            this.frequencySeekBar.setMinMax(1,120);


            xyBoundaryCheck.setVisibility(GONE);

            slideView.findViewById(R.id.sensitivity_title_layout).setVisibility(GONE);
            slideView.findViewById(R.id.sensitivity_edit_value_seekbar).setVisibility(GONE);

        }

        // Listeners and tags are attached after the code-specific rebinding, so they go to
        // whichever bars increaseSeekBar and frequencySeekBar now point to.
        increaseSeekBar.setOnSeekBarChangeListener(seekListener);
        increaseSeekBar.setTag(Integer.valueOf(R.id.incerase_edit_value_seekbar));

        frequencySeekBar.setOnSeekBarChangeListener(seekListener);
        frequencySeekBar.setTag(Integer.valueOf(R.id.frequency_edit_value_seekbar));

        // The start positions come from the stored X and Y steps.
        increaseSeekBar.setProgress(getStepX(btn));
        Logger.info(TAG, "initRockView: " + getStepX(btn));
        frequencySeekBar.setProgress(getFrequency(btn));

        modeViews = new ArrayList<View>();

        if(btn.getCode() != 19)
            modeViews.add(joystickView);

        infoViewPager = (XViewPager)this.findViewById(R.id.info_vpager);

        // The pager and page list are passed to InfoPagerAdapter, and the help icons on those
        // pages are then wired.
        InfoPagerAdapter infoAdapter = new InfoPagerAdapter(infoViewPager, modeViews);
        bindHelpViews(modeViews);
    }

    /**
     * Returns the stored Y step; getStepX below returns the stored X step. These two back the Y
     * and X bars and labels.
     */
    private int getFrequency(ButtonType btn) {
        return ButtonConfigManager.getStepYFor(btn);
    }

    private int getStepX(ButtonType btn) {
        Logger.debug(TAG, "getBtnStepX() called with: btn = [" + btn + "]");

        return ButtonConfigManager.getStepXFor(btn);
    }

    /**
     * Each saver below writes one setting through ButtonConfigManager at once and returns without
     * writing when btn is null.
     */
    final void saveStepX(ButtonType btn,int stepValue){
        if(btn == null) return;

        Logger.debug(TAG, "saveBtnStepX() called with: btn = [" + btn + "], stepValue = [" + stepValue + "]");

        ButtonConfigManager.setBtnStepX(btn,stepValue);
    }

    final void saveFrequency(ButtonType btn,int frequency){
        if(btn == null) return;

        ButtonConfigManager.setBtnStepY(btn,frequency);

    }

    /**
     * Reverse is stored as the string form of the flag, so a null Boolean is written as "null".
     */
    void saveReverse(ButtonType btn, Boolean isReverse) {
        if(btn == null) return;
        Log.d("lcbtndebug","saveBtnReverse");
        ButtonConfigManager.setBtnReverse(btn, String.valueOf(isReverse));
    }

    /**
     * The gyro flag shares the step-change word with the boundary flag, so the word is read,
     * changed and written back. Enabling sets bit 8, and disabling clears bits 8 to 15. For
     * example, 0x101 becomes 0x001 when disabled, and 0x001 becomes 0x101 when enabled.
     */
    void saveGyroEnabled(ButtonType btn, boolean enabled) {
        if(btn == null) return;

        int change = ButtonConfigManager.getStepChangeFor(btn);

        if(enabled){
            change = change | (1 << 8);
        }else{
            change = change & ~(0xff << 8);
        }

        ButtonConfigManager.setBtnStepChange(btn, change);

    }

    /**
     * True when bit 8 of the step-change word is set, as in 0x100 or 0x1FF; a null btn reads as
     * false.
     */
    private boolean isGyroEnabled(ButtonType btn) {

        if(btn == null) return false;

        int change = ButtonConfigManager.getStepChangeFor(btn);

        return (change & (1 << 8)) == 1 << 8;

    }

    /**
     * The parameter named isReverse carries the boundary flag. Setting turns on bit 0, while
     * clearing zeroes bits 0 to 7 and keeps the gyro bit, so 0x103 becomes 0x100.
     */
    private void saveBoundary(ButtonType btn, boolean isReverse) {
        if(btn == null) return;

        int change = ButtonConfigManager.getStepChangeFor(btn);

        if(isReverse){
            change = change | 1;
        }else{
            change = change & ~(0xff);
        }

        ButtonConfigManager.setBtnStepChange(btn, change);

    }

    /**
     * Writes the mode through setBtnM; the values this class writes are 0, 1, 2 and 4.
     */
    private void saveMode(ButtonType btn, int mode){
        if(btn == null) return;

        ButtonConfigManager.setBtnM(btn,mode);
    }

    /**
     * The parameter named mode is the delay value, written as the point delay.
     */
    private void saveDelay(ButtonType btn, int mode){
        if(btn == null) return;

        ButtonConfigManager.setBtnFPointDelay(btn,mode);
    }

    /**
     * The radius is saved through setBtnR in the same pixel unit as the view's half-width.
     */
    private void saveRadius(ButtonType btn,int radius){
        if(btn == null) return;

        ButtonConfigManager.setBtnR(btn,radius);
    }

    /**
     * A null btn reads as mode 0, the same mode the radius buttons force.
     */
    private int getMode(ButtonType btn) {
        if(btn == null) return 0;
        return ButtonConfigManager.getMode(btn);
    }

    /**
     * Negative stored delays read as 0, so the delay bar and the cancel snapshot never get a
     * negative value.
     */
    private int getDelay(ButtonType btn) {
        if(btn == null) return 0;
        int mDelay = ButtonConfigManager.getFpointDelayFor(btn);
        if(mDelay < 0){
            return 0;
        }
        return mDelay ;
    }

    private Boolean isReverse(ButtonType btn) {

        if(btn == null) return false;

        return ButtonConfigManager.getIsReverseFor(btn);
    }

    /**
     * True only when bit 0 of the step-change word is set; a null btn reads as false.
     */
    private boolean isBoundaryEnabled(ButtonType btn) {

        if(btn == null) return false;

        int change = ButtonConfigManager.getStepChangeFor(btn);

        return (change & 1) == 1;

    }

    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Must be called before the panel takes input, since OK, close and the radius and gyro
     * listeners go through this callback.
     */
    public void setCallback(KeyboardView callback) {
        this.callback = callback;
    }

    /**
     * Mouse mode depends only on the button code being 19.
     */
    final boolean isMouseMode(){
        return btn.getCode() == 19;
    }

    /**
     * Each mode page may hold up to three help icons. Missing ones are skipped, and those found
     * share helpClickListener.
     */
    private void bindHelpViews(ArrayList<View> modeViews){
        for(View v : modeViews){
            View help1 = v.findViewById(R.id.modeview_help1);
            View help2 = v.findViewById(R.id.modeview_help2);
            View help3 = v.findViewById(R.id.modeview_help3);

            for(View vi : new View[]{help1,help2,help3}){
                if(vi == null)
                    continue;

                vi.setOnClickListener(helpClickListener);
            }
        }
    }
    /**
     * Syncs the title list and pager with the stored mode. The used position comes from the mode
     * read at bind time, and the selected one from the current stored mode. Codes 19, 16 and 198
     * only move the selection; other codes also refresh the radius, step and direction controls.
     * For those codes, modes other than 0, 1 and 2 change nothing.
     */
    public void refreshMode(ButtonType btn){

        int mode = getMode(btn);

        // stepX here is the field holding the mode read at bind time, not a step value.
        this.titleAdapter.setUsedPosition(getPageIndex(stepX));

        if(isMouseMode()){

            this.titleAdapter.setSelectedPosition(getPageIndex(mode));
            this.infoViewPager.setCurrentItem(getPageIndex(mode));

        }else if(this.btn.getCode() == 198 || this.btn.getCode() == 16){

            this.titleAdapter.setSelectedPosition(getPageIndex(mode));
            this.infoViewPager.setCurrentItem(getPageIndex(mode));

        }else{
            switch(mode){
                case 0:
                    this.titleAdapter.setSelectedPosition(getPageIndex(mode));
                    this.infoViewPager.setCurrentItem(getPageIndex(mode));
                    // Shows the radius field, which only binding and the +/- buttons change.
                    this.radiusValueTv.setText(radius+"");
                    break;
                case 1:
                    this.titleAdapter.setSelectedPosition(getPageIndex(mode));
                    this.infoViewPager.setCurrentItem(getPageIndex(mode));
                    areaRadio.setSelected(true);
                    fullRadio.setSelected(false);
                    stepValueTv.setText(""+getStepX(this.btn));
                    frequencyValueTv.setText(""+getFrequency(this.btn));
                    if(isReverse(btn)){
                        positiveRadio.setSelected(false);
                        reverseRadio.setSelected(true);
                    }else{
                        positiveRadio.setSelected(true);
                        reverseRadio.setSelected(false);
                    }

                    break;
                case 2:
                    this.titleAdapter.setSelectedPosition(getPageIndex(mode));
                    this.infoViewPager.setCurrentItem(getPageIndex(mode));
                    fullRadio.setSelected(true);
                    areaRadio.setSelected(false);
                    stepValueTv.setText(""+getStepX(this.btn));
                    frequencyValueTv.setText(""+getFrequency(this.btn));
                    if(isReverse(btn)){
                        positiveRadio.setSelected(false);
                        reverseRadio.setSelected(true);
                    }else{
                        positiveRadio.setSelected(true);
                        reverseRadio.setSelected(false);
                    }

                    break;
            }
        }

    }

    /**
     * Maps a mode to a page index through a table of mode groups chosen by button kind. The first
     * group that contains the mode gives its index, and an unmatched mode gives 0. For ordinary
     * codes, mode 0 gives page 0 and modes 1 or 2 give page 1. For codes 16 and 198, mode 4 gives
     * 0, and in mouse mode every mode gives 0.
     */
    private int getPageIndex(int mode){

        int[][] titleIndexArray = new int[][]{{0}};

        if(isMouseMode()){
            titleIndexArray = new int[][]{{0}};
        }else if(btn.getCode() == 16 || btn.getCode() == 198){
            titleIndexArray = new int[][]{{4}};
        }else{
            titleIndexArray = new int[][]{{0},{1,2}};
        }

        for(int index = 0;index < titleIndexArray.length;index++){
            int[] modes = titleIndexArray[index];

            for(int mIndex = 0;mIndex < modes.length; mIndex++){
                if(modes[mIndex] == mode){
                    return index;
                }
            }
        }

        return 0;
    }

    /**
     * The order matters: views must exist before listeners are bound and before refreshMode uses
     * the adapter and pager. The change-button rules run last so their GONE settings override the
     * INVISIBLE set in initViews.
     */
    private void setup(){

        this.initViews();

        this.bindListeners();

        this.refreshMode(btn);

        AndroidUtils.setLowProfileUi(getRootView());

        hideChangeButton();
        hideForBluetooth();

        // Codes 198 and 19 never show the change button, while codes 17 and 18 hide it only on old
        // handles.
        if(btn.getCode() == 198 || btn.getCode() == 19){
            changeButton.setVisibility(GONE);
        }

        if((btn.getCode() == 17 || btn.getCode() == 18) && HandleStateInfoUtil.isOldHandle()){
            changeButton.setVisibility(GONE);
        }
    }

    /**
     * Sets the edited button and its icon after a pick in the switch dialog. Only btn and the icon
     * change here; the snapshot fields and page contents are not reloaded.
     */
    final void onSwitchSuccess(ButtonType btn){

        this.btn = btn;

        this.iconView.setImageDrawable(this.btn.getIconDrawable(context));

        CustomToast.makeTextRes(context, R.string.siwtch_success, 3000L).show();
    }

    /**
     * Rebinds the open panel to another control. It repeats the constructor's snapshot step, then
     * reloads the step, Y step and delay bars before refreshMode. The title line is rebuilt from
     * the label and the property_settings string rather than from the existing text, so repeated
     * calls do not stack labels.
     */
    public void updateBtnView(DragImageView view) {
        dragView = view;
        btn = (ButtonType) view.getTag();
        propertyName = btn.getLabel(context);

        stepX = getMode(btn);
        frequency = getStepX(btn);
        sensitivity = getFrequency(btn);
        delay = getDelay(btn);
        reverseEnabled = isReverse(btn);
        boundaryEnabled = isBoundaryEnabled(btn);
        radius = dragView.getWidth()/2;
        originalRadius = ButtonConfigManager.getRadiusFor(btn);
        this.propertyTv.setText(this.propertyName + " " + context.getString(R.string.property_settings));
        this.iconView.setImageDrawable(btn.getIconDrawable(getContext()));
        ((TextView)findViewById(R.id.tv_setting_title)).setText(R.string.jok_size);

        increaseSeekBar.setProgress(getStepX(btn));
        Logger.info(TAG, "setBtnView: "+ frequency);
        frequencySeekBar.setProgress(getFrequency(btn));
        delaySeekBar.setProgress(getDelay(btn));

        refreshMode(btn);

    }

}
