/*
 * An image view the user can drag across the screen after holding it for half a second. Each move
 * after that is clamped to the screen and turned into FrameLayout margins that are offsets of the
 * view's centre from the screen centre. The centre's on-screen position is then saved as the
 * keyboard x and y in JSONConfigUtil. moveTo uses the same centre-based margin form.
 */
package com.zenverex.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenverex.sdk.config.JSONConfigUtil;

public class MoveImageView extends ImageView {

    private int touchOffsetX;
    private int touchOffsetY;

    private int lastRawX;
    private int lastRawY;

    /**
     * Time of the last press, checked in dragTo to ignore early moves.
     */
    private long downTime;

    @SuppressLint("NewApi")
    private void initScreenSize(){
        WindowManager windowMgr = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (android.os.Build.VERSION.SDK_INT <= 12) {
            screenWidth = windowMgr.getDefaultDisplay().getWidth();
            screenHeight = windowMgr.getDefaultDisplay().getHeight();
        }else{
            Point outSize = new Point();
            if (Build.VERSION.SDK_INT >= 17) {
                windowMgr.getDefaultDisplay().getRealSize(outSize);
            }
            else {
                windowMgr.getDefaultDisplay().getSize(outSize);
            }
            screenWidth = outSize.x;
            screenHeight = outSize.y;
        }
    }

    public MoveImageView(Context context) {
        super(context);

        initScreenSize();
    }

    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        initScreenSize();
    }

    public MoveImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initScreenSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Masking with ACTION_MASK drops the pointer index, so multi-touch down and move still
        // match.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                dragTo(event);
                break;
        }

        // The super result is returned so the ImageView's normal touch handling still runs.
        return super.onTouchEvent(event);
    }

    void onTouchDown(MotionEvent event) {
        lastRawX = (int) event.getRawX();
        lastRawY = (int) event.getRawY();
        touchOffsetX = (int) event.getX();
        // Screen y minus the parent-relative top. This equals the in-view offset only when the
        // parent's top is at the screen top.
        touchOffsetY = (int) lastRawY - getTop();
        downTime = System.currentTimeMillis();
        bringToFront();
    }

    void dragTo(MotionEvent event) {
        long time = System.currentTimeMillis();
        // Moves within 500 ms of the press are ignored.
        if (time - downTime < 500L)
            return;
        // The rectangle is built from the previous event's raw point. The current point is
        // recorded only after layout.
        int left = lastRawX - touchOffsetX;
        int right = lastRawX + getWidth() - touchOffsetX;
        int top = lastRawY - touchOffsetY;
        int bottom = lastRawY - touchOffsetY + getHeight();
        if (left <= 0) {
            left = 0;
            right = getWidth();
        }
        // Example: screen width 1920, width 200, lastRawX 1900 and touchOffsetX 50 give left 1850
        // and right 2050. Right is clamped to 1920 and left becomes 1720.
        if (right >= screenWidth) {
            right = screenWidth;
            left = right - getWidth();
        }
        if (top <= 0) {
            top = 0;
            bottom = getHeight();
        }
        if (bottom >= screenHeight) {
            bottom = screenHeight;
            top = bottom - getHeight();
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)lp;
            // Margin is the centre minus half the screen. For example, 1720 - 960 + 100 = 860.
            flp.leftMargin = (int)left - screenWidth/2 + getWidth() / 2;
            flp.topMargin = (int)top - screenHeight/2 + getHeight() / 2;
        }
        setLayoutParams(lp);
        lastRawX = (int) event.getRawX();
        lastRawY = (int) event.getRawY();
        int[] xy = new int[2];
        getLocationOnScreen(xy);
        // Saves the centre in screen pixels.
        JSONConfigUtil.getInstance().getScreen().setKeyboard_x(xy[0] + getWidth() / 2);
        JSONConfigUtil.getInstance().getScreen().setKeyboard_y(xy[1] + getHeight() / 2);
    }

    /**
     * Changes only the current frame, not the layout params.
     */
    public void moveBy(int left, int top) {
        setFrame(left, top, getWidth() + left, getHeight() + top);
    }

    /**
     * x and y are a centre point. The margin is x - screenWidth/2, the same form dragTo writes
     * with left + width/2.
     */
    public void moveTo(int x , int y ){
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)lp;
            flp.leftMargin = (int)x - screenWidth/2;
            flp.topMargin = (int)y - screenHeight/2 ;
        }
        setLayoutParams(lp);
    }

    /**
     * Measured once in each constructor and not updated afterwards.
     */
    private int screenWidth;
    private int screenHeight;
}
