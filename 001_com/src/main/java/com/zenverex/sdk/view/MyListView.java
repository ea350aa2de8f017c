/*
 * A ListView whose height can be capped. A maxHeight above 100 makes the measure use AT_MOST that
 * height, and any other value leaves the parent's spec unchanged.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

    private int maxHeight = 100;

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Example: after setMaxHeight(400) the list measures at most 400 px. The default of 100
        // changes nothing.
        int expandSpec = maxHeight>100?MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST):heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
