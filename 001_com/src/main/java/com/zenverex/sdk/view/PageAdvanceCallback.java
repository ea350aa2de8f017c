/*
 * Steps a recording through the page's script groups on each key release; press and setting events
 * are ignored.
 */
package com.zenverex.sdk.view;

class PageAdvanceCallback implements KeyboardView.KeyListener {
    final BtnSettingDialogView page;

    PageAdvanceCallback(BtnSettingDialogView btnSettingDialogView) {
        this.page = btnSettingDialogView;
    }

    @Override
    public void onSettingChanged(String name, boolean enabled) {
    }

    @Override
    public void onKeyPressed(int i) {
    }

    @Override
    public void onKeyReleased(int i) {
        // With 3 groups, the first release moves recordState from -1 to 0 and starts the tracker
        // with 50. Later releases go 0 to 1 and 1 to 2, and the fourth stops recording.
        if (this.page.recordState < 0) {
            this.page.recordState = 0;
            this.page.touchTracker.start(50, new TimerTickCallback(this));
        } else if (this.page.recordState < this.page.scriptGroups.size() - 1) {
            this.page.recordState++;
            this.page.touchTracker.updateTimestamp();
        } else {
            this.page.stopRecording();
        }
    }
}
