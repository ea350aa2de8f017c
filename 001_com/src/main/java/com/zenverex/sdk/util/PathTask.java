/*
 * Runnable that sends its stored path through EventInjectUtil.sendToLocalSocket.
 */
package com.zenverex.sdk.util;

final class PathTask implements Runnable {
    final String path;

    PathTask(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        EventInjectUtil.sendToLocalSocket(path);
    }
}
