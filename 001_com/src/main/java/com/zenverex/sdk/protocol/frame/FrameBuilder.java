/*
 * Assembles the button-mapping frame as one byte array. The frame is a header (version, flags,
 * padding, screen size, fuzzy flag, total entry length), then each button record with its
 * vibration record, then a 16-bit checksum. Both constructors do the selection work up front. They
 * read the header values from ButtonConfigManager and turn each accepted BtnParams into a
 * ButtonEntry. They add a shooting-plan entry when plans exist and sum record sizes into
 * totalLength. toBytes only concatenates the stored entries and appends the checksum. The public
 * constructor loads the maps for a Context, while build uses maps from the caller.
 */
package com.zenverex.sdk.protocol.frame;

import android.content.Context;

import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.shooting.codec.api.ByteSerializable;
import com.zenverex.sdk.util.ButtonConfigManager;
import com.zenverex.sdk.protocol.bytes.ByteUtils;
import com.zenverex.sdk.utils.XiLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * FrameBuilder builds the serialized button mapping frame.
 */
public class FrameBuilder implements ByteSerializable {
  /** Protocol version */
  char version = 1;

  /** Switch-combo & fuzzy click flags (2 bytes) */
  short flags = 0;

  /** Padding byte */
  char padding = 0;

  /** Screen width (2 bytes) */
  short screenWidth = (short) ButtonConfigManager.getOrientedWidth();

  /** Screen height (2 bytes) */
  short screenHeight = (short) ButtonConfigManager.getOrientedHeight();

  /** Fuzzy click flag (1 byte) */
  char fuzzyFlag = 0;

  /** Total length of the entry data (2 bytes) */
  short totalLength;

  /** List of mapping entries */
  List<ButtonEntry> entries = new ArrayList<>();

  /** 16-bit checksum */
  short checksum = 0;

  byte[] data;

  /**
   * Builds the frame from the button parameters loaded for the given context.
   *
   * @param context context used to load the button parameters
   */
  public FrameBuilder(Context context) {
    // Puts the shorter side first, so 2400 by 1080 is sent as width 1080 and height 2400.
    if (screenWidth > screenHeight) {
      short tmp = screenWidth;
      screenWidth = screenHeight;
      screenHeight = tmp;
    }
    XiLog.info("devlog", "resolution_width=" + screenWidth + "resolution_height"
        + screenHeight);

    // This flag goes into the header and is also passed to every ButtonEntry, which hands it to
    // SymbolCodec.mapCode for the code bytes.
    fuzzyFlag = 0;
    /*Z3B 老手柄 不开灵敏点击*/
    if (HandleStateInfoUtil.isOldHandle() || HandleStateInfoUtil.isZ3()) {
      fuzzyFlag = 1;
    }

    ConcurrentHashMap<ButtonType, BtnParams> btnCodeToParams = new ConcurrentHashMap<ButtonType, BtnParams>();
    ConcurrentHashMap<String, BtnParams> mixCodeToParams = new ConcurrentHashMap<String, BtnParams>();
    // Fills both empty maps: single buttons keyed by ButtonType, and mix buttons keyed by string.
    ButtonConfigManager.loadBtnParamsTo(context, btnCodeToParams, mixCodeToParams);
    short flagFuzzyClick = ButtonConfigManager.isEnableFuzzyClick() ? (short) 1 : (short) 0;
    short screenFlag = getScreenSizeFlag();
    // Bit 0 holds the fuzzy-click setting, and bits 1 and 2 hold the switch-combo choice. For
    // example, switch code "12" with fuzzy click on gives 0x0003.
    this.flags = (short) (screenFlag | flagFuzzyClick);

    XiLog.info("devlog", "EnableFuzzyClick:" + ButtonConfigManager.isEnableFuzzyClick());

    // ConcurrentHashMap iteration order is unspecified, so records appear in the frame in the
    // map's internal order.
    for (Iterator<Entry<ButtonType, BtnParams>> it = btnCodeToParams.entrySet().iterator();
         it.hasNext(); ) {
      Entry<ButtonType, BtnParams> entry = it.next();
      if (entry.getKey().getCode() < 0) {
        continue;
      }

      // 过滤掉touch传的右摇杆
      if (entry.getKey().matches(ButtonType.JOYSTICK_R)
          && HandleStateInfoUtil.isV1()
          && ButtonConfigManager.getG5TouchManager().isHasBtn()) {
        continue;
      }

      // Single buttons need a getR() value of at least 0; mix buttons below need one above 0.
      if (entry.getValue().getR() < 0) {
        continue;
      }

      XiLog.info("rrrrrrrrr", entry.getKey().getName() + "\t" + entry.getValue().toString());

      ButtonEntry buttonEntry = new ButtonEntry(entry.getValue(), fuzzyFlag);
      // An entry whose length byte works out to 0 is dropped and adds nothing to totalLength.
      if (buttonEntry.length == 0) {
        continue;
      }
      entries.add(buttonEntry);
      // totalLength must match what toBytes later emits, so it adds each record and its vibration
      // record. vibrateBytes is empty whenever vibration is off.
      totalLength += buttonEntry.toBytes().length; // update total length
      // 获取震动配置
      if (entry.getValue().isVibrateEnable()) {
        totalLength += buttonEntry.vibrateBytes().length; // 更新震动配置长度
      }
    }

    // Mix buttons skip the key-code and right-joystick filters.
    for (Iterator<Entry<String, BtnParams>> it = mixCodeToParams.entrySet().iterator();
         it.hasNext(); ) {
      Entry<String, BtnParams> entry = it.next();
      if (entry.getValue().getR() <= 0) {
        continue;
      }

      ButtonEntry buttonEntry = new ButtonEntry(entry.getValue(), fuzzyFlag);
      if (buttonEntry.length == 0) {
        continue;
      }
      entries.add(buttonEntry);
      totalLength += buttonEntry.toBytes().length; // update total length
      // 获取震动配置
      if (entry.getValue().isVibrateEnable()) {
        totalLength += buttonEntry.vibrateBytes().length; // 更新震动配置长度
      }
    }

    /**
     * 添加连发配置
     */
    if (ButtonConfigManager.getShootingPlans() != null
            && ButtonConfigManager.getShootingPlans().getPlansList().size() > 0) {
      // The shooting-plan entry is added last and has no params, so it never gets a vibration
      // record. It is skipped when its length byte is 0 or negative.
      ButtonEntry buttonEntry = new ButtonEntry(ButtonConfigManager.getShootingPlans(), fuzzyFlag);
      if (buttonEntry.length > 0) {
        entries.add(buttonEntry);
        totalLength += buttonEntry.toBytes().length;
      }
    }
  }

  /** Builds the frame for the given button parameter maps. */
  public static byte[] build(Context context, ConcurrentHashMap<ButtonType, BtnParams> map,
      ConcurrentHashMap<String, BtnParams> mixCodeToParams) {
    // The private constructor uses the given maps instead of loading them; the context is not
    // passed on.
    return new FrameBuilder(map, mixCodeToParams).toBytes();
  }

  /**
   * Integer.parseInt throws NumberFormatException on a null or non-numeric code. That exception is
   * caught here, so such codes yield flag 0.
   */
  private short getScreenSizeFlag() {
    String switchCode = ButtonConfigManager.getSwitchComboCode();
    short flag = 0;
    try {
      if (12 == Integer.parseInt(switchCode)) {
        flag = (short) 0x02;
      } else if (8 == Integer.parseInt(switchCode)) {
        flag = (short) 0x04;
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return flag;
  }

  /** Serializes this frame, followed by its checksum. */
  @Override
  public byte[] toBytes() {

    byte[] entryBytes = new byte[0];

    for (ButtonEntry en : entries) {
      // Append button mapping bytes
      entryBytes = ByteUtils.concat(entryBytes, en.toBytes());

      // Append vibrate config if enabled
      byte[] vibrateBytes = en.vibrateBytes();
      // A non-empty vibration record holds at least the two code bytes, so this test only drops
      // the empty case.
      if (vibrateBytes.length > 1) {
        entryBytes = ByteUtils.concat(entryBytes, vibrateBytes);
      }
    }

    byte[] frameWithoutChecksum =
        ByteUtils.concat(
            ByteUtils.writeChar(version),
            ByteUtils.writeShort(flags), // flags (2 bytes)
            ByteUtils.writeChar(padding), // Padding after flags
            ByteUtils.writeShort(screenWidth),
            ByteUtils.writeShort(screenHeight),
            ByteUtils.writeChar(fuzzyFlag),
            ByteUtils.writeShort(totalLength),
            entryBytes);

    // Calculate checksum (sum of all bytes using 0xFF mask)
    checksum = 0;
    for (byte b : frameWithoutChecksum) {
      // Each byte is added unsigned, and the short wraps on overflow. For example, 0x01 and 0xFF
      // add 256, and a sum of 70000 is stored as 4464.
      checksum += (b & 0xFF);
    }

    // The checksum covers the header and entries but not itself.
    return ByteUtils.concat(frameWithoutChecksum, ByteUtils.writeShort(checksum));
  }

  /** Builds the frame from the given button parameter maps instead of loading them. */
  private FrameBuilder(ConcurrentHashMap<ButtonType, BtnParams> btnCodeToParams,
      ConcurrentHashMap<String, BtnParams> mixCodeToParams) {
    // From here on this repeats the public constructor without the loading step, so changes to
    // header values or entry filters belong in both.
    if (screenWidth > screenHeight) {
      short tmp = screenWidth;
      screenWidth = screenHeight;
      screenHeight = tmp;
    }
    XiLog.info("devlog", "resolution_width=" + screenWidth + "resolution_height"
        + screenHeight);

    fuzzyFlag = 0;
    /*Z3B 老手柄 不开灵敏点击*/
    if (HandleStateInfoUtil.isOldHandle() || HandleStateInfoUtil.isZ3()) {
      fuzzyFlag = 1;
    }

    short flagFuzzyClick = ButtonConfigManager.isEnableFuzzyClick() ? (short) 1 : (short) 0;
    short screenFlag = getScreenSizeFlag();
    this.flags = (short) (screenFlag | flagFuzzyClick);

    XiLog.info("devlog", "EnableFuzzyClick:" + ButtonConfigManager.isEnableFuzzyClick());

    for (Iterator<Entry<ButtonType, BtnParams>> it = btnCodeToParams.entrySet().iterator();
         it.hasNext(); ) {
      Entry<ButtonType, BtnParams> entry = it.next();
      if (entry.getKey().getCode() < 0) {
        continue;
      }

      // 过滤掉touch传的右摇杆
      if (entry.getKey().matches(ButtonType.JOYSTICK_R)
          && HandleStateInfoUtil.isV1()
          && ButtonConfigManager.getG5TouchManager().isHasBtn()) {
        continue;
      }

      if (entry.getValue().getR() < 0) {
        continue;
      }

      XiLog.info("rrrrrrrrr", entry.getKey().getName() + "\t" + entry.getValue().toString());

      ButtonEntry buttonEntry = new ButtonEntry(entry.getValue(), fuzzyFlag);
      if (buttonEntry.length == 0) {
        continue;
      }
      entries.add(buttonEntry);
      totalLength += buttonEntry.toBytes().length; // update total length
      // 获取震动配置
      if (entry.getValue().isVibrateEnable()) {
        totalLength += buttonEntry.vibrateBytes().length; // 更新震动配置长度
      }
    }

    for (Iterator<Entry<String, BtnParams>> it = mixCodeToParams.entrySet().iterator();
         it.hasNext(); ) {
      Entry<String, BtnParams> entry = it.next();
      if (entry.getValue().getR() <= 0) {
        continue;
      }

      ButtonEntry buttonEntry = new ButtonEntry(entry.getValue(), fuzzyFlag);
      if (buttonEntry.length == 0) {
        continue;
      }
      entries.add(buttonEntry);
      totalLength += buttonEntry.toBytes().length; // update total length
      // 获取震动配置
      if (entry.getValue().isVibrateEnable()) {
        totalLength += buttonEntry.vibrateBytes().length; // 更新震动配置长度
      }
    }

    /**
     * 添加连发配置
     */
    if (ButtonConfigManager.getShootingPlans() != null
            && ButtonConfigManager.getShootingPlans().getPlansList().size() > 0) {
      ButtonEntry buttonEntry = new ButtonEntry(ButtonConfigManager.getShootingPlans(), fuzzyFlag);
      if (buttonEntry.length > 0) {
        entries.add(buttonEntry);
        totalLength += buttonEntry.toBytes().length;
      }
    }
  }
}
