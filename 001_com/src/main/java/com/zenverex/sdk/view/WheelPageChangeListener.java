/*
 * Keeps the wheel dialog's title list in step with its pager. Only a settled page change acts;
 * scroll progress and scroll state are ignored.
 */
package com.zenverex.sdk.view;

import androidx.viewpager.widget.ViewPager;

/**
 * The wheel dialog's mode list follows its pages.
 */
class WheelPageChangeListener implements ViewPager.OnPageChangeListener {
    final WheelSettingDialogView owner;

    WheelPageChangeListener(WheelSettingDialogView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page index is used directly as the title position, so pages and titles must be kept
        // in the same order.
        owner.titleAdapter.setSelectedPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
