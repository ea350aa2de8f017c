/*
 * Fills the BaseService process slot with id 2, which is passed to PluginHolder.init.
 */
package com.vivo.iot.sdk.holders;

public class BProcess extends BaseService {

    @Override
    public int getProcessId() {
        return 2;
    }
}
