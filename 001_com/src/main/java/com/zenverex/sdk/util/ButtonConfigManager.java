package com.zenverex.sdk.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager;
import com.zenverex.sdk.config.JSONConfigEntry.PlansBean;
import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.model.ShootingPlans;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plug-in's config state: the bound game, the screen size and the buttons of the current plan
 * of the config that JSONConfigUtil holds.
 */
public class ButtonConfigManager {

    public static int screenWidth;
    public static int screenHeight;

    private static String gamePackage = "";
    private static String configName = "";
    private static String testName;
    private static boolean dirty;
    private static ShootingPlans shootingPlans;
    private static G5TouchBtnsManager g5TouchManager = new G5TouchBtnsManager();

    private static final ConcurrentHashMap<ButtonType, BtnParams> btnParamsMap = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, BtnParams> mixBtnMap = new ConcurrentHashMap<>();

    /**
     * Takes the display's real size, whatever the orientation.
     */
    public static void computeScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    /**
     * The long side, as in landscape.
     */
    public static int getOrientedWidth() {
        return Math.max(screenWidth, screenHeight);
    }

    /**
     * The short side, as in landscape.
     */
    public static int getOrientedHeight() {
        return Math.min(screenWidth, screenHeight);
    }

    public static String getGamePackage() {
        return gamePackage;
    }

    public static void setGamePackage2(Context context, String pkg) {
        gamePackage = pkg == null ? "" : pkg;
    }

    public static String getConfigName() {
        return configName;
    }

    public static void setConfigName(String name) {
        configName = name;
    }

    public static void setTestName(String name) {
        testName = name;
    }

    public static void setDirty(boolean isDirty) {
        dirty = isDirty;
    }

    /**
     * Fills the maps from the current plan: mix buttons by their "a_b" code, the others by their
     * ButtonType. The kept maps get the same content.
     */
    public static void loadBtnParamsTo(Context context, ConcurrentHashMap<ButtonType, BtnParams> btnMap,
                                       ConcurrentHashMap<String, BtnParams> mixMap) {
        PlansBean plan = JSONConfigUtil.getInstance().getCurrentPlan();
        btnParamsMap.clear();
        mixBtnMap.clear();
        if (plan.getBtns() != null) {
            for (BtnParams params : plan.getBtns()) {
                if (params.isMix()) {
                    mixBtnMap.put(params.getCode(), params);
                } else {
                    ButtonType type = ButtonType.fromCode(Integer.parseInt(params.getCode()));
                    if (type != null) {
                        btnParamsMap.put(type, params);
                    }
                }
            }
        }
        if (btnMap != btnParamsMap) {
            btnMap.putAll(btnParamsMap);
            mixMap.putAll(mixBtnMap);
        }
    }

    /**
     * Loads the game's saved config, if there is one, into JSONConfigUtil and the kept maps.
     */
    public static void loadButtonsFromPrefsQuiet(Context context) {
        File file = SharedPrefsPaths.getSpJsonFile(context, false);
        if (file.exists()) {
            JSONConfigUtil.getInstance().loadConfig(file);
        }
        loadBtnParamsTo(context, btnParamsMap, mixBtnMap);
    }

    public static Map<ButtonType, BtnParams> getBtnParamsMap() {
        return btnParamsMap;
    }

    public static Map<String, BtnParams> getMixBtnMap() {
        return mixBtnMap;
    }

    public static boolean isEnableFuzzyClick() {
        return JSONConfigUtil.getInstance().getCurrentPlan().isEnableFuzzyClick();
    }

    public static String getSwitchComboCode() {
        return JSONConfigUtil.getInstance().getCurrentPlan().getSwitchComboCode();
    }

    /**
     * The radius of the button in the kept maps, -1 when it has none.
     */
    public static int getRadiusFor(ButtonType type) {
        BtnParams params = btnParamsMap.get(type);
        return params == null ? -1 : params.getR();
    }

    public static G5TouchBtnsManager getG5TouchManager() {
        return g5TouchManager;
    }

    public static ShootingPlans getShootingPlans() {
        return shootingPlans;
    }

    /**
     * The key id a keycode stands for; ButtonType.fromKeycode matches it against each slot.
     */
    public static int getMapKeyId(int keycode, boolean mouse) {
        return keycode;
    }
}
