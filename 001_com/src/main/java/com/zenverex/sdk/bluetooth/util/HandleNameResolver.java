/*
 * Maps a raw device name to a localized display name taken from string resources. The first series
 * prefix that the name contains or equals selects a series. Suffix letters searched in the
 * lowercased whole name then pick a model resource, falling back to the series default. A name
 * matching no prefix is returned as given.
 */
package com.zenverex.sdk.bluetooth.util;

import android.content.Context;

import com.zenverex.bluetooth.R;
import com.zenverex.sdk.utils.TextFormatUtils;

public class HandleNameResolver {
    public static String getHandleName(Context context, String name){
        String handleName = name;
        if(TextFormatUtils.contains(name, "Gamesir-G2") || TextFormatUtils.equalsNullSafe(name, "Gamesir-G2")){
            // Only this branch's own suffix letters are checked, and in order, so a name holding
            // 2u gets HANDLE_NAME_2u before 2s is ever tested.
            if(TextFormatUtils.contains(name.toLowerCase(), "2u")){
                handleName = context.getString(R.string.HANDLE_NAME_2u);
            }else if(TextFormatUtils.contains(name.toLowerCase(), "2s")){
                handleName = context.getString(R.string.HANDLE_NAME_2s);
            }else{
                handleName = context.getString(R.string.HANDLE_NAME_2X);
            }
        }else if(TextFormatUtils.contains(name, "Gamesir-G3") || TextFormatUtils.equalsNullSafe(name, "Gamesir-G3")){
            // Tests run in order on the whole lowercased name: for a name of this series ending in
            // 3v, the 3s test fails and the 3v test matches, giving HANDLE_NAME_3v. A name with no
            // listed suffix gets HANDLE_NAME_3X.
            if(TextFormatUtils.contains(name.toLowerCase(), "3s")){
                handleName = context.getString(R.string.HANDLE_NAME_3s);
            }else if(TextFormatUtils.contains(name.toLowerCase(), "3v")){
                handleName = context.getString(R.string.HANDLE_NAME_3v);
            }else if(TextFormatUtils.contains(name.toLowerCase(), "3f")){
                handleName = context.getString(R.string.HANDLE_NAME_3f);
            }else if(TextFormatUtils.contains(name.toLowerCase(), "3w")){
                handleName = context.getString(R.string.HANDLE_NAME_3w);
            }else{
                handleName = context.getString(R.string.HANDLE_NAME_3X);
            }
        }else if(TextFormatUtils.contains(name, "Gamesir-G4") || TextFormatUtils.equalsNullSafe(name, "Gamesir-G4")){
            if(TextFormatUtils.contains(name.toLowerCase(), "4s")){
                handleName = context.getString(R.string.HANDLE_NAME_4s);
            }else{
                handleName = context.getString(R.string.HANDLE_NAME_4X);
            }
        }else if(TextFormatUtils.contains(name, "Gamesir-G5") || TextFormatUtils.equalsNullSafe(name, "Gamesir-G5")){
            if(TextFormatUtils.contains(name.toLowerCase(), "5s")){
                handleName = context.getString(R.string.HANDLE_NAME_5s);
            }else{
                handleName = context.getString(R.string.HANDLE_NAME_5X);
            }
        }else if(TextFormatUtils.contains(name, "Gamesir-T1") || TextFormatUtils.equalsNullSafe(name, "Gamesir-T1")){
            if(TextFormatUtils.contains(name.toLowerCase(), "1s")){
                handleName = context.getString(R.string.HANDLE_NAME_t1s);
            }else{
                handleName = context.getString(R.string.HANDLE_NAME_T1X);
            }
        }

        return handleName;
    }
}
