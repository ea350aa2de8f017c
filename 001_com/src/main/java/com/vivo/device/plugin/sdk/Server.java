package com.vivo.device.plugin.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供模块间共用的服务
 */
public class Server {

    /**
     * Created eagerly when the class loads, so get() never returns null.
     */
    private static Server server = new Server();
    private Map<String, Object> mCache;

    private Server() {
        mCache = new HashMap<>();
    }

    public static Server get() {
        return server;
    }

    /**
     * 注册一个服务
     * @param key   服务标识
     * @param service   服务
     * @return 是否注册成功
     */
    public boolean addService(String key, Object service) {
        // The first registration for a key wins; a later add with the same key returns false and
        // leaves the existing service in place. Access is not synchronized.
        if (mCache.containsKey(key)) {
            return false;
        }
        mCache.put(key, service);
        return true;
    }

    /**
     * 获取一个服务
     * @param key   服务标识
     * @return 服务
     */
    public Object getService(String key) {
        return mCache.get(key);
    }
}
