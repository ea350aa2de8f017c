/*
 * Binds a request operation to its target and tag, so a queued command can run later. execute
 * passes the target and the tag to the operation. The tag is what the pending queue uses to spot
 * duplicates.
 */
package com.vivo.iot.sdk.service;

/**
 * 使用命令模式解耦ServiceConnector和具体的命令
 *
 * @param <T>
 */
public class BaseCommand<T> {
    private IpcOperation<T>
            operation; // operation是命令的具体执行的请求者
    private String tag; // tag用来表示执行命令的具体内容的标签，命令的具体内容与对象T同时存在

    /**
     * A null operation or target throws at once, while a null tag is accepted.
     */
    public BaseCommand(IpcOperation<T> operation, T t, String tag) {
        if (operation == null || t == null) {
            throw new NullPointerException(
                    "build BaseCommand params should not be null!");
        }
        this.tag = tag;
        this.operation = operation;
        this.target = t;
    }

    public void execute() {
        // The int result returned by the operation is discarded.
        operation.ipcOperation(target, tag);
    }

    public String getTag() {
        return tag;
    }

    private T target; // target根据具体子类不同表示不同意义，一般是用来做回调的，但是有的不需要回调，所以只做入参用
}
