/*
 * Item-click handler for the mode list in BtnSettingDialogView: it logs the position, marks it
 * selected in modeAdapter, and moves infoPager to the same index.
 */
package com.zenverex.sdk.view;

import android.view.View;
import android.widget.AdapterView;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.lib.R;

class PlanItemClickListener implements AdapterView.OnItemClickListener {
    final BtnSettingDialogView owner;

    PlanItemClickListener(BtnSettingDialogView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        Logger.info("BtnSettingDialogView", "onItemClick: " + position);
        this.owner.modeAdapter.setSelectedPosition(position);
        // The clicked label is compared with the localized hit-click mode string, so
        // refreshComboState runs only for that one mode.
        if (this.owner.context.getString(R.string.dialog_item_hitclick_mode_txt).equals(this.owner.modeLabels.get(position)))
        {
            this.owner.refreshComboState();
        }

        this.owner.infoPager.setCurrentItem(position);
    }
}
