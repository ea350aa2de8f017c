/*
 * A ViewPager subclass that adds no behaviour. It offers only the two-argument constructor used by
 * layout inflation.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The settings dialogs' pager.
 */
public class XViewPager extends ViewPager {

    public XViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
