/*
 * Describes a request for a game's config mapping, identified by peripheral model and game package
 * name on top of the manufacturer id from Request. isValid and equals add checks on these two
 * strings and then defer to the base class. configInfo holds a ConfigInfo given through
 * setConfigInfo and plays no part in validity or equality.
 */
package com.vivo.iotserver.request;

import android.text.TextUtils;

import com.vivo.iotserver.db.ConfigInfo;
import com.vivo.iotserver.util.IotLog;

public class MapRequest extends Request {
    private static String TAG = "MapRequest";
    private String gamePackageName = "";
    private String peripheralModel = "";
    private ConfigInfo configInfo = null;
    /**
     * Set at construction and returned by getTimestamp instead of the base class's own timestamp,
     * which is also taken at construction.
     */
    private long createTime = System.currentTimeMillis();

    public String getGamePackageName() {
        return this.gamePackageName;
    }

    public void setGamePackageName(String gamePackageName) {
        this.gamePackageName = gamePackageName;
    }

    public String getPeripheralModel() {
        return this.peripheralModel;
    }

    public void setPeripheralModel(String peripheralModel) {
        this.peripheralModel = peripheralModel;
    }

    public ConfigInfo getConfigInfo() {
        return this.configInfo;
    }

    public void setConfigInfo(ConfigInfo info) {
        this.configInfo = info;
    }

    @Override // com.vivo.iotserver.request.Request
    public long getTimestamp() {
        return this.createTime;
    }

    @Override // com.vivo.iotserver.request.Request
    public boolean isValid() {
        // Both strings must be non-empty. The base check then also demands a non-empty
        // manufacturer id and a callback.
        if (TextUtils.isEmpty(this.peripheralModel) || TextUtils.isEmpty(this.gamePackageName)) {
            IotLog.debug(TAG, "[isValid] invalid arguments !!! return");
            return false;
        }
        return super.isValid();
    }

    @Override // com.vivo.iotserver.request.Request
    public boolean equals(Object obj) {
        if (obj instanceof MapRequest) {
            MapRequest curRequest = (MapRequest) obj;
            if (TextUtils.equals(this.peripheralModel, curRequest.getPeripheralModel()) && TextUtils.equals(this.gamePackageName, curRequest.getGamePackageName())) {
                return super.equals(obj);
            }
            return false;
        }
        return false;
    }

    @Override // com.vivo.iotserver.request.Request
    public String toString() {
        return "MapRequest{gamePackge='" + this.gamePackageName + "', peripheraMlodel='" + this.peripheralModel + "', info=" + this.configInfo + "}" + super.toString();
    }
}
