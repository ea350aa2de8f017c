package com.vivo.iot.sdk.service;

/**
 * 通用的命令执行的请求者的统一定义方式
 *
 * @param <T>
 */
public interface IpcOperation<T> {
    /**
     * Performs the request on the target using the tag; the result is ignored by
     * BaseCommand.execute.
     */
    public int ipcOperation(T t, String tag);
}
