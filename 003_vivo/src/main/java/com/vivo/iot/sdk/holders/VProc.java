/*
 * BaseService subclass whose getProcessId override always returns 7.
 */
package com.vivo.iot.sdk.holders;

public class VProc extends BaseService {

    @Override
    public int getProcessId(){return 7;}

}
