/*
 * Holds a title with a getter and a setter. vss_id has only a getter here.
 */
package com.zenverex.sdk.entity;

/**
 * A row of the settings dialogs' mode list.
 */
public class ShareStateInfo {

    private String title;
    private int vss_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVss_id() {
        return vss_id;
    }
}
