/*
 * Bus event of type EVENT_PLUGIN_SDK_DOWNLOAD_END carrying the manufacturer ID given to its
 * constructor; no setter exists, so the ID cannot change afterwards.
 */
package com.vivo.iotserver.component.rx.event;

import com.vivo.iotserver.component.rx.RxConstants;

public class PluginSdkDownloadEndEvent extends NormalEvent {

    private String manufacturerId = "";

    public PluginSdkDownloadEndEvent(String manufacturerId)
    {
        super(RxConstants.EVENT_PLUGIN_SDK_DOWNLOAD_END);
        this.manufacturerId = manufacturerId;
    }

    public String getManufacturerId()
    {
        return manufacturerId;
    }
}
