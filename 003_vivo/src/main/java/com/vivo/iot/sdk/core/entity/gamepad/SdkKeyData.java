/*
 * Holds one gamepad key's attributes as a string-to-string map, keyed by the FIELD_ constants, and
 * moves arrays of these objects between Parcel and JSON form. Values enter through set or parsing
 * and leave through get, getMap, writeToParcel, toString or toJson. The map is the only state, and
 * getMap hands out the live map, so changes made through it show up in every later read and
 * serialization. toJson and parseKeyDataArray share the same "keys" array layout, and both drop
 * empty values.
 */
package com.vivo.iot.sdk.core.entity.gamepad;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkKeyData implements Parcelable {


    /**
     * Any key may be stored, not only the FIELD_ names; the Parcel constructor replaces this map
     * and falls back to an empty one when the parcel yields none.
     */
    private Map<String , String> fieldMap = new HashMap<>();

    public static final String FIELD_KEY_ID = "keyId";

    public static final String FIELD_SEQUENCE = "sequence";


    public static final String FIELD_SUB_KEY_ID = "subKeyId";

    public static final String FIELD_KEY_NAME = "keyName";

    public static final String FIELD_ICON_RES_ID = "iconResId";

    public static final String FIELD_SCREEN_X = "screenX";


    public static final String FIELD_SCREEN_Y = "screenY";

    public static final String FIELD_ICON_RADIUS = "iconRadius";

    public static final String FIELD_AFFECT_RADIUS = "affectRadius";
    /**
     * Returns null for a key that was never set, which toString prints as 'null'.
     */
    public String get(String key){
        return fieldMap.get(key);
    }
    /**
     * Setting the same key again overwrites the earlier value; a null or empty value is stored but
     * later skipped by toJson.
     */
    public void set(String key ,String value){
        fieldMap.put(key,value);
    }

    /**
     * Returns the backing map itself, so callers can change this object through it.
     */
    public Map<String, String> getMap(){
        return fieldMap;
    }

    protected SdkKeyData(Parcel in) {
        // Must mirror writeToParcel, which writes only this map and nothing else.
        fieldMap = in.readHashMap(this.getClass().getClassLoader());
        if(fieldMap == null){
            fieldMap = new HashMap<>();
        }
    }

    public SdkKeyData(){

    }

    public static final Creator<SdkKeyData> CREATOR = new Creator<SdkKeyData>() {
        @Override
        public SdkKeyData createFromParcel(Parcel in) {
            return new SdkKeyData(in);
        }

        @Override
        public SdkKeyData[] newArray(int size) {
            return new SdkKeyData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(fieldMap);
    }

    @Override
    public String toString() {
        return "SdkKeyData{" +
                "keyId='" + get(FIELD_KEY_ID) + '\'' +
                ", sequence='" + get(FIELD_SEQUENCE) + '\'' +
                ", subKeyId='" + get(FIELD_SUB_KEY_ID) + '\'' +
                ", keyName='" + get(FIELD_KEY_NAME) + '\'' +
                ", iconResId='" + get(FIELD_ICON_RES_ID) + '\'' +
                ", screenX='" + get(FIELD_SCREEN_X) + '\'' +
                ", screenY='" + get(FIELD_SCREEN_Y) + '\'' +
                ", iconRadius='" + get(FIELD_ICON_RADIUS) + '\'' +
                ", affectRadius='" + get(FIELD_AFFECT_RADIUS) + '\'' +
                '}';
    }



    /**
     * Adds to jsonObject a "keys" array with one object per element, in array order; a null array
     * leaves jsonObject untouched. Example: an element with keyId "3" and keyName "" becomes
     * {"keyId":"3"}, because values that are null or empty are skipped.
     */
    public static void toJson(JSONObject jsonObject, SdkKeyData[] sdkKeyData) throws JSONException {
        if(sdkKeyData == null){
            return;
        }
        JSONArray keys = new JSONArray();
        for (SdkKeyData keyData : sdkKeyData) {
            JSONObject keyItem = new JSONObject();
            for(String key : keyData.getMap().keySet()){
                if(!TextUtils.isEmpty(keyData.get(key))){
                    keyItem.put(key,keyData.get(key));
                }
            }
            keys.put(keyItem);
        }
        jsonObject.put("keys",keys);
    }

    /**
     * Returns null for a null or empty string and for any parse failure, such as a missing "keys"
     * array or an entry that is not an object, so callers must check for null. Non-string JSON
     * values are stored in string form, and names or values that are empty are left out. Example:
     * {"keys":[{"keyId":1,"keyName":""}]} gives one element whose map holds only keyId "1".
     */
    public static SdkKeyData[] parseKeyDataArray(String jsonInput) {
        if(TextUtils.isEmpty(jsonInput)){
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonInput);
            JSONArray jsonArray = jsonObject.getJSONArray("keys");
            // Every entry gets a slot, so an entry whose values are all empty still yields an
            // element with an empty map.
            SdkKeyData[] sdkKeyDataArray = new SdkKeyData[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject keyObject = jsonArray.getJSONObject(i);
                SdkKeyData  sdkKeyData = new SdkKeyData();
                Iterator<String> keyNames = keyObject.keys();

                while (keyNames.hasNext()) {
                    String keyName = keyNames.next();
                    String keyValue = keyObject.getString(keyName);
                    if(!TextUtils.isEmpty(keyName) && !TextUtils.isEmpty(keyValue)){
                        sdkKeyData.set(keyName,keyValue);
                    }
                }

                sdkKeyDataArray[i] = sdkKeyData;
            }

            return sdkKeyDataArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
