/*
 * Keeps an ordered list of requests, rejects duplicates by equals, and runs at most one at a time
 * through the subclass's execute. enqueue only stores; callers start work with dispatchNext. The
 * running request stays in the list until finishAndDeliver or deliverError removes it, which also
 * starts the next one. Final results reach a request's callback at most once, guarded by isValid
 * and the callback-finish flag, while progress updates can repeat.
 */
package com.vivo.iotserver.dispatch;

import com.vivo.iotserver.db.BaseInfo;
import com.vivo.iotserver.request.Request;
import com.vivo.iotserver.util.IotLog;

import java.util.ArrayList;

/**
 * 通用请求调度器。
 * 管理请求队列（去重、顺序执行）和回调投递。
 * <p>
 * 子类实现 {@link #execute(Request)} 执行具体请求。
 *
 * @param <T> 请求类型
 * @param <I> 回调信息类型
 */
public abstract class RequestScheduler<T extends Request, I extends BaseInfo> {

    private static final String TAG = "RequestScheduler";
    // 待处理队列
    private final ArrayList<T> mRequestQueue = new ArrayList<>();
    // 当前正在执行的请求
    private T mCurrentRequest = null;

    /**
     * 请求入队，同一请求不会重复入队。
     */
    public boolean enqueue(T request) {
        synchronized (mRequestQueue) {
            // Duplicate detection uses the request type's equals through contains.
            if (!mRequestQueue.contains(request)) {
                mRequestQueue.add(request);
                return true;
            }
            IotLog.debug(TAG, "[enqueueRequest] has request !!! return");
            return false;
        }
    }

    public boolean hasMultipleRequests() {
        synchronized (mRequestQueue) {
            // The running request is still in the list, so this is true only when at least one
            // other request is waiting.
            return mRequestQueue.size() > 1;
        }
    }

    /**
     * 顺序执行第一个入队的请求。
     */

    public void dispatchNext() {
        synchronized (mRequestQueue) {
            // execute is called while holding the queue lock, so enqueue from another thread waits
            // until execute returns.
            if (mCurrentRequest != null) {
                return;
            }
            if (!mRequestQueue.isEmpty()) {
                mCurrentRequest = mRequestQueue.get(0);
            }
            if (mCurrentRequest != null) {
                execute(mCurrentRequest);
            }

        }
    }

    /**
     * 子类实现：执行具体的请求。
     */
    public abstract void execute(T request);

    // ---- 请求完成处理 ----

    /**
     * 投递结果到回调，不推进队列。
     */
    public void deliverResult(T request, I info) {
        // Does not release the current request, so the queue stays blocked until finishAndDeliver
        // or deliverError.
        if (request != null && request.isValid() && !request.isCallbackFinish()) {
            request.setCallbackFinish(true);
            request.getCallback().onLoaded(info);
        }
    }

    /**
     * 结束当前请求并执行下一个，再投递结果到回调。
     */
    public void finishAndDeliver(T request, I info) {
        // The next request is dispatched before this callback runs, so its execute starts first.
        finishCurrent();
        if (request != null && request.isValid() && !request.isCallbackFinish()) {
            request.setCallbackFinish(true);
            request.getCallback().onLoaded(info);
        }
    }

    public void deliverError(T request, int code) {
        finishCurrent();
        if (request != null && request.isValid() && !request.isCallbackFinish()) {
            request.setCallbackFinish(true);
            request.getCallback().onFailed(code);
        }
    }

    public void notifyUpdate(T request, I info) {
        if (request != null && request.isValid() && !request.isCallbackFinish()) {
            // The finish flag is not set here, so progress may be reported any number of times
            // before the final result.
            request.getCallback().onProgress(info);
        }
    }

    private void finishCurrent() {
        synchronized (mRequestQueue) {
            if (mCurrentRequest != null) {
                mRequestQueue.remove(mCurrentRequest);
            }
            mCurrentRequest = null;

        }
        IotLog.debug(TAG, "[nextRequest]");
        // Called outside the lock; if the queue is empty mCurrentRequest stays null and nothing
        // runs.
        dispatchNext();
    }


}
