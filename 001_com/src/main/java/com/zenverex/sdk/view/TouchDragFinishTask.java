/*
 * Runs when a button drag on the KeyboardView ends. It clears the dragging flag, shows the menu,
 * and then acts on the ButtonType tag of the dragged view. A button dropped on the hide button is
 * removed. A button in mode 7 whose tag_mode is 48 saves only the screen centre of its up row. Any
 * other button saves a bottom-based position and its screen centre, marks the config dirty, and
 * moves the edit box if the box is anchored.
 */
package com.zenverex.sdk.view;

import android.util.Log;
import android.view.View;

import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;

/**
 * 触摸拖动完成后的任务
 */
class TouchDragFinishTask implements Runnable {
    final KeyboardView panel;
    final View view;

    TouchDragFinishTask(KeyboardView panel, View view) {
        this.panel = panel;
        this.view = view;
    }

    @Override
    public void run() {
        panel.isDragging = false;
        panel.showMenu();
        if (panel.planController.isPanelShown()) {
            panel.blackBtn.setVisibility(View.VISIBLE);
        }
        // A view without a tag stops here, after the menu has been restored but before isDeleting
        // is reset.
        if (view.getTag() == null) {
            Log.d("onTouch", "null");
            return;
        } else {
            Log.d("onTouch", "false");
        }
        panel.isDeleting = false;//delete恢复
        panel.menuRoot.getVisibility();
        if (panel.isSameView(view, panel.hideBtn)) {
            ButtonType keyName = (ButtonType) view.getTag();
            panel.removeBtn(keyName);
            panel.refreshKeyViews();
        } else if (ButtonConfigManager.getMode((ButtonType) view.getTag()) == 7 &&
                ((int) view.getTag(R.id.tag_mode)) == 48) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            ButtonConfigManager.setBtnUpRowX((ButtonType) view.getTag(), location[0] + view.getWidth() / 2);
            ButtonConfigManager.setBtnUpRowY((ButtonType) view.getTag(), location[1] + view.getHeight() / 2);
            panel.onBtnDropped(view);
        } else {//普通按钮的拖动
            int[] location1 = new int[2];
            panel.getLocationOnScreen(location1);

            // The first value measures from the screen bottom up to the view's centre, and the
            // second is the view's centre x. For a screen height of 1080, y of 300, height of 100,
            // x of 200 and width of 100, they are 730 and 250.
            int row2 = ButtonConfigManager.getScreenHeight() - (int) view.getY() - view.getHeight() / 2;
            int line2 = (int) view.getX() + view.getWidth() / 2;
            ButtonConfigManager.setBtnPositionX((ButtonType) view.getTag(), row2);  //记录坐标行
            ButtonConfigManager.setBtnPositionY((ButtonType) view.getTag(), line2); //记录坐标列

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // This centre comes from getLocationOnScreen, so unlike the values above it includes
            // where the view sits on the screen.
            ButtonConfigManager.setBtnRowX((ButtonType) view.getTag(), location[0] + view.getWidth() / 2);
            ButtonConfigManager.setBtnRowY((ButtonType) view.getTag(), location[1] + view.getHeight() / 2);
            Log.d("keyboardview", "onDragFinish");
            ButtonConfigManager.setDirty(true);
            panel.onBtnDropped(view);
            // The edit box is moved to the dropped view only if it is already anchored.
            if (panel.editRectBox.getAnchorView() != null) {
                panel.editRectBox.anchor(view).forAction(panel.mainLayout);
            }
        }
    }
}
