/*
 * Asks for confirmation before a delete from a ConfigView; the confirmed action is handled by
 * ConfirmAction.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.sdk.lib.R;

class DeleteClickListener implements View.OnClickListener {
    final ConfigView owner;

    DeleteClickListener(ConfigView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The dialog is built on the ConfigView's context, so it shows wherever that view's window
        // lives.
        AlertDialogView.create(owner.getContext())
                .setMessage(R.string.ensure_delete)
                .setListener(new ConfirmAction(this))
                .showWithPermissionCheck();
    }
}
