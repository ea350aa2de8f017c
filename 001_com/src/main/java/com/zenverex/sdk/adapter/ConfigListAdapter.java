/*
 * Shows the saved gamepad button layouts held in a StateAllInfoList as RecyclerView rows, one per
 * map entry, each with a title, a delete view, a share view and a use control. Each row's views
 * get small click objects that keep this adapter and the row position and call back into it. The
 * use control records the config as in use, stores the whole list in SharedPreferences, then
 * notifies the select listener. A row reads as used only when its description matches the list's
 * in-use name and the GamepadController accepts its converted bytes as the current config.
 * onCreateViewHolder caches the context and preferences, so binding and saving depend on it having
 * run first.
 */
package com.zenverex.sdk.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.ble.GamepadController;
import com.zenverex.sdk.entity.StateAllInfo;
import com.zenverex.sdk.entity.StateAllInfoList;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;
import com.zenverex.sdk.util.IdGenerator;
import com.zenverex.sdk.util.ObjectCodec;
import com.zenverex.sdk.view.KeyboardView;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ConfigListAdapter extends RecyclerView.Adapter<ConfigViewHolder> {

    private static final String TAG = "ConfigMineAdapter";
    /**
     * Backs every row: getItemCount and setUsingConfig read its map, and saveState serializes it
     * whole. Replacing it through setStateInfoList does not redraw anything.
     */
    public StateAllInfoList items;

    private Context context;
    /**
     * Cached from the first parent in onCreateViewHolder. saveState dereferences it, so saving
     * before any row has been created fails.
     */
    private SharedPreferences preferences;

    private int usedIndex = -1;

    public ConfigListAdapter(StateAllInfoList stateInfoList) {
        this.items = stateInfoList;
    }

    /**
     * Called by ShareClickListener with the clicked row's position.
     */
    ApplyListener shareListener;
    /**
     * Called by UseClickListener when a row's delete view is clicked.
     */
    DeleteListener useListener;
    /**
     * Called by SelectClickListener after the use control has recorded and saved the config.
     */
    ShareListener  selectListener;

    private KeyboardView popup;

    /**
     * 删除监听
     */
    public void setUseListener(DeleteListener l) {
        useListener = l;
    }

    public int getUsedIndex()
    {
        return usedIndex;
    }

    /**
     * Walks the map in its iteration order and records the key at index usedPosition as the in-use
     * name. With 3 entries, position 1 picks the second key, while 3 or any negative position
     * matches nothing and sets the name to an empty string. Nothing is saved or redrawn here.
     */
    public void setUsingConfig(int usedPosition)
    {
        Logger.d("setUsedIndex usedPosition:" + usedPosition);
        Set<Map.Entry<String, StateAllInfo>> entry = items.getStateAllInfoMap().entrySet();
        Iterator<Map.Entry<String, StateAllInfo>> iter = entry.iterator();
        int size = 0;
        // Stops once the count passes usedPosition, so only the entries up to the wanted one are
        // read.
        while (iter.hasNext() && (size <= usedPosition))
        {
            Map.Entry<String, StateAllInfo> next = iter.next();
            if (size == usedPosition)
            {
                Logger.d("setUsedIndex usedPosition setIsUsingConfigName:" +next.getKey());
                items.setIsUsingConfigName(next.getKey());
                return ;
            }
            size++;
        }
        items.setIsUsingConfigName("");
    }

    /**
     * 应用监听
     */
    public void setSelectListener(ShareListener l) {
        this.selectListener = l;
    }

    /**
     * 分享监听
     */
    public void setShareListener(ApplyListener l) {
        shareListener = l;
    }

    @Override
    public ConfigViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ConfigViewHolder configViewHolder = new ConfigViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_config_my_item, parent, false));
        if (preferences == null)
        {
            // Opened once with MODE_MULTI_PROCESS and reused by saveState for every later write.
            preferences = parent.getContext().getSharedPreferences("useing_id", Context.MODE_MULTI_PROCESS);
        }

        if (context == null)
        {
            context = parent.getContext();
        }

        // Each created holder hands the controller a new RefreshCallback. When the controller
        // completes an action, the whole list is redrawn through the parent's message queue.
        GamepadController.getInstance(context).setListener(new RefreshCallback(this, parent));

        return configViewHolder;
    }

    public void setPopup(KeyboardView popup)
    {
        this.popup = popup;
    }

    public void setStateInfoList(StateAllInfoList stateInfoList)
    {
        this.items = stateInfoList;
    }

    @Override
    public void onBindViewHolder(ConfigViewHolder holder, final int position) {
        // Position indexes items, while the row count comes from the map size.
        StateAllInfo info = items.get(position);
        holder.titleView.setText(info.getDescription());
        /* 删除监听 */
        holder.deleteView.setOnClickListener(new UseClickListener(this, position));
        // A matching saved name alone is not enough: isUsing also asks the controller whether this
        // config is the current one.
        if (isUsing(info)) {
            holder.useButton.setText(R.string.used);
            holder.useButton.setTextColor(ContextCompat.getColor(context, R.color.color_purple_2));
            holder.useButton.setBackgroundResource(R.drawable.pop_icon_used);
        } else {
            holder.useButton.setText(R.string.use);
            holder.useButton.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.useButton.setBackgroundResource(R.drawable.pop_icon_use);
        }
        holder.useButton.setOnClickListener(new SelectClickListener(this, position));

        /* 分享监听 */
        holder.shareView.setOnClickListener(new ShareClickListener(this, position));
    }

    /**
     * The rows are drawn again from the layouts.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * The saved layouts changed: they are stored again.
     */
    public void notifyLayoutChanged() {
        saveState();
    }

    /**
     * Saves under the key from IdGenerator.getId(). A null or empty list removes that key
     * instead of storing an empty value.
     */
    public void saveState()
    {
        // Writes through the cached preferences, so onCreateViewHolder must have run before the
        // first save.
        SharedPreferences.Editor edit = preferences.edit();
        if (items != null && items.getStateAllInfoMap().size() > 0)
        {
            String s = ObjectCodec.serialize(items);
            edit.putString(IdGenerator.getId(), s);
        }
        else
        {
            edit.remove(IdGenerator.getId());
        }
        // commit writes synchronously on the calling thread, so the value is stored by the time
        // saveState returns.
        edit.commit();
    }

    private boolean isUsing(StateAllInfo info)
    {
        if (info == null) {
            Logger.d("isCurrentUsing info == null");
            return false;
        }

        Logger.d("isCurrentUsing name:" + items.getIsUsingConfigName() + " current name:" + info.getDescription());
        // Converts the row's content into the byte form that the controller compares with its
        // current config.
        byte[] config = ButtonConfigManager.configToBytes(context, info.getContent());
        return info.getDescription().equals(items.getIsUsingConfigName()) && GamepadController.getInstance(context).isCurrentConfig(config);
    }

    /* 分享 */
    public interface ApplyListener {
        void onShare(int position);
    }

    /* 应用 */
    public interface ShareListener {
        void onSelect(int position);
    }

    /* 删除 */
    public interface DeleteListener {
        void onUse(int position);
    }

    @Override
    public int getItemCount() {
        // The row count is the map size, so items.get must accept every index from 0 up to one
        // less than it.
        return items.getStateAllInfoMap().size();
    }

}
