/*
 * Asks the owning DialogAssociate to save its plan when clicked, and does nothing else.
 */
package com.zenverex.sdk.view;

import android.view.View;

class AssociateOkListener implements  View.OnClickListener {

    final DialogAssociate owner;

    AssociateOkListener(DialogAssociate owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        owner.savePlan();

    }
}
