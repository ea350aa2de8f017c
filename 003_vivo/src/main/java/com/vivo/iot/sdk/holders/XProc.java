/*
 * BaseService subclass whose getProcessId override always returns 9.
 */
package com.vivo.iot.sdk.holders;

public class XProc extends BaseService {

    @Override
    public int getProcessId(){return 9;}

}
