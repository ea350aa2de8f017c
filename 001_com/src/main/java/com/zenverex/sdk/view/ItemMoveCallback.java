/*
 * Reorders shooting plans by drag: each move swaps two plans in the owner's list and tells the
 * adapter, and swipes do nothing.
 */
package com.zenverex.sdk.view;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

/**
 * 定义一键多发方案列表拖拽排序规则
 */
class ItemMoveCallback extends ItemTouchHelper.SimpleCallback {
    final ShootingPlansView listOwner;

    ItemMoveCallback(ShootingPlansView ShootingPlansView, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.listOwner = ShootingPlansView;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drags start only when code calls startDrag on the ItemTouchHelper, never by long press.
        return false;
    }

    //交换两个方案的位置
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // The list and the adapter change with the same two positions, keeping plans and rows in
        // the same order.
        Collections.swap(this.listOwner.plans, fromPosition, toPosition);
        this.listOwner.planAdapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
