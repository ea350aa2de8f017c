/*
 * Unpacks a ProcRequest and, based on an operation-type string, calls loadPlugin, invokeCustom or
 * rebind on the connection the request carries. The arguments are read from the request's
 * positional fields.
 */
package com.vivo.iot.sdk.core;

import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;
import com.vivo.iot.sdk.log.PfLogger;
import com.vivo.iot.sdk.service.IpcOperation;

/**
 * 这个类是IpcOperation接口的一个实现类，它负责执行代理请求的逻辑
 * 提供了一个统一的方法入口，根据对象和操作类型来间接调用子进程，并返回操作结果
 */
public class ProcOperationHandler implements IpcOperation {
    /**
     * 执行代理请求的逻辑，并返回操作结果
     *
     * @param baseProcOperation 代理操作对象，用于指定子进程和操作类型
     * @param type             操作类型
     * @return 操作结果
     */
    @Override
    public int ipcOperation(Object baseProcOperation, String type) {
        // The cast happens outside runOperation's try, so a non-ProcRequest argument throws a
        // ClassCastException to the caller instead of returning a code.
        return runOperation((ProcRequest) baseProcOperation, type);
    }

    /**
     * 根据操作类型将请求分发到具体操作上
     */
    public int runOperation(ProcRequest op, String type) {
        PfLogger.debug("ProcOperation", "ipc operation type = " + type + ", request = " + op);
        // -1 is returned only for a null request. Unknown types, a null type and exceptions from
        // the call all end in 0.
        if (op == null) {
            return -1;
        }
        try {
            switch (type) {
                case "run_plugin":
                    // For run_plugin, first holds the SdkPluginInfo, second the callback and third
                    // a String.
                    op.target.loadPlugin((SdkPluginInfo) op.first,
                            (IVOptCallback) op.second, (String) op.third);
                    break;
                case "customInvoke":
                    // For customInvoke, first and fourth are Strings, third is the vendor info and
                    // second is the callback.
                    op.target.invokeCustom((String) op.first,
                            (SdkVendorInfo) op.third, (String) op.fourth,
                            (IVOptCallback) op.second);
                    break;
                case "rebind":
                    op.target.rebind();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
