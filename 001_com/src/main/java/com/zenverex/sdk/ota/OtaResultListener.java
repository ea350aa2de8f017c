/*
 * Generic callback carrying either a result of type D or an exception of type E.
 */
package com.zenverex.sdk.ota;

public interface OtaResultListener<D,E extends Exception>{
    void onSuccess(D t);
    void onFailure(E e);
}
