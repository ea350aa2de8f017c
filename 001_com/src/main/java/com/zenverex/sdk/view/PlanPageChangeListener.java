/*
 * Keeps ConfigView's tabs in step with its ViewPager: only page selection is handled, passing the
 * page index to selectTab, while scroll progress and scroll state changes are ignored.
 */
package com.zenverex.sdk.view;

import androidx.viewpager.widget.ViewPager;

/**
 * The wizard's tabs follow its pages.
 */
class PlanPageChangeListener implements ViewPager.OnPageChangeListener {
    final ConfigView owner;

    PlanPageChangeListener(ConfigView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        owner.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
