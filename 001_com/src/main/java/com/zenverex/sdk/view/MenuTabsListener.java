/*
 * Reacts to menu tab changes. It moves menuPager to the chosen page, shows or hides the extend
 * buttons, and reloads the mine data when tab 1 is picked.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.sdk.widget.KBViewMenuTabs;

class MenuTabsListener implements KBViewMenuTabs.TabSelectListener {

    final KeyboardView owner;

    MenuTabsListener(KeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public void onTabSelected(int index) {
        // Tab 3 is the only tab that hides the extend buttons.
        if(index == 3) {
            owner.extendBtns.setVisibility(View.GONE);
        } else {
            owner.extendBtns.setVisibility(View.VISIBLE);
        }
        owner.menuPager.setCurrentItem(index);
        if(index == 1) {
            owner.mineController.loadData();
        }
        // Touch input is enabled only while tab 3 is selected.
        owner.touchEnabled = index == 3;
    }
}
