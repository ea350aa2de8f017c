/*
 * Moves the help window's pager to its second page, index 1, when the first page's next button is
 * clicked.
 */
package com.vivo.demo.device;

import android.view.View;

/**
 * Next按钮点击监听器
 */
class NextButtonListener implements View.OnClickListener {
    final HelpWindow helpWindow;
    
    NextButtonListener(HelpWindow helpWindow) {
        this.helpWindow = helpWindow;
    }
    
    @Override
    public void onClick(View v) {
        helpWindow.viewPager.setCurrentItem(1);
    }
}
