/*
 * Keeps static copies of the current plan's buttons in two maps: mix buttons keyed by their code
 * string, the others by ButtonType. Every read and change of a button goes through these maps. The
 * maps hold the same BtnParams objects as the plan's list in JSONConfigUtil, and put and
 * removeBtnConfig change the maps and the list together, so an edit through either is seen by the
 * other. Each change sets dirty, which initConfig, restoreConfig and backupConfig reset.
 * backupConfig rewrites the plan list from the maps before writing the config file. Loading a file
 * or switching plans rebuilds the maps.
 */
package com.zenverex.sdk.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager;
import com.zenverex.sdk.config.JSONConfigEntry;
import com.zenverex.sdk.config.JSONConfigEntry.ConfigInfo;
import com.zenverex.sdk.config.JSONConfigEntry.PlansBean;
import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.model.ShootingPlans;
import com.zenverex.sdk.protocol.frame.FrameBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plug-in's config state: the bound game, the screen size and the buttons of the current plan
 * of the config that JSONConfigUtil holds.
 */
public class ButtonConfigManager {

    /**
     * Written by computeScreenSize in the orientation current at that call. Both stay 0 until it
     * runs.
     */
    public static int screenWidth;
    public static int screenHeight;

    private static String gamePackage = "";
    private static String configName = "";
    private static String testName;
    private static boolean dirty;
    private static ShootingPlans shootingPlans;
    /**
     * Replaced by setG5Manager, which also marks the layout as changed.
     */
    private static G5TouchBtnsManager g5TouchManager = new G5TouchBtnsManager();

    /**
     * getBtnParamsMap and getMixBtnMap return these same maps, so callers see every later change.
     * ConcurrentHashMap rejects null keys and values.
     */
    private static final ConcurrentHashMap<ButtonType, BtnParams> btnParamsMap = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, BtnParams> mixBtnMap = new ConcurrentHashMap<>();

    /**
     * Takes the display's real size, whatever the orientation.
     */
    public static void computeScreenSize(Context context) {
        // getRealSize includes the system bars, so the size covers the whole panel, for example
        // 1080 by 2400 when taken in portrait.
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    /**
     * The long side, as in landscape.
     */
    public static int getOrientedWidth() {
        // Example: 1080 wide by 2400 high gives 2400 here and 1080 from getOrientedHeight, the
        // same as in landscape.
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

    public static void setGamePackage(Context context, String pkg) {
        // Null is stored as an empty string, so getGamePackage and getConfigKey never return null.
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
        // The kept maps are cleared before refilling, so buttons the plan no longer holds drop
        // out. Maps passed in by a caller are not cleared, only added to.
        btnParamsMap.clear();
        mixBtnMap.clear();
        if (plan.getBtns() != null) {
            for (BtnParams params : plan.getBtns()) {
                if (params.isMix()) {
                    mixBtnMap.put(params.getCode(), params);
                } else {
                    // A non-mix code must be a decimal number, or parseInt throws
                    // NumberFormatException. A number with no ButtonType, where fromCode returns
                    // null, is skipped.
                    ButtonType type = ButtonType.fromCode(Integer.parseInt(params.getCode()));
                    if (type != null) {
                        btnParamsMap.put(type, params);
                    }
                }
            }
        }
        // When the caller passes the kept maps, they are already filled and copying is skipped.
        // Other maps get every entry, overwriting any with the same key.
        if (btnMap != btnParamsMap) {
            btnMap.putAll(btnParamsMap);
            mixMap.putAll(mixBtnMap);
        }
    }

    /**
     * Loads the game's saved config, if there is one, into JSONConfigUtil and the kept maps.
     */
    public static void loadButtonsFromPrefsQuiet(Context context) {
        // false selects the game's own config file, not the template file that restoreConfig reads
        // with true.
        File file = SharedPrefsPaths.getSpJsonFile(context, false);
        if (file.exists()) {
            JSONConfigUtil.getInstance().loadConfig(file);
        }
        // Runs even when there is no file, so the maps follow whatever config JSONConfigUtil
        // already holds.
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
        return read(type).getR();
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
        // The keycode comes back unchanged, and mouse does not affect the result.
        return keycode;
    }

    // ---- the key-mapping overlay's view of the current plan ----

    public static int dropMode;
    public static boolean gamepadEnabled;
    public static boolean keyboardEnabled;
    public static boolean mouseEnabled;
    public static boolean vibrateGlobal;

    /**
     * The params of a placed button: a combination key by its name, any other by its type.
     */
    private static BtnParams paramsOf(ButtonType btn) {
        // All combination keys share the MIX code, so they are told apart by name. Any other key
        // is looked up by its type.
        return btn.getCode() == ButtonType.MIX.getCode() ? mixBtnMap.get(btn.getName()) : btnParamsMap.get(btn);
    }

    /**
     * The button's params, or the defaults of an unplaced button.
     */
    private static BtnParams read(ButtonType btn) {
        // A null or unplaced button gets a fresh BtnParams, which is not stored. Getters therefore
        // never meet null params and report that object's default values.
        BtnParams params = btn == null ? null : paramsOf(btn);
        return params == null ? new BtnParams() : params;
    }

    /**
     * The button's params for a change, placing it first if needed; the layout then counts as modified.
     */
    private static BtnParams edit(ButtonType btn) {
        // addBtn guarantees an entry, so the paramsOf below returns non-null. A null btn throws
        // NullPointerException in addBtn.
        addBtn(btn);
        dirty = true;
        return paramsOf(btn);
    }

    private static List<BtnParams> planButtons() {
        PlansBean plan = JSONConfigUtil.getInstance().getCurrentPlan();
        // Created on demand so that put and removeBtnConfig always have a list to change.
        if (plan.getBtns() == null) {
            plan.setBtns(new ArrayList<BtnParams>());
        }
        return plan.getBtns();
    }

    /**
     * Puts the button into the current plan, unless it is there already.
     */
    public static void addBtn(ButtonType btn) {
        // Only an unplaced key gets new params, so calling this twice still adds one entry.
        if (paramsOf(btn) == null) {
            put(btn, new BtnParams());
        }
    }

    /**
     * Puts the params into the current plan as the given key's.
     */
    private static void put(ButtonType btn, BtnParams params) {
        boolean mix = btn.getCode() == ButtonType.MIX.getCode();
        // Example: a non-mix key with code 12 gets the code string "12", while a mix key stores
        // its name. This matches how loadBtnParamsTo and paramsOf look buttons up.
        params.setMix(mix);
        params.setCode(mix ? btn.getName() : String.valueOf(btn.getCode()));
        if (mix) {
            mixBtnMap.put(btn.getName(), params);
        } else {
            btnParamsMap.put(btn, params);
        }
        // Appends without looking for a copy. addBtn, replaceBtn and resetButton check or remove
        // first, so each key appears once in the list.
        planButtons().add(params);
        dirty = true;
    }

    public static void removeBtnConfig(ButtonType btn) {
        BtnParams params = paramsOf(btn);
        if (params == null) {
            return;
        }
        if (params.isMix()) {
            mixBtnMap.remove(btn.getName());
        } else {
            btnParamsMap.remove(btn);
        }
        // List.remove drops the first element equal to params, keeping the list in step with the
        // map.
        planButtons().remove(params);
        dirty = true;
    }

    /**
     * Moves a button's params to another key, which takes its place on the layout.
     */
    public static void replaceBtn(ButtonType from, ButtonType to) {
        BtnParams params = paramsOf(from);
        // Does nothing when the source is unplaced, the target is null, or the target already has
        // params, so no key is overwritten.
        if (params == null || to == null || paramsOf(to) != null) {
            return;
        }
        // The old entry leaves the map and the list first. put then re-adds the same object under
        // the new key at the end of the list.
        removeBtnConfig(from);
        put(to, params);
    }

    /**
     * Gives the button's place and settings to the other key.
     */
    public static void swapBtnKeys(ButtonType btn, ButtonType other) {
        BtnParams params = paramsOf(btn);
        BtnParams otherParams = paramsOf(other);
        // Both params are read before removal, because paramsOf returns null afterwards. If one
        // key was unplaced, the other ends up unplaced.
        removeBtnConfig(btn);
        removeBtnConfig(other);
        if (params != null) {
            put(other, params);
        }
        if (otherParams != null) {
            put(btn, otherParams);
        }
    }

    /**
     * Swaps the two points of a split key (where it presses and where it lets go) in the plan at
     * planIndex, which becomes the current plan (the current plan is not reloaded, so buttons
     * placed since its last save stay). A button that is not split keeps its place.
     */
    public static void swapBtnKeys(ButtonType btn, int planIndex) {
        // Reloads only for a different plan, so the current plan's unsaved buttons are kept.
        if (planIndex != JSONConfigUtil.getInstance().getCurrentPlanIndex()) {
            loadPlanById(planIndex);
        }
        BtnParams params = btn == null ? null : paramsOf(btn);
        // A negative up-row x marks a key without a second point.
        if (params == null || params.getUpRowX() < 0) {
            return;
        }
        // Example: press point (100, 200) and release point (300, 400) become press (300, 400) and
        // release (100, 200).
        int rowX = params.getRowX();
        int rowY = params.getRowY();
        params.setRowX(params.getUpRowX());
        params.setRowY(params.getUpRowY());
        params.setUpRowX(rowX);
        params.setUpRowY(rowY);
        dirty = true;
    }

    /**
     * Back to the default settings, keeping the place and size.
     */
    public static void resetButton(ButtonType btn) {
        BtnParams params = paramsOf(btn);
        if (params == null) {
            return;
        }
        // Only the row position, x, y and radius carry over. The up-row point and every other
        // setting return to BtnParams defaults.
        BtnParams reset = new BtnParams();
        reset.setRowX(params.getRowX());
        reset.setRowY(params.getRowY());
        reset.setX(params.getX());
        reset.setY(params.getY());
        reset.setR(params.getR());
        // Removing first keeps a single entry. The reset params join the end of the plan list.
        removeBtnConfig(btn);
        put(btn, reset);
    }

    public static void clearButtons() {
        // Maps and plan list are cleared together so they stay in step.
        btnParamsMap.clear();
        mixBtnMap.clear();
        planButtons().clear();
        dirty = true;
    }

    /**
     * The button's centre on the screen, -1 when it is not placed.
     */
    public static int getX(ButtonType btn) {
        return read(btn).getRowX();
    }

    public static int getY(ButtonType btn) {
        return read(btn).getRowY();
    }

    public static void setBtnRowX(ButtonType btn, int x) {
        edit(btn).setRowX(x);
    }

    public static void setBtnRowY(ButtonType btn, int y) {
        edit(btn).setRowY(y);
    }

    public static void setBtnPositionX(ButtonType btn, int x) {
        edit(btn).setX(x);
    }

    public static void setBtnPositionY(ButtonType btn, int y) {
        edit(btn).setY(y);
    }

    /**
     * The centre of a split key's second half on the screen.
     */
    public static int getUpRowXFor(ButtonType btn) {
        return read(btn).getUpRowX();
    }

    public static int getUpRowYFor(ButtonType btn) {
        return read(btn).getUpRowY();
    }

    public static void setBtnUpRowX(ButtonType btn, int x) {
        edit(btn).setUpRowX(x);
    }

    public static void setBtnUpRowY(ButtonType btn, int y) {
        edit(btn).setUpRowY(y);
    }

    public static void setBtnR(ButtonType btn, int radius) {
        edit(btn).setR(radius);
    }

    /**
     * The touch range, in tenths of the radius.
     */
    public static int getRadiusRatioFor(ButtonType btn) {
        return read(btn).getRadiusratio();
    }

    public static void setBtnRadiusRatio(ButtonType btn, int ratio) {
        edit(btn).setRadiusratio(ratio);
    }

    public static int getMode(ButtonType btn) {
        return read(btn).getM();
    }

    public static void setBtnM(ButtonType btn, int mode) {
        edit(btn).setM(mode);
    }

    public static int getStepXFor(ButtonType btn) {
        return read(btn).getStep_x();
    }

    public static int getStepYFor(ButtonType btn) {
        return read(btn).getStep_y();
    }

    public static void setBtnStepX(ButtonType btn, int step) {
        edit(btn).setStep_x(step);
    }

    public static void setBtnStepY(ButtonType btn, int step) {
        edit(btn).setStep_y(step);
    }

    public static int getStepChangeFor(ButtonType btn) {
        return read(btn).getStepChage();
    }

    public static void setBtnStepChange(ButtonType btn, int stepChange) {
        edit(btn).setStepChage(stepChange);
    }

    public static int getFFor(ButtonType btn) {
        return read(btn).getF();
    }

    public static void setBtnF(ButtonType btn, int f) {
        edit(btn).setF(f);
    }

    public static int getCombospeedFor(ButtonType btn) {
        return read(btn).getCombospeed();
    }

    public static void setBtnCombospeed(ButtonType btn, int speed) {
        edit(btn).setCombospeed(speed);
    }

    public static int getSModeFor(ButtonType btn) {
        return read(btn).getSMode();
    }

    public static void setBtnSMode(ButtonType btn, int mode) {
        edit(btn).setSMode(mode);
    }

    /**
     * The button's macro or gesture script.
     */
    public static String getScriptFor(ButtonType btn) {
        return read(btn).getScript();
    }

    public static void setBtnScript(ButtonType btn, String script) {
        edit(btn).setScript(script);
    }

    public static String getMutiScriptFor(ButtonType btn) {
        return read(btn).getMutiscript();
    }

    public static void setBtnMutiScript(ButtonType btn, String script) {
        edit(btn).setMutiscript(script);
    }

    public static boolean getIsReverseFor(ButtonType btn) {
        // parseBoolean gives true only for "true" in any letter case. Null or any other text gives
        // false.
        return Boolean.parseBoolean(read(btn).getIsReverse());
    }

    public static void setBtnReverse(ButtonType btn, String reverse) {
        edit(btn).setReverse(reverse);
    }

    public static int getOverXDelayFor(ButtonType btn) {
        return read(btn).getOverXdelay();
    }

    public static int getOverYDelayFor(ButtonType btn) {
        return read(btn).getOverYdelay();
    }

    public static void setBtnOverXDelay(ButtonType btn, int delay) {
        edit(btn).setOverXdelay(delay);
    }

    public static void setBtnOverYDelay(ButtonType btn, int delay) {
        edit(btn).setOverYdelay(delay);
    }

    public static int getFpointDelayFor(ButtonType btn) {
        return read(btn).getFpointdelay();
    }

    public static void setBtnFPointDelay(ButtonType btn, int delay) {
        edit(btn).setFpointdelay(delay);
    }

    public static int getMaxStepXFor(ButtonType btn) {
        return read(btn).getMaxstep_x();
    }

    public static int getMaxStepYFor(ButtonType btn) {
        return read(btn).getMaxstep_y();
    }

    public static void setBtnMaxStepX(ButtonType btn, int step) {
        edit(btn).setMaxstep_x(step);
    }

    public static void setBtnMaxStepY(ButtonType btn, int step) {
        edit(btn).setMaxstep_y(step);
    }

    /**
     * The view-turning sensitivity of a stick.
     */
    public static void setBtnSee(ButtonType btn, int sensitivity) {
        // Stored in the params' mapR field.
        edit(btn).setMapR(sensitivity);
    }

    public static BtnParams.Vibrate getVibrateFor(ButtonType btn) {
        return read(btn).getVibrate();
    }

    public static void setBtnVibrate(ButtonType btn, BtnParams.Vibrate vibrate) {
        edit(btn).setVibrate(vibrate);
    }

    public static boolean isVibrateEnableFor(ButtonType btn) {
        return read(btn).isVibrateEnable();
    }

    public static void setBtnVibrateEnable(ButtonType btn, boolean enable) {
        edit(btn).setVibrateEnable(enable);
    }

    /**
     * The plan the button switches to.
     */
    public static String getAssociateFor(ButtonType btn) {
        return read(btn).getAssociate();
    }

    public static void AssociatePlan(ButtonType btn, String planName) {
        edit(btn).setAssociate(planName);
    }

    /**
     * Makes the button the plan's combo switch key, or stops it being that.
     */
    public static void toggleComboCode(ButtonType btn, boolean enable) {
        PlansBean plan = JSONConfigUtil.getInstance().getCurrentPlan();
        String code = String.valueOf(btn.getCode());
        // Enabling replaces any other combo key. Disabling clears the code only if this button
        // holds it, though dirty is set either way.
        if (enable) {
            plan.setSwitchComboCode(code);
        } else if (code.equals(plan.getSwitchComboCode())) {
            plan.setSwitchComboCode("");
        }
        dirty = true;
    }

    public static void setFuzzyClick(boolean enable) {
        JSONConfigUtil.getInstance().getCurrentPlan().setEnableFuzzyClick(enable);
        dirty = true;
    }

    public static void setTagAlpha(int alpha) {
        // Written to the config's screen section, not to the current plan.
        JSONConfigUtil.getInstance().getScreen().setTag_alpha(alpha);
        dirty = true;
    }

    public static void setG5Manager(G5TouchBtnsManager manager) {
        g5TouchManager = manager;
        dirty = true;
    }

    public static void setShootingPlans(ShootingPlans plans) {
        // The plans are only held here. saveShootingPlans writes nothing either.
        shootingPlans = plans;
        dirty = true;
    }

    /**
     * The shooting plans go out with the config frame; here they only mark the layout as changed.
     */
    public static void saveShootingPlans(Context context) {
        dirty = true;
    }

    public static boolean isModified() {
        return dirty;
    }

    public static boolean isConfigEmpty() {
        // Checks the kept maps, not the plan list, so it reflects the last load or edit made
        // through this class.
        return btnParamsMap.isEmpty() && mixBtnMap.isEmpty();
    }

    /**
     * Neither a saved config nor one in memory for the game.
     */
    public static boolean isConfigMissing(Context context) {
        // True only when the in-memory config is empty and the game's own file is also absent.
        return JSONConfigUtil.getInstance().isEmpty() && !SharedPrefsPaths.getSpJsonFile(context, false).exists();
    }

    /**
     * The key of the game's official config (GamepadController.extras).
     */
    public static String getConfigKey() {
        return gamePackage;
    }

    /**
     * The landscape width the layout is placed in.
     */
    public static int getScreenWidth() {
        return getOrientedWidth();
    }

    public static int getScreenHeight() {
        return getOrientedHeight();
    }

    /**
     * The overlay takes the buttons of the config in memory.
     */
    public static void initConfig(Context context) {
        loadBtnParamsTo(context, btnParamsMap, mixBtnMap);
        // A load from memory is not a change, so dirty starts false.
        dirty = false;
    }

    /**
     * Fits the layout to this screen when the config was made on another size, and records the size.
     */
    public static void applyScreenScale(Context context, boolean force) {
        ConfigInfo info = JSONConfigUtil.getInstance().getConfigInfo();
        int width = getOrientedWidth();
        int height = getOrientedHeight();
        // A stored size of 0 means the size is unknown, and the layout is left as it is. Otherwise
        // the layout is scaled when the size differs or force is set.
        if (info.getScreenWidth() > 0 && info.getScreenHeight() > 0
                && (force || info.getScreenWidth() != width || info.getScreenHeight() != height)) {
            // Example: a layout made on 2400 by 1080 and shown on 1920 by 1080 gives sx 0.8 and sy
            // 1.0, so rowX 1200 becomes 960. The int cast truncates.
            float sx = (float) width / info.getScreenWidth();
            float sy = (float) height / info.getScreenHeight();
            // The maps share these objects, so the placed buttons move too. Negative coordinates
            // mark an unplaced point and are left alone.
            for (BtnParams params : planButtons()) {
                if (params.getRowX() >= 0) {
                    params.setRowX((int) (params.getRowX() * sx));
                    params.setRowY((int) (params.getRowY() * sy));
                }
                if (params.getUpRowX() >= 0) {
                    params.setUpRowX((int) (params.getUpRowX() * sx));
                    params.setUpRowY((int) (params.getUpRowY() * sy));
                }
            }
        }
        // The new size is recorded, so a second call without force does not scale again.
        if (width > 0 && height > 0) {
            info.setScreenWidth(width);
            info.setScreenHeight(height);
        }
    }

    /**
     * The game's saved config, or a saved layout put in its place ("use" writes it to the template
     * file), which then counts as a change.
     */
    public static void restoreConfig(Context context) {
        File template = SharedPrefsPaths.getSpJsonFile(context, true);
        if (template.exists()) {
            JSONConfigUtil.getInstance().loadConfig(template);
            // Deleting the template after loading applies it only once. The next restore falls
            // back to the game's saved config.
            template.delete();
            loadBtnParamsTo(context, btnParamsMap, mixBtnMap);
            dirty = true;
        } else {
            loadButtonsFromPrefsQuiet(context);
            dirty = false;
        }
    }

    public static void loadTemplate(Context context, String path) {
        JSONConfigUtil.getInstance().loadConfig(new File(path));
        // dirty is left as it was.
        loadBtnParamsTo(context, btnParamsMap, mixBtnMap);
    }

    /**
     * A config just loaded into JSONConfigUtil (the game's default one) becomes this phone's layout.
     */
    public static void importConfig(Context context) {
        fillConfigInfo(context);
        dirty = true;
    }

    /**
     * The buttons follow the plan in JSONConfigUtil again.
     */
    public static void refreshConfig() {
        loadBtnParamsTo(null, btnParamsMap, mixBtnMap);
    }

    public static void loadPlanById(int index) {
        // The maps are then rebuilt from whatever JSONConfigUtil reports as the current plan.
        JSONConfigUtil.getInstance().getPlan(index);
        loadBtnParamsTo(null, btnParamsMap, mixBtnMap);
    }

    public static void switchPlan(int index) {
        loadPlanById(index);
    }

    /**
     * The plan's buttons are the placed ones.
     */
    public static void saveButtonsToConfig(Context context) {
        List<BtnParams> buttons = planButtons();
        // The list is rebuilt from the maps, non-mix buttons first, each map in its own iteration
        // order. Entries in the list that are not in the maps are dropped.
        buttons.clear();
        buttons.addAll(btnParamsMap.values());
        buttons.addAll(mixBtnMap.values());
    }

    /**
     * The game, the screen and the phone the config is made for.
     */
    public static void fillConfigInfo(Context context) {
        ConfigInfo info = JSONConfigUtil.getInstance().getConfigInfo();
        info.setGamePackage(gamePackage);
        // Records the landscape size that applyScreenScale later compares against.
        info.setScreenWidth(getOrientedWidth());
        info.setScreenHeight(getOrientedHeight());
        JSONConfigEntry.PhoneBean phone = JSONConfigUtil.getInstance().getPhone();
        phone.setMPhoneBrand(Build.BRAND);
        phone.setMPhoneModel(Build.MODEL);
        phone.setMGamePackageName(gamePackage);
    }

    /**
     * Writes the config to the game's saved config file.
     */
    public static void saveConfig(Context context) {
        // false selects the game's own file, the same one loadButtonsFromPrefsQuiet reads.
        JSONConfigUtil.getInstance().saveConfig(SharedPrefsPaths.getSpJsonFile(context, false));
    }

    public static void backupParams(Context context) {
        saveButtonsToConfig(context);
    }

    public static void backupExtras(Context context) {
        fillConfigInfo(context);
    }

    /**
     * Saves the layout; it then counts as unmodified.
     */
    public static void backupConfig(Context context) {
        // The list is synced before the write so the file holds the placed buttons. dirty is
        // cleared only after both steps.
        saveButtonsToConfig(context);
        saveConfig(context);
        dirty = false;
    }

    public static String getConfigJson(Context context) {
        return JSONConfigUtil.getInstance().exportJson(SharedPrefsPaths.getSpJsonFile(context, false));
    }

    /**
     * The config frame the gamepad would hold for a saved layout's JSON.
     */
    public static byte[] configToBytes(Context context, String json) {
        // Parses the JSON on its own and takes plan 0, leaving JSONConfigUtil and the kept maps
        // unchanged. The sorting of buttons mirrors loadBtnParamsTo, including the
        // NumberFormatException on a non-numeric code.
        PlansBean plan = JSONConfigUtil.getPlanFrom(JSONConfigUtil.parseEntry(json), 0);
        ConcurrentHashMap<ButtonType, BtnParams> buttons = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, BtnParams> mixButtons = new ConcurrentHashMap<>();
        if (plan.getBtns() != null) {
            for (BtnParams params : plan.getBtns()) {
                if (params.isMix()) {
                    mixButtons.put(params.getCode(), params);
                } else if (ButtonType.fromCode(Integer.parseInt(params.getCode())) != null) {
                    buttons.put(ButtonType.fromCode(Integer.parseInt(params.getCode())), params);
                }
            }
        }
        return FrameBuilder.build(context, buttons, mixButtons);
    }
}
