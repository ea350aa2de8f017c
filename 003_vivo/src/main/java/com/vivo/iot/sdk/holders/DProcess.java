/*
 * Fills the BaseService process slot with id 4, which is passed to PluginHolder.init.
 */
package com.vivo.iot.sdk.holders;

public class DProcess extends BaseService {

    @Override
    public int getProcessId() {
        return 4;
    }
}
