/*
 * Declares callbacks for opening the main page with a card status and for the end of network
 * configuration, which delivers the device info and the bind data.
 */
package com.vivo.iot.sdk.core.iotfaces;

import com.vivo.iot.sdk.core.entity.SdkDeviceBindData;
import com.vivo.iot.sdk.core.entity.SdkDeviceInfo;

public interface IPluginManagerListener {

    void jumpMainPage(String cardStatus);

    void onConfigNetworkFinish(SdkDeviceInfo deviceInfo, SdkDeviceBindData bindData);

}
