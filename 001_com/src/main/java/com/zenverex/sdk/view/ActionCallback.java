/*
 * Callback with a single method that takes no arguments and returns nothing.
 */
package com.zenverex.sdk.view;

interface ActionCallback {

	void onAction();
}
