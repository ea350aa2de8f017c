/*
 * Keeps a serializable table of on-screen virtual button settings, keyed by the ten-entry button
 * enum, and pushes it to the static Gamesir API. Each map value is a G5TouchBtn holding position,
 * radius, joystick and nail settings. Per-field getters read a button and return a fixed fallback
 * when it is absent. Per-field setters first create the button at (256, 256, 100) and then edit it
 * in place. apply sends one button's joystick and nail settings, and applyButtonData sends
 * positions for every button ID; plan, mode, package string and outer-ratio difference are only
 * stored and returned.
 */
package com.zenverex.sdk.bluetooth.manager;

import com.zenverex.sdk.bluetooth.le.Gamesir;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class G5TouchBtnsManager implements Serializable {
    /**
     * Public string constant; nothing in this class reads it.
     */
    public static final String key = "g5TouchBtnsManager";
    public static final long serialVersionUID = 5346013114080505029L;
    private String packages = "none";
    /**
     * ConcurrentHashMap rejects null keys and values, so every lookup and setter needs a non-null
     * G5BtnID or it throws NullPointerException.
     */
    private ConcurrentHashMap<G5BtnID, G5TouchBtn> mbtnMap = new ConcurrentHashMap<>(); //存放虚拟键位/触屏键值

    //默认预设位置
    public final int outecircleCRadio = 256; //外圈直径
    /**
     * The constructor puts these exact instances into the map, so a setter on A, B, X or Y also
     * changes the object held here; final fixes only the reference, not the fields.
     */
    public final G5TouchBtn ABtn = new G5TouchBtn(250, 412, 100);
    public final G5TouchBtn BBtn = new G5TouchBtn(412, 250, 100);
    public final G5TouchBtn XBtn = new G5TouchBtn(100, 250, 100);
    public final G5TouchBtn YBtn = new G5TouchBtn(250, 100, 100);

    private int outerratioDifference = 0;//外圈差值

    private int plan = 0;//默认方案
    private int mode=0;//默认模式

    //虚拟键位ID
    public enum G5BtnID {
        TouchpadTouchA,//A
        TouchpadTouchB,//B
        TouchpadTouchX,//X
        TouchpadTouchY,//Y
        TouchpadTouchE1,//扩展功能1
        TouchpadTouchE2,//扩展功能2
        TouchpadTouchE3,//扩展功能3
        TouchpadTouchE4,//扩展功能4
        TouchpadTouchE5,//扩展功能5
        TouchpadTouchE6;//扩展功能6

        /**
         * Negative input falls back to TouchpadTouchA, e.g. -1 gives TouchpadTouchA; 0 to 9 index
         * values() in declaration order, e.g. 4 gives TouchpadTouchE1; 10 or more throws
         * ArrayIndexOutOfBoundsException.
         */
        public static G5BtnID valueOf(int value) {

            return value < 0 ? G5BtnID.TouchpadTouchA : values()[value];
        }
    }

    //虚拟键位默认描述
    private class G5TouchBtn implements Serializable {
        public static final long serialVersionUID = 5446013114080594029L;
        public boolean isfulls = false;//虚拟摇杆：全屏or相对 默认相对
        public boolean needDown = false;
        public int jit = 30; // 触摸抖动偏移距离
        public int rightjoystickratio = 100; // 摇杆半径

        //以下为虚拟狙击枪数据
        public boolean isnail = true;//是否为虚拟狙击枪
        public int nailtime = 100;//狙击枪移动时间
        public int nailcount = 50;//狙击枪移动距离

        /**
         * These -1/-1/0 initializers are always replaced by the constructor arguments; rx, ry and
         * ratio are what applyButtonData sends.
         */
        public int rx = -1;
        public int ry = -1;
        public int ratio = 0;

        public G5TouchBtn(int x, int y, int d) {
            rx = x;
            ry = y;
            ratio = d;

        }

    }

    /**
     * Every new manager starts with exactly the four preset buttons; the size check always passes
     * because the map was created on the line before.
     */
    public G5TouchBtnsManager() {
        mbtnMap = new ConcurrentHashMap<>();
        if (mbtnMap.size() == 0) {
            mbtnMap.put(G5BtnID.TouchpadTouchA, ABtn);
            mbtnMap.put(G5BtnID.TouchpadTouchB, BBtn);
            mbtnMap.put(G5BtnID.TouchpadTouchX, XBtn);
            mbtnMap.put(G5BtnID.TouchpadTouchY, YBtn);
        }
    }

    /**
     * Adds a missing button at (256, 256) with ratio 100 and the G5TouchBtn field defaults; an
     * existing entry keeps all its settings.
     */
    public void addBtn(G5BtnID btnID) {
        if (isHasBtn(btnID)) {
            return;
        }

        G5TouchBtn keybtn = new G5TouchBtn(256, 256, 100);
        mbtnMap.put(btnID, keybtn);
    }

    /**
     * Sends one button's nail flag, right-stick mode, jitter distance and stick radius to Gamesir;
     * an absent ID sends nothing, so earlier values stay in effect.
     */
    public void apply(G5BtnID btnID) {
        if (!isHasBtn(btnID)) {
            return;
        }
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        // 狙击枪模式
        Gamesir.setNailModeStatus(keybtn.isnail);
        // 右摇杆模式,true：固定模式;false：相对模式
        Gamesir.setRightThumberRelativeOrFull(keybtn.isfulls);
        // 抖动偏移量（摇杆死区）
        Gamesir.setIgnoreDistance(keybtn.jit);
        // 摇杆半径
        Gamesir.setRightThumberRadius(keybtn.rightjoystickratio);
    }

    /**
     * Works in two passes. First, every one of the ten IDs is sent as (0, 0, 0) by ordinal. Then
     * each stored button overwrites its own ordinal with rx, ry and ratio. Without the first pass,
     * a button removed since the last push would keep its old data. Example: with only A stored,
     * ordinals 1 to 9 end at zero and ordinal 0 gets (250, 412, 100).
     */
    public void applyButtonData() {
        if (mbtnMap == null) {
            return;
        }
        G5BtnID[] values = G5BtnID.values();
        for (G5BtnID item : values) {
            Gamesir.setPressedButtonData(item.ordinal(),0,0,0);
        }

        for (Map.Entry<G5BtnID, G5TouchBtn> item : mbtnMap.entrySet()) {
            G5TouchBtn keybtn = item.getValue();
            Gamesir.setPressedButtonData(item.getKey().ordinal(), keybtn.rx, keybtn.ry, keybtn.ratio);
        }
    }

    /**
     * Returns a new list of the stored IDs in ConcurrentHashMap iteration order, which need not be
     * enum order; editing the list leaves the map unchanged.
     */
    public List<G5BtnID> getBtnIDMap() {
        List<G5BtnID> list = new ArrayList<>();
        for (Map.Entry<G5BtnID, G5TouchBtn> item : mbtnMap.entrySet()) {
            list.add(item.getKey());
        }

        return list;
    }

    /**
     * Getters only read and never add an entry. Here an absent ID returns 30; the getters below
     * use the same pattern, each with its own fallback.
     */
    public int getJit(G5BtnID btnID) {
        if (!isHasBtn(btnID)) {
            return 30;
        }
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        return keybtn.jit;
    }

    public int getMode() {
        return mode;
    }

    public int getNailcount(G5BtnID btnID) {
        if (!isHasBtn(btnID)) {
            return 50;
        }
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        return keybtn.nailcount;
    }

    public int getNailtime(G5BtnID btnID) {
        if (!isHasBtn(btnID)) {
            return 100;
        }
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        return keybtn.nailtime;
    }

    public int getOuterratioDifference() {
        return outerratioDifference;
    }

    public String getPackages() {
        return packages;
    }

    public int getPlan() {
        return plan;
    }

    public int getRatio(G5BtnID btnID) {
        if (!isHasBtn(btnID)) {
            return 0;
        }
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        return keybtn.ratio;
    }

    public int getRightjoystickratio(G5BtnID btnID) {
        if (!isHasBtn(btnID)) {
            return 100;
        }
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        return keybtn.rightjoystickratio;
    }

    public int getRx(G5BtnID btnID) {
        if (!isHasBtn(btnID)) {
            return -1;
        }
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        return keybtn.rx;
    }

    public int getRy(G5BtnID btnID) {
        if (!isHasBtn(btnID)) {
            return -1;
        }
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        return keybtn.ry;
    }

    /**
     * If the field is null, an empty map is installed first, so the answer becomes false instead
     * of a NullPointerException.
     */
    public boolean isHasBtn(G5BtnID btnID) {
        if (mbtnMap == null) {
            mbtnMap = new ConcurrentHashMap<>();
        }
        return mbtnMap.containsKey(btnID);
    }

    /**
     * An absent ID returns true, while a button created by addBtn starts with isfulls false. The
     * answer for an ID can therefore change once any setter adds that button.
     */
    public boolean isIsfulls(G5BtnID btnID) {
        if (!isHasBtn(btnID)) {
            return true;
        }
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        return keybtn.isfulls;
    }

    public boolean isIsnail(G5BtnID btnID) {
        if (!isHasBtn(btnID)) {
            return true;
        }
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        return keybtn.isnail;
    }

    public boolean isNeedDown(G5BtnID btnID) {
        if (!isHasBtn(btnID)) {
            return false;
        }
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        return keybtn.needDown;
    }

    /**
     * Removing an absent ID does nothing; the removed button's data reaches zero only at the next
     * applyButtonData.
     */
    public void remove(G5BtnID btnID) {
        if (!isHasBtn(btnID)) {
            return;
        }

        mbtnMap.remove(btnID);
    }

    /**
     * Empties the map one key at a time. ConcurrentHashMap's weakly consistent iterator allows
     * removal inside the loop without ConcurrentModificationException. The four presets are not
     * put back.
     */
    public void removeAll() {
        for (Map.Entry<G5BtnID, G5TouchBtn> item : mbtnMap.entrySet()) {
            remove(item.getKey());
        }
    }

    /**
     * All per-button setters follow this pattern: addBtn guarantees an entry, the field is changed
     * on the stored object, and replace writes back that same object.
     */
    public void setIsfulls(G5BtnID btnID, boolean isfulls) {
        addBtn(btnID);
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        keybtn.isfulls = isfulls;
        mbtnMap.replace(btnID, keybtn);
    }

    public void setIsnail(G5BtnID btnID, boolean isnail) {
        addBtn(btnID);
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        keybtn.isnail = isnail;
        mbtnMap.replace(btnID, keybtn);
    }

    public void setJit(G5BtnID btnID, int jit) {
        addBtn(btnID);
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        keybtn.jit = jit;
        mbtnMap.replace(btnID, keybtn);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNailcount(G5BtnID btnID, int nailcount) {
        addBtn(btnID);
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        keybtn.nailcount = nailcount;
        mbtnMap.replace(btnID, keybtn);
    }

    public void setNailtime(G5BtnID btnID, int nailtime) {
        addBtn(btnID);
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        keybtn.nailtime = nailtime;
        mbtnMap.replace(btnID, keybtn);
    }

    public void setNeedDown(G5BtnID btnID, boolean needDown) {
        addBtn(btnID);
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        keybtn.needDown = needDown;
        mbtnMap.replace(btnID, keybtn);
    }

    public void setOuterratioDifference(int outerratioDifference) {
        this.outerratioDifference = outerratioDifference;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public void setPlan(int plan) {
        this.plan = plan;
    }

    public void setRatio(G5BtnID btnID, int ratio) {
        addBtn(btnID);
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        keybtn.ratio = ratio;
        mbtnMap.replace(btnID, keybtn);
    }

    public void setRightjoystickratio(G5BtnID btnID, int rightjoystickratio) {
        addBtn(btnID);
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        keybtn.rightjoystickratio = rightjoystickratio;
        mbtnMap.replace(btnID, keybtn);
    }

    public void setRx(G5BtnID btnID, int rx) {
        addBtn(btnID);
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        keybtn.rx = rx;
        mbtnMap.replace(btnID, keybtn);
    }

    public void setRy(G5BtnID btnID, int ry) {
        addBtn(btnID);
        G5TouchBtn keybtn = mbtnMap.get(btnID);
        keybtn.ry = ry;
        mbtnMap.replace(btnID, keybtn);
    }

    /**
     * Makes three separate setter calls, so another thread can see the new rx alongside the old ry
     * and ratio in between.
     */
    public void setXYR(G5BtnID btnID, int rx, int ry, int ratio) {
        setRx(btnID, rx);
        setRy(btnID, ry);
        setRatio(btnID, ratio);
    }

    /**
     * True when at least one button is stored; a null map is first replaced with an empty one,
     * which then gives false.
     */
    public boolean isHasBtn(){
        if (mbtnMap == null) {
            mbtnMap = new ConcurrentHashMap<>();
        }
        return mbtnMap.size() > 0;
    }
}
