/*
 * BaseService subclass whose getProcessId override always returns 10.
 */
package com.vivo.iot.sdk.holders;

public class YProc extends BaseService {

    @Override
    public int getProcessId(){return 10;}

}
