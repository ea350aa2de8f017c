/*
 * Validates the plan form on ConfigView before saving. Each check reads the fields afresh and
 * returns at the first failure, after showing a toast and switching the pager.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.utils.TextFormatUtils;

/**
 * Checks the form in order, sending the user to the page that holds the first problem: an empty
 * name, a name with emoji, or a duplicate name goes to page 0, and a hotkey already in use goes to
 * page 2. Only when every check passes is the config saved.
 */
class PlanSaveClickListener implements android.view.View.OnClickListener {

	final ConfigView configView;

	PlanSaveClickListener(ConfigView configview) {
		super();
		configView = configview;
	}

	public void onClick(View view) {
		// The name is not trimmed, so a name made only of spaces passes this check.
		if (configView.planNameEdit.getText().toString().isEmpty()) {
			CustomToast.makeTextRes(configView.getContext(), R.string.pls_input_name, 3000L).show();
			configView.pager.setCurrentItem(0);
			return;
		}
		if (TextFormatUtils.containsEmoji(configView.planNameEdit.getText().toString())) {
			CustomToast.makeTextRes(configView.getContext(), R.string.not_allow_emoji, 3000L).show();
			configView.pager.setCurrentItem(0);
			return;
		}
		// The empty test repeated here is always true, since an empty name already returned above;
		// an index of -1 means no saved plan has this name.
		if (!configView.planNameEdit.getText().toString().isEmpty() &&
				JSONConfigUtil.getInstance().indexOfPlanName(configView.planNameEdit.getText().toString()) != -1) {
			CustomToast.makeTextRes(configView.getContext(), R.string.title_is_had, 3000L).show();
			configView.pager.setCurrentItem(0);
			return;
		} else {
			// An empty hotkey skips the duplicate check.
			if (!configView.hotKeyAdd.getKeyText().isEmpty() && JSONConfigUtil.getInstance().indexOfPlanHotkey(configView.hotKeyAdd.getKeyText()) != -1) {
				CustomToast.makeTextRes(configView.getContext(), R.string.used_hotkey_tip, 3000L).show();
				configView.pager.setCurrentItem(2);
				return;
			} else {
				// Reached only when the name is non-empty, has no emoji and is new, and the hotkey
				// is empty or unused.
				configView.savePlan();
				return;
			}
		}
	}
}
