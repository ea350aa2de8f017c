/*
 * A full-size overlay for guide steps. It dims its whole area, cuts a transparent rounded hole
 * over a target rectangle, and adds an arrow, a tip text and a skip button. Configure it with tip,
 * direction, at and setCallback before calling show, because show adds the overlay to the parent
 * given to at. Touches outside the hole are consumed. A touch inside the hole, or a tap on skip,
 * removes the overlay from that parent and calls onSkip.
 */
package com.zenverex.gwlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.gwlibrary.R;

public class GuideMaskLayout extends FrameLayout {
    private static final String TAG = GuideMaskLayout.class.getSimpleName();
    private Paint mPaint;
    private Paint mPaint2;
    private PorterDuffXfermode mode;
    private Rect destRect;
    private int maskColor;
    private ImageView arrow;
    /**
     * Density is read when the field initialises; dp sizes below are multiplied by it to get
     * pixels.
     */
    private float dp = getResources().getDisplayMetrics().density;
    private String tip = "";
    private TextView tvTip, skip;
    private DissMiss callback;
    private int direction = Gravity.LEFT;
    private ViewGroup parent;

    public GuideMaskLayout(Context context) {
        super(context);
        init();
    }

    public GuideMaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuideMaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskColor = Color.parseColor("#aa000000");
        mPaint.setColor(Color.TRANSPARENT);
        mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint2.setColor(maskColor);
        // SRC makes the transparent paint replace the mask pixels instead of blending over them,
        // which is what opens the hole.
        mode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        destRect = new Rect(0, 0, 0, 0);
        addSkipView();

    }

    private void addSkipView() {
        skip = new TextView(getContext());
        skip.setBackgroundResource(R.drawable.bg_skip);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (44 * dp), (int) (44 * dp));
        params.leftMargin = 20;
        params.topMargin = (int) (20 * dp);
        skip.setLayoutParams(params);
        skip.setY(40 * dp);
        skip.setTextColor(getResources().getColor(R.color.green));
        skip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        skip.setText(R.string.skip);
        skip.setAlpha(0.6f);
        skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // parent comes from at and is used without a check, so at must have been called.
                parent.removeView(GuideMaskLayout.this);
                if (callback != null) {
                    callback.onSkip();
                }

            }
        });
        skip.setGravity(Gravity.CENTER);
        addView(skip);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The mask is drawn before the children, so the skip button, arrow and tip appear on top
        // of it.
        drawMask(canvas);
        super.dispatchDraw(canvas);
    }

    private void drawMask(Canvas canvas) {
        // An offscreen layer confines the SRC clearing to the mask. On restore the layer is
        // composited, so the content behind the overlay shows through the hole.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint2);
        mPaint.setXfermode(mode);
        // The corner radius is 8 px and is not scaled by density.
        canvas.drawRoundRect(new RectF(destRect), 8, 8, mPaint);
        mPaint.setXfermode(null);
        canvas.restore();
    }


    public void setDestRect(int left, int top, int right, int bottom) {
        destRect.set(left, top, right, bottom);
        // The arrow must exist before the tip, whose position is derived from it. Each call adds a
        // new placeholder, arrow and tip; earlier ones stay.
        addPlaceHolderView();
        addArrow();
        addTipView();
        invalidate();
    }

    private void addPlaceHolderView() {
        View view = new View(getContext());
        view.setX(destRect.left);
        view.setY(destRect.top);
        // This view covers exactly the hole area and draws nothing.
        view.setLayoutParams(new ViewGroup.LayoutParams(destRect.width(), destRect.height()));
        addView(view);
    }

    private void addTipView() {
        tvTip = new TextView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvTip.setLayoutParams(params);
        tvTip.setTextColor(Color.WHITE);
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvTip.setText(tip);
        tvTip.setGravity(Gravity.CENTER);
        tvTip.setBackgroundResource(R.drawable.bg_tip);
        tvTip.setPadding(Math.round(20 * dp), Math.round(12 * dp), Math.round(20 * dp), Math.round(12 * dp));
        addView(tvTip);
        // Positioning is posted because the tip's width and height are 0 until it has been laid
        // out.
        post(new Runnable() {
            @Override
            public void run() {
                localTipView();
            }
        });

    }

    private void localTipView() {
        if (direction == Gravity.LEFT) {
            // LEFT aligns the tip's right edge with the arrow's right edge, just below the arrow.
            // With the arrow at x 300, 32 dp at density 2 (64 px), and a 200 px tip, x = 300 - 200
            // + 64 = 164.
            tvTip.setX(arrow.getX() - tvTip.getWidth() + arrow.getWidth());
            tvTip.setY(arrow.getY() + arrow.getHeight());
        } else if (direction == Gravity.RIGHT) {
            tvTip.setX(arrow.getX());
            tvTip.setY(arrow.getY() + arrow.getHeight());
        } else if (direction == Gravity.BOTTOM) {

            tvTip.setX(arrow.getX());
            tvTip.setY(arrow.getY() + arrow.getHeight());

        } else if (direction == Gravity.TOP) {

            // TOP keeps the same right-edge alignment but puts the tip above the arrow. Direction
            // values other than these four leave the tip unmoved.
            tvTip.setX(arrow.getX() - tvTip.getWidth() + arrow.getWidth());
            tvTip.setY(arrow.getY() - tvTip.getHeight());
        }
    }

    private void addArrow() {
        arrow = new ImageView(getContext());
        arrow.setImageResource(R.drawable.arrow);
        LayoutParams layoutParams = new LayoutParams((int) (32 * dp), (int) (32 * dp));
        layoutParams.topMargin = (int) (4 * dp);
        layoutParams.bottomMargin = (int) (4 * dp);
        // LEFT and BOTTOM place the arrow at the hole's bottom-left corner. RIGHT places it at the
        // bottom-right corner, mirrored.
        if (direction == Gravity.LEFT) {
            arrow.setX(destRect.left);
            arrow.setY(destRect.bottom);
        } else if (direction == Gravity.RIGHT) {
            arrow.setX(destRect.right - layoutParams.width);
            arrow.setY(destRect.bottom);
            arrow.setRotationY(180);//镜像
        } else if (direction == Gravity.BOTTOM) {
            arrow.setImageResource(R.drawable.arrow2);
            arrow.setX(destRect.left);
            arrow.setY(destRect.bottom);
        } else if (direction == Gravity.TOP) {
            arrow.setImageResource(R.drawable.arrow3);
            arrow.setX(destRect.left);
            // TOP puts the arrow above the hole with a 4 dp gap. At density 2, with top 500, a 64
            // px arrow and an 8 px margin, y = 500 - 64 - 8 = 428.
            arrow.setY(destRect.top - layoutParams.height - layoutParams.topMargin);

        }
        arrow.setLayoutParams(layoutParams);
        addView(arrow);
    }

    public GuideMaskLayout tip(String tip) {
        this.tip = tip;
        return this;
    }

    public GuideMaskLayout direction(int direction) {
        this.direction = direction;
        return this;
    }

    public static GuideMaskLayout create(Context context) {
        return new GuideMaskLayout(context);
    }

    public GuideMaskLayout at(ViewGroup parent) {
        this.parent = parent;
        return this;
    }

    public GuideMaskLayout setCallback(DissMiss callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // true means the touch is outside the hole and is consumed, so views under the overlay do
        // not get it. setDestView stores window coordinates while event.getX is relative to this
        // view, so the two match when the overlay starts at the window origin.
        boolean result = !destRect.contains((int) event.getX(), (int) event.getY());
        // A touch inside the hole removes the overlay and returns false, leaving the event
        // unconsumed.
        if (!result) {
            if (null != parent) {
                parent.removeView(this);
            }

        }
        if (!result && callback != null) {
            callback.onSkip();
        }

        return result;
    }

    public interface DissMiss {
        void onSkip();
    }

    /**
     * 注意显示调用显示的地方的方法需要在该view显示之后执行
     */

    public void show(View target) {
        // This needs at to have been called. The hole is placed later, because setDestView posts.
        parent.addView(this);
        setDestView(target);
    }

    public void show(Rect rect) {
        parent.addView(this);
        setDestRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * This synchronous variant uses the target's bounds relative to its own parent instead of
     * window coordinates, so it fits when that parent and the overlay share an origin.
     */
    public void showNotAysn(View target) {
        parent.addView(this);
        setDestRect(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
    }

    public void setDestView(final View target) {
        if (null == target) {
            // A null target fails here at once, rather than inside the posted task.
            throw new RuntimeException("target can not be null");
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    int[] position = new int[2];
                    // The location is read inside the post, so the target has been laid out and
                    // its size is real.
                    target.getLocationInWindow(position);
                    setDestRect(position[0], position[1], position[0] + target.getWidth(), position[1] + target.getHeight());
                }
            });


        }
    }
}
