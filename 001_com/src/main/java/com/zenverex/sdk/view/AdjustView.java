/*
 * Floating four-arrow panel that nudges an anchor view by stepSize pixels per tap, through the
 * anchor's FrameLayout margins. showAtView places the panel beside the anchor and stores it as
 * anchorView, which onClick reads, so it must run with a laid-out panel before any arrow is
 * tapped. Each tap first goes through checkOutOfScreen, which re-fits the stored screen size to
 * the current orientation. Only a move that stays inside the screen changes the margin and is
 * reported to the OnAdjustListener. Left at zero, the screen size makes down and right taps fail
 * for any anchor with a non-negative margin.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.lib.R;

public class AdjustView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "AdjustView";
    private int screenHeight;
    private int screenWidth;
    View anchorView;
    Context context;
    private View downArrow;
    OnAdjustListener listener;
    private View leftArrow;
    private View rightArrow;
    /**
     * Pixels added to the panel's width and height before the fit tests and before the above or
     * left offsets are applied.
     */
    private int spacing = 5;
    /**
     * Pixels the anchor's margin moves per arrow tap; checkOutOfScreen tests the margin as it
     * would be after this step.
     */
    private int stepSize = 2;
    private View upArrow;

    enum Direction {
        UP,
        LEFT,
        DOWN,
        RIGHT
    }

    interface OnAdjustListener {
        void onAdjust(Direction direction, View view);
    }

    public AdjustView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AdjustView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdjustView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Does nothing, and leaves anchorView unchanged, until the panel has been laid out with a
     * positive width and height.
     */
    public void showAtView(View touchBtn) {
        int dialogHeight = getHeight();
        int dialogWidth = getWidth();
        boolean noSize = (dialogHeight <= 0) | (dialogWidth <= 0);
        if (noSize) {
            return;
        }
        this.anchorView = touchBtn;
        float btnX = touchBtn.getX();
        float btnY = touchBtn.getY();
        float bottomY = btnY + ((float) touchBtn.getHeight());
        float rightX = btnX + ((float) touchBtn.getWidth());
        Log.i("AdjustView", "showAtView: " + btnX + "=" + btnY);
        dialogHeight += this.spacing;
        dialogWidth += this.spacing;
        // try above-left, below-left, above-right, below-right; the last position that fits wins
        if (btnX > ((float) dialogWidth) && btnY > ((float) dialogHeight)) {
            setX(btnX - ((float) dialogWidth));
            setY(btnY - ((float) dialogHeight));
        }
        if (btnX > ((float) dialogWidth) && ((float) this.screenHeight) - bottomY > ((float) dialogHeight)) {
            setX(btnX - ((float) dialogWidth));
            setY(bottomY);
        }
        if (btnY > ((float) dialogHeight) && ((float) this.screenWidth) - rightX > ((float) dialogWidth)) {
            setX(rightX);
            setY(btnY - ((float) dialogHeight));
        }
        // Example: a 100x60 panel becomes 105x65. A 40x40 anchor at (300, 20) on a 1280x720 screen
        // fails both above tests because 20 is not over 65. It fits below-left at (195, 60), then
        // fits below-right and ends at (340, 60). If no test passes, the panel keeps its previous
        // position.
        if (((float) this.screenHeight) - bottomY > ((float) dialogHeight) && ((float) this.screenWidth) - rightX > ((float) dialogWidth)) {
            setX(rightX);
            setY(bottomY);
        }
    }

    /**
     * Reorders the stored sizes so width is the shorter side in portrait (orientation 1,
     * Configuration.ORIENTATION_PORTRAIT) and the longer side in landscape (2). For example,
     * 1280x720 stored while in portrait becomes 720x1280; any other orientation value leaves both
     * unchanged.
     */
    private void updateScreenSize() {
        int currentOrientation = getContext().getResources().getConfiguration().orientation;
        int small = Math.min(this.screenWidth, this.screenHeight);
        int big = Math.max(this.screenWidth, this.screenHeight);
        Logger.debug(TAG, "Out of screen check,leftMargin:,mScreenOrientation:" + currentOrientation + ",screenWidth:" + this.screenWidth + ",screenHeight:" + this.screenHeight);
        if (currentOrientation == 1) {
            this.screenWidth = small;
            this.screenHeight = big;
        } else if (currentOrientation == 2) {
            this.screenWidth = big;
            this.screenHeight = small;
        }
    }

    /**
     * The view_adjust layout must contain area_up, area_left, area_down, area_right and group,
     * since each is dereferenced right after inflating.
     */
    void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.view_adjust, this, true);
        this.upArrow = findViewById(R.id.area_up);
        this.leftArrow = findViewById(R.id.area_left);
        this.downArrow = findViewById(R.id.area_down);
        this.rightArrow = findViewById(R.id.area_right);
        this.upArrow.setOnClickListener(this);
        this.leftArrow.setOnClickListener(this);
        this.downArrow.setOnClickListener(this);
        this.rightArrow.setOnClickListener(this);
        findViewById(R.id.group).setOnTouchListener(new AdjustTouchListener(this));
    }

    public void setListener(OnAdjustListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (!checkOutOfScreen(v)) {
            Direction direction;
            // The anchor must sit in a FrameLayout parent: its params are cast to
            // FrameLayout.LayoutParams and the margins are edited in place.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.anchorView.getLayoutParams();
            if (id == R.id.area_up) {
                direction = Direction.UP;
                layoutParams.topMargin -= this.stepSize;
            } else if (id == R.id.area_left) {
                direction = Direction.LEFT;
                layoutParams.leftMargin -= this.stepSize;
            } else if (id == R.id.area_down) {
                direction = Direction.DOWN;
                layoutParams.topMargin += this.stepSize;
            } else if (id == R.id.area_right) {
                direction = Direction.RIGHT;
                layoutParams.leftMargin += this.stepSize;
            } else {
                direction = Direction.UP;
            }
            // Reapplying the edited params makes the anchor lay out at its new margin; the
            // listener is called only after that.
            this.anchorView.setLayoutParams(layoutParams);
            if (this.listener != null) {
                this.listener.onAdjust(direction, this.anchorView);
            }
        }
    }

    /**
     * Returns true when one step would leave the screen, judged from the anchor's margins. Up and
     * left need margin minus step to stay at or above 0, so topMargin 1 with step 2 is refused.
     * Down and right need margin plus step plus the anchor's height or width to stay within the
     * screen, so 600 + 2 + 100 = 702 passes on a 720-high screen.
     */
    private boolean checkOutOfScreen(View v) {
        updateScreenSize();
        int id = v.getId();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.anchorView.getLayoutParams();
        if (id == R.id.area_up) {
            Logger.debug(TAG, "Out of screen check,topMargin:" + layoutParams.topMargin + ",stepby:" + this.stepSize);
            if (layoutParams.topMargin - this.stepSize >= 0) {
                return false;
            }
            return true;
        } else if (id == R.id.area_left) {
            Logger.debug(TAG, "Out of screen check,leftMargin:" + layoutParams.leftMargin + ",stepby:" + this.stepSize);
            if (layoutParams.leftMargin - this.stepSize >= 0) {
                return false;
            }
            return true;
        } else if (id == R.id.area_down) {
            Logger.debug(TAG, "Out of screen check,topMargin:" + layoutParams.topMargin + ",stepby:" + this.stepSize + ",depend.getHeight():" + this.anchorView.getHeight() + ",screenHeight:" + this.screenHeight);
            if (layoutParams.topMargin + this.stepSize + this.anchorView.getHeight() <= this.screenHeight) {
                return false;
            }
            return true;
        } else if (id != R.id.area_right) {
            return false;
        } else {
            Logger.debug(TAG, "Out of screen check,leftMargin:" + layoutParams.leftMargin + ",stepby:" + this.stepSize + ",depend.getWidth():" + this.anchorView.getWidth() + ",screenWidth:" + this.screenWidth);
            if (layoutParams.leftMargin + this.stepSize + this.anchorView.getWidth() <= this.screenWidth) {
                return false;
            }
            return true;
        }
    }

    /**
     * The order of the two setters doesn't matter, because updateScreenSize swaps the values by
     * orientation on every tap.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
