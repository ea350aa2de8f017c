/*
 * Holds the settings for one mapped button: its code, screen points, sensitivity and timing
 * values, script strings and optional vibration settings. Access is through plain getters and
 * setters, several of which are aliases for the same field. equals and hashCode treat two
 * instances as equal when their codes match, while realEquals also compares all coordinates, most
 * parameters and the strings. The no-argument constructor picks step and delay defaults from the
 * handle type and the game package, whereas the code constructor keeps the field initializers.
 */
package com.zenverex.sdk.model;

import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;
import com.zenverex.sdk.util.ButtonConfigManager;

/**
 * 按钮属性
 */
public class BtnParams implements Cloneable {
    /**
     * Object.clone makes a shallow copy. The copy shares the same Vibrate object, while its ints
     * and immutable strings are independent.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 按键代码
     */
    private String code;
    /**
     * 关联触屏操作
     */
    private String associate = "";

    /**
     * 原点
     */
    private int x = -1;
    /**
     * x and y, like the point fields below, stay at -1 until a setter assigns them.
     */
    private int y = -1;

    // 点坐标
    private int row_x = -1;
    private int row_y = -1;
    //拖动点
    private int row_upx = -1;
    private int row_upy = -1;
    /**
     * Read and written through getR and setR. It starts at -1 like the coordinates.
     */
    private int r = -1;
    private int m = 0;
    /**
     * Exposed as getSMode and setSMode. realEquals does not compare it.
     */
    private int sm = 0;

    //x轴方向灵敏度系数
    private int step_x = 10;
    //y轴方向灵敏度系数
    private int step_y = 10;
    //是否分轴调整
    private int isStepChage = 0;
    //开火间隔
    private int f = 30;
    //连跳灵敏度系数
    private int combospeed = 6;
    //开镜移动范围系数
    private int radiusratio = 20;
    //巡航拖拽单次最大距离
    private int map_r = 0;
    //按键脚本
    private String script = "";
    /**
     * realEquals compares this field like script. Both start as empty strings, so their equals
     * calls have a non-null receiver.
     */
    private String mutiscript = "";
    //触屏拖动倒置
    private String isReverse = "";
    //平底镜上下和左右灵敏度
    private int overXdelay = 0;
    private int overYdelay = 0;
    /**
     * Starts at 5 under both constructors. Unlike the other delays, the no-argument constructor
     * does not change it.
     */
    private int fpointdelay = 5;
    private int maxstep_x = 0;
    private int maxstep_y = 0;
    /**
     * 震动
     */
    private Vibrate vibrate;

    /**
     * Neither this flag, isMix nor vibrate takes part in equals or realEquals.
     */
    private boolean vibrateEnable;

    private boolean isMix; //是否是组合按键


    public BtnParams() {
        m = 0;
        // When HandleStateInfoUtil.isOldHandle() is true, both axes get a step of 100. Otherwise
        // both get 10.
        step_x = HandleStateInfoUtil.isOldHandle() ? 100 : 10;
        step_y = step_x;
        isStepChage = 0;
        f = 30;
        combospeed = 6;
        radiusratio = 20;
        script = "";
        mutiscript = "";
        isReverse = "";
        // Both over delays become 55 only when the current game package equals this exact string.
        // Any other package keeps 0, and a null package throws here.
        overYdelay = ButtonConfigManager.getGamePackage().equals("com.tencent.tmgp.pubgm") ? 55 : 0;
        overXdelay = overYdelay;
    }

    /**
     * Identity is the button code alone. For example, two buttons with code "A" but different x
     * are equal. A null code on this side throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || BtnParams.class != o.getClass()) {
            return false;
        }

        BtnParams btnParams = (BtnParams) o;

        return this.code.equals(btnParams.code);
    }

    /**
     * Hashes only the code, matching equals, so hash sets and maps key instances by code. A null
     * code throws.
     */
    @Override
    public int hashCode() {
        return this.code.hashCode();
    }

    /*
     * 坐标、参数和脚本等属性值都相同才返回true
     */
    public boolean realEquals(Object o) {
        if (this == o) return true;
        if (o == null || BtnParams.class != o.getClass()) return false;

        BtnParams btnParams = (BtnParams) o;

        if (x != btnParams.x) return false;
        if (y != btnParams.y) return false;
        if (row_x != btnParams.row_x) return false;
        if (row_y != btnParams.row_y) return false;
        if (row_upx != btnParams.row_upx) return false;
        if (row_upy != btnParams.row_upy) return false;
        if (r != btnParams.r) return false;
        if (m != btnParams.m) return false;
        if (step_x != btnParams.step_x) return false;
        if (step_y != btnParams.step_y) return false;
        if (isStepChage != btnParams.isStepChage) return false;
        if (f != btnParams.f) return false;
        if (combospeed != btnParams.combospeed) return false;
        if (radiusratio != btnParams.radiusratio) return false;
        if (map_r != btnParams.map_r) return false;
        if (fpointdelay != btnParams.fpointdelay) return false;
        if (overXdelay != btnParams.overXdelay) return false;
        if (overYdelay != btnParams.overYdelay) return false;
        if (maxstep_x != btnParams.maxstep_x) return false;
        if (maxstep_y != btnParams.maxstep_y) return false;
        if (!code.equals(btnParams.code)) return false;
        if (!associate.equals(btnParams.associate)) return false;
        if (!script.equals(btnParams.script)) return false;
        if (!mutiscript.equals(btnParams.mutiscript)) return false;
        return isReverse.equals(btnParams.isReverse);
    }

    public String getAssociate() {
        return associate;
    }

    public String getCode() {
        return code;
    }

    public int getCombospeed() {
        return combospeed;
    }

    public int getF() {
        return f;
    }

    public int getFpointdelay() {
        return fpointdelay;
    }

    /**
     * Replaces any value shorter than 4 characters with "false" and stores the result. For
     * example, "" or "1" becomes "false", while "true" or "false" is kept.
     */
    public String getIsReverse() {
        if (this.isReverse.length() < 4) {
            this.isReverse = String.valueOf(false);
        }
        return this.isReverse;
    }

    public int getIsStepChage() {
        return isStepChage;
    }

    public int getM() {
        return m;
    }

    /**
     * Reads the same field as getMap_r. setMapR and setMap_r likewise write the same value.
     */
    public int getMapR() {
        return map_r;
    }

    public int getMap_r() {
        return map_r;
    }

    public int getMaxstep_x() {
        return maxstep_x;
    }

    public int getMaxstep_y() {
        return maxstep_y;
    }

    public String getMutiscript() {
        return mutiscript;
    }

    public int getOverXdelay() {
        return overXdelay;
    }

    public int getOverYdelay() {
        return overYdelay;
    }

    public int getR() {
        return r;
    }

    public int getRadiusratio() {
        return radiusratio;
    }

    /**
     * getRowX and getRow_x read the same field, as do getUpRowX and getRow_upx. Their setters come
     * in matching pairs.
     */
    public int getRowX() {
        return row_x;
    }

    public int getRowY() {
        return row_y;
    }

    public int getRow_upx() {
        return row_upx;
    }

    public int getRow_upy() {
        return row_upy;
    }

    public int getRow_x() {
        return row_x;
    }

    public int getRow_y() {
        return row_y;
    }

    public int getSMode() {
        return sm;
    }

    public String getScript() {
        return script;
    }

    /**
     * Alias of getIsStepChage. setStepChage matches setIsStepChage.
     */
    public int getStepChage() {
        return isStepChage;
    }

    public int getStep_x() {
        return step_x;
    }

    public int getStep_y() {
        return step_y;
    }

    public int getUpRowX() {
        return row_upx;
    }

    public int getUpRowY() {
        return row_upy;
    }

    public Vibrate getVibrate() {
        return vibrate;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isMix() {
        return isMix;
    }


    public boolean isVibrateEnable() {
        return vibrateEnable;
    }

    public void setAssociate(String associate) {
        this.associate = associate;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCombospeed(int combospeed) {
        this.combospeed = combospeed;
    }

    public void setF(int f) {
        this.f = f;
    }

    public void setFpointdelay(int fpointdelay) {
        this.fpointdelay = fpointdelay;
    }

    /**
     * setReverse writes the same field. Neither setter checks the string, so a short value turns
     * into "false" on the next getIsReverse.
     */
    public void setIsReverse(String isReverse) {
        this.isReverse = isReverse;
    }

    public void setIsStepChage(int isStepChage) {
        this.isStepChage = isStepChage;
    }

    public void setM(int m) {
        this.m = m;
    }

    public void setMapR(int map_r) {
        this.map_r = map_r;
    }

    public void setMap_r(int map_r) {
        this.map_r = map_r;
    }

    public void setMaxstep_x(int maxstep_x) {
        this.maxstep_x = maxstep_x;
    }

    public void setMaxstep_y(int maxstep_y) {
        this.maxstep_y = maxstep_y;
    }

    public void setMix(boolean mix) {
        isMix = mix;
    }

    public void setMutiscript(String mutiscript) {
        this.mutiscript = mutiscript;
    }

    public void setOverXdelay(int overXdelay) {
        this.overXdelay = overXdelay;
    }

    public void setOverYdelay(int overYdelay) {
        this.overYdelay = overYdelay;
    }

    public void setR(int mRadius) {
        this.r = mRadius;
    }

    public void setRadiusratio(int radiusratio) {
        this.radiusratio = radiusratio;
    }

    public void setReverse(String reverse) {
        isReverse = reverse;
    }

    public void setRowX(int row_x) {
        this.row_x = row_x;
    }

    public void setRowY(int row_y) {
        this.row_y = row_y;
    }

    public void setRow_upx(int row_upx) {
        this.row_upx = row_upx;
    }

    public void setRow_upy(int row_upy) {
        this.row_upy = row_upy;
    }

    public void setRow_x(int row_x) {
        this.row_x = row_x;
    }

    public void setRow_y(int row_y) {
        this.row_y = row_y;
    }

    public void setSMode(int sm) {
        this.sm = sm;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public void setStepChage(int stepChage) {
        isStepChage = stepChage;
    }

    public void setStep_x(int step_x) {
        this.step_x = step_x;
    }

    public void setStep_y(int step_y) {
        this.step_y = step_y;
    }

    public void setUpRowX(int row_upx) {
        this.row_upx = row_upx;
    }

    public void setUpRowY(int row_upy) {
        this.row_upy = row_upy;
    }

    public void setVibrate(Vibrate vibrate) {
        this.vibrate = vibrate;
    }

    public void setVibrateEnable(boolean vibrateEnable) {
        this.vibrateEnable = vibrateEnable;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public String toString() {
        // step shows the integer mean of both axes. For example, step_x 10 and step_y 15 print as
        // 12.
        return "BtnParams(x: " + x + ", y: " + y + ", r: " + r + ", m:" + m + ", step:" + (step_x + step_y) / 2 + ",isStepChage:" + isStepChage + ",f:" + f + ",sm:" + sm + ")";
    }

    /**
     * Sets only code, and every other field keeps its initializer. As a result step stays 10 and
     * the over delays stay 0, with no handle or package lookup.
     */
    public BtnParams(String code) {
        this.code = code;
    }

    /**
     * Stores vibration values under the names l_t, l_rank, r_t, r_rank, loop_t and loop_status,
     * which default to 5, 100, 5, 100, 0 and false. The accessors read and write them without
     * checks.
     */
    public static class Vibrate {
        private int l_t = 5;

        private int l_rank = 100;

        private int r_t = 5;

        private int r_rank = 100;

        private int loop_t = 0;

        private boolean loop_status = false;

        public int getL_rank() {
            return l_rank;
        }

        public int getL_t() {
            return l_t;
        }

        public boolean getLoopStatus() {
            return loop_status;
        }

        public int getLoop_t() {
            return loop_t;
        }

        public int getR_rank() {
            return r_rank;
        }

        public int getR_t() {
            return r_t;
        }

        public void setL_rank(int l_rank) {
            this.l_rank = l_rank;
        }

        public void setL_t(int l_t) {
            this.l_t = l_t;
        }

        public void setLoopStatus(boolean loop_status) {
            this.loop_status = loop_status;
        }

        public void setLoop_t(int loop_t) {
            this.loop_t = loop_t;
        }

        public void setR_rank(int r_rank) {
            this.r_rank = r_rank;
        }

        public void setR_t(int r_t) {
            this.r_t = r_t;
        }
    }
}
