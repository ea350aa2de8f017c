/*
 * Feeds a ListView of ShareStateInfo configs, one row per item showing its title. The selected row
 * gets a highlight colour, and the row at usedPosition shows the in-use icon. updateItems merges
 * new configs by vss_id. The selection and in-use setters redraw the list, but updateItems does
 * not.
 */
package com.zenverex.sdk.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.sdk.entity.ShareStateInfo;
import com.zenverex.sdk.lib.R;

import java.util.ArrayList;
import java.util.List;

public class ModeListAdapter extends BaseAdapter {
    private List<ShareStateInfo> items;
    private Context context;
    private int selectedPosition;//选中的位置
    /**
     * Defaults to 0, so the first row shows the in-use icon until setUsedPosition is called.
     */
    private int usedPosition;//当前正在使用的位置

    //新增配置时
    public void updateItems(List<ShareStateInfo> newItems){
        nextItem:
        for (ShareStateInfo item : newItems) {
            for (int i = 0; i < items.size();i++) {
                if(items.get(i).getVss_id() == item.getVss_id()){
                    items.remove(i);
                    items.add(i, item);
                    // Skips the append for this new item once it has replaced a match.
                    continue nextItem;
                }
            }
            items.add(item);
        }
    }

    //获取当前选中配置的描述
    public String getSelectedTitle(){
        String selectedTitle ="";
        // Returns an empty title when the selection is outside the list, or when the item or its
        // title is null.
        if(items != null && items.size() > selectedPosition && selectedPosition >=0) {
            ShareStateInfo item = items.get(selectedPosition);
            if (item != null) {
                selectedTitle = item.getTitle();
                if (selectedTitle == null) selectedTitle = "";
            }
        }
        return  selectedTitle;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    public ModeListAdapter(Context context, List<ShareStateInfo> items, int selectedPosition) {
        this.items = items;
        this.context = context;
        this.selectedPosition = selectedPosition;
    }


    public ShareStateInfo getSelectedItem() {
        // Unlike getSelectedTitle, this does not check the range, so an out-of-range selection
        // throws.
        return getItem(getSelectedPosition());
    }

    /**
     * Builds title-only items, so their vss_id and other fields stay at their defaults.
     */
    public ModeListAdapter(List<String> titles, Context context, int selectedPosition) {
        items = new ArrayList<>();
        for (String title: titles) {
            ShareStateInfo item = new ShareStateInfo();
            item.setTitle(title);
            items.add(item);
        }
        this.context = context;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ShareStateInfo getItem(int position) {
        return  items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call without reusing convertView.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_wizard, null);
        TextView title = (TextView) convertView.findViewById(R.id.title_name);
        ImageView using = (ImageView) convertView.findViewById(R.id.old_status);

        title.setText(items.get(position).getTitle());
        if(position == getSelectedPosition()){
            title.setTextColor(context.getResources().getColor(R.color.color_purple_2));
        }else{
            title.setTextColor(context.getResources().getColor(R.color.color_kbv_menu_80));
        }

        using.setVisibility(usedPosition == position ? View.VISIBLE : View.GONE);
        return convertView;
    }

    //选中文案
    public void setSelectedPosition(int position) {
        Log.i("fuck", "setSelectpos: " + position);
        selectedPosition = position;
        notifyDataSetChanged();
    }

    //设置使用中文案
    public void setUsedPosition(int position){
        this.usedPosition = position;
        notifyDataSetChanged();
    }
}
