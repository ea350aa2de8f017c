/*
 * Acts as a dynamic proxy handler that forwards each interface call to the same-named method on
 * the wrapped object through ObjectFieldSetter. If that throws ReflectException and fallback is
 * on, no-argument get/is calls read the wrapped Map and one-argument set calls write it; anything
 * else rethrows.
 */
package com.zenverex.sdk.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 当反射求值失败（对应属性并不存在）而原始值是 Map
 * 时fallback到通过Key来取值
 *
 */
@SuppressWarnings("rawtypes")
class MapFallbackHandler implements InvocationHandler {

    final ObjectFieldSetter target;
    final boolean fallbackEnabled;

    MapFallbackHandler(ObjectFieldSetter target, boolean fallbackEnabled) {
        this.target = target;
        this.fallbackEnabled = fallbackEnabled;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        try {
            return ObjectFieldSetter.from((Object) target.wrapped).invoke(name, args).get();
        } catch (ReflectException e) {
            if (fallbackEnabled) {
                // fallbackEnabled must be true only when wrapped is a Map; otherwise this cast
                // throws ClassCastException in place of the original error.
                Map map = (Map) target.wrapped;
                int argCount = args == null ? 0 : args.length;
                // The prefix is cut before key conversion, so getUserName passes "UserName" to
                // toKey; null args count as zero.
                if (argCount == 0 && name.startsWith("get")) {
                    return map.get(ObjectFieldSetter.toKey(name.substring(3)));
                } else if (argCount == 0 && name.startsWith("is")) {
                    return map.get(ObjectFieldSetter.toKey(name.substring(2)));
                } else if (argCount == 1 && name.startsWith("set")) {
                    map.put(ObjectFieldSetter.toKey(name.substring(3)), args[0]);
                    return null;
                }
            }
            throw e;
        }
    }

}
