package com.zenverex.sdk.view;

import com.zenverex.sdk.ota.entity.GameSirersionsState;

/**
 * Runnable that shows the menu tabs' upgrade hint when KeyboardView finds the bean newer.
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
        owner.keyboardView.menuTabs.setUpgradeHintVisible(owner.keyboardView.hasNewVersion(bean));
    }
}
