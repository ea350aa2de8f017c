/*
 * Holds an ordered list of plan steps, each a key code, preheat, interval and offset, and converts
 * it to and from bytes. Steps come either from a byte stream or from shooting plans whose hotkeys
 * are mapped with a mode. toBytes writes them back to back in list order, seven bytes each.
 */
package com.zenverex.sdk.protocol.command;

import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.keymap.SymbolCodec;
import com.zenverex.sdk.model.ShootingPlans;
import com.zenverex.sdk.shooting.codec.api.ByteSerializable;
import com.zenverex.sdk.protocol.bytes.ByteUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PlanSequence implements ByteSerializable {

	List<PlanStep> steps;

	public PlanSequence(byte[] bytes) {
		steps = Collections.synchronizedList(new LinkedList<PlanStep>());
		for (int position = 0; position < bytes.length;) {
			// Each step is handed the rest of the array and reads its first seven bytes
			// little-endian. The input length must be a multiple of seven, or the last step reads
			// past the end.
			PlanStep step = new PlanStep(ByteUtils.copyOfRange(bytes, position, 0));
			position += step.toBytes().length;
			steps.add(step);
		}
	}

	public class PlanStep implements ByteSerializable {

		public short keyCode;
		public short preheat;
		public short interval;
		public byte offset;

		public PlanStep(int keyCode, int preheat, int interval, int offset) {
			super();
			this.keyCode = (short) keyCode;
			this.preheat = (short) preheat;
			this.interval = (short) interval;
			this.offset = (byte) offset;
		}

		@Override
		public byte[] toBytes() {
			return ByteUtils.concat(ByteUtils.writeShort(keyCode), ByteUtils.writeShort(preheat),
					ByteUtils.writeShort(interval), ByteUtils.writeByte(offset));
		}

		public PlanStep(byte[] bytes) {
			this.keyCode = ByteUtils.readShort(bytes, 0);
			this.preheat = ByteUtils.readShort(bytes, 2);
			this.interval = ByteUtils.readShort(bytes, 4);
			this.offset = bytes[6];
		}
	}

	@Override
	public byte[] toBytes() {
		byte[] data = {};
		for (PlanStep step : steps) {
			data = ByteUtils.concat(data, step.toBytes());
		}
		return data;
	}

	public List<PlanStep> getSteps() {
		return steps;
	}

	public PlanSequence(List<ShootingPlans.Plan> plans, int mode) {
		steps = Collections.synchronizedList(new LinkedList<PlanStep>());
		for (ShootingPlans.Plan plan : plans) {
			// The hotkey goes through ButtonType.fromKeycode and SymbolCodec.mapCode with mode.
			// The other values are cast down, so an offset of 200 becomes -56.
			PlanStep step = new PlanStep(SymbolCodec.mapCode(ButtonType.fromKeycode(plan.getHotkey()).getCode(), mode),
					plan.getPreheat(), plan.getInterval(), plan.getOffset());
			steps.add(step);
		}
	}
}
