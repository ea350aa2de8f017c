/*
 * Dismisses the owning DialogAssociate on any click of the view this is set on.
 */
package com.zenverex.sdk.view;

import android.view.View;

class AssociateCancelListener implements View.OnClickListener {

    final DialogAssociate owner;

    AssociateCancelListener(DialogAssociate owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
