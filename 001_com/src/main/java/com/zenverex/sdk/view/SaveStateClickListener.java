/*
 * Saves the current button layout as a named entry in SharedPreferences when the save button is
 * clicked. All saved entries live in one serialized StateAllInfoList stored under the key from
 * IdGenerator, keyed by title in insertion order. The click first checks that the title is
 * non-empty, at most 20 GBK bytes and not already used. It then writes the buttons to config,
 * captures the config JSON, adds the entry, commits it and dismisses the name dialog.
 */
package com.zenverex.sdk.view;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.entity.StateAllInfo;
import com.zenverex.sdk.entity.StateAllInfoList;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.sdk.util.IdGenerator;
import com.zenverex.sdk.util.ObjectCodec;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class SaveStateClickListener implements View.OnClickListener {
    final KeyboardView host;
    final SharedPreferences preferences;
    final EditText titleEdit;

    SaveStateClickListener(KeyboardView host, SharedPreferences preferences, EditText titleEdit)
    {
        this.host = host;
        this.preferences = preferences;
        this.titleEdit = titleEdit;
    }

    @Override
    public void onClick(View view)
    {
        String prefKey = IdGenerator.getId();
        StateAllInfoList stateAllInfoList = (StateAllInfoList) ObjectCodec.deserialize(this.preferences.getString(prefKey, ""));
        LinkedHashMap<String, StateAllInfo> stateAllInfoMap = null;
        // Both a null list and a list without a map fall back to a new empty LinkedHashMap, so the
        // loop and put below always have a map to work with.
        if (stateAllInfoList != null) {
            stateAllInfoMap = stateAllInfoList.getStateAllInfoMap();
            if (stateAllInfoMap == null)
                stateAllInfoMap = new LinkedHashMap<>();
        } else {
            stateAllInfoList = new StateAllInfoList();
            stateAllInfoMap = new LinkedHashMap<>();
        }

        String title = this.titleEdit.getText().toString().trim();
        // The title is trimmed first, so input made only of spaces counts as empty.
        if (title.length() < 1)
        {
            CustomToast.makeTextRes(this.host.context, R.string.please_write_title, 3000L).show();
            return;
        }

        // The title may take at most 20 bytes in GBK encoding
        try
        {
            if (title.getBytes("GBK").length > 20)
            {
                CustomToast.makeTextRes(this.host.context, R.string.name_length_limit, 3000L).show();
                return;
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // If GBK is unavailable, the length check is skipped and saving goes on.
            e.printStackTrace();
        }

        // Titles are the map keys, so a duplicate would overwrite an existing save; instead the
        // user gets a toast and nothing is changed.
        Iterator<Map.Entry<String, StateAllInfo>> it = stateAllInfoMap.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, StateAllInfo> entry = it.next();
            if ((entry.getKey() == null) || (!entry.getKey().equals(title)))
                continue;
            CustomToast.makeTextRes(this.host.context, R.string.title_is_had, 3000L).show();
            return;
        }

        // Buttons are written to the config before getConfigJson reads it, so the stored content
        // includes the latest edits.
        ButtonConfigManager.saveButtonsToConfig(this.host.getContext());
        String configJson = ButtonConfigManager.getConfigJson(this.host.getContext());
        ButtonConfigManager.applyScreenScale(this.host.context, false);
        EventInjectUtil.reloadConfig();
        String gamePkg = ButtonConfigManager.getGamePackage();
        // Disables the clicked button so a second tap cannot save twice while this save runs.
        view.setClickable(false);
        StateAllInfo info = new StateAllInfo();
        info.setGamePkg(gamePkg);
        info.setContent(configJson);
        info.setDescription(title);
        // Stored as minute-precision local text, so two saves within the same minute get identical
        // dates.
        info.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        stateAllInfoMap.put(title, info);
        stateAllInfoList.setStateAllInfoMap(stateAllInfoMap);
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(prefKey, ObjectCodec.serialize(stateAllInfoList));
        // commit writes synchronously, so the data is persisted before the success toast appears.
        editor.commit();
        CustomToast.makeTextRes(this.host.context, R.string.save_success, 3000L).show();
        this.host.editConfigNameDialog.dismiss();
    }
}
