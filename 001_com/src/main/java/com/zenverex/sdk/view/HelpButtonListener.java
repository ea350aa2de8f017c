/*
 * On click, opens a fixed help URL via AndroidUtils.openUrl, passing network_fail as the failure
 * message, then broadcasts a fixed keyboard edit-view action intent on the host ConfigView's
 * context.
 */
package com.zenverex.sdk.view;

import android.content.Intent;
import android.view.View;

import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.sdk.lib.R;

class HelpButtonListener implements View.OnClickListener {
	final ConfigView host;

	HelpButtonListener(ConfigView host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {

		String url = "http://m.vendor.example/help/gw/1996.html";
		AndroidUtils.openUrl(host.getContext(), url, R.string.network_fail);

		host.getContext().sendBroadcast(
				new Intent("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW"));
	}
}
