/*
 * Loads classes by name from the app's own class loader or, failing that, from a plugin jar copied
 * out of the assets. It also offers reflective helpers that construct objects, call methods and
 * read fields on those classes. initialize must run first: it stores the application context and
 * builds the plugin loader once. Every helper goes through loadClass, and failures are printed and
 * reported as null instead of thrown.
 */
package com.zenverex.sdk.plugin;

import android.content.Context;

import com.zenverex.sdk.utils.XiLog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionBridge {
	public static Context appContext;
	public static PluginClassLoader loader;

	public static void initialize(Context context) {
		// Guarded by loader, so later calls neither copy the jar again nor replace the stored
		// context.
		if (loader == null) {
			appContext = context.getApplicationContext();
			UpgradeSdk.copyAssetPlugin(context);

			File baseDirectory;
			File outputDirectory;

			baseDirectory = context.getDir(UpgradeSdk.PLUGIN_DIR_NAME,
					Context.MODE_PRIVATE);
			outputDirectory = new File(baseDirectory, UpgradeSdk.PLUGIN_JAR_NAME);

			// The private plugin directory doubles as the optimized output directory, and no
			// native library path is given. The app's class loader is the parent, so it is asked
			// before the jar.
			loader = new PluginClassLoader(outputDirectory.getAbsolutePath(),
					baseDirectory.getAbsolutePath(), null, context.getClassLoader());

		}
	}

	public static Class<?> loadClass(String className) {
		Class<?> cls = null;

		try {
			// ClassLoader.loadClass throws ClassNotFoundException rather than returning null, so
			// the plugin fallback runs from the catch; null is returned only when both loaders
			// fail.
			cls = appContext.getClassLoader().loadClass(className);

			if (cls != null) {
				XiLog.debug("loadClass", "debug: class find in main classLoader");
				return cls;
			}
		} catch (Exception e) {
			// Fall back to the plugin class loader
			try {
				cls = loader.loadClass(className);
				if (cls != null) {
					XiLog.debug("loadClass", "debug: class find in bundle classLoader");
					return cls;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return null;
	}

	public static Object newInstance(String className, Class<?>[] parameters,
			Object... initArgs) {
		try {
			Class<?> cls = loadClass(className);
			Constructor<?> c;
			// A null parameters array selects the no-argument constructor; a class that could not
			// be loaded causes a NullPointerException here, which is caught below.
			if (parameters != null) {
				c = cls.getDeclaredConstructor(parameters);
			} else {
				c = cls.getDeclaredConstructor();
			}
			Object target = c.newInstance(initArgs);
			return target;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;

	}

	public static Object invokeMethod(boolean isStatic, String className,
			String methodName, Class<?>[] parameterTypes, Object... initArgs) {

		try {
			Class<?> cls = loadClass(className);
			Method m;

			if (parameterTypes != null) {
				m = (Method) cls.getMethod(methodName, parameterTypes);
			} else {
				m = (Method) cls.getMethod(methodName);
			}
			m.setAccessible(true);

			if (isStatic) {
				return m.invoke(null, initArgs);
			} else {
				// Instance methods run on a fresh object from the public no-argument constructor
				// on every call. Null is returned for void methods as well as on any caught
				// exception.
				return m.invoke(cls.getConstructor().newInstance(), initArgs);
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;

	}

	public static Method findMethod(String className, String methodName,
			Class<?>[] parameterTypes) {
		Method m;

		// Only NullPointerException and NoSuchMethodException are caught here; getMethod finds
		// public methods only, inherited ones included.
		try {
			Class<?> cls = loadClass(className);

			if (parameterTypes != null) {
				m = (Method) cls.getMethod(methodName, parameterTypes);
			} else {
				m = (Method) cls.getMethod(methodName);
			}
			m.setAccessible(true);
			return m;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Object getFieldValue(String className, String fieldName){
		Field field;
		try {
			Class<?> cls = loadClass(className);
			// An instance is created even for static fields, so the class needs an accessible
			// no-argument constructor; getField sees only public fields.
			Object instance = cls.newInstance();
			field = cls.getField(fieldName);
			return field.get(instance); 
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return null;
	}
}
