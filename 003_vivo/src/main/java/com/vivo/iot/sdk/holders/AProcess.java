/*
 * Fills the BaseService process slot with id 1, which is passed to PluginHolder.init.
 */
package com.vivo.iot.sdk.holders;

public class AProcess extends BaseService {


    @Override
    public int getProcessId() {
        return 1;
    }
}
