/*
 * Acts on the answer to a confirm dialog for deleting one script segment. onConfirm bumps the
 * owner's shared pendingValue and may show a hint. It then trims at the position captured when
 * this callback was made. cancel does nothing.
 */
package com.zenverex.sdk.view;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.lib.R;

class SegmentDeleteConfirmCallback implements AlertDialogView.OnDialogResultListener {
    final SegmentDeleteClickListener host;
    /**
     * The position is fixed when the callback is made, not read again when the user confirms.
     */
    final int position;

    SegmentDeleteConfirmCallback(SegmentDeleteClickListener host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        // Counts confirmed deletes. The hint is shown only on the second one.
        host.owner.pendingValue++;
        if (host.owner.pendingValue == 2) {
            CustomToast.makeTextRes(host.owner.context, R.string.long_click_to_delete, 3000L).show();
        }
        // false is passed through unchanged to trimScriptViews.
        host.owner.trimScriptViews(position, false);
    }

    @Override
    public void cancel() {
    }
}
