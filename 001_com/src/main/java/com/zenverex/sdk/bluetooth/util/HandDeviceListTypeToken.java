/*
 * Carries the type List<HandDeviceInfo> for Gson to deserialize JSON into.
 */
package com.zenverex.sdk.bluetooth.util;

import com.google.gson.reflect.TypeToken;
import com.zenverex.sdk.bluetooth.entity.HandDeviceInfo;

import java.util.List;

final class HandDeviceListTypeToken extends TypeToken<List<HandDeviceInfo>> {
}
