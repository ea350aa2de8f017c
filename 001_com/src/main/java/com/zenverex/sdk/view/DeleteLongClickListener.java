/*
 * Long-click handler that reads the clicked view's integer tag. A tag below 2 only shows the
 * at-least-two toast. Any other tag opens a confirmation dialog, which passes this listener and
 * the tag to DeleteLongClickConfirmCallback.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.lib.R;

class DeleteLongClickListener implements View.OnLongClickListener {
    final BtnSettingDialogView owner;

    DeleteLongClickListener(BtnSettingDialogView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        // The tag must hold an Integer, because a missing tag or a tag of another type makes this
        // cast throw.
        final int tag = (int) v.getTag();
        if (tag < 2) {
            CustomToast.makeTextRes(owner.context, R.string.at_least_two, 3000).show();
        } else {
            AlertDialogView.create(owner.context)
                    .setMessage(R.string.sure_delete_each)
                    .setListener(new DeleteLongClickConfirmCallback(this, tag)).showWithPermissionCheck();
        }

        // Returning true consumes the long press, so Android does not also deliver a normal click.
        return true;
    }
}
