/*
 * Holds a list of firing plans together with two button codes and an enable flag, as a plain data
 * object with getters and setters. Each Plan carries a name, a uid and four int values. The outer
 * class only stores the list and applies no ordering or validation.
 */
package com.zenverex.sdk.model;

import java.util.List;

public class ShootingPlans {

    private int fireBtnCode;
    private int switchBtnCode;
    /**
     * Stays null until setPlansList is called. The setter stores the caller's list itself, so
     * later changes to that list show through getPlansList.
     */
    private List<Plan> plansList;

    private boolean enable;

    /**
     * Plain holder whose int fields default to 0 and whose strings default to null until set.
     */
    public static class Plan {
        private String name;
        private String uid;
        private int interval;
        private int hotkey;
        private int preheat;
        private int offset;

        public int getHotkey() {
            return hotkey;
        }

        public int getInterval() {
            return interval;
        }

        public String getName() {
            return name;
        }

        public int getOffset() {
            return offset;
        }

        public int getPreheat() {
            return preheat;
        }

        public String getUid() {
            return uid;
        }

        public void setHotkey(int hotkey) {
            this.hotkey = hotkey;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setPreheat(int preheat) {
            this.preheat = preheat;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    public int getFireBtnCode() {
        return fireBtnCode;
    }

    public List<Plan> getPlansList() {
        return plansList;
    }

    public int getSwitchBtnCode() {
        return switchBtnCode;
    }

    /**
     * Returns false until setEnable(true) is called.
     */
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFireBtnCode(int fireBtnCode) {
        this.fireBtnCode = fireBtnCode;
    }

    public void setPlansList(List<Plan> plansList) {
        this.plansList = plansList;
    }

    public void setSwitchBtnCode(int switchBtnCode) {
        this.switchBtnCode = switchBtnCode;
    }

}
