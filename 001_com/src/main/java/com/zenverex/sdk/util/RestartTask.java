/*
 * Runnable that sends "restart/" through EventInjectUtil, then clears both its static socket
 * references.
 */
package com.zenverex.sdk.util;

final class RestartTask implements Runnable {
    @Override
    public void run() {
        EventInjectUtil.sendToLocalSocket("restart/");
        EventInjectUtil.localSocket = null;
        EventInjectUtil.socket = null;
    }
}
