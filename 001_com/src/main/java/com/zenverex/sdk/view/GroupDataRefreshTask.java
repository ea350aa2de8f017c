/*
 * Reloads local configs into the controller's group list and logs group and child counts.
 */
package com.zenverex.sdk.view;

import android.util.Log;

class GroupDataRefreshTask implements Runnable {
    final ConfigImportExportController groupList;

    GroupDataRefreshTask(ConfigImportExportController controller) {
        this.groupList = controller;
    }

    @Override
    public void run() {
        ConfigImportExportController.loadLocalConfigs(this.groupList.groups);
        Log.d("KEViewTabMine groupsize", this.groupList.groups.size()+"");
        for (int i = 0; i < this.groupList.groups.size(); i++) {
            Log.d("KEViewTabMine childsize", this.groupList.groups.get(i).configs.size()+"");
        }
        // Sent after loading so the handler sees the filled groups; what 1 is the code
        // GroupRefreshHandler acts on.
        this.groupList.handler.sendEmptyMessage(1);
    }
}
