/*
 * BaseService subclass whose getProcessId override always returns 6.
 */
package com.vivo.iot.sdk.holders;

public class UProc extends BaseService {

    @Override
    public int getProcessId(){return 6;}

}
