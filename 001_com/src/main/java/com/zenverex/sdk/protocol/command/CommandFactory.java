/*
 * Converts button settings into compact binary commands for a device and rebuilds those commands
 * from the bytes read back. createCommand picks a command class from the button code and the mode
 * value m. parseCommand picks one from a separate mode number and feeds it the raw bytes. Each
 * nested class keeps its fields as shorts, bytes and booleans. Its BtnParams constructor narrows
 * settings into those fields, and toBytes concatenates them in a fixed order. Its byte[]
 * constructor reads the same fields back at fixed offsets, so the field order in toBytes and the
 * offsets in the parsing constructor must change together.
 */
package com.zenverex.sdk.protocol.command;

import com.zenverex.gwlibrary.utils.ByteUtils;
import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.model.ShootingPlans;
import com.zenverex.sdk.shooting.codec.api.ByteSerializable;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import static com.zenverex.gwlibrary.utils.ByteUtils.booleanToBytes;
import static com.zenverex.gwlibrary.utils.ByteUtils.byteToBytes;
import static com.zenverex.gwlibrary.utils.ByteUtils.concatBytes;
import static com.zenverex.gwlibrary.utils.ByteUtils.intToByte;
import static com.zenverex.gwlibrary.utils.ByteUtils.readShortLittleEndian;
import static com.zenverex.gwlibrary.utils.ByteUtils.shortToBytes;

public class CommandFactory {
    /**
     * Mix mode skips the per-button branch entirely, so only m decides the command. A button whose
     * code matches but whose m has no case in its inner switch falls through to the shared switch
     * below. For example, MOUSE with m=1 becomes a RoundCommand, and WHEEL with m=2 becomes a
     * RoundCommand as well.
     */
    public static ByteSerializable createCommand(BtnParams params) {
        // 非混合模式：先按按键类型选择指令，未匹配时再按模式选择
        if (!params.isMix()) {
            // Every branch below compares this one value against the ButtonType codes.
            int code = Integer.valueOf(params.getCode());
            if (code == ButtonType.JOYSTICK_L.getCode()
                    || code == ButtonType.JOYSTICK_R.getCode()
                    || code == ButtonType.DOAD_TEN.getCode()
                    || code == ButtonType.WASD.getCode()) {
                // Joystick, D-pad and WASD buttons map m 0 to a delayed click, m 1–2 to a timed
                // click and m 3–4 to a plain click. Any other m drops to the shared switch.
                switch (params.getM()) {
                    case 0:
                        return new ClickCommands.ClickDelayCommand(params);
                    case 1:
                    case 2:
                        return new ClickCommands.ClickTimedCommand(params);
                    case 3:
                    case 4:
                        return new ClickCommands.ClickCommand(params);
                }
            } else if (code == ButtonType.MOUSE.getCode()) {
                // Both handled modes, 0 and 2, build the same extended slide command.
                switch (params.getM()) {
                    case 0:
                        return new SlideCommands.SlideExtCommand(params);
                    case 2:
                        return new SlideCommands.SlideExtCommand(params);
                }
            } else if (code == ButtonType.WHEEL.getCode()) {
                switch (params.getM()) {
                    case 0:
                    case 1:
                        return new SlideCommands.SlideCommand(params);
                }
            }
        }

        // Shared mapping from m to action commands. It is reached for mix buttons and for every
        // non-mix case not returned above.
        switch (params.getM()) {
            case 0:
                return new ActionCommands.RowSpeedCommand(params);
            case 1:
            case 2:
            case 5:
                return new ActionCommands.RoundCommand(params);
            case 3:
            case 10:
                return new ActionCommands.ComboCommand(params);
            case 4:
                return new ActionCommands.ComboSpeedCommand(params);
            case 6:
                return new ActionCommands.PointCommand(params);
            case 7:
                return new ActionCommands.RowMoveCommand(params);
            case 8:
                return new ActionCommands.RowCommand(params);
            case 11:
                return new ActionCommands.MultiScriptCommand(params);
            case 12:
                return new ActionCommands.CircleCommand(params);
            case 13:
                return new ActionCommands.DirectionalCommand(params);
        }

        // Any m without a case, such as 9 or 14, defaults to a RowSpeedCommand rather than
        // failing.
        return new ActionCommands.RowSpeedCommand(params);
    }

    /**
     * Uses its own mode numbering, separate from BtnParams.getM(). Values 1–14 select action
     * commands, 50–51 select slide commands, 70 selects vibration and 100–107 select click
     * commands. For example, mode 103 parses as a ClickDelayCommand while mode 104 parses as a
     * ClickTimedCommand. ShotPlanCommand and VibrateCommand can be parsed here but are never
     * produced by createCommand.
     */
    public static ByteSerializable parseCommand(byte[] bytes, int mode) {
        switch (mode) {
            case 1:
                return new ActionCommands.RowSpeedCommand(bytes);
            case 5:
            case 6:
            case 7:
                return new ActionCommands.RoundCommand(bytes);
            case 9:
            case 10:
                return new ActionCommands.ComboCommand(bytes);
            case 4:
                return new ActionCommands.ComboSpeedCommand(bytes);
            case 8:
                return new ActionCommands.PointCommand(bytes);
            case 3:
                return new ActionCommands.RowMoveCommand(bytes);
            case 2:
                return new ActionCommands.RowCommand(bytes);
            case 11:
                return new ActionCommands.MultiScriptCommand(bytes);
            case 12:
                return new ActionCommands.CircleCommand(bytes);
            case 14:
                return new ActionCommands.DirectionalCommand(bytes);
            case 100:
            case 103:
                return new ClickCommands.ClickDelayCommand(bytes);
            case 101:
            case 102:
            case 104:
            case 105:
                return new ClickCommands.ClickTimedCommand(bytes);
            case 106:
            case 107:
                return new ClickCommands.ClickCommand(bytes);
            case 50:
                return new SlideCommands.SlideExtCommand(bytes);
            case 51:
                return new SlideCommands.SlideCommand(bytes);
            case 13:
                return new ActionCommands.ShotPlanCommand(bytes);
            case 70:
                return new ActionCommands.VibrateCommand(bytes);
        }

        // Unknown modes return null, so callers must check the result before using it.
        return null;
    }

    public static class ClickCommands {
        /**
         * Delayed-click layout: three shorts, the delay short and a trailing fixed byte.
         */
        public static class ClickDelayCommand implements ByteSerializable {
            /**
             * Written as the last byte of every delayed-click command. The parsing constructor
             * never reads it, so it keeps this default.
             */
            public byte fixedValue = 30;
            public short rowX;
            public short rowY;
            public short radius;
            public short fpointDelay;

            public ClickDelayCommand(BtnParams params) {
                rowX = (short) params.getRow_x();
                rowY = (short) params.getRow_y();
                radius = (short) params.getR();
                fpointDelay = (short) params.getFpointdelay();
            }

            /**
             * A settings delay of 50 is written as the short 500. Products above the short range
             * wrap when cast.
             */
            @Override
            public byte[] toBytes() {
                // 延时按 10 倍写入
                return ByteUtils.concatBytes(shortToBytes(rowX), shortToBytes(rowY), shortToBytes(radius),
                        shortToBytes((short) (fpointDelay * 10)), byteToBytes(fixedValue));
            }

            /**
             * Reads only the first eight bytes, meaning the three position shorts and the delay.
             * The stored delay is the raw value as found at offset 6.
             */
            public ClickDelayCommand(byte[] bytes) {
                this.rowX = readShortLittleEndian(bytes, 0);
                this.rowY = readShortLittleEndian(bytes, 2);
                this.radius = readShortLittleEndian(bytes, 4);
                this.fpointDelay = readShortLittleEndian(bytes, 6);
            }
        }

        /**
         * Timed-click layout is twelve bytes in total: three shorts, stepX, stepY and the reverse
         * flag, then the interval short at offset 9 and the fixed byte.
         */
        public static class ClickTimedCommand implements ByteSerializable {
            public byte fixedValue = 30;
            public short rowX;
            public short rowY;
            public short radius;
            public byte stepX;
            public byte stepY;
            public boolean reverse;
            public short fireInterval = 0;

            public ClickTimedCommand(BtnParams params) {
                rowX = (short) params.getRow_x();
                rowY = (short) params.getRow_y();
                radius = (short) params.getR();
                stepX = (byte) params.getStep_x();
                stepY = (byte) params.getStep_y();
                // Only text that Boolean.parseBoolean accepts as "true", in any case, sets
                // reverse. Anything else, including null, leaves it false.
                this.reverse = Boolean.parseBoolean(params.getIsReverse());
                this.fireInterval = (short) params.getF();
            }

            @Override
            public byte[] toBytes() {
                return ByteUtils.concatBytes(shortToBytes(rowX), shortToBytes(rowY), shortToBytes(radius),
                        byteToBytes(stepX), byteToBytes(stepY), booleanToBytes(reverse),
                        shortToBytes(fireInterval), byteToBytes(fixedValue));
            }

            /**
             * Offset 9 for fireInterval assumes the reverse flag took exactly one byte at offset
             * 8. The check against 1 treats any other value as false.
             */
            public ClickTimedCommand(byte[] bytes) {
                this.rowX = readShortLittleEndian(bytes, 0);
                this.rowY = readShortLittleEndian(bytes, 2);
                this.radius = readShortLittleEndian(bytes, 4);
                this.stepX = bytes[6];
                this.stepY = bytes[7];
                this.reverse = bytes[8] == 1;
                this.fireInterval = readShortLittleEndian(bytes, 9);
            }
        }

        /**
         * Same fields as ClickDelayCommand, but the delay is written unscaled and the trailing
         * constant is a two-byte short, so the encoded length is ten bytes.
         */
        public static class ClickCommand implements ByteSerializable {
            public short fixedValue = 30;
            public short rowX;
            public short rowY;
            public short radius;
            public short fpointDelay;

            public ClickCommand(BtnParams params) {
                rowX = (short) params.getRow_x();
                rowY = (short) params.getRow_y();
                radius = (short) params.getR();
                fpointDelay = (short) params.getFpointdelay();
            }

            @Override
            public byte[] toBytes() {
                return concatBytes(shortToBytes(rowX), shortToBytes(rowY), shortToBytes(radius),
                        shortToBytes(fpointDelay), shortToBytes(fixedValue));
            }

            public ClickCommand(byte[] bytes) {
                this.rowX = readShortLittleEndian(bytes, 0);
                this.rowY = readShortLittleEndian(bytes, 2);
                this.radius = readShortLittleEndian(bytes, 4);
                this.fpointDelay = readShortLittleEndian(bytes, 6);
            }
        }
    }

    public static class SlideCommands {
        /**
         * Wheel slide layout is nine bytes: three shorts, stepX, the mode byte and a trailing
         * delay byte.
         */
        public static class SlideCommand implements ByteSerializable {
            public byte delay = 30;
            public short rowX;
            public short rowY;
            public short radius;
            public byte stepX;
            public byte mode;

            public SlideCommand(BtnParams params) {
                rowX = (short) params.getRow_x();
                rowY = (short) params.getRow_y();
                radius = (short) params.getR();
                stepX = (byte) params.getStep_x();
                // The raw m value from the settings is sent as its own byte, so the device sees
                // which wheel mode (0 or 1 from createCommand) was chosen.
                mode = (byte) params.getM();
            }

            @Override
            public byte[] toBytes() {
                return ByteUtils.concatBytes(shortToBytes(rowX), shortToBytes(rowY), shortToBytes(radius),
                        byteToBytes(stepX), byteToBytes(mode), byteToBytes(delay));
            }

            /**
             * The trailing delay byte at offset 8 is not read, so delay stays 30 after parsing.
             */
            public SlideCommand(byte[] bytes) {
                this.rowX = readShortLittleEndian(bytes, 0);
                this.rowY = readShortLittleEndian(bytes, 2);
                this.radius = readShortLittleEndian(bytes, 4);
                this.stepX = bytes[6];
                this.mode = bytes[7];
            }
        }

        /**
         * Extended slide layout is seventeen bytes. The two over-delay shorts sit at offsets 8 and
         * 10, before the max-step bytes at 12 and 13, even though the constructor assigns the
         * fields in a different order.
         */
        public static class SlideExtCommand implements ByteSerializable {
            public byte delay = 30;
            public short rowX;
            public short rowY;
            public short radius;
            public byte stepX;
            public byte stepY;
            public byte maxStepX;
            public byte maxStepY;
            public short overXDelay;
            public short overYDelay;
            public byte stepChange;
            public boolean reverse;

            public SlideExtCommand(BtnParams params) {
                rowX = (short) params.getRow_x();
                rowY = (short) params.getRow_y();
                radius = (short) params.getR();
                stepX = (byte) params.getStep_x();
                stepY = (byte) params.getStep_y();
                maxStepX = (byte) params.getMaxstep_x();
                maxStepY = (byte) params.getMaxstep_y();
                overXDelay = (short) params.getOverXdelay();
                overYDelay = (short) params.getOverYdelay();
                // Keeps only the low four bits of the setting, so 0x13 becomes 3.
                stepChange = (byte) (params.getIsStepChage() & 0xf);
                this.reverse = Boolean.parseBoolean(params.getIsReverse());
            }

            @Override
            public byte[] toBytes() {
                return concatBytes(shortToBytes(rowX), shortToBytes(rowY), shortToBytes(radius),
                        byteToBytes(stepX), byteToBytes(stepY), shortToBytes(overXDelay),
                        shortToBytes(overYDelay), byteToBytes(maxStepX), byteToBytes(maxStepY),
                        byteToBytes(stepChange), booleanToBytes(reverse), byteToBytes(delay));
            }

            /**
             * The stepChange byte is taken as stored and is not masked again. The delay byte at
             * offset 16 is ignored.
             */
            public SlideExtCommand(byte[] bytes) {
                this.rowX = readShortLittleEndian(bytes, 0);
                this.rowY = readShortLittleEndian(bytes, 2);
                this.radius = readShortLittleEndian(bytes, 4);
                this.stepX = bytes[6];
                this.stepY = bytes[7];
                this.overXDelay = readShortLittleEndian(bytes, 8);
                this.overYDelay = readShortLittleEndian(bytes, 10);
                this.maxStepX = bytes[12];
                this.maxStepY = bytes[13];
                this.stepChange = bytes[14];
                this.reverse = bytes[15] == 1;
            }
        }
    }

    public static class ActionCommands {
        /**
         * Row-speed layout is seven bytes: rowX, rowY, the one-byte stepChange at offset 4, then
         * the radius short at offset 5.
         */
        public static class RowSpeedCommand implements ByteSerializable {
            public short rowX;
            public short rowY;
            public byte stepChange;
            public short radius;
            /**
             * Always set equal to radius by both constructors. toBytes writes this field, so
             * assigning radius after construction does not change the encoded bytes.
             */
            public short radiusCopy;

            public RowSpeedCommand(BtnParams params) {
                rowX = (short) params.getRow_x();
                rowY = (short) params.getRow_y();
                // Masking with 0xff and casting keeps the low eight bits, so a setting of 300 is
                // stored as 44.
                stepChange = (byte) (params.getStepChage() & 0xff);
                radius = (short) params.getR();
                radiusCopy = radius;
            }

            @Override
            public byte[] toBytes() {
                return ByteUtils.concatBytes(shortToBytes(rowX), shortToBytes(rowY), byteToBytes(stepChange), shortToBytes(radiusCopy));
            }

            public RowSpeedCommand(byte[] bytes) {
                this.rowX = readShortLittleEndian(bytes, 0);
                this.rowY = readShortLittleEndian(bytes, 2);
                this.stepChange = bytes[4];
                this.radius = readShortLittleEndian(bytes, 5);
                this.radiusCopy = this.radius;
            }
        }

        /**
         * Byte-for-byte the same layout and field handling as RowSpeedCommand. createCommand
         * selects it for m=8, and parseCommand selects it for mode 2.
         */
        public static class RowCommand implements ByteSerializable {
            public short rowX;
            public short rowY;
            public byte stepChange;
            public short radius;
            public short radiusCopy;

            public RowCommand(BtnParams params) {
                rowX = (short) params.getRow_x();
                rowY = (short) params.getRow_y();
                stepChange = (byte) (params.getStepChage() & 0xff);
                radius = (short) params.getR();
                radiusCopy = radius;
            }

            @Override
            public byte[] toBytes() {
                return ByteUtils.concatBytes(shortToBytes(rowX), shortToBytes(rowY), byteToBytes(stepChange), shortToBytes(radiusCopy));
            }

            public RowCommand(byte[] bytes) {
                this.rowX = readShortLittleEndian(bytes, 0);
                this.rowY = readShortLittleEndian(bytes, 2);
                this.stepChange = bytes[4];
                this.radius = readShortLittleEndian(bytes, 5);
                this.radiusCopy = this.radius;
            }
        }

        /**
         * Eleven-byte layout: four position shorts, covering the pressed point and the released
         * point, then stepChange at offset 8 and radius at offset 9.
         */
        public static class RowMoveCommand implements ByteSerializable {
            public short rowX;
            public short rowY;
            public short rowUpX;
            public short rowUpY;
            public byte stepChange;
            public short radius;

            public RowMoveCommand(BtnParams params) {
                rowX = (short) params.getRow_x();
                rowY = (short) params.getRow_y();
                rowUpX = (short) params.getRow_upx();
                rowUpY = (short) params.getRow_upy();
                stepChange = (byte) (params.getStepChage() & 0xff);
                radius = (short) params.getR();
            }

            @Override
            public byte[] toBytes() {
                return concatBytes(shortToBytes(rowX), shortToBytes(rowY), shortToBytes(rowUpX), shortToBytes(rowUpY), byteToBytes(stepChange), shortToBytes(radius));
            }

            public RowMoveCommand(byte[] bytes) {
                this.rowX = readShortLittleEndian(bytes, 0);
                this.rowY = readShortLittleEndian(bytes, 2);
                this.rowUpX = readShortLittleEndian(bytes, 4);
                this.rowUpY = readShortLittleEndian(bytes, 6);
                this.stepChange = bytes[8];
                this.radius = readShortLittleEndian(bytes, 9);
            }
        }

        /**
         * Nine-byte layout: three shorts, the derived halfDiameter short, then the reverse flag at
         * offset 8.
         */
        public static class RoundCommand implements ByteSerializable {
            public short rowX;
            public short rowY;
            public short radius;
            public short halfDiameter;
            public boolean reverse;

            public RoundCommand(BtnParams params) {
                rowX = (short) params.getRow_x();
                rowY = (short) params.getRow_y();
                radius = (short) params.getR();
                // Integer arithmetic on the ratio (in tenths) times the radius, truncated. A ratio
                // of 5 with radius 100 gives 5*100/10 = 50, and a ratio of 3 with radius 7 gives
                // 21/10 = 2.
                halfDiameter = (short) ((short) params.getRadiusratio() * radius / 10);
                this.reverse = Boolean.parseBoolean(params.getIsReverse());
            }

            @Override
            public byte[] toBytes() {
                return concatBytes(shortToBytes(rowX), shortToBytes(rowY), shortToBytes(radius), shortToBytes(halfDiameter), booleanToBytes(reverse));
            }

            public RoundCommand(byte[] bytes) {
                this.rowX = readShortLittleEndian(bytes, 0);
                this.rowY = readShortLittleEndian(bytes, 2);
                this.radius = readShortLittleEndian(bytes, 4);
                this.halfDiameter = readShortLittleEndian(bytes, 6);
                this.reverse = bytes[8] == 1;
            }
        }

        /**
         * Eight-byte layout of three shorts plus halfDiameter. Unlike RoundCommand it has no
         * reverse flag and halves the scaled value.
         */
        public static class CircleCommand implements ByteSerializable {
            public short rowX;
            public short rowY;
            public short radius;
            public short halfDiameter;

            public CircleCommand(BtnParams params) {
                rowX = (short) params.getRow_x();
                rowY = (short) params.getRow_y();
                radius = (short) params.getR();
                // A ratio of 5 with radius 100 gives 5*100/10/2 = 25, with each division
                // truncating.
                halfDiameter = (short) ((short) params.getRadiusratio() * radius / 10 / 2);
            }

            @Override
            public byte[] toBytes() {
                return concatBytes(shortToBytes(rowX), shortToBytes(rowY), shortToBytes(radius), shortToBytes(halfDiameter));
            }

            public CircleCommand(byte[] bytes) {
                this.rowX = readShortLittleEndian(bytes, 0);
                this.rowY = readShortLittleEndian(bytes, 2);
                this.radius = readShortLittleEndian(bytes, 4);
                this.halfDiameter = readShortLittleEndian(bytes, 6);
            }

            /**
             * Undoes the encoding by multiplying, not by recomputing the ratio. With halfDiameter
             * 25 this returns 25*2*10 = 500, which is ratio times radius (5*100) only when no
             * truncation happened on the way in.
             */
            public int getDiameter() {
                return halfDiameter * 2 * 10;
            }
        }

        /**
         * The header holds five shorts (rowX, rowY, radius, delay and planLength), followed by the
         * serialized plan. The plan therefore starts at offset 10.
         */
        public static class ShotPlanCommand implements ByteSerializable {
            public short rowX = 0;
            public short rowY = 0;
            public short radius;
            public short delay;
            public PlanSequence plan;
            public short planLength;

            public ShotPlanCommand(short rowX ,short rowY ,short radius ,List<ShootingPlans.Plan> plans, short delay, int mode) {
                this.rowX = rowX;
                this.rowY = rowY;
                this.radius = radius;
                this.delay = delay;
                this.plan = new PlanSequence(plans, mode);
                // The length is taken from the plan's own encoding at construction time. If plan
                // is replaced later, this field must be recomputed or the header will not match
                // the payload written by toBytes.
                planLength = (short) plan.toBytes().length;
            }

            @Override
            public byte[] toBytes() {
                return concatBytes(shortToBytes(rowX), shortToBytes(rowY), shortToBytes(radius),
                        shortToBytes(delay), shortToBytes(planLength), plan.toBytes());
            }

            public ShotPlanCommand(byte[] bytes) {
                this.rowX = readShortLittleEndian(bytes, 0);
                this.rowY = readShortLittleEndian(bytes, 2);
                this.radius = readShortLittleEndian(bytes, 4);
                this.delay = readShortLittleEndian(bytes, 6);
                this.planLength = readShortLittleEndian(bytes, 8);
                // Offset 10 and the stored planLength are handed to subBytes, so a planLength
                // larger than the remaining bytes reaches the plan decoder unchecked.
                this.plan = new PlanSequence(ByteUtils.subBytes(bytes, 10, planLength));
            }
        }

        // 脚本中每行 "Action:" 取第 2、3 项作为坐标
        public static class MultiScriptCommand implements ByteSerializable {
            /**
             * Starts empty so the byte[] constructor can append one rebuilt line per action.
             */
            public String script = "";
            public List<ScriptAction> actions;
            public short radius;

            /**
             * Inner, non-static class, so each instance is tied to its enclosing command.
             * Coordinates are truncated toward zero when narrowed, so 12.9 becomes 12.
             */
            public class ScriptAction {
                public short posX;
                public short posY;

                public ScriptAction(float posX, float posY) {
                    this.posX = (short) posX;
                    this.posY = (short) posY;
                }
            }

            /**
             * Each line that starts with "Action:" must have at least three comma-separated fields
             * after the first colon. A shorter line throws ArrayIndexOutOfBoundsException, and a
             * non-numeric field throws NumberFormatException. Only the text between the first and
             * second colon is used.
             */
            public MultiScriptCommand(BtnParams params) {
                this.actions = Collections.synchronizedList(new LinkedList<ScriptAction>());

                this.script = params.getMutiscript();

                for (String actionText : this.script.split("\n")) {
                    if (!actionText.startsWith("Action:")) {
                        continue;
                    }

                    // For the line "Action:0,120.5,340,1", the parts are "0", "120.5", "340" and
                    // "1", giving the point (120, 340).
                    String[] parts = actionText.split(":")[1].split(",");
                    float actionX = Float.parseFloat(parts[1]);
                    float actionY = Float.parseFloat(parts[2]);
                    actions.add(new ScriptAction(actionX, actionY));
                }

                this.radius = (short) params.getR();
            }

            /**
             * Encodes four bytes per action, as posX then posY, followed by a two-byte radius. Two
             * actions therefore produce ten bytes, and an empty action list produces only the
             * radius.
             */
            @Override
            public byte[] toBytes() {
                byte[] bytes = new byte[0];

                for (ScriptAction action : actions) {
                    bytes = concatBytes(bytes,
                            shortToBytes(action.posX),
                            shortToBytes(action.posY));
                }

                bytes = concatBytes(bytes, shortToBytes(radius));
                return bytes;
            }

            /**
             * Inverts toBytes by treating the last two bytes as the radius and every whole
             * four-byte group before them as a point. Ten bytes give (10-2)/4 = 2 actions, and a
             * leftover partial group is ignored.
             */
            public MultiScriptCommand(byte[] bytes) {
                this.actions = Collections.synchronizedList(new LinkedList<ScriptAction>());

                int count = (bytes.length - 2) / 4;

                for (int i = 0; i < count; i++) {
                    int offset = i * 4;
                    ScriptAction action = new ScriptAction(
                            readShortLittleEndian(bytes, offset),
                            readShortLittleEndian(bytes, offset + 2)
                    );
                    // Rebuilds script text in the same "Action:" shape the BtnParams constructor
                    // parses. The first field is always 0, and the last field is the index.
                    // Locale.ROOT keeps the decimal separator as a dot regardless of device
                    // language.
                    script += String.format(Locale.ROOT, "Action:0,%f,%f,%d\n", Float.valueOf(action.posX), Float.valueOf(action.posY),
                            Integer.valueOf(i));
                    actions.add(action);
                }

                // An array shorter than two bytes makes this offset negative.
                this.radius = readShortLittleEndian(bytes, bytes.length - 2);
            }
        }

        /**
         * Encoded layout is rowX, rowY, mode and the script length, then the script bytes, which
         * together form an eight-byte header. The radius field is filled only by the BtnParams
         * constructor and is not part of the encoding.
         */
        public static class ComboCommand implements ByteSerializable {
            private BtnParams params;
            public short rowX;
            public short rowY;
            public short radius;
            public short mode;
            public ActionScript script;
            public short scriptLength;

            public ComboCommand(BtnParams params) {
                this.params = params;
                rowX = (short) params.getRow_x();
                rowY = (short) params.getRow_y();
                radius = (short) params.getR();
                mode = (short) params.getSMode();
                script = new ActionScript(params.getScript());
                // Cached from the script's encoding at construction, the same way ShotPlanCommand
                // caches its plan length.
                scriptLength = (short) script.toBytes().length;
            }

            @Override
            public byte[] toBytes() {
                return concatBytes(shortToBytes(rowX), shortToBytes(rowY), shortToBytes(mode), shortToBytes(scriptLength), script.toBytes());
            }

            public ComboCommand(byte[] bytes) {
                this.rowX = readShortLittleEndian(bytes, 0);
                this.rowY = readShortLittleEndian(bytes, 2);
                this.mode = readShortLittleEndian(bytes, 4);
                // This constructor reads offset 4 as the mode and offset 6 as the script length. The
                // script starts at offset 8.
                this.scriptLength = readShortLittleEndian(bytes, 6);
                this.script = new ActionScript(ByteUtils.subBytes(bytes, 8, this.scriptLength));
            }
        }

        /**
         * Six-byte layout of three shorts. It has no derived values, so both constructors carry
         * the fields through unchanged.
         */
        public static class PointCommand implements ByteSerializable {
            public short rowX;
            public short rowY;
            public short radius;

            public PointCommand(BtnParams params) {
                rowX = (short) params.getRow_x();
                rowY = (short) params.getRow_y();
                radius = (short) params.getR();
            }

            @Override
            public byte[] toBytes() {
                return concatBytes(shortToBytes(rowX), shortToBytes(rowY), shortToBytes(radius));
            }

            public PointCommand(byte[] bytes) {
                this.rowX = readShortLittleEndian(bytes, 0);
                this.rowY = readShortLittleEndian(bytes, 2);
                this.radius = readShortLittleEndian(bytes, 4);
            }
        }

        /**
         * Seven-byte layout with the same shape as RowSpeedCommand, except that the single byte at
         * offset 4 is the combo speed.
         */
        public static class ComboSpeedCommand implements ByteSerializable {
            public short rowX;
            public short rowY;
            public byte speed;
            public short radius;

            public ComboSpeedCommand(BtnParams params) {
                this.rowX = (short) params.getRow_x();
                this.rowY = (short) params.getRow_y();
                // The cast keeps only the low eight bits of the configured speed.
                this.speed = (byte) params.getCombospeed();
                this.radius = (short) params.getR();
            }

            @Override
            public byte[] toBytes() {
                return concatBytes(shortToBytes(rowX), shortToBytes(rowY), byteToBytes(speed), shortToBytes(radius));
            }

            public ComboSpeedCommand(byte[] bytes) {
                this.rowX = readShortLittleEndian(bytes, 0);
                this.rowY = readShortLittleEndian(bytes, 2);
                this.speed = bytes[4];
                this.radius = readShortLittleEndian(bytes, 5);
            }
        }

        /**
         * Nine-byte layout: rowX and rowY, a two-byte stepX at offset 4, then three single bytes
         * for fValue, direction and stepY.
         */
        public static class DirectionalCommand implements ByteSerializable {
            public short rowX;
            public short rowY;
            public short stepX;
            public byte fValue;
            public byte direction;
            public byte stepY;

            public DirectionalCommand(BtnParams params) {
                this.rowX = (short) params.getRow_x();
                this.rowY = (short) params.getRow_y();
                this.stepX = (short) params.getStep_x();
                this.fValue = (byte) (params.getF() & 0xff);
                // This masked value is the result only when the switch below has no case, which
                // for example leaves a setting of 4 as direction 4.
                this.direction = (byte) (params.getStepChage() & 0xff);
                // 将 stepChage 转换为设备使用的方向编号
                switch (params.getStepChage()) {
                    case 0:
                        this.direction = 7;
                        break;
                    case 1:
                        this.direction = 0;
                        break;
                    case 2:
                        this.direction = 1;
                        break;
                    case 3:
                        this.direction = 6;
                        break;
                    case 5:
                        this.direction = 2;
                        break;
                    case 6:
                        this.direction = 5;
                        break;
                    case 7:
                        this.direction = 4;
                        break;
                    case 8:
                        this.direction = 3;
                        break;
                }
                this.stepY = (byte) (params.getStep_y() & 0xff);
            }

            @Override
            public byte[] toBytes() {
                return concatBytes(shortToBytes(rowX), shortToBytes(rowY),
                        shortToBytes(stepX), byteToBytes(fValue),
                        byteToBytes(direction), byteToBytes(stepY));
            }

            /**
             * Inverse of the constructor's mapping. Direction 2 returns 5 and direction 7 returns
             * 0, so each mapped setting round-trips to itself. Direction 4 returns 7, so an
             * unmapped setting of 4 comes back as 7, and any byte outside 0–7 returns 0.
             */
            public int getNumpadDirection() {
                switch (direction) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    case 2:
                        return 5;
                    case 3:
                        return 8;
                    case 4:
                        return 7;
                    case 5:
                        return 6;
                    case 6:
                        return 3;
                    case 7:
                        return 0;
                }

                return 0;
            }

            /**
             * The direction is stored exactly as it appears on the wire, so callers that need the
             * settings value must use getNumpadDirection.
             */
            public DirectionalCommand(byte[] bytes) {
                this.rowX = readShortLittleEndian(bytes, 0);
                this.rowY = readShortLittleEndian(bytes, 2);
                this.stepX = readShortLittleEndian(bytes, 4);
                this.fValue = bytes[6];
                this.direction = bytes[7];
                this.stepY = bytes[8];
            }
        }

        // 震动
        public static class VibrateCommand implements ByteSerializable {
            /**
             * Always written as the first byte. The parsing constructor skips index 0, so the
             * field keeps this value after parsing.
             */
            public byte header = 0x01;
            public byte leftRank;
            public byte leftTime;
            public byte rightRank;
            public byte rightTime;
            /**
             * -1 marks "no loop". It is the default and is also set whenever the loop status is
             * off.
             */
            public byte loopTime = -1;

            public VibrateCommand(BtnParams params) {
                leftRank = (byte) (params.getVibrate().getL_rank() & 0xff);
                leftTime = (byte) params.getVibrate().getL_t();
                rightRank = (byte) (params.getVibrate().getR_rank() & 0xff);
                rightTime = (byte) params.getVibrate().getR_t();
                loopTime = params.getVibrate().getLoopStatus() ? (byte) (params.getVibrate().getLoop_t() & 0xff) : -1;
            }

            /**
             * When a loop time is present the command is six bytes, and otherwise it is five.
             */
            @Override
            public byte[] toBytes() {
                // 未设置循环时不写入循环时间
                return ByteUtils.concatBytes(
                        byteToBytes(header),
                        byteToBytes(leftRank),
                        byteToBytes(leftTime),
                        byteToBytes(rightRank),
                        byteToBytes(rightTime),
                        loopTime == -1 ? new byte[0] : byteToBytes(loopTime)
                );
            }

            /**
             * Reads fixed offsets 1–4, so the array must hold at least five bytes. loopTime is
             * taken only when a sixth byte exists and otherwise stays -1.
             */
            public VibrateCommand(byte[] bytes) {
                leftRank = bytes[1];
                leftTime = bytes[2];
                rightRank = bytes[3];
                rightTime = bytes[4];

                if (bytes.length > 5) {
                    loopTime = bytes[5];
                }
            }
        }
    }

    public static class TouchpadCommands {
        /**
         * The encoding starts with two bytes obtained from the manager, followed by the touch
         * geometry, step bytes, the reverse flag and one byte taken from getF(). None of the
         * touchpad classes has a parsing constructor, so they are only ever encoded.
         */
        public static class TouchpadTouchCommand implements ByteSerializable {
            public byte jitA;
            public byte jitB;
            public short rowX;
            public short rowY;
            public short radius;
            public byte stepX;
            public byte stepY;
            public boolean reverse;
            public byte extra;

            public TouchpadTouchCommand(BtnParams params, G5TouchBtnsManager manager) {
                // Both bytes come from the same manager lookup with the TouchpadTouchA id.
                jitA = intToByte(manager.getJit(G5TouchBtnsManager.G5BtnID.TouchpadTouchA));
                jitB = intToByte(manager.getJit(G5TouchBtnsManager.G5BtnID.TouchpadTouchA));
                rowX = (short) params.getRowX();
                rowY = (short) params.getRowY();
                radius = (short) params.getR();
                stepX = (byte) params.getStep_x();
                stepY = (byte) params.getStep_y();
                reverse = Boolean.parseBoolean(params.getIsReverse());
                extra = (byte) params.getF();
            }

            @Override
            public byte[] toBytes() {
                return ByteUtils.concatBytes(byteToBytes(jitA), byteToBytes(jitB), shortToBytes(rowX), shortToBytes(rowY), shortToBytes(radius),
                        byteToBytes(stepX), byteToBytes(stepY), booleanToBytes(reverse), byteToBytes(extra));
            }
        }

        /**
         * Eight-byte encoding: the two bytes from the manager, then rowX, rowY and radius.
         */
        public static class TouchpadPressCommand implements ByteSerializable {
            public byte jitA;
            public byte jitB;
            public short rowX;
            public short rowY;
            public short radius;

            public TouchpadPressCommand(BtnParams params, G5TouchBtnsManager manager) {
                jitA = intToByte(manager.getJit(G5TouchBtnsManager.G5BtnID.TouchpadTouchA));
                jitB = intToByte(manager.getJit(G5TouchBtnsManager.G5BtnID.TouchpadTouchA));
                rowX = (short) params.getRowX();
                rowY = (short) params.getRowY();
                radius = (short) params.getR();
            }

            @Override
            public byte[] toBytes() {
                return ByteUtils.concatBytes(byteToBytes(jitA), byteToBytes(jitB), shortToBytes(rowX), shortToBytes(rowY), shortToBytes(radius));
            }
        }

        /**
         * Encoding is the two bytes from the manager, a length byte and, only in manager mode 1,
         * the touch-button configuration bytes. The length byte lets the receiver tell whether a
         * configuration follows.
         */
        public static class TouchpadModeCommand implements ByteSerializable {
            public byte jitA;
            public byte jitB;
            public TouchButtonConfig config;
            public byte configLength;

            public TouchpadModeCommand(G5TouchBtnsManager manager) {
                jitA = intToByte(manager.getJit(G5TouchBtnsManager.G5BtnID.TouchpadTouchA));
                jitB = intToByte(manager.getJit(G5TouchBtnsManager.G5BtnID.TouchpadTouchA));
                // 仅在模式 1 下附带按键配置
                if (manager.getMode() == 1) {
                    config = new TouchButtonConfig(manager);
                    // The length is narrowed to one byte, so the configuration encoding must stay
                    // under 256 bytes to be described correctly.
                    configLength = intToByte(config.toBytes().length);
                } else {
                    // In every other mode config stays null and the command ends after the length
                    // byte, which holds 0.
                    configLength = 0;
                }
            }

            @Override
            public byte[] toBytes() {
                return ByteUtils.concatBytes(byteToBytes(jitA), byteToBytes(jitB), byteToBytes(configLength),
                        config != null ? config.toBytes() : new byte[0]);
            }
        }
    }
}
