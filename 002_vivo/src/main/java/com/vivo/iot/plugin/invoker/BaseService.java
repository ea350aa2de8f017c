/*
 * Forwards a service call to another object by reflection, calling its public invoke(String,
 * String, Bundle, Handler.Callback) method. Subclasses can also check at construction time that
 * they are registered under the expected service name.
 */
package com.vivo.iot.plugin.invoker;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class BaseService {

    private final Object mRealServer;

    public BaseService(Object realServer) {
        this.mRealServer = realServer;
    }

    /**
     * 使用反射调用宿主接口
     */
    public Object invokeOverClassloader(String serviceName, String actionName, Bundle bundle,
                                        Handler.Callback callback) {
        Method method = null;
        Object ret = null;
        Class<?>[] paras = new Class[]{String.class, String.class, Bundle.class, Handler.Callback.class};
        Object[] objects = new Object[]{serviceName, actionName, bundle, callback};

        try {
            // getMethod finds only public methods, inherited ones included. Any lookup or
            // invocation failure is printed and the method returns null, so callers must handle a
            // null result.
            method = mRealServer.getClass().getMethod("invoke", paras);
            method.setAccessible(true);
            ret = method.invoke(mRealServer, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    protected void checkRegister(String sdkDefine, String hostDefine) {
        if (!TextUtils.equals(sdkDefine, hostDefine)) {
            throw new IllegalArgumentException("register service error : " + sdkDefine + ", " + hostDefine);
        }
    }
}
