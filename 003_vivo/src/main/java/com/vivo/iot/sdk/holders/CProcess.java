/*
 * Fills the BaseService process slot with id 3, which is passed to PluginHolder.init.
 */
package com.vivo.iot.sdk.holders;

public class CProcess extends BaseService {

    @Override
    public int getProcessId() {
        return 3;
    }

}
