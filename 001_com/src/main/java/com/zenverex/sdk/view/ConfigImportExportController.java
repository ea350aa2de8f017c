/*
 * Drives the config panel of a KeyboardView: a local list of saved configs that can be applied,
 * shared or deleted, plus full-screen import and export dialogs. MyConfigController loads the
 * saved StateAllInfoList from preferences, binds it to a ConfigListAdapter and reacts to its row
 * callbacks. Importing scans a fixed set of directories for matching files. It turns them into
 * ConfigGroup entries that ConfigImportAdapter shows as an expandable list. selectedInfos is
 * shared between the import adapter and its checkbox listeners, and it is reset each time the
 * import dialog opens.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.threading.HandlerManager;
import com.zenverex.gwlibrary.utils.AppConstants;
import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.adapter.ConfigListAdapter;
import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.entity.StateAllInfo;
import com.zenverex.sdk.entity.StateAllInfoList;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;
import com.zenverex.sdk.util.IdGenerator;
import com.zenverex.sdk.util.ObjectCodec;
import com.zenverex.sdk.util.SharedPrefsPaths;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ConfigImportExportController {
    /**
     * Bound to the looper of the thread that constructs this controller; field initializers run
     * before the constructor body.
     */
    Handler handler = new GroupRefreshHandler(this, Looper.myLooper());
    View emptyView;
    ViewGroup parent;
    KeyboardView host;
    SharedPreferences prefs;
    private final ViewGroup myEmptyLayout;
    RecyclerView recycler;
    RelativeLayout netEmptyLayout;
    MyConfigController myController;
    List<ConfigGroup> groups;
    ExpandableListView listView;
    ConfigImportAdapter importAdapter;
    FullScreenDialog exportDialog, importDialog;
    List<StateAllInfo> selectedInfos;
    /**
     * Scanned in this order, so import groups appear in the same order; a directory with no
     * matching files gets no group.
     */
    static String[] SEARCH_DIRS = {"/mnt/sdcard/tencent/QQfile_recv", "/mnt/sdcard/tencent/MicroMsg/Download", "/mnt/sdcard/GameSirConfigDir", "/mnt/Download/", "/mnt/sdcard/"};
    /**
     * Also applied to subdirectory names, so scanConfigDir only descends into directories whose
     * names pass the same test.
     */
    static FilenameFilter configFilter = new ConfigFileFilter();

    /**
     * Shows the locally saved configs and acts on the adapter's apply, share and delete callbacks
     * for one row position.
     */
    class MyConfigController
            implements ConfigListAdapter.ApplyListener, ConfigListAdapter.ShareListener, ConfigListAdapter.DeleteListener {
        private static final String TAG = "ConfigMyController";
        RecyclerView recycler;
        public StateAllInfoList infoList;
        RelativeLayout emptyLayout;
        ConfigListAdapter adapter;
        KeyboardView listener;
        private SharedPreferences prefs;


        /**
         * Writes the row's JSON content into the preferences JSON file, then either reloads the
         * host keyboard or sets the global keyboard flag if no host is set. The negated position
         * is stored under the game package plus "useingvssid": position 3 stores -3, and position
         * 0 stores 0.
         */
        private void applyConfig(int position) {
            StateAllInfo stateAllInfo = adapter.items.get(position);
            Context context = recycler.getContext();
            String path = SharedPrefsPaths.getSpJsonFile(context, true).getAbsolutePath();

            try {
                new File(path).createNewFile();

                FileOutputStream out = new FileOutputStream(path);

                String jsonStr = stateAllInfo.getContent();

                // getBytes uses the platform default charset.
                out.write(jsonStr.getBytes());
                out.close();

                if (listener != null) {
                    listener.reloadConfig();
                } else {
                    ButtonConfigManager.keyboardEnabled = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            // Runs even when the write above failed, so the stored position and the toast do not
            // prove the file was written.
            SharedPreferences.Editor editor = prefs.edit();

            editor.putInt(ButtonConfigManager.getGamePackage() + "useingvssid", -position);
            editor.apply();

            CustomToast.makeTextRes(context, R.string.in_application, 3000L).show();
        }

        /**
         * Hides the list before loading so that nothing stale shows while loadLocal runs, then
         * picks the empty tip or the list from the loaded size.
         */
        public void showContent() {
            emptyLayout.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
            loadLocal();
            if (infoList.getStateAllInfoMap().size() == 0) {
                ((TextView) emptyLayout.findViewById(R.id.tv_config_empty_tip)).setText(R.string.config_mine_tip);
                emptyLayout.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
                recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext(), RecyclerView.VERTICAL, false));
                // loadLocal may have replaced infoList with a new object, so the adapter must be
                // handed the current one here.
                adapter.setStateInfoList(infoList);
                recycler.setAdapter(adapter);
            }
        }

        @Override
        public void onShare(int position) {
            // When the file at this path is missing, the single config is wrapped in a one-entry
            // list, serialized and offered through the share chooser. When it exists, the raw JSON
            // content is written to a .txt file and a toast shows the path.
            StateAllInfo stateAllInfo = infoList.get(position);


            String pathStr = "/sdcard/zenverex.test";
            File file = new File(pathStr);
            if (!file.exists()) {

                StateAllInfoList stateAllInfoListShare = new StateAllInfoList();
                LinkedHashMap<String, StateAllInfo> lAllInfo = new LinkedHashMap();
                String description = stateAllInfo.getDescription();
                if (null == description) {
                    description = "No name";
                }
                lAllInfo.put(description, stateAllInfo);
                stateAllInfoListShare.setStateAllInfoMap(lAllInfo);
                stateAllInfoListShare.setCount(1);

                String serializedStr = ObjectCodec.serialize(stateAllInfoListShare);

                // Named only by the game package, so sharing another config of the same game
                // overwrites the same file.
                File destFile = new File(Environment.getExternalStorageDirectory(), stateAllInfo.getGamePkg() + ".xjconfig");

                try {
                    if (!destFile.exists()) {
                        destFile.createNewFile();
                    }

                    FileOutputStream dest = new FileOutputStream(destFile);

                    InputStream in = new ByteArrayInputStream(serializedStr.getBytes());

                    int read = 0;

                    byte blocks[] = new byte[512];

                    while ((read = in.read(blocks)) != -1) {
                        dest.write(blocks, 0, read);
                    }

                    in.close();
                    dest.close();

                    //发送EXTRA_STREAM，打开方式为texefile
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    Uri uri = Uri.fromFile(destFile);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("text/plain");

                    //调用系统分享功能
                    Intent chooser = Intent.createChooser(intent, stateAllInfo.getDescription());
                    // Needed because the context comes from the parent view and may not be an
                    // Activity.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(chooser);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                String jsonStr = stateAllInfo.getContent();

                JSONConfigUtil util = JSONConfigUtil.getInstance();
                // The name is built as height x width _ model _ desc _ package .txt, for example
                // "2400x1080_M1_d_com.a.b.txt".
                String path = "/sdcard/" + util.getConfigInfo().getScreenHeight() + "x" + util.getConfigInfo().getScreenWidth() +
                        "_" + util.getPhone().getMPhoneModel() + "_" + util.getConfigInfo().getDesc() + "_" + stateAllInfo.getGamePkg() + ".txt";


                File destFile = new File(path);

                Log.d("acme_share", destFile.getAbsolutePath());

                try {
                    if (!destFile.exists()) {
                        destFile.createNewFile();
                    }

                    FileOutputStream dest = new FileOutputStream(destFile);

                    InputStream in = new ByteArrayInputStream(jsonStr.getBytes());

                    int read = 0;

                    byte blocks[] = new byte[512];

                    while ((read = in.read(blocks)) != -1) {
                        dest.write(blocks, 0, read);
                    }

                    in.close();
                    dest.close();

                    CustomToast.makeText(getContext(), "配置导出成功，路径：" + destFile.getAbsolutePath(), 3000L).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * All three adapter callbacks point back to this instance, and the prefs are the same
         * store that applyConfig and loadLocal use.
         */
        private MyConfigController(RecyclerView recycler, KeyboardView listener, RelativeLayout emptyLayout) {
            this.recycler = recycler;
            infoList = new StateAllInfoList();
            this.emptyLayout = emptyLayout;
            this.adapter = new ConfigListAdapter(infoList);
            adapter.setSelectListener(this);
            adapter.setShareListener(this);
            adapter.setUseListener(this);
            this.listener = listener;
            adapter.setPopup(listener);
            this.prefs = AppConstants.getUsingIdPreferences(recycler.getContext());
        }

        /**
         * An instance method, so it needs an existing controller; it builds a fresh one and leaves
         * this one unchanged.
         */
        public MyConfigController create(RecyclerView recycler, KeyboardView host, RelativeLayout emptyLayout) {
            return new MyConfigController(recycler, host, emptyLayout);
        }

        /**
         * Updates both the adapter's popup and the listener that applyConfig reloads, so the two
         * stay on the same host.
         */
        public void setListener(KeyboardView host) {
            adapter.setPopup(host);
            listener = host;
        }

        /**
         * The clear affects the current map, which the adapter may still hold; if a saved list
         * deserializes, infoList then points to a new object. The stored string is keyed by
         * IdGenerator.getId(); an empty or undecodable value leaves the cleared list in place.
         */
        public void loadLocal() {
            infoList.getStateAllInfoMap().clear();
            StateAllInfoList savedList = (StateAllInfoList) ObjectCodec.deserialize(prefs.getString(IdGenerator.getId(),
                    ""));
            if (savedList != null) {
                infoList = savedList;
                Logger.log(TAG, "loadlocalConfig: "+infoList.getStateAllInfoMap().size());
            }
        }

        @Override
        public void onSelect(int position) {
            applyConfig(position);
        }

        /**
         * The row position is captured now, and DeleteConfirmCallback removes that index only
         * after the user confirms.
         */
        @Override
        public void onUse(int position) {
            AlertDialogView.create(recycler.getContext())
                    .setMessage(R.string.config_local_del_tip)
                    .setListener(new DeleteConfirmCallback(this, position))
                    .showWithPermissionCheck();
        }
    }


    /**
     * The view lookups need parent set first. The inner controller is given netEmptyLayout as its
     * empty layout, while myEmptyLayout is only hidden by refreshByType.
     */
    public ConfigImportExportController(ViewGroup parent, KeyboardView container) {
        prefs = AppConstants.getUsingIdPreferences(container.getContext());
        this.parent = parent;
        this.host = container;
        this.recycler = findViewById(R.id.rv_config_my_list);
        netEmptyLayout = findViewById(R.id.layout_config_net_empty);
        myEmptyLayout = findViewById(R.id.layout_config_my_empty);
        myController = new MyConfigController(recycler, host, netEmptyLayout);
        recycler.addItemDecoration(new DividerItemDecoration(parent.getContext(), RecyclerView.VERTICAL));
    }

    Context getContext() {
        return parent.getContext();
    }

    private void onRefresh() {

    }

    private void openImportDialog() {
        showImportDialog();
    }

    private void openExportDialog() {
        showExportDialog();
    }

    private void onEmptyRefresh(int type) {

    }

    /**
     * The target path shown matches the directory that ensureExportDir creates, with the current
     * id as the file name.
     */
    private void showExportDialog() {
        host.hideMenuViews();
        exportDialog = new FullScreenDialog(getContext(), R.layout.dialog_config_export);
        exportDialog.findViewById(R.id.close_btn).setOnClickListener(new CancelClickListener(this));
        ((TextView) exportDialog.findViewById(R.id.tvExportUrl)).setText("/mnt/sdcard/GameSirConfigDir/" + IdGenerator.getId() + ".xjconfig");
        exportDialog.findViewById(R.id.btn_export).setOnClickListener(new UnsupportedFeatureClickListener(this));
        exportDialog.show();
    }


    /**
     * New selection and group lists each time, so earlier checkbox choices are discarded. The
     * adapter keeps a reference to groups, so the list posted for background loading must be
     * filled in place and not replaced.
     */
    private void showImportDialog() {
        selectedInfos = new ArrayList<>();
        groups = new ArrayList<>();
        importAdapter = new ConfigImportAdapter(getContext(), groups);

        HandlerManager.postToThread("load_local_config", new GroupDataRefreshTask(this));

        importDialog = new FullScreenDialog(getContext(), R.layout.dialog_config_import);
        emptyView = importDialog.findViewById(R.id.ly_nodata);
        importDialog.findViewById(R.id.btn_import).setOnClickListener(new EmptyClickListener(this));
        listView = (ExpandableListView) importDialog.findViewById(R.id.mExpandableListView);
        listView.setAdapter(importAdapter);
        importDialog.findViewById(R.id.close_btn).setOnClickListener(new ImportCloseClickListener(this));
        host.hideMenuViews();
        importDialog.show();
    }

    /**
     * mkdirs also creates any missing parent directories.
     */
    void ensureExportDir() {
        File exportDir = new File("/mnt/sdcard/GameSirConfigDir");
        if (!exportDir.exists()) exportDir.mkdirs();
    }

    /**
     * One import section: the directory path as title and the configs found under it, keyed by the
     * map keys of each file's StateAllInfoList.
     */
    static class ConfigGroup {
        public ConfigGroup(String title, LinkedHashMap<String, StateAllInfo> configs) {
            this.title = title;
            this.configs = configs;
        }

        String title;
        LinkedHashMap<String, StateAllInfo> configs;
    }


    class ConfigImportAdapter extends BaseExpandableListAdapter {
        final ConfigImportExportController outer = ConfigImportExportController.this;
        List<ConfigGroup> groups;
        private Context context;

        public ConfigImportAdapter(Context context, List<ConfigGroup> groups) {
            this.groups = groups;
            this.context = context;
        }

        // configs is keyed by name, so a child is taken by its position in insertion order
        private StateAllInfo getConfig(int groupPosition, int childPosition) {
            // Copies the values on every call, so each lookup costs time linear in the group size.
            return new ArrayList<>(this.groups.get(groupPosition).configs.values()).get(childPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getConfig(groupPosition, childPosition);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean arg2, View convertView,
                                 ViewGroup arg4) {

            // convertView is ignored and a fresh row is inflated each time.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_file_import_child, null, false);

            CheckBox cb = view.findViewById(R.id.checkBox);
            TextView tvDate = (TextView) view.findViewById(R.id.tvDate);

            tvDate.setText(getConfig(groupPosition, childPosition).getDate());
            // The check state comes from selectedInfos so that it survives rows being rebuilt as
            // groups expand and collapse.
            boolean checked = selectedInfos.contains(getConfig(groupPosition, childPosition));
            cb.setChecked(checked);
            cb.setOnClickListener(new CheckBoxToggleListener(this, groupPosition, childPosition));

            cb.setText(getConfig(groupPosition, childPosition).getDescription());

            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this.groups.get(groupPosition).configs.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this.groups.size();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_file_import_group, null, false);
            TextView tv = view.findViewById(R.id.mTitle);
            tv.setText(this.groups.get(groupPosition).title);
            return view;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Group 2, child 5 gives 205; ids stay distinct while each group holds under 100
            // children.
            return groupPosition * 100 + childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * Both dialogs are created only when first opened, hence the null checks.
     */
    public void dismissDialogs() {
        if (importDialog != null && importDialog.isShowing()) importDialog.dismiss();
        if (exportDialog != null && exportDialog.isShowing()) exportDialog.dismiss();
    }

    public void loadData() {
        refreshByType(0);
    }

    /**
     * Type 0 shows the local list and lets showContent decide between list and empty tip; type 1
     * only hides the net empty layout, and other values change nothing.
     */
    private void refreshByType(int type) {
        Log.d("importdebug", "loaddata");
        onEmptyRefresh(type);
        if (type == 0) {
            myEmptyLayout.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            myController.showContent();
        }

        if (type == 1) netEmptyLayout.setVisibility(View.GONE);

    }

    private <T extends View> T findViewById(int id) {
        return parent.findViewById(id);
    }

    /**
     * Appends to the caller's list and does not clear it first.
     */
    public static void loadLocalConfigs(List<ConfigGroup> groups) {
        for (int i = 0; i < SEARCH_DIRS.length; i++) {
            ConfigGroup group = new ConfigGroup(SEARCH_DIRS[i], new LinkedHashMap<String, StateAllInfo>());
            scanConfigDir(group.configs, SEARCH_DIRS[i]);
            if (group.configs.size() > 0) groups.add(group);
        }
    }

    private static void scanConfigDir(LinkedHashMap<String, StateAllInfo> configs, String searchDir) {
        File dir = new File(searchDir);
        // listFiles returns null when the directory exists but cannot be read.
        if (!dir.exists()) return;

        File filter[] = dir.listFiles(configFilter);
        // the directory may exist but not be readable
        if (filter == null) return;

        File f;

        for (int i = 0; i < filter.length; i++) {
            f = filter[i];
            if (f.isFile()) {
                Log.d("KBViewTabMine ", f.getAbsolutePath());
                readConfigFile(f, configs);
            } else if (f.isDirectory()) {
                scanConfigDir(configs, f.getAbsolutePath());
            }
        }
    }

    /**
     * Reads the whole file in one read sized by available(). putAll lets a later file overwrite an
     * entry with the same key, and that entry keeps its first position in the LinkedHashMap. Any
     * read or decode failure is logged and the file is skipped.
     */
    private static void readConfigFile(File f, LinkedHashMap<String, StateAllInfo> configs) {
        try {
            FileInputStream fis = new FileInputStream(f);
            byte blocks[] = new byte[fis.available()];
            fis.read(blocks);
            String jsonStr = new String(blocks, "utf-8");
            fis.close();

            StateAllInfoList lStateAllInfoList = (StateAllInfoList) ObjectCodec.deserialize(jsonStr);
            if (lStateAllInfoList != null && lStateAllInfoList.getStateAllInfoMap() != null) {
                configs.putAll(lStateAllInfoList.getStateAllInfoMap());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
