/*
 * A second Gson token carrying the same List<HandDeviceInfo> type.
 */
package com.zenverex.sdk.bluetooth.util;

import com.google.gson.reflect.TypeToken;
import com.zenverex.sdk.bluetooth.entity.HandDeviceInfo;

import java.util.List;

final class HandDeviceListTypeTokenAlt extends TypeToken<List<HandDeviceInfo>> {
}
