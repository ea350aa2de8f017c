/*
 * Timer listener used while recording. Each tick writes the elapsed seconds into the AddSubGroup
 * at position recordState in the page's scriptGroups.
 */
package com.zenverex.sdk.view;

import com.zenverex.gwlibrary.utils.TimeConsumer;
import com.zenverex.gwlibrary.view.AddSubGroup;

class TimerTickCallback implements TimeConsumer.TimeListener {
    final PageAdvanceCallback owner;

    TimerTickCallback(PageAdvanceCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onElapsed(long duration) {
        try {
            // Recording ends only when setValue returns true for the last group, and recordState
            // moves past the last index before stopRecording. With 3 groups, a true result while
            // recordState is 2 sets it to 3.
            if (((AddSubGroup) owner.page.scriptGroups.get(owner.page.recordState)).setValue(duration / 1000F) &&
                    owner.page.recordState == owner.page.scriptGroups.size() - 1) {//record is finished
                owner.page.recordState++;
                owner.page.stopRecording();
            }
        } catch (Exception e) {
        }
    }
}
