package com.zenverex.sdk.inject;

/**
 * Stand-in for the bridge to the external touch-injection service, which isn't part of this
 * project. It is never ready, so SocketEventInjector sends through EventInjectUtil's sockets.
 */
public class InjectHelper {
    public static boolean ready = false;

    public static void setFlag(boolean active) {
    }

    public static void sendPaths(String msg) {
    }

    public static void sendPathsB(String msg) {
    }

    public static <T> void sendTagged(T tag, String msg) {
    }

    public static void setDimensions(int width, int height) {
    }
}
