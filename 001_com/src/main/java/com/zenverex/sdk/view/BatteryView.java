/*
 * Battery gauge that shows a level from 0 to 100. It sets the inner bar's width to that percentage
 * of the bar's full width, and switches to the low drawable at 20 or below. The full width is
 * captured once into levelWidth: from the bar's measured width on the first measure, or from its
 * declared layout width if setLevel runs first.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenverex.sdk.lib.R;

public class BatteryView extends FrameLayout {
    private static final int MAX_LEVEL = 100;
    private View backgroundView;
    private int fullWidth;
    /**
     * Starts at 100, so a first setLevel(100) changes nothing.
     */
    private int level = MAX_LEVEL;
    private View levelView;
    private int levelWidth;

    public BatteryView(Context context) {
        super(context);
        initView(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        FrameLayout.inflate(context, R.layout.layout_battery, this);
        this.backgroundView = findViewById(R.id.rl_battery_background);
        this.levelView = findViewById(R.id.view_battery);
        this.fullWidth = this.levelView.getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Zero means the full width hasn't been captured yet; once it is set, later measures keep
        // that first value.
        if (this.levelWidth == 0) {
            this.levelWidth = this.levelView.getMeasuredWidth();
        }
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        // This compares the raw argument, so an out-of-range 150 still reruns the update even
        // while level is already 100.
        if (level != this.level) {
            int hasLevel = level;
            if (level > MAX_LEVEL) {
                hasLevel = MAX_LEVEL;
            }
            if (hasLevel < 0) {
                hasLevel = 0;
            }
            if (this.levelWidth == 0) {
                this.levelWidth = this.levelView.getLayoutParams().width;
            }
            this.level = hasLevel;
            double width = (double) this.levelWidth;
            ViewGroup.LayoutParams layoutParams = this.levelView.getLayoutParams();
            // Example: levelWidth 80 and level 45 give 80 * 0.45 = 36 pixels; the cast truncates
            // any fraction toward zero.
            layoutParams.width = (int) ((width * 1.0d) * (((double) this.level) / 100.0d));
            if (this.level <= 20) {
                this.levelView.setBackgroundResource(R.drawable.home_icon_battery_low);
            } else {
                this.levelView.setBackgroundResource(R.drawable.home_icon_battery_nomal);
            }
            this.levelView.setLayoutParams(layoutParams);
        }
    }
}
