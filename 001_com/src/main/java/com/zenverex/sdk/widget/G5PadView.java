/*
 * Lays out and draws a circular pad of round buttons, each placed by G5PadLayoutParams in a
 * 512-unit design space. onLayout sets scale to width/512, converts each child's centre and radius
 * to pixels, optionally clamps it inside the circle and writes any clamped position back.
 * dispatchDraw clips to the circle and paints a filled disc under each child before the children
 * draw. Every touch is intercepted: down picks the topmost child under the finger and starts an
 * 800 ms timer, move drags it, and up clicks it or reports an adjustment. The timer path posts
 * back through PressTimerTask and LongPressTask.
 */
package com.zenverex.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenverex.sdk.lib.R;

import java.util.Timer;

public class G5PadView extends FrameLayout {

    private static final String TAG = "G5PadView";
    private static final int DESIGN_SIZE = 512; // 标准尺寸的宽度
    private Paint paint;

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.color_g5_btn_outer));
    }

    /**
     * Pixels per design unit, recomputed in each onLayout from the width only; for example, a 1024
     * px wide view gives 2.0.
     */
    public float scale = 1; //默认比例为标准尺寸，后面会根据实际尺寸改变

    public interface ImageAdjustListener {
        void onAdjusted(ImageView ivAdjustedButton);
    }

    public G5PadView(@NonNull Context context) {
        super(context);
        initPaint();
    }

    public G5PadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public G5PadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Counts accepted ACTION_MOVE events since the last down. More than 5 cancels the long press.
     * On up, fewer than 3 means a click and more than 3 means an adjustment, so exactly 3 triggers
     * neither.
     */
    private int moveCount = 0;
    public int getMargin() {
        return margin;
    }

    /**
     * Clipping first limits both the discs and the children to the pad circle; drawing the discs
     * before super keeps the children on top of them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        //创建一个圆形的Path，用来裁剪Canvas
        clipToCircle(canvas);
        drawButtons(canvas);

        super.dispatchDraw(canvas);
    }

    int lastX = 0;
    int lastY = 0;

    /**
     * Inset from the rim in design units, used only by clampPoint. While freeMove is true,
     * clampPoint returns points unchanged, so margin has no effect.
     */
    int margin = 0;
    boolean freeMove = true;
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //处理子按钮的位置
        Rect rect = new Rect(0, 0, (right-left), (bottom-top));
        scale = rect.width() / (float)DESIGN_SIZE;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int x = 0;
            int y = 0;
            int orbitRadius = 0;
            // A child without G5PadLayoutParams keeps x, y and orbitRadius at 0, so it is centred
            // on the view's top-left corner.
            if(lp instanceof G5PadLayoutParams){
                G5PadLayoutParams params = (G5PadLayoutParams) lp;
                x = (int) (params.getX()*scale);
                y = (int) (params.getY()*scale);
                orbitRadius = (int) (params.getOrbitRadius()*scale);
            }

            // lp.width is twice the design radius, so radius 40 at scale 2 gives width 80 and
            // selfRadius 80 px.
            int selfRadius = (int) ((lp.width/2)*scale);
            Point point = clampPoint(x, y, Math.max(orbitRadius,selfRadius), rect.centerX(), rect.centerY(), rect.width() / 2);
            boolean changeParams = x != point.x || y!= point.y;
            if(changeParams && lp instanceof G5PadLayoutParams){
                G5PadLayoutParams params = (G5PadLayoutParams) lp;
                params.setX((int) (point.x/scale));
                params.setY((int) (point.y/scale));
            }
            x = point.x;
            y = point.y;
            int l = x- selfRadius;
            int t = y- selfRadius;
            child.layout(l, t, (int) (lp.width*scale) + l, (int) (lp.height*scale) + t);
        }

    }

    View activeView;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "onTouchEvent() called with: event = [" + event + "]");
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                moveCount = 0;
                //查找Button，如果有Button被选中，就拖着移动
                for (int j = 0; j < getChildCount(); j++) {
                    View childView = getChildAt(getChildCount() - j - 1);
                    RectF rectF = new RectF(childView.getLeft(), childView.getTop(), childView.getRight(), childView.getBottom());
                    if (rectF.contains(x, y)) {
                        if (activeView == null) {
                            activeView = childView;
                            // A cancelled Timer cannot schedule again, so a fresh one is created
                            // for each new press.
                            longPressTimer.cancel();
                            longPressTimer = new Timer();
                            longPressTimer.schedule(new PressTimerTask(this), 800);
                        }
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves to the same position or outside the pad circle are ignored: they neither
                // count nor move the child.
                if((lastX==x&&lastY==y))
                    break;
                if(!isInsideCircle(x,y))
                    break;
                lastX = x;
                lastY = y;
                moveCount++;

                if(moveCount>5){
                    longPressTimer.cancel();
                }
                if (activeView != null) {
                    // Requires the active child to carry G5PadLayoutParams. The finger position
                    // becomes its centre, and setLayoutParams requests the layout in which
                    // onLayout may clamp it.
                    G5PadLayoutParams activeLp = (G5PadLayoutParams) activeView.getLayoutParams();
                    activeLp.setX((int) (x/scale)); //记录的位移是相对于标准尺寸的
                    activeLp.setY((int) (y/scale));
                    activeView.setLayoutParams(activeLp);
                }
                break;
            case MotionEvent.ACTION_UP:
                longPressTimer.cancel();

                // The adjust callback also requires the active child to be an ImageView.
                if (moveCount<3 && activeView!=null)
                   activeView.performClick();
                else if (moveCount > 3 && activeView!=null && imageListener!=null)
                    imageListener.onAdjusted((ImageView) activeView);

                activeView = null;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
                case MotionEvent.ACTION_CANCEL:
                longPressTimer.cancel();
                activeView = null;
                break;
        }

        return true;
    }

    private void drawButtons(Canvas canvas) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            RectF rectF = new RectF(childView.getLeft(), childView.getTop(), childView.getRight(), childView.getBottom());
            int widenOffset = 0;
            ViewGroup.LayoutParams lp = childView.getLayoutParams();
            if (lp instanceof G5PadLayoutParams) {
                // The disc extends past the child's box on each side by orbitRadius*scale minus
                // half the box width. For example, orbit 60, scale 1 and width 80 give 20 px per
                // side, a 120 px disc; a smaller orbit shrinks it.
                widenOffset = (int) (((G5PadLayoutParams) lp).getOrbitRadius() * scale - rectF.width() / 2);
            }
            rectF.inset(-widenOffset, -widenOffset);
            canvas.drawOval(rectF, paint);
        }
    }

    private Timer longPressTimer = new Timer();

    public void setMargin(int margin) {
        this.margin = margin;
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never receive touches directly; their clicks come only from the performClick
        // and performLongClick calls made for the active child.
        return true;
    }

    private void clipToCircle(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        Path path = new Path();
        path.addCircle(width / 2, height / 2, width / 2, Path.Direction.CW);
        canvas.clipPath(path);
    }

    private boolean isInsideCircle(int x, int y) {
        int width = getWidth();
        int height = getHeight();

        int centerX = width / 2;
        int centerY = height / 2;

        double distance = Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));

        return distance < centerX;
    }

    private Point clampPoint(int curX, int curY, int radius, int centerX, int centerY, int outterRadius) {
        if(freeMove)
            return new Point(curX, curY);
        // The point stays if the child's circle fits within the outer radius less margin*scale;
        // otherwise it moves to distance r in the same direction. The x side comes from comparing
        // curX with centerX, since asin only spans -90° to 90°. For example, centre (256,256),
        // outer 256, radius 40, margin 0 and point (500,256) give r = 216 and (472,256).
        double d = Math.sqrt(Math.pow(curX - centerX, 2) + Math.pow(curY - centerY, 2));
        if(radius+d<outterRadius-margin*scale){
            return new Point(curX, curY);
        }else{
            double angle = Math.asin((curY - centerY) / d);
            int r = (int) (outterRadius - radius - margin*scale);
            int cos = (int) (r * Math.cos(angle));
            int sin = (int) (r * Math.sin(angle));

            int x = (centerX < curX ? cos: -cos) + centerX;
            int y =  sin  + centerY;
            Point point = new Point(x,y);
            return point;
        }


    }


    ImageAdjustListener imageListener;
    public ImageAdjustListener getImageListener() {
        return imageListener;
    }

    public void setImageListener(ImageAdjustListener listener) {
        this.imageListener = listener;
    }
}
