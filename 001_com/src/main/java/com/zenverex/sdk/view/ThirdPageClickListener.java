/*
 * Click listener that moves ConfigView's pager to page index 2, with no checks.
 */
package com.zenverex.sdk.view;

import android.view.View;

class ThirdPageClickListener implements android.view.View.OnClickListener {

	final ConfigView configView;

	ThirdPageClickListener(ConfigView configview) {
		super();
		configView = configview;
	}

	public void onClick(View view) {
		configView.pager.setCurrentItem(2);
	}
}
