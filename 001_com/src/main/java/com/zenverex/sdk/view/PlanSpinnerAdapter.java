/*
 * Serves a list of strings to an adapter-backed widget such as a spinner. Count and items come
 * straight from the list, and each item's id is its position. Each row inflates the given layout,
 * whose root must be a TextView that shows the string, or the cast throws.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

class PlanSpinnerAdapter extends BaseAdapter {
	List<String> fs;
    int layoutResId;
    Context context;

    public PlanSpinnerAdapter(Context context, int layoutResource, List<String> fs) {
        this.fs = fs;
        this.layoutResId = layoutResource;
        this.context = context;
    }

    @Override
    public int getCount() {
        return fs.size();
    }

    @Override
    public Object getItem(int position) {
        return fs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    	// A new row is inflated on each call, whatever convertView holds; passing the parent with
    	// attachToRoot false lets it supply layout params without attaching the row.
    	convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);

        String item = fs.get(position);
        TextView tv = (TextView) convertView;
        tv.setText(item);

        return convertView;
    }
}
