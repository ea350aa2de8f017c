/*
 * Holds one parsed JSON configuration as mutable beans that Gson reads and writes by field name,
 * so a field's name is also its JSON key. The beans cover phone details, screen and keyboard
 * geometry, descriptive config info, an XML string and an ordered list of plans with their
 * buttons. JSONConfigUtil parses text into one instance, hands out its nested beans and serializes
 * that same instance again. Getters return the stored objects themselves, so editing a returned
 * list or bean edits the configuration. Each class has an implicit no-argument constructor, so
 * Gson runs the field initializers, which then act as defaults for missing keys.
 */
package com.zenverex.sdk.config;

import com.zenverex.sdk.model.BtnParams;

import java.util.ArrayList;
import java.util.List;

public class JSONConfigEntry {
  /**
   * Null when the JSON has no phone object; JSONConfigUtil.getPhone creates and attaches an empty
   * one on demand, and getScreen and getConfigInfo do the same for the next two fields.
   */
  private PhoneBean phone;
  private ScreenBean screen;
  private ConfigInfo configinfo;
  /**
   * Empty by default, so JSONConfigUtil.hasXmlConfig can call length() when the key is absent and
   * get false.
   */
  private String xmlconfig = "";
  /**
   * Order matters: index 0 is the plan renamed to JSONConfigUtil.defaultPlanName on save and
   * export, and the plan indexes used by JSONConfigUtil are positions in this list.
   */
  private List<PlansBean> plans;
  public ConfigInfo getConfiginfo() {
    return configinfo;
  }

  public PhoneBean getPhone() {
    return phone;
  }

  public List<PlansBean> getPlans() {
    return plans;
  }

  public ScreenBean getScreen() {
    return screen;
  }

  public String getXmlconfig() {
    return xmlconfig;
  }

  public void setConfiginfo(ConfigInfo configinfo) {
    this.configinfo = configinfo;
  }

  public void setPhone(PhoneBean phone) {
    this.phone = phone;
  }

  public void setPlans(List<PlansBean> plans) {
    this.plans = plans;
  }

  public void setScreen(ScreenBean screen) {
    this.screen = screen;
  }

  public void setXmlconfig(String xmlconfig) {
    this.xmlconfig = xmlconfig;
  }

  public static class PhoneBean {
    private String mPhoneBrand;
    private String mPhoneModel;
    private String mVersionCode;
    private String mVersionName;
    private String mGamePackageName;
    private boolean enhanceInject = false;

    public String getMGamePackageName() {
      return mGamePackageName;
    }

    public String getMPhoneBrand() {
      return mPhoneBrand;
    }

    public String getMPhoneModel() {
      return mPhoneModel;
    }


    public String getMVersionCode() {
      return mVersionCode;
    }


    public String getMVersionName() {
      return mVersionName;
    }

    public boolean isEnhanceInject() {
      return enhanceInject;
    }

    public void setEnhanceInject(boolean enhanceInject) {
      this.enhanceInject = enhanceInject;
    }

    public void setMGamePackageName(String mGamePackageName) {
      this.mGamePackageName = mGamePackageName;
    }

    public void setMPhoneBrand(String mPhoneBrand) {
      this.mPhoneBrand = mPhoneBrand;
    }

    public void setMPhoneModel(String mPhoneModel) {
      this.mPhoneModel = mPhoneModel;
    }

    public void setMVersionCode(String mVersionCode) {
      this.mVersionCode = mVersionCode;
    }

    public void setMVersionName(String mVersionName) {
      this.mVersionName = mVersionName;
    }
  }

  /**
   * Width, height and the keyboard coordinates default to 0 when the JSON leaves them out, while
   * tag_alpha defaults to 100.
   */
  public static class ScreenBean {
    private int width;
    private int height;
    private int keyboard_x;
    private int keyboard_y;
    private int tag_alpha = 100;

    public int getHeight() {
      return height;
    }

    public int getKeyboard_x() {
      return keyboard_x;
    }

    public int getKeyboard_y() {
      return keyboard_y;
    }

    public int getTag_alpha() {
      return tag_alpha;
    }

    public int getWidth() {
      return width;
    }

    public void setHeight(int height) {
      this.height = height;
    }

    public void setKeyboard_x(int keyboard_x) {
      this.keyboard_x = keyboard_x;
    }

    public void setKeyboard_y(int keyboard_y) {
      this.keyboard_y = keyboard_y;
    }

    public void setTag_alpha(int tag_alpha) {
      this.tag_alpha = tag_alpha;
    }

    public void setWidth(int width) {
      this.width = width;
    }
  }

  public static class ConfigInfo {
    /**
     * Has no getter or setter, so only Gson reads or writes it; whenever a ConfigInfo is
     * serialized this value goes with it, and it stays the initial one unless the parsed JSON
     * supplied another.
     */
    private String manufacturerId = "gamesir";
    /**
     * Starts as an empty list, so getModels is non-null unless the JSON sets models to null or
     * setModels is given null.
     */
    private List<String> models = new ArrayList<>();
    private String desc;
    private String gamePackage;
    private int screenWidth;
    private int screenHeight;


    public String getDesc() {
      return desc;
    }

    public String getGamePackage() {
      return gamePackage;
    }

    public List<String> getModels() {
      return models;
    }

    public int getScreenHeight() {
      return screenHeight;
    }

    public int getScreenWidth() {
      return screenWidth;
    }

    public void setDesc(String desc) {
      this.desc = desc;
    }

    public void setGamePackage(String gamePackage) {
      this.gamePackage = gamePackage;
    }

    public void setModels(List<String> models) {
      this.models = models;
    }

    public void setScreenHeight(int screenHeight) {
      this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
      this.screenWidth = screenWidth;
    }
  }

  /**
   * One selectable plan; its string fields are stored verbatim, and btns stays null unless the
   * JSON or a caller supplies a list.
   */
  public static class PlansBean {
    /**
     * Defaults to true when the key is missing, unlike the other boolean flags here, which default
     * to false.
     */
    private boolean enableFuzzyClick = true;
    private String name;
    private String m_mouse_map_list;
    private String G5TouchBtnsManager;
    private String hotkey;
    private List<BtnParams> btns;
    private String switchComboCode;
    private boolean anyKeyNotUsedExit;
    private boolean mergeMain;
    public List<BtnParams> getBtns() {
      return btns;
    }

    public String getG5TouchBtnsManager() {
      return G5TouchBtnsManager;
    }

    public String getHotkey() {
      return hotkey;
    }

    public String getM_mouse_map_list() {
      return m_mouse_map_list;
    }

    public String getName() {
      return name;
    }

    public String getSwitchComboCode() {
      return switchComboCode;
    }

    public boolean isAnyKeyNotUsedExit() {
      return anyKeyNotUsedExit;
    }

    public boolean isEnableFuzzyClick() {
      return enableFuzzyClick;
    }

    public boolean isMergeMain() {
      return mergeMain;
    }

    public void setAnyKeyNotUsedExit(boolean anyKeyNotUsedExit) {
      this.anyKeyNotUsedExit = anyKeyNotUsedExit;
    }

    public void setBtns(List<BtnParams> btns) {
      this.btns = btns;
    }

    public void setEnableFuzzyClick(boolean enableFuzzyClick) {
      this.enableFuzzyClick = enableFuzzyClick;
    }

    public void setG5TouchBtnsManager(String G5TouchBtnsManager) {
      this.G5TouchBtnsManager = G5TouchBtnsManager;
    }

    public void setHotkey(String hotkey) {
      this.hotkey = hotkey;
    }

    public void setM_mouse_map_list(String m_mouse_map_list) {
      this.m_mouse_map_list = m_mouse_map_list;
    }

    public void setMergeMain(boolean mergeMain) {
      this.mergeMain = mergeMain;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setSwitchComboCode(String switchComboCode) {
      this.switchComboCode = switchComboCode;
    }
  }
}
