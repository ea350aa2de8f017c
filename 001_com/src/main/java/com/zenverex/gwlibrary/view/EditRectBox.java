/*
 * A resizable frame around a target view with four corner handles. Up to two of the corners that
 * lie inside the parent's bounds are used: one becomes a drag-to-resize handle and the next a
 * delete button. anchor(target) sizes the frame around the target. forAction(root) stores the
 * parent size and runs setupActionBtn, which hides every handle and then, after a post, picks the
 * corners. Dragging the resize handle records the frame's margins on ACTION_DOWN, resizes
 * symmetrically about that recorded centre on each ACTION_MOVE, and picks the corners again on
 * ACTION_UP. The frame's layout params, and the anchor's when modeRelayoutAnchor is on, are cast
 * to MarginLayoutParams.
 */
package com.zenverex.gwlibrary.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenverex.gwlibrary.R;

import java.util.ArrayList;

/**
 * 一个带缩放触摸操作按钮的容器，可以用于裁切，标记等场景
 */
public class EditRectBox extends FrameLayout {

    /**
     * The listener receives the new size minus the handle inset (lb width plus twice
     * anchorMargin), and the frame's centre in the parent's coordinates.
     */
    public interface ScaleListener {

        void onScale(int width, int height, int centerX, int centerY, View anchorView);
    }

    private static final String TAG = "EditRectBox";
    /**
     * minSize is recomputed on each ACTION_DOWN as 2 × (handle width + anchorMargin). With a 40 px
     * handle that is 90 px.
     */
    private int minSize = 100;
    private ImageView lt;
    private ImageView lb;
    private ImageView rt;
    private ImageView rb;

    /**
     * 是否以缩放时保持正方形(关闭后为自由调整大小)
     */
    private boolean modeSquare = true;


    /**
     * 当操作本身时，是否重计算缩放的rect 来保持锚点在正中间；没map过的控件建议设置true;已经自己适配过本控件的建议设置false
     */
    private boolean modeRelayoutAnchor = false;

    /**
     * These are sign multipliers that turn finger movement into growth, set by which corner is the
     * resize handle. With lt both are -1, so dragging up and left makes the frame larger.
     */
    private int quadrantX = 1;
    private int quadrantY = 1;
    /**
     * 手势缩放用的参考点
     */
    private Rect recordRect = new Rect(-1, -1, -1, -1);
    private View.OnClickListener deleteClickListener;
    /**
     * This is the gap in pixels between the target's edge and a handle.
     */
    private int anchorMargin = 5;
    /**
     * 要缩放和判断删除按钮位置展现的区域范围
     */
    private int parentWidth;
    private int parentHeight;
    /**
     * 目标框
     */
    private View anchorView;
    private ScaleListener scaleListener;

    public EditRectBox(@NonNull Context context) {
        super(context);
        init(context);
    }

    public EditRectBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditRectBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.editbox, this, true);
        lt = findViewById(R.id.lt);
        lb = findViewById(R.id.lb);
        rt = findViewById(R.id.rt);
        rb = findViewById(R.id.rb);

        initListener();
        resetAction();
    }


    private void initListener() {
        scaleTouchListener = new OnTouchListener() {
            private float recordX;
            private float recordY;

            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                // ACTION_MASK strips the pointer index bits, so multi-touch actions compare equal
                // to the plain constants.
                int action = arg1.getAction() & MotionEvent.ACTION_MASK;
                // Raw screen coordinates are used because the frame moves while it is being
                // resized, which would shift view-local coordinates under the finger.
                float x = arg1.getRawX();
                float y = arg1.getRawY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        recordX = x;
                        recordY = y;
                        ViewGroup.MarginLayoutParams layoutParams =
                                (ViewGroup.MarginLayoutParams) getLayoutParams();
                        recordRect.set(layoutParams.leftMargin, layoutParams.topMargin,
                                layoutParams.leftMargin + layoutParams.width,
                                layoutParams.topMargin + layoutParams.height);
                        // The handle width is measured here, after layout, so it is the real width
                        // and not 0.
                        minSize = (2) * (lt.getWidth() + anchorMargin);
                        break;
                    case MotionEvent.ACTION_UP:
                        recordX = -1;
                        recordY = -1;
                        recordRect.set(-1, -1, -1, -1);
                        // Once the drag ends, the frame may have crossed the parent's centre or
                        // edges, so the corners are chosen again.
                        setupActionBtn();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Movement is taken from the ACTION_DOWN point, not from the previous
                        // MOVE, so each resize is computed afresh from recordRect.
                        float moveX = x - recordX;

                        float moveY = y - recordY;
                        reLayoutEditBox(moveX, moveY);

                        break;
                    // Other actions return false, so they are left unconsumed.
                    default:
                        return false;
                }
                return true;
            }
        };
    }

    /**
     * 重新计算缩放的
     */
    private void layoutAnchor() {

        // This is the same inset that wrapTargetView adds, summed over both sides. With a 40 px
        // handle, margin is 50 px and each side loses 25 px.
        int margin = (lb.getWidth() + anchorMargin * 2);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        ViewGroup.MarginLayoutParams anchorParams =
                (ViewGroup.MarginLayoutParams) anchorView.getLayoutParams();
        anchorParams.leftMargin = layoutParams
                .leftMargin + margin / 2;
        anchorParams.topMargin = layoutParams.topMargin + margin / 2;
        anchorParams.width = (layoutParams.width -
                margin);
        anchorParams.height = (layoutParams.height -
                margin);
        anchorView.setLayoutParams(anchorParams);
        Log.i(TAG, "layoutAnchor: " + (anchorParams.leftMargin - layoutParams.leftMargin - lb
                .getWidth() / 2));
    }


    private void reLayoutEditBox(float moveX, float moveY) {
        float deltaX = moveX * quadrantX;
        float deltaY = moveY * quadrantY;

        // Square mode uses the vertical drag for both axes, so width and height change by the same
        // amount and a square frame stays square.
        if (modeSquare)
            deltaX = deltaY;
        // The delta is applied to both sides, so the frame grows by twice the drag while its
        // centre stays put.
        float dwidth = (recordRect.width() + deltaX * 2);
        // This clamps the width to minSize. Width 200, minSize 90 and deltaX -70 would give 60, so
        // deltaX becomes (90 - 200) / 2 = -55 and the width becomes 90. The integer division
        // truncates, so an odd difference leaves the width one pixel above minSize.
        if (dwidth < minSize) {
            //意思就是四个翻倍只量为minSize
            deltaX = (minSize - recordRect.width()) / 2;
        }

        float dheigth = (recordRect.height() + deltaY * 2);
        if (dheigth < minSize) {
            //意思就是四个翻倍只量为minSize
            deltaY = ((minSize) - recordRect.height()) / 2;
        }

        int width = Math.round(recordRect.width() + deltaX * 2);
        int heidth = Math.round(recordRect.height() + deltaY * 2);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Skipping an unchanged size avoids a relayout and a repeated onScale for moves that round
        // to the same size.
        if (layoutParams.width == width && layoutParams.height == heidth) {
            return;
        }
        // Shifting the left and top margins by the delta keeps the centre where it was recorded.
        layoutParams.leftMargin = (int) (recordRect.left - deltaX);
        layoutParams.topMargin = (int) (recordRect.top - deltaY);
        layoutParams.width = width;
        layoutParams.height = heidth;
        setLayoutParams(layoutParams);
        if (scaleListener != null)
            scaleListener.onScale(width - (lb
                            .getWidth() + anchorMargin * 2),
                    heidth -
                            (lb
                                    .getWidth() + anchorMargin * 2), layoutParams.leftMargin + (width) / 2, layoutParams.topMargin + (heidth) / 2, anchorView);
        // Only when this mode is on is the anchor view resized to follow the frame. Otherwise
        // onScale is how the caller learns the new size.
        if (modeRelayoutAnchor) {
            layoutAnchor();
        }

    }

    /**
     * A corner qualifies when it lies inside the parent rectangle. Rect.contains excludes the
     * right and bottom edges, so a frame flush with those edges loses the corners on them. The
     * adding order rt, lb, rb, lt decides the fallback resize corner and the delete corner.
     */
    private void realSetupAction() {

        Rect rect2 = new Rect(getLeft(), getTop(), getRight(), getBottom());
        Rect rect = new Rect(0, 0, parentWidth, parentHeight);
        ArrayList<ImageView> imageViews = new ArrayList<>(4);

        if (rect.contains(rect2.right, rect2.top))
            imageViews.add(rt);
        if (rect.contains(rect2.left, rect2.bottom))
            imageViews.add(lb);
        if (rect.contains(rect2.right, rect2.bottom))
            imageViews.add(rb);
        if (rect.contains(rect2.left, rect2.top))
            imageViews.add(lt);

        // Order matters here: the resize corner is removed from the list before the delete button
        // takes the first remaining one.
        setUpScaleAction(imageViews);
        setupDeleteAction(imageViews);
    }

    /**
     * 本框排除不展示的点
     */
    private void resetAction() {
        lt.setVisibility(INVISIBLE);
        lb.setVisibility(INVISIBLE);
        rt.setVisibility(INVISIBLE);
        rb.setVisibility(INVISIBLE);
        lt.setOnClickListener(null);
        lb.setOnClickListener(null);
        rt.setOnClickListener(null);
        rb.setOnClickListener(null);

        lt.setOnTouchListener(null);
        lb.setOnTouchListener(null);
        rt.setOnTouchListener(null);
        rb.setOnTouchListener(null);
    }

    private OnTouchListener scaleTouchListener;

    /**
     * @param viewList 已经准备好了能显示调整按钮的点位列表去除删除功能
     */
    private void setUpScaleAction(ArrayList<ImageView> viewList) {

        if (viewList.isEmpty()) {
            return;
        }

        ImageView scaleView = null;
        // With several candidates, the corner facing the parent's centre is preferred. For
        // example, a frame whose centre is in the top-left quadrant gets rb.
        if (viewList.size() > 1) {
            //找到在象限的点位
            int centerX = parentWidth / 2;
            int centerY = parentHeight / 2;
            Rect rect = new Rect(getLeft(), getTop(), getRight(), getBottom());
            if (rect.centerX() < centerX && rect.centerY() < centerY)
                scaleView = rb;
            if (rect.centerX() < centerX && rect.centerY() > centerY)
                scaleView = rt;
            if (rect.centerX() > centerX && rect.centerY() < centerY)
                scaleView = lb;
            if (rect.centerX() > centerX && rect.centerY() > centerY)
                scaleView = lt;
            //如果找不到象限的点位就降级选择一个点
        }
        // This covers a single candidate, and a centre lying exactly on a parent midline, where no
        // quadrant test matches and scaleView is still null. In both cases the first candidate is
        // used.
        if (!viewList.contains(scaleView))
            scaleView = viewList.get(0);
        //移去用做缩放按钮的点位
        viewList.remove(scaleView);
        if (scaleView == null) {
            return;
        }
        scaleView.setVisibility(VISIBLE);
        //别的点全部消失了，操作上方便缩放操作
        if (scaleView.equals(lb)) {
            quadrantX = -1;
            quadrantY = 1;
        } else if (scaleView.equals(rb)) {
            // rb and lt lie on the other diagonal from lb and rt, so the sw image is turned 90
            // degrees for them.
            scaleView.setRotation(90);
            quadrantX = 1;
            quadrantY = 1;
        } else if (scaleView.equals(lt)) {
            scaleView.setRotation(90);
            quadrantX = -1;
            quadrantY = -1;
        } else if (scaleView.equals(rt)) {
            quadrantX = 1;
            quadrantY = -1;
        }

        // The resize corner always shows the sw image and gets the shared touch listener. Corners
        // that are not chosen stay hidden by resetAction.
        scaleView.setImageResource(R.drawable.sw);
        scaleView.setOnTouchListener(scaleTouchListener);

    }

    /**
     * 展示删除按钮
     */
    private void setupDeleteAction(ArrayList<ImageView> viewList) {

        // With no corner left after the resize corner, no delete button is shown.
        if (viewList.isEmpty()) {
            return;
        }

        ImageView scaleView = null;
        scaleView = viewList.get(0);
        if (scaleView == null) {
            return;
        }
        scaleView.setVisibility(VISIBLE);
        scaleView.setImageResource(R.drawable.close);
        scaleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteClickListener is called directly, so it must be set before the button can
                // be tapped. The anchor view is passed, not the button.
                deleteClickListener.onClick(anchorView);
                EditRectBox.this.setVisibility(GONE);
            }
        });
    }

    private void wrapTargetView(View targetView) {
        anchorView = targetView;
        Rect rect = new Rect(targetView.getLeft(), targetView.getTop(),
                targetView.getRight(), targetView.getBottom());
        // The negative inset grows the rect. A 100×100 target at (50, 50) with a 40 px handle
        // becomes a 150×150 frame at (25, 25).
        rect.inset(-(lb.getWidth() / 2 + anchorMargin), -(lb.getWidth() / 2 + anchorMargin));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.width = rect.width();
        layoutParams.height = rect.height();
        // The target's bounds are relative to its own parent but are written as this frame's
        // margins, so they line up when both share a parent.
        layoutParams.leftMargin = (rect.left);
        layoutParams.topMargin = (rect.top);
        EditRectBox.this.setLayoutParams(layoutParams);
    }

    /**
     * @param targetView 丢到容器范围内的组件
     * @return 返回自己
     */
    public EditRectBox anchor(final View targetView) {
        // This is posted so the handle width and target bounds are read after layout; before
        // layout, getWidth returns 0.
        post(new Runnable() {
            @Override
            public void run() {
                EditRectBox.this.setVisibility(VISIBLE);
                wrapTargetView(targetView);
            }
        });
        return this;
    }

    /**
     * @param rootView 实际展示的父容器范围
     * @return 返回自己
     */
    public EditRectBox forAction(final View rootView) {
        // This is posted so the root view has been measured before its size is read.
        post(new Runnable() {
            @Override
            public void run() {
                EditRectBox.this.setParentWidth(rootView.getWidth())
                        .setParentHeight(rootView.getHeight()).setupActionBtn();
            }
        });
        return this;
    }

    /**
     * 获取Anchor
     */
    public View getAnchorView() {
        return anchorView;
    }

    /**
     * 消失，空气
     */
    public void gone() {
        // The anchor is cleared at once, while hiding waits for the post.
        anchorView = null;
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }

    /**
     * @param deleteClickListener 实现点击删除监听
     */
    public EditRectBox setDeleteClickListener(OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
        return this;
    }

    /**
     * 设置缩放后是否需要重新调整大小以保持锚点在中心点
     */
    public EditRectBox setModeRelayoutAnchor(boolean modeRelayoutAnchor) {
        this.modeRelayoutAnchor = modeRelayoutAnchor;
        return this;
    }

    /**
     * 设置缩放时是否要保持xy大小一致的比例
     */
    public EditRectBox setModeSquare(boolean modeSquare) {
        this.modeSquare = modeSquare;
        return this;
    }

    public EditRectBox setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
        return this;
    }

    public EditRectBox setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
        return this;
    }

    /**
     * 决定要缩放时可以回调
     */
    public EditRectBox setScaleListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
        return this;
    }


    public void setupActionBtn() {
        // Handles are hidden at once, but choosing new ones is posted so it reads the frame's
        // position after the layout requested by setLayoutParams.
        resetAction();
        post(new Runnable() {
            @Override
            public void run() {
                realSetupAction();
            }
        });
    }


}
