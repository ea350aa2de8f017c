/*
 * On its looper, reacts to what 1 by switching between the empty view and the list, expanding each
 * group and refreshing the import adapter. Other message codes are ignored.
 */
package com.zenverex.sdk.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.BaseExpandableListAdapter;

class GroupRefreshHandler extends Handler {
    final ConfigImportExportController groupList;

    GroupRefreshHandler(ConfigImportExportController controller, Looper looper) {
        super(looper);
        this.groupList = controller;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            // With no groups, only the empty view shows (0 is VISIBLE, 8 is GONE) and the adapter
            // is not notified.
            if (this.groupList.groups.size() <= 0) {
                this.groupList.emptyView.setVisibility(0);
                this.groupList.listView.setVisibility(8);
                return;
            }
            this.groupList.emptyView.setVisibility(8);
            this.groupList.listView.setVisibility(0);
            for (int i = 0; i < this.groupList.groups.size(); i++) {
                // Every group is expanded on each refresh, so reloaded data always shows fully
                // opened.
                this.groupList.listView.expandGroup(i);
            }
            BaseExpandableListAdapter importAdapter = this.groupList.importAdapter;
            // A null adapter is skipped; the visibility and expansion changes still apply.
            if (importAdapter != null) {
                importAdapter.notifyDataSetChanged();
            }
        }
    }
}
