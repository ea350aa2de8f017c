/*
 * Wraps one object so fields can be set and methods called by name, searching from its runtime
 * class up through each superclass until a match is found. set returns the same wrapper so calls
 * can be chained, while invoke returns a new wrapper around the method's result. get hands back
 * the wrapped object, cast to whatever type the caller assigns it to.
 */
package com.zenverex.sdk.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflective access to an object's fields and methods, looked up through its superclasses.
 * Failures are thrown as ReflectException.
 */
public class ObjectFieldSetter {

    public final Object wrapped;

    private ObjectFieldSetter(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static ObjectFieldSetter from(Object object) {
        return new ObjectFieldSetter(object);
    }

    /**
     * The property name for a bean accessor's suffix: "UserName" gives "userName".
     */
    public static String toKey(String name) {
        // An empty name is returned as is, since charAt(0) would throw on it.
        if (name.isEmpty()) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    public ObjectFieldSetter set(String name, Object value) {
        // The search starts at the most derived class, so a subclass field hides a same-named
        // field in a superclass.
        for (Class<?> c = wrapped.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // setAccessible lets private and protected fields be written.
                field.setAccessible(true);
                field.set(wrapped, value);
                return this;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                // Any failure other than a missing field, such as a value of the wrong type, stops
                // the search instead of moving on to the superclass.
                throw new ReflectException(e);
            }
        }
        throw new ReflectException("no field " + name, null);
    }

    /**
     * Calls the method with that name whose parameter count matches, and wraps its result.
     */
    public ObjectFieldSetter invoke(String name, Object... args) {
        // A null varargs array counts as zero arguments.
        int count = args == null ? 0 : args.length;
        for (Class<?> c = wrapped.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // Only the name and parameter count are compared, not the types, so the first
                // matching overload wins; getDeclaredMethods returns methods in no particular
                // order.
                if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                    try {
                        method.setAccessible(true);
                        return new ObjectFieldSetter(method.invoke(wrapped, args));
                    } catch (Exception e) {
                        throw new ReflectException(e);
                    }
                }
            }
        }
        throw new ReflectException("no method " + name, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        // The cast is unchecked, so a wrong type fails with ClassCastException at the caller's
        // assignment.
        return (T) wrapped;
    }
}
