/*
 * BaseService subclass whose getProcessId override always returns 8.
 */
package com.vivo.iot.sdk.holders;

public class WProc extends BaseService {

    @Override
    public int getProcessId(){return 8;}

}
