/*
 * Shows a full-screen dialog in which the user picks a replacement key for the button held in
 * currentButton. setButton stores that button and shows its icon. On GP2031 or IQoo GP2031 handles
 * it also rebuilds a grid of selectable key icons and hides the icon matching the current button.
 * Tapping a grid icon swaps the two buttons' key settings through ButtonConfigManager, saves the
 * configuration, closes the dialog and reports the chosen button to the OnButtonSelectListener.
 * The Dialog is created on the first show and reused afterwards.
 */
package com.zenverex.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;

/**
 * 键位选择Dialog视图
 */
public class DialogSwitchBtn extends FrameLayout implements android.view.View.OnClickListener {

    private static String TAG = "DialogSwitchBtn";
    /**
     * Context passed to the constructor; used to inflate the layout, build the dialog and load
     * icons.
     */
    Context context;

    public DialogSwitchBtn(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public DialogSwitchBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DialogSwitchBtn(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors. The layout is inflated with attachToRoot true, so its
     * views become children of this FrameLayout and findViewById in bindViews can reach them.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_btn_settings_switch_btn, this, true);
        bindViews();
    }

    BtnImageView switchIcon;
    BtnImageView slotLoS, slotLoT, slotLoU, slotLoV, slotLoW, slotLoX, slotLoY, slotLoZ;
    BtnImageView slotA, slotB, slotC, slotD, slotE, slotF, slotG, slotH;
    BtnImageView slotLoE3, slotLoF, slotLoG, slotLoH, slotLoI, slotI, slotJ, slotLoK, slotLoL, slotLoM, slotLoN, slotLoO, slotLoP, slotLoQ2, slotLoR, slotLoJ;
    /**
     * Container that buildGridButtons adds the generated key icons to and removes them from.
     */
    private GridLayout buttonGrid;

    private void setSlotsVisible(boolean visible) {
        BtnImageView[] slots = {slotLoS, slotLoT, slotLoU, slotLoV, slotLoW, slotLoX, slotLoY, slotLoZ, slotA, slotB, slotC, slotD, slotE, slotF, slotG, slotH};
        for (BtnImageView slot : slots) {
            slot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (visible) {
            slotLoJ.setVisibility(View.GONE);
            boolean g5Enhanced = ButtonConfigManager.getG5TouchManager().getMode() == 2;
            if (g5Enhanced) {
                slotLoO.setVisibility(View.GONE);
                slotLoP.setVisibility(View.GONE);
                slotLoQ2.setVisibility(View.GONE);
                slotLoR.setVisibility(View.GONE);
            }
        }
    }

    private void updateGridVisibility(final boolean g5Enhanced) {
        final BtnImageView[] gridBtns = {slotLoE3, slotLoF, slotLoG, slotLoH, slotLoO, slotLoP, slotLoQ2, slotLoR, slotI, slotJ};
        if (g5Enhanced) {
            for (BtnImageView btn : gridButtons) {
                btn.setVisibility(View.GONE);
            }
            for (BtnImageView btn: gridBtns) {
                btn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Grid buttons are created only on GP2031 or IQoo GP2031 handles; on any other handle
     * gridButtons stays null. Each call replaces the set of views it added to buttonGrid before,
     * so calling setButton twice keeps a single set of buttons.
     */
    private void buildGridButtons() {

        if (HandleStateInfoUtil.isGP2031() || HandleStateInfoUtil.isIQooGP2031()) {
            // 可选按键的编码
            final int[] gridBtns = {8, 12, 14, 9, 5, 7, 4, 6, 10, 11};
            if (gridButtons != null) {
                for (BtnImageView old : gridButtons) {
                    buttonGrid.removeView(old);
                }
            }
            gridButtons = new BtnImageView[gridBtns.length];
            for (int i = 0; i < gridBtns.length; i++) {
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                // Sizes are converted from dp on each pass, giving 25dp square icons with a 4dp
                // margin on every side.
                int margin = AndroidUtils.dpToPx(getContext(), 4.0F);
                layoutParams.setMargins(margin, margin, margin, margin);
                layoutParams.width = AndroidUtils.dpToPx(getContext(), 25.0F);
                layoutParams.height = AndroidUtils.dpToPx(getContext(), 25.0F);
                BtnImageView imageView = new BtnImageView(getContext());
                imageView.setButton(ButtonType.fromCode(gridBtns[i]));
                buttonGrid.addView(imageView, layoutParams);
                gridButtons[i] = imageView;
            }
            // Icons whose getButton() is null get no click listener and no image, so they cannot
            // reach onClick.
            for (BtnImageView imageView : gridButtons) {
                if (imageView.getButton() != null) {
                    imageView.setOnClickListener(this);
                    Glide.with(context).load(imageView.getButton().getIconDrawable(context)).into(imageView);
                }
            }
        }
    }
    /**
     * Icons currently in buttonGrid, in the same order as the code table; null until
     * buildGridButtons runs on a supported handle.
     */
    private BtnImageView[] gridButtons;
    private BtnImageView[] extraButtons;

    /**
     * Only the header icon and the grid container are looked up here; the grid's contents come
     * from buildGridButtons.
     */
    private void bindViews() {
        switchIcon = (BtnImageView) findViewById(R.id.iv_switch_icon);

        buttonGrid = (GridLayout) findViewById(R.id.gl_btns);

        //关闭Dialog
        findViewById(R.id.vg_out).setOnClickListener(new DialogSwitchCloseListener(this));

    }

    /**
     * Makes the grid icon whose code equals currentButton's INVISIBLE, so the key being replaced
     * cannot be picked as its own replacement. INVISIBLE rather than GONE keeps its grid cell, so
     * the other icons do not shift. Only the first match is hidden, and nothing changes when no
     * icon matches.
     */
    private void hideSelectedButton() {
        BtnImageView currentBtn = null;
        if (gridButtons != null) {
            for (BtnImageView imageView : gridButtons) {
                if (imageView.getButton() != null && currentButton.getCode() == imageView.getButton().getCode()) {
                    currentBtn = imageView;
                    break;
                }
            }
        }
        if (currentBtn != null) {
            currentBtn.setVisibility(View.INVISIBLE);
        }

    }

    private void showExtraButtons() {
        for (BtnImageView imageView : gridButtons) {
            imageView.setVisibility(View.GONE);
        }
        for (BtnImageView imageView : extraButtons) {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early when the dialog is already up, so repeated calls do not show it twice. On the
     * first call the dialog is built around this view's root view, with the low-profile UI applied
     * to its decor view and a back-key listener attached.
     */
    public void show() {
        if(popupDialog != null && popupDialog.isShowing()) {
            return;
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        if (popupDialog == null) {
            popupDialog = new FullScreenDialog(context, getRootView());
            AndroidUtils.setLowProfileUi(popupDialog.getWindow().getDecorView());
            popupDialog.setOnKeyListener(new BackKeyListener(this));
        }
        // Runs before each show, so the icon matching currentButton is hidden whenever the dialog
        // appears.
        hideSelectedButton();
        popupDialog.show();
    }

    public boolean isShowing() {
        return popupDialog != null && popupDialog.isShowing();
    }

    private void showBasicButtons(boolean show) {
        if (show) {
            BtnImageView[] slots = {slotLoS, slotLoT, slotLoU, slotLoV, slotLoW, slotLoX, slotLoY, slotLoZ, slotA, slotB, slotC, slotD, slotE, slotF, slotG, slotH};
            for (BtnImageView slot : slots) {
                slot.setVisibility(View.VISIBLE);
            }
            slotE.setVisibility(View.GONE);
            slotF.setVisibility(View.GONE);
            slotH.setVisibility(View.GONE);
        }
    }

    private void hideExtraButtons(boolean hide) {
        if (hide) {
            slotLoK.setVisibility(View.GONE);
            slotLoM.setVisibility(View.GONE);
            slotLoL.setVisibility(View.GONE);
            slotLoN.setVisibility(View.GONE);
            slotI.setVisibility(View.GONE);
            slotJ.setVisibility(View.GONE);
            slotLoO.setVisibility(View.GONE);
            slotLoP.setVisibility(View.GONE);
            slotLoQ2.setVisibility(View.GONE);
            slotLoR.setVisibility(View.GONE);
        }
    }

    /**
     * The button whose key is being reassigned; set by setButton and read by hideSelectedButton
     * and onClick.
     */
    ButtonType currentButton;

    /**
     * currentButton is stored first because hideSelectedButton compares the grid codes against it.
     * buildGridButtons replaces all grid icons with new visible ones, so only the new current
     * button's icon ends up hidden.
     */
    public void setButton(ButtonType button ) {
        this.currentButton = button;
        switchIcon.setImageDrawable(button.getIconDrawable(context));
        buildGridButtons();
        hideSelectedButton();
    }

    /**
     * Created by the first call to show and kept for reuse; null until then.
     */
    Dialog popupDialog = null;

    /**
     * Closes the dialog only while it is showing, so calling this before show, or twice, does
     * nothing.
     */
    public void dismiss() {
        if(popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
    }
    public void dismissPopup() {
        if(popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
    }

    /**
     * Optional callback run after a selection has been saved; may be null.
     */
    OnButtonSelectListener clickListener;

    public void setClickListener(OnButtonSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
        // Only grid icons register this listener, so the clicked view is always a BtnImageView.
        BtnImageView newBtnIcon = (BtnImageView) view;
        ButtonType newBtnType = ((ButtonType)newBtnIcon.getButton());
        // When the chosen key has no position (getX returns -1), the keys are still swapped and
        // then currentButton is reset through resetButton.
        if (!isValidButton(newBtnType)) {
            ButtonConfigManager.swapBtnKeys(currentButton, newBtnType);
            ButtonConfigManager.resetButton(currentButton);
        } else {
            newBtnType = newBtnIcon.getButton();
            ButtonConfigManager.swapBtnKeys(currentButton, newBtnType);
            if (HandleStateInfoUtil.isGP2031() || HandleStateInfoUtil.isIQooGP2031()) {
                if ((currentButton.getCode() == 8 || currentButton.getCode() == 12) &&
                        (currentButton.getCode() == 8 || currentButton.getCode() == 12)) {
                    // On GP2031 handles, when currentButton has code 8 or 12 and its mode after
                    // the swap is 4, toggleComboCode is called with true.
                    if (ButtonConfigManager.getMode(currentButton) == 4) {
                        ButtonConfigManager.toggleComboCode(currentButton, true);
                    }
                }
            }
        }
        // The configuration is saved before the dialog closes and before the listener runs, so the
        // listener is called after the change is stored.
        ButtonConfigManager.saveButtonsToConfig(getContext());
        ButtonConfigManager.gamepadEnabled = true;
        dismissPopup();
        if (clickListener != null) {
            // Reports the button that was tapped, not currentButton.
            clickListener.onButtonSelected(newBtnIcon.getButton());
        }

    }

    /**
     * Returns false only when ButtonConfigManager reports an X of -1; any other value, including
     * 0, counts as valid.
     */
    private boolean isValidButton(ButtonType button) {
        int x = ButtonConfigManager.getX(button);
        if (x == -1) {
            return false;
        }
        return true;
    }

    /**
     * Callback that receives the key the user picked in the grid.
     */
    public interface OnButtonSelectListener {
        void onButtonSelected(ButtonType button);
    }
}
