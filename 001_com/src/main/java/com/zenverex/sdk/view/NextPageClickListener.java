/*
 * Moves ConfigView's pager to page index 1 only when the plan name field holds text; an empty name
 * shows a three-second toast instead.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.lib.R;

class NextPageClickListener implements android.view.View.OnClickListener {

	final ConfigView configView;

	NextPageClickListener(ConfigView configview) {
		super();
		configView = configview;
	}

	public void onClick(View view) {
		// isEmpty does not trim, so a name made only of spaces still passes.
		if (configView.planNameEdit.getText().toString().isEmpty()) {
			CustomToast.makeTextRes(configView.getContext(), R.string.pls_input_name, 3000L).show();
		} else {
			configView.pager.setCurrentItem(1);
		}
	}
}
