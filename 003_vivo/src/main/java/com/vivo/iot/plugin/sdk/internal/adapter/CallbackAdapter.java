/*
 * Converts results between three callback styles: Handler.Callback messages, the IVOptCallback
 * binder interface and IPluginLoadListener. It also calls onSccuess, onError or onTimeout by
 * reflection on any object. A message carries the outcome in what, the int code in arg1 and the
 * text or Parcelable in obj. Every path here calls handleMessage directly on the calling thread
 * instead of posting to a Handler's queue. A null target callback or listener is skipped, except
 * in the reflective methods.
 */
package com.vivo.iot.plugin.sdk.internal.adapter;

import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.plugin.sdk.internal.IPluginLoadListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallbackAdapter {
    /**
     * These values go into Message.what, and every handler built in this class switches on them.
     */
    public static final int SUCCESS_MSG = 1;
    public static final int ERROR_MSG = 2;
    public static final int TIMEOUT_MSG = 3;

    /**
     * The code is always 0 here; use callSuccess or callError to pass a real code.
     */
    public static void handleCallbackSuccess(String data,Handler.Callback callback){
        if(callback != null){
            callback.handleMessage(CallbackAdapter.successMsg(0,data));
        }
    }

    public static void handleCallbackError(String data,Handler.Callback callback){
        if(callback != null){
            callback.handleMessage(CallbackAdapter.errorMsg(0,data));
        }
    }

    public static void callSuccess(int code, String result, Handler.Callback callback){
        if(callback != null){
            callback.handleMessage(CallbackAdapter.successMsg(code,result));
        }
    }

    public static void callError(int code, String result, Handler.Callback callback){
        if(callback != null){
            callback.handleMessage(CallbackAdapter.errorMsg(code,result));
        }
    }

    public static void callTimeout(int code, String result, Handler.Callback callback){
        if(callback != null){
            callback.handleMessage(CallbackAdapter.timeoutMsg(code,result));
        }
    }

    /**
     * The code goes in arg1 and the result text in obj, which the handlers below read back with a
     * String cast.
     */
    public static Message successMsg(int code, String result){
        Message msg = new Message();
        msg.what = SUCCESS_MSG;
        msg.arg1 = code;
        msg.obj = result;
        return msg;
    }

    /**
     * The handlers in this class cast obj to String, so a message from this overload suits only a
     * callback that reads obj as a Parcelable.
     */
    public static Message successMsg(int code, Parcelable result){
        Message msg = new Message();
        msg.what = SUCCESS_MSG;
        msg.arg1 = code;
        msg.obj = result;
        return msg;
    }

    public static Message errorMsg(int code, String result){
        Message msg = new Message();
        msg.what = ERROR_MSG;
        msg.arg1 = code;
        msg.obj = result;
        return msg;
    }

    public static Message timeoutMsg(int code,String result){
        Message msg = new Message();
        msg.what = TIMEOUT_MSG;
        msg.arg1 = code;
        msg.obj = result;
        return msg;
    }

    /**
     * SUCCESS_MSG goes to onSuccess and ERROR_MSG to onError. TIMEOUT_MSG and any other what are
     * dropped, yet handleMessage still returns true.
     */
    public static Handler.Callback IPluginLoadListenerCallback2HandlerCallback(final IPluginLoadListener listener){
        return new Handler.Callback(){

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case SUCCESS_MSG:{
                        if(listener != null){
                            listener.onSuccess((String)msg.obj);
                        }
                    }
                    break;
                    case ERROR_MSG:{
                        if(listener != null){
                            listener.onError((String)msg.obj);
                        }
                    }
                    break;
                }
                return true;
            }
        };
    }

    /**
     * Returns a binder stub whose incoming onSccuess, onError and onTimeout calls are rebuilt as
     * messages and passed straight to the given callback on the thread that delivers the call.
     */
    public static IVOptCallback handlerCallback2IVOptCallback(final Handler.Callback callback){
        return new IVOptCallback.Stub(){

            @Override
            public void onSccuess(int code, String result) {
                if(callback != null){
                    callback.handleMessage(successMsg(code,result));
                }
            }

            @Override
            public void onError(int err, String errMsg) {
                if(callback != null){
                    callback.handleMessage(errorMsg(err,errMsg));
                }
            }

            @Override
            public void onTimeout(int err, String errMsg) {
                if(callback != null){
                    callback.handleMessage(timeoutMsg(err,errMsg));
                }
            }
        };
    }

    /**
     * A RemoteException, for example when the remote process has died, is printed and swallowed,
     * so the caller gets no sign that delivery failed.
     */
    public static void successCallback(final int code, final String result, final IVOptCallback callback){
        if(callback != null){
            try {
                Log.d("ContentValues", "code = "+ code+" , msg = "+result+", callback = "+ callback);
                callback.onSccuess(code,result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void errorCallback(final int code, final String result, final IVOptCallback callback){
        if(callback != null){
            try {
                callback.onError(code,result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void timeoutCallback(final int code, final String result, final IVOptCallback callback){
        if(callback != null){
            try {
                callback.onTimeout(code,result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reverses handlerCallback2IVOptCallback: each message's arg1 becomes the code and obj, cast
     * to String, becomes the text on the matching remote callback method.
     */
    public static Handler.Callback IVOptCallback2HandlerCallback(final IVOptCallback listener){
        return new Handler.Callback(){

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case SUCCESS_MSG:{
                        if(listener != null){
                            CallbackAdapter.successCallback(msg.arg1,(String)msg.obj,listener);
                        }
                    }
                    break;
                    case ERROR_MSG:{
                        if(listener != null){
                            CallbackAdapter.errorCallback(msg.arg1,(String)msg.obj,listener);
                        }
                    }
                    break;
                    case TIMEOUT_MSG:{
                        if(listener != null){
                            CallbackAdapter.timeoutCallback(msg.arg1,(String)msg.obj,listener);
                        }
                    }
                    break;
                }
                return true;
            }
        };
    }

    /**
     * o must be non-null, because getClass runs outside the try and would throw
     * NullPointerException. getMethod finds only public methods, inherited ones included, with
     * exactly the parameters (int, String). Exceptions thrown inside onSccuess arrive wrapped in
     * InvocationTargetException and are only printed.
     */
    public static void IOperationCallbackSuccess(Object o,int code,String result){
        Class<?> cls = o.getClass();
        try {
            Method onSccuess = cls.getMethod("onSccuess",new Class[]{int.class,String.class});
            onSccuess.setAccessible(true);
            onSccuess.invoke(o,code,result);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same reflective lookup as IOperationCallbackSuccess, but targets onError(int,
     * String).
     */
    public static void IOperationCallbackError(Object o,int type,String result){
        Class<?> cls = o.getClass();
        try {
            Method onError = cls.getMethod("onError",new Class[]{int.class,String.class});
            onError.setAccessible(true);
            onError.invoke(o,type,result);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses the same reflective lookup as IOperationCallbackSuccess, but targets onTimeout(int,
     * String).
     */
    public static void IOperationCallbackTimeout(Object o,int type,String result){
        Class<?> cls = o.getClass();
        try {
            Method onTimeout = cls.getMethod("onTimeout",new Class[]{int.class,String.class});
            onTimeout.setAccessible(true);
            onTimeout.invoke(o,type,result);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
