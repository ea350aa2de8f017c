/*
 * Describes a request for a plugin, adding a localFirst flag and a PluginInfo holder to the base
 * manufacturer id and callback; equality and hashing take in the flag but not the PluginInfo.
 */
package com.vivo.iotserver.request;

import com.vivo.iotserver.db.PluginInfo;

public class PluginRequest extends Request {
    private boolean localFirst = false;
    private PluginInfo pluginInfo = null;

    public boolean isLocalFirst() {
        return this.localFirst;
    }

    public void setLocalFirst(boolean localFirst) {
        this.localFirst = localFirst;
    }

    public PluginInfo getPluginInfo() {
        return this.pluginInfo;
    }

    public void setPluginInfo(PluginInfo pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

    @Override // com.vivo.iotserver.request.Request
    public boolean equals(Object o) {
        if (!(o instanceof PluginRequest)) {
            return false;
        }
        PluginRequest curRequest = (PluginRequest) o;
        // pluginInfo is not compared; only localFirst and, through super, the manufacturer id
        // decide equality.
        if (this.localFirst != curRequest.localFirst) {
            return false;
        }
        return super.equals(o);
    }

    @Override // com.vivo.iotserver.request.Request
    public int hashCode() {
        // Adds 1 when localFirst is set, e.g. manufacturer id "a" hashes to 97, becoming 98, so
        // requests equal under equals still hash alike.
        return super.hashCode() + (this.localFirst ? 1 : 0);
    }

    @Override // com.vivo.iotserver.request.Request
    public String toString() {
        return "PluginRequest{, localFirst=" + this.localFirst + ", pluginInfo=" + this.pluginInfo + "}" + super.toString();
    }
}
