/*
 * Fills the BaseService process slot with id 5, which is passed to PluginHolder.init.
 */
package com.vivo.iot.sdk.holders;

public class EProcess extends BaseService {

    @Override
    public int getProcessId() {
        return 5;
    }
}
