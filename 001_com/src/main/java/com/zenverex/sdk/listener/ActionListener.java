/*
 * Single-method callback with no arguments and no result.
 */
package com.zenverex.sdk.listener;

/**
 * A one-off action on something that holds dialogs open: it closes them.
 */
public interface ActionListener {

    void onAction();
}
