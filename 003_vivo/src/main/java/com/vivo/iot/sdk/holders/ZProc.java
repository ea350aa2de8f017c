/*
 * BaseService subclass whose getProcessId override always returns 11.
 */
package com.vivo.iot.sdk.holders;

public class ZProc extends BaseService {

    @Override
    public int getProcessId(){return 11;}

}
