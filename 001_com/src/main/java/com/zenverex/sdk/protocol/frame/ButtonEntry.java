/*
 * Builds one button record of the mapping frame: two code bytes, a type byte, a length byte and
 * the command body. A record may carry an optional vibration record that repeats the code bytes
 * under type 70. One constructor serves configured buttons and the other the shooting-plan record.
 * In both, the length byte leaves out the trailing script or plan bytes even though they are
 * written.
 */
package com.zenverex.sdk.protocol.frame;

import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.model.ShootingPlans;
import com.zenverex.sdk.keymap.ButtonTypes;
import com.zenverex.sdk.keymap.SymbolCodec;
import com.zenverex.sdk.protocol.command.CommandFactory;
import com.zenverex.sdk.protocol.command.CommandFactory.ActionCommands.ComboCommand;
import com.zenverex.sdk.protocol.command.CommandFactory.ActionCommands.ShotPlanCommand;
import com.zenverex.sdk.protocol.command.CommandFactory.ActionCommands.VibrateCommand;
import com.zenverex.sdk.shooting.codec.api.ByteSerializable;
import com.zenverex.sdk.util.ButtonConfigManager;
import com.zenverex.sdk.protocol.bytes.ByteUtils;

public class ButtonEntry implements ByteSerializable {
  /** The button code mapped via SymbolCodec (2 bytes) */
  byte[] codeBytes = {0, 0};

  /** Single byte type identifier */
  byte typeCode;

  /** Length of the body data (command.toBytes().length) */
  byte length;

  /** Command object that produces body bytes when toBytes() is called */
  ByteSerializable body;

  /** Optional button parameters */
  BtnParams params = null;

  public ButtonEntry(BtnParams params, int fuzzyFlag) {
    this.params = params;
    if (params.isMix()) {
      // A mix code joins two decimal codes with "_". For example, "3_7" fills the two code bytes
      // from 3 and 7. Plain buttons leave the second byte 0.
      String[] kv = params.getCode().split("_");
      codeBytes[0] = SymbolCodec.mapCode(Integer.valueOf(kv[0]), fuzzyFlag);
      codeBytes[1] = SymbolCodec.mapCode(Integer.valueOf(kv[1]), fuzzyFlag);
    } else {
      codeBytes[0] = SymbolCodec.mapCode(Integer.valueOf(params.getCode()), fuzzyFlag);
    }
    typeCode = ByteUtils.toByte(ButtonTypes.encodeType(params));

    this.body = CommandFactory.createCommand(params);
    this.length = ByteUtils.toByte(body.toBytes().length);
    // the script bytes are not counted in the length byte
    if (body instanceof ComboCommand) {
      this.length = (byte) (this.length - ((ComboCommand) body).script.toBytes().length);
    }
  }

  @Override
  public byte[] toBytes() {
    // This is written in field order, and the length byte stays as computed in the constructor.
    return ByteUtils.concat(codeBytes, new byte[] {typeCode}, new byte[] {length}, body.toBytes());
  }

  /**
   * Returns an empty array when no params are held, vibration is off, or the vibrate command
   * yields no bytes. The shooting-plan constructor never sets params. FrameBuilder appends the
   * result right after toBytes.
   */
  public byte[] vibrateBytes() {
    byte[] vibrateBytes = new byte[0];
    if (params != null && params.isVibrateEnable()) {
      VibrateCommand vibrateCommand = new VibrateCommand(this.params);
      if (vibrateCommand.toBytes().length == 0) {
        return vibrateBytes;
      }
      vibrateBytes =
          ByteUtils.concat(
              codeBytes,
              ByteUtils.writeByte(ByteUtils.toByte(ButtonTypes.VibrateType.VIBRATE_CODE)),
              ByteUtils.writeByte(ByteUtils.toByte(vibrateCommand.toBytes().length)),
              vibrateCommand.toBytes());
    }
    return vibrateBytes;
  }

  public ButtonEntry(ShootingPlans shootingPlans, int fuzzyFlag) {
    codeBytes[0] = SymbolCodec.mapCode(ButtonType.fromKeycode(shootingPlans.getFireBtnCode()).getCode(), fuzzyFlag);
    // The cast and the division bind before + 100. With an oriented width of 2400 and height 1080,
    // the press point is (1300, 540).
    short downX =
        (short)
            ((short) ButtonConfigManager.getOrientedWidth() / 2
                + 100);
    short downY = (short) ((short) ButtonConfigManager.getOrientedHeight() / 2);
    short radius = (short) ButtonConfigManager.getRadiusFor(ButtonType.fromKeycode(shootingPlans.getFireBtnCode()));
    // type byte of shooting plan entries
    typeCode = 13;
    // The switch button is mapped with the same fuzzy flag as the fire button and passed to the
    // command as a short.
    body =
        new ShotPlanCommand(
            downX,
            downY,
            radius,
            shootingPlans.getPlansList(),
            (short) SymbolCodec.mapCode(ButtonType.fromKeycode(shootingPlans.getSwitchBtnCode()).getCode(), fuzzyFlag),
            fuzzyFlag);
    length = ByteUtils.toByte(body.toBytes().length);
    // the plan bytes are not counted in the length byte
    length =
        (byte)
            (length
                - ((ShotPlanCommand) body).plan.toBytes().length);
  }
}
