/*
 * Activity that finishes as soon as it is created, so launching it leaves nothing on screen.
 */
package com.zenverex.sdk.ota;

import android.app.Activity;
import android.os.Bundle;

public class NotificationActivity extends Activity {
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		isTaskRoot();
		finish();
	}
}
