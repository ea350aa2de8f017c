/*
 * Shows a row of four tab labels from kbv_menu_tabs, with the fourth hidden, and tracks one
 * selected index. A click on a tab selects it unless an OTA upgrade is in progress: the index is
 * stored, the listener is told, and the selected label turns purple while the rest turn white. Tab
 * 0 is selected during construction, before any listener can be set. setUpgradeHintVisible shows
 * or hides a separate hint view.
 */
package com.zenverex.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.ota.OtaUtil;

public class KBViewMenuTabs extends FrameLayout implements View.OnClickListener {

    private static final int TAB_COUNT = 4;
    private Context context;
    private ConstraintLayout wrapper;
    private TextView[] tabViews = new TextView[TAB_COUNT];
    private View upgradeHint;
    /**
     * Starts at -1 so the first selectTab(0) is not skipped by the equality check.
     */
    private int selectedIndex = -1;

    public KBViewMenuTabs(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public KBViewMenuTabs(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Log.d("@#@",""+this.hashCode());
        initView(context);
    }

    public KBViewMenuTabs(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.kbv_menu_tabs, this, true);
        bindViews();
        selectTab(0);
    }

    private void bindViews() {
        wrapper = findViewById(R.id.wrap);
        tabViews[0] = findViewById(R.id.tv1);
        tabViews[1] = findViewById(R.id.tv2);
        tabViews[2] = findViewById(R.id.tv3);
        tabViews[3] = findViewById(R.id.tv4);
        tabViews[3].setVisibility(GONE);
        upgradeHint = findViewById(R.id.tv_need_upgrade_firmware);
        // Listeners go on all four labels, the hidden one included.
        for (TextView tv :
                tabViews) {
            tv.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // While upgrading, a click shows a 3-second toast and leaves the selection unchanged.
        if (OtaUtil.isUpgrading()) {
            CustomToast.makeTextRes(getContext(), R.string.str_upgrading_click_tips, 3000L).show();
            return;
        }
        TextView tv;
        for (int i = 0; i < tabViews.length; i++) {
            tv = tabViews[i];
            // Tabs are matched by view id.
            if (view.getId() == tv.getId()) {
                selectTab(i);
                break;
            }
        }
    }

    public void selectTab(int index) {
        // Selecting the current index again does nothing and does not notify; index is expected in
        // 0 to 3. The listener is told before the colours change.
        if (selectedIndex == index) {
            return;
        }
        selectedIndex = index;
        notifyTabSelected();
        for (TextView tv :
                tabViews) {
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        tabViews[index].setTextColor(ContextCompat.getColor(getContext(), R.color.color_purple_2));
    }

    public interface TabSelectListener {
        void onTabSelected(int index);
    }

    KBViewMenuTabs.TabSelectListener tabSelectListener;

    /**
     * Hiding uses GONE, so the hint takes no space.
     */
    public void setUpgradeHintVisible(boolean visible) {
        upgradeHint.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTabSelectListener(TabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    private void notifyTabSelected() {
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(selectedIndex);
        }
    }
}
