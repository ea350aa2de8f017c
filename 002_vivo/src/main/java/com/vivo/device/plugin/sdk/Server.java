/*
 * Process-wide singleton registry that maps service names to service objects, created eagerly when
 * the class loads.
 */
package com.vivo.device.plugin.sdk;

import java.util.HashMap;
import java.util.Map;

public class Server {

    private static Server server = new Server();
    private Map<String, Object> mCache = new HashMap<>();

    private Server() {
    }

    public static Server get() {
        return server;
    }

    /**
     * A repeated name returns false and keeps the first object, and getService returns null for a
     * name that was never added.
     */
    public boolean addService(String name, Object service) {
        if (mCache.containsKey(name)) {
            return false;
        }
        mCache.put(name, service);
        return true;
    }

    public Object getService(String name) {
        return mCache.get(name);
    }
}
