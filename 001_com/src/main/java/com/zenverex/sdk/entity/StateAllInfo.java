/*
 * Serializable bean of four strings with getters and setters and no checks. StateAllInfoList
 * removes entries by getDescription, so the description must equal the title the layout is keyed
 * by there.
 */
package com.zenverex.sdk.entity;

import java.io.Serializable;

/**
 * One saved key layout: the game it belongs to, its JSON config, its title and when it was saved.
 */
public class StateAllInfo implements Serializable {

    private String gamePkg;
    private String content;
    private String description;
    /**
     * Stored as text and never parsed here.
     */
    private String date;

    public String getGamePkg() {
        return gamePkg;
    }

    public void setGamePkg(String gamePkg) {
        this.gamePkg = gamePkg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
