/*
 * Lays children out one after another along a horizontal or vertical axis and aligns each on the
 * cross axis. When a size is WRAP_CONTENT, wrapWidth and wrapHeight derive it from the children
 * plus their margins. Along the main axis the sizes are summed; across it the largest one is
 * taken. arrangeChildren then walks the children with a running x or y cursor, adding a per-child
 * alignment offset on the cross axis.
 */
package com.zenverex.gwlibrary.widget;

/**
 * 线性布局
 */
public class LinearGroup extends LayoutGroup {
    private static final String TAG = "LinearGroup";

    /**
     * 水平方向
     */
    public final static int HORIZONTAL = 1;

    /**
     * 垂直方向
     */
    public final static int VERTICAL = 2;

    /**
     * 对齐方式，起始对齐
     */
    public final static int ALIGN_START = 1;

    /**
     * 对齐方式，末端对齐
     */
    public final static int ALIGN_END = 2;

    /**
     * 对齐方式，居中对齐
     */
    public final static int ALIGN_CENTER = 3;

    //布局方向，默认水平
    int orientation = HORIZONTAL;

    //对齐策略，默认起始对齐
    int alignment = ALIGN_START;

    /**
     * 规划该布局在垂直方向的像素，包裹内容时，水平布局取子控件中最大的高度，垂直布局取子控件高度之和。
     * @param availableHeight   假设的控件高度
     */
    @Override
    void wrapHeight(int availableHeight) {
        // Only WRAP_CONTENT heights are replaced. A fixed height passes straight through to the
        // parent implementation.
        if (getHeight() == LayoutSize.WRAP_CONTENT && orientation == HORIZONTAL) {
            int newHeight = 0;
            for (int i = 0; i < children.size(); i ++) {
                CanvasWidget c = children.get(i);
                Margin m = margins.get(i);
                // The cross axis takes the tallest child with its margins: children 20 and 30 with
                // top and bottom margins of 5 each give 40.
                newHeight = Math.max(c.getHeight() + m.top + m.bottom, newHeight);
            }

            setHeight(newHeight);

        } else if (getHeight() == LayoutSize.WRAP_CONTENT && orientation == VERTICAL) {
            int newHeight = 0;
            for (int i = 0; i < children.size(); i ++) {
                CanvasWidget c = children.get(i);
                Margin m = margins.get(i);
                // The main axis stacks children: the same two children give 30 + 40 = 70.
                newHeight += c.getHeight() + m.top + m.bottom;
            }

            setHeight(newHeight);
        }
        // Always delegated, so the parent logic runs on either the computed height or the
        // unchanged fixed height.
        super.wrapHeight(availableHeight);
    }

    /**
     * 设置自己的最小宽度
     * @param availableWidth    假设给定控件满充的宽度
     */
    @Override
    void wrapWidth(int availableWidth) {
        // Mirrors wrapHeight: a vertical group takes the widest child with its margins, and a
        // horizontal group sums the widths.
        if (getWidth() == LayoutSize.WRAP_CONTENT && orientation == VERTICAL) {
            int newWidth = 0;
            for (int i = 0; i < children.size(); i ++) {
                CanvasWidget c = children.get(i);
                Margin m = margins.get(i);
                newWidth = Math.max(c.getWidth() + m.left + m.right, newWidth);
            }

            setWidth(newWidth);
        } else if (getWidth() == LayoutSize.WRAP_CONTENT && orientation == HORIZONTAL) {
            int newWidth = 0;
            for (int i = 0; i < children.size(); i ++) {
                CanvasWidget c = children.get(i);
                Margin m = margins.get(i);
                newWidth += c.getWidth() + m.left + m.right;
            }

            setWidth(newWidth);
        }
        super.wrapWidth(availableWidth);
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * 排布子控件的位置
     * @param x 本布局的x坐标
     * @param y 本布局的y坐标
     */
    @Override
    void arrangeChildren(int x, int y) {
        // The offset applies only on the cross axis. It stays 0 if the alignment matches none of
        // the three constants, because the switch has no default.
        int offset = 0;

        for (int i = 0; i < children.size(); i++) {
            CanvasWidget c = children.get(i);
            Margin m = margins.get(i);

            switch (alignment) {
                case ALIGN_START:
                    offset = 0;
                    break;
                case ALIGN_END:
                    if (orientation == HORIZONTAL) {
                        // For example, a group height of 100, a child of 30 and a top margin of 5
                        // give an offset of 65. The child is then placed at y+70, so its bottom
                        // lands at 100; the bottom margin is not used here.
                        offset = getHeight() - c.getHeight() - m.top;
                    } else {
                        offset = getWidth() - c.getWidth() - m.left;
                    }
                    break;
                case ALIGN_CENTER:
                    if (orientation == HORIZONTAL) {
                        // With the same numbers and a bottom margin of 5, (100-30-5-5)/2 = 30, so
                        // the child is placed at y+35.
                        offset = (getHeight() - c.getHeight() - m.top - m.bottom) / 2;
                    } else {
                        offset = (getWidth() - c.getWidth() - m.left - m.right) / 2;
                    }
                    break;
            }

            // x and y serve as the cursor. Each child advances the cursor by its margins plus its
            // size along the main axis.
            if (orientation == VERTICAL) {
                c.setPosition(x + m.left + offset, y + m.top);
                y += m.top + c.getHeight() + m.bottom;
            } else {
                c.setPosition(x + m.left, y + m.top + offset);
                x += m.left + c.getWidth() + m.right;
            }
        }
    }
}
