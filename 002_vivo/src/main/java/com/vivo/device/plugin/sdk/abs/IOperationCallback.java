package com.vivo.device.plugin.sdk.abs;

import android.os.Bundle;

/**
 * 不同设备类型通知结果的注册接口
 */
public interface IOperationCallback {

    /**
     * 错误回调
     * @param errorCode 错误码
     * @param msg 错误信息
     */
    public void onError(int errorCode, String msg);

    /**
     * 只是个回调起到通知调用方operation执行成功作用
     * @param operation
     * @param bundle
     */
    public void onSuccess(int operation, Bundle bundle);

    /**
     * 超时回调
     * @param timeout 超时时间
     * @param msg 超时回调信息
     */
    public void onTimeout(int timeout, String msg);
}
