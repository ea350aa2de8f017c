/*
 * Installs itself as the process-wide handler for uncaught exceptions, logs each crash with its
 * stack trace, and reports it through PluginHolder with code 10002. When the SDK level is 1 it
 * kills the process itself. At any other level it passes the crash to the handler that was the
 * default when this object was built.
 */
package com.vivo.iot.sdk.exception;

import android.content.Context;
import android.util.Log;

import com.vivo.iot.sdk.core.PluginManager;
import com.vivo.iot.sdk.core.ProcessKiller;
import com.vivo.iot.sdk.holders.PluginHolder;
import com.vivo.iot.sdk.log.PfLogger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context) {
        super();

        PluginManager.initSK(context);
        // This is read in the constructor, before install replaces the default, so it holds the
        // previous handler and not this object; that keeps uncaughtException from calling itself.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        boolean handleMySelf = handleCrash(thread, throwable);

        if(!handleMySelf){
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Returns true only after it has killed the process, which tells uncaughtException not to
     * chain to the previous handler.
     */
    private boolean handleCrash(Thread thread, Throwable throwable) {
        String error = String.format(" => UncaughtExceptionHandler at %s, error: %s", thread, throwable.getMessage());
        PfLogger.notifyError("AppCrash", error);
        StackTraceElement[] elements = throwable.getStackTrace();

        if(elements!=null){
            for (StackTraceElement element : elements){
                Log.w("AppExceptionHandler", element.toString());
            }
        }

        Log.d("AppExceptionHandler", error);
        PluginHolder.getInstance().reportProgram(10002, throwable.getMessage());

        if(PluginHolder.getInstance().getSdkLevel()==1){
            ProcessKiller.killMyProcess("AppExceptionHandler", error);
            return true;
        }

        return false;
    }

    public static void install(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
    }
}
