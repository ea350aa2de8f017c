/*
 * Keeps the adapter's outer selectedInfos collection in step with one checkbox. A click adds the
 * config stored under childId in the group at groupPosition if the box is now checked, and removes
 * it if not.
 */
package com.zenverex.sdk.view;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxToggleListener implements android.view.View.OnClickListener {

	final ConfigImportExportController.ConfigImportAdapter holder;
	final int groupPosition;
	final int childId;

	CheckBoxToggleListener(ConfigImportExportController.ConfigImportAdapter adapter, int pos1, int childid) {
		this.holder = adapter;
		groupPosition = pos1;
		childId = childid;
	}

	public void onClick(View view) {
		// A CheckBox toggles before its click listener runs, so isChecked already gives the new
		// state.
		if (((CheckBox) view).isChecked()) {
			holder.outer.selectedInfos.add(holder.groups.get(groupPosition).configs
					.get(Integer.valueOf(childId)));
		} else {
			holder.outer.selectedInfos.remove(holder.groups.get(groupPosition).configs
					.get(Integer.valueOf(childId)));
		}
	}
}
