/*
 * Lets a list view address layouts by position. get and remove turn a position into an entry by
 * copying the insertion-ordered map's values into a list. count is only written here.
 */
package com.zenverex.sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The saved layouts of a game, keyed by title in the order they were saved, and the title of the
 * one in use.
 */
public class StateAllInfoList implements Serializable {

    private LinkedHashMap<String, StateAllInfo> stateAllInfoMap = new LinkedHashMap<>();
    private String isUsingConfigName = "";
    private int count;

    public LinkedHashMap<String, StateAllInfo> getStateAllInfoMap() {
        return stateAllInfoMap;
    }

    public void setStateAllInfoMap(LinkedHashMap<String, StateAllInfo> stateAllInfoMap) {
        this.stateAllInfoMap = stateAllInfoMap;
    }

    /**
     * The layout at this position, in the order they were saved.
     */
    public StateAllInfo get(int position) {
        // Copies all values on every call, so each lookup costs the map's size. A position outside
        // 0 to size minus one throws IndexOutOfBoundsException.
        return new ArrayList<>(stateAllInfoMap.values()).get(position);
    }

    /**
     * Removes the layout at this position.
     */
    public void remove(int position) {
        // Removes by the entry's description, so the right layout goes only when its description
        // is also its map key.
        stateAllInfoMap.remove(get(position).getDescription());
    }

    public String getIsUsingConfigName() {
        return isUsingConfigName;
    }

    public void setIsUsingConfigName(String isUsingConfigName) {
        this.isUsingConfigName = isUsingConfigName;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
