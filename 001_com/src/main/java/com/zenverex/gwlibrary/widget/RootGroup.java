/*
 * Extends LayoutGroup with per-child anchor rules. children and margins are parallel lists matched
 * by index. arrangeChildren first places each child at the origin plus its margins, then replaces
 * either coordinate with a centred one when the child has a CENTER_HORIZONTAL or CENTER_VERTICAL
 * rule.
 */
package com.zenverex.gwlibrary.widget;

import android.graphics.Rect;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 根布局：子控件按边距放置，可按规则在锚点控件内水平 / 垂直居中
 */
public class RootGroup extends LayoutGroup {

    /**
     * 规则：在锚点内水平居中
     */
    public final static int CENTER_HORIZONTAL = 9;

    /**
     * 规则：在锚点内垂直居中
     */
    public final static int CENTER_VERTICAL = 10;

    /**
     * One anchor per child: a later addRule with a different anchor replaces it for every rule
     * that child already has.
     */
    private final Map<CanvasWidget, CanvasWidget> anchors = new HashMap<>();
    /**
     * Rules accumulate per child, and adding the same rule twice keeps a single copy.
     */
    private final Map<CanvasWidget, Set<Integer>> rules = new HashMap<>();

    public void addRule(CanvasWidget child, CanvasWidget anchor, int rule) {
        anchors.put(child, anchor);
        Set<Integer> childRules = rules.get(child);
        if (childRules == null) {
            childRules = new HashSet<>();
            rules.put(child, childRules);
        }
        childRules.add(rule);
    }

    @Override
    void arrangeChildren(int x, int y) {
        for (int i = 0; i < children.size(); i++) {
            CanvasWidget c = children.get(i);
            Margin m = margins.get(i);
            int cx = x + m.left;
            int cy = y + m.top;
            Set<Integer> childRules = rules.get(c);
            if (childRules != null) {
                // The anchor's bounds are read when this child is arranged. An anchor earlier in
                // the children list has already moved in this pass, while one later in the list
                // still gives its previous position.
                Rect anchor = anchors.get(c).getBounds();
                if (childRules.contains(CENTER_HORIZONTAL)) {
                    // For example, an anchor with left 100 and width 200 and a child of width 50
                    // give 100 + (200 - 50) / 2 = 175. Integer division drops the half pixel of an
                    // odd difference. A child wider than the anchor starts left of the anchor's
                    // edge.
                    cx = anchor.left + (anchor.width() - c.getWidth()) / 2;
                }
                if (childRules.contains(CENTER_VERTICAL)) {
                    cy = anchor.top + (anchor.height() - c.getHeight()) / 2;
                }
            }
            c.setPosition(cx, cy);
        }
    }
}
