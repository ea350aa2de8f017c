package com.zenverex.sdk.view;

import com.zenverex.sdk.ota.entity.GameSirersionsState;

/**
 * Runnable that switches the keyboard menu tabs to the tab KeyboardView picks for the given bean.
 */
class VersionUpdateTask implements Runnable {

    final FloatingController owner;
    final GameSirersionsState.DataBean bean;

    VersionUpdateTask(FloatingController owner, GameSirersionsState.DataBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void run() {
        owner.keyboardView.menuTabs.selectTab(KeyboardView.access$2500(owner.keyboardView, bean));
    }
}
