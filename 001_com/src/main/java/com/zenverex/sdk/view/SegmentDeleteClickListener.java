/*
 * Click handler that deletes a script segment. A tag below 2 shows the at-least-two toast.
 * Otherwise it asks for confirmation through SegmentDeleteConfirmCallback.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.lib.R;

/**
 * 脚本的点中删除
 */
class SegmentDeleteClickListener implements View.OnClickListener {
    final BtnSettingDialogView owner;

    SegmentDeleteClickListener(BtnSettingDialogView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final int tag = (int) v.getTag();
        if (tag < 2) {
            CustomToast.makeTextRes(owner.context, R.string.at_least_two, 3000).show();
            return;
        }
        // A recordState of -1 means no recording is running. Any other value shows the recording
        // toast instead of the confirmation dialog.
        if (owner.recordState == -1) {
            AlertDialogView.create(owner.context)
                    .setMessage(R.string.sure_delete)
                    .setListener(new SegmentDeleteConfirmCallback(this, tag)).showWithPermissionCheck();
        } else {
            //正在录制
            CustomToast.makeTextRes(owner.context, R.string.recording_not_add, 3000).show();
        }
    }
}
