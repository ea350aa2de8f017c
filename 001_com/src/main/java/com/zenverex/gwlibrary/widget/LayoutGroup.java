/*
 * Base for widgets that hold children, each paired with a Margin in a parallel list at the same
 * index. Sizing flows down first: setSize gives each child the group size minus its margins.
 * Positioning comes next: setPosition places the group, then calls the subclass's arrangeChildren.
 * Drawing paints the group and then each child in insertion order.
 */
package com.zenverex.gwlibrary.widget;

import android.graphics.Canvas;

import java.util.LinkedList;

/**
 * 布局控件
 */
public abstract class LayoutGroup extends CanvasWidget {

    //子控件列表
    LinkedList<CanvasWidget> children;

    //子控件对应的边距列表
    LinkedList<Margin> margins;

    public LayoutGroup() {
        super();
        this.children = new LinkedList<>();
        this.margins = new LinkedList<>();
    }

    /**
     * 对本布局中的控件排布位置
     * @param x 排布控件的x坐标
     * @param y 排布控件的y坐标
     */
    abstract void arrangeChildren(int x, int y);

    /**
     * The group's own position is set first, so that arrangeChildren can use it as the origin for
     * the children.
     */
    @Override
    void setPosition(int x, int y) {
        super.setPosition(x, y);
        arrangeChildren(x, y);
    }

    /**
     * Children are sized before the group records its own size.
     */
    @Override
    public void setSize(int width, int height) {
        sizeChildren(width, height);
        super.setSize(width, height);
    }

    /**
     * 按自身尺寸排布本布局及其子控件，并绘制到画布上
     * @param canvas    画布
     */
    public void measureAndDraw(Canvas canvas){
        // Re-applies the current size to push it down to the children. Sizing must come before
        // setPosition, because arrangeChildren reads child sizes to step from one child to the
        // next.
        setSize(getWidth(),getHeight());
        setPosition(0,0);
        drawGroup(canvas);
    }
    /**
     * 对本布局中的控件排布大小
     * @param width     排布控件的宽度
     * @param height    排布控件的高度
     */
    void sizeChildren(int width, int height) {
        // children and margins are indexed together, so both lists must stay the same length. For
        // example, width 100 with left 10 and right 5 gives a child width of 85. A margin sum
        // larger than the size gives a negative child size.
        for (int i = 0; i < children.size(); i++) {
            CanvasWidget child = children.get(i);
            Margin m = margins.get(i);
            int childWidth = width - m.left - m.right;
            int childHeight = height - m.top - m.bottom;
            child.setSize(childWidth,childHeight);
        }
    }

    @Override
    void drawGroup(Canvas canvas) {
        super.drawGroup(canvas);
        drawChildren(canvas);
    }

    public void addView(CanvasWidget child) {
        // A default Margin has all four sides at 0.
        addView(child, new Margin());
    }

    void drawChildren(Canvas canvas) {
        for (CanvasWidget child : children) {
            child.drawGroup(canvas);
        }
    }

    /**
     * 在布局中增加一个子控件，包含边距
     * @param child 子控件
     * @param margin    边距
     */
    public void addView(CanvasWidget child, Margin margin) {
        children.add(child);
        margins.add(margin);
    }

    /**
     * 在布局中增加一个子控件，并构造边距
     * @param child 子控件
     * @param margin    边距
     */
    public void addView(CanvasWidget child, int margin) {
        children.add(child);
        // One value is used for all four sides, for example 8 gives top, left, bottom and right of
        // 8 each.
        margins.add(new Margin(margin, margin, margin, margin));
    }
}
