/*
 * Cancels the pager's horizontal offset for each page and moves the page vertically by the same
 * fraction of its height.
 */
package com.zenverex.gwlibrary.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Makes a ViewPager's pages change vertically: each page is moved back across and then up or down.
 */
public class VerticalViewPagerTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // ViewPager has already shifted the page by width × position, and this translation undoes
        // that shift.
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * position);
        // Pages a full page or more away are hidden. Pages in between stay fully opaque.
        page.setAlpha(position <= -1 || position >= 1 ? 0 : 1);
    }
}
