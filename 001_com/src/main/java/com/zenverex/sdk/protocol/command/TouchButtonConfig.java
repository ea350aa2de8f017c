/*
 * Builds a list of touch-button entries from a G5TouchBtnsManager and serializes them back to
 * back. For each button id the manager yields, an entry takes a one-byte code from toButtonCode
 * plus the manager's rx, ry, ratio and getRightjoystickratio values. Each entry writes its fields
 * in the order code, rx, ry, ratio, rightRatio, and its byte constructor reads them back at
 * offsets 0, 1, 3, 5 and 6.
 */
package com.zenverex.sdk.protocol.command;

import com.zenverex.gwlibrary.utils.ByteUtils;
import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager;
import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager.G5BtnID;
import com.zenverex.sdk.shooting.codec.api.ByteSerializable;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TouchButtonConfig implements ByteSerializable {

	List<TouchButtonEntry> entries;

	private byte toButtonCode(G5BtnID btnid) {
		switch (btnid) {
		case TouchpadTouchA:
			return (byte) 0xB4;
		case TouchpadTouchB:
			return (byte) 0xB5;
		case TouchpadTouchX:
			return (byte) 0xB7;
		case TouchpadTouchY:
			return (byte) 0xB8;
		case TouchpadTouchE1:
			return (byte) 0xD5;
		case TouchpadTouchE2:
			return (byte) 0xD6;
		case TouchpadTouchE3:
			return (byte) 0xD7;
		case TouchpadTouchE4:
			return (byte) 0xD8;
		// Any id not listed falls back to the same code as TouchpadTouchA.
		default:
			return (byte) 0xB4;
		}
	}

	class TouchButtonEntry implements ByteSerializable {

		public byte buttonCode;
		public short rx;
		public short ry;
		public byte ratio;
		public short rightRatio;

		public TouchButtonEntry(byte buttonCode, short rx, short ry, byte ratio, short rightRatio) {
			super();
			this.buttonCode = buttonCode;
			this.rx = rx;
			this.ry = ry;
			this.ratio = ratio;
			this.rightRatio = rightRatio;
		}

		@Override
		public byte[] toBytes() {
			return ByteUtils.concatBytes(ByteUtils.byteToBytes(buttonCode), ByteUtils.shortToBytes(rx),
					ByteUtils.shortToBytes(ry), ByteUtils.byteToBytes(ratio), ByteUtils.shortToBytes(rightRatio));
		}

		public TouchButtonEntry(byte[] bytes) {
			this.buttonCode = bytes[0];
			this.rx = ByteUtils.readShortLittleEndian(bytes, 1);
			this.ry = ByteUtils.readShortLittleEndian(bytes, 3);
			this.ratio = bytes[5];
			this.rightRatio = ByteUtils.readShortLittleEndian(bytes, 6);
		}
	}

	@Override
	public byte[] toBytes() {
		byte[] data = {};
		for (TouchButtonEntry entry : entries) {
			data = ByteUtils.concatBytes(data, entry.toBytes());
		}
		return data;
	}

	public TouchButtonConfig(byte[] bytes) {
		entries = Collections.synchronizedList(new LinkedList<TouchButtonEntry>());
	}

	public TouchButtonConfig(G5TouchBtnsManager manager) {
		entries = Collections.synchronizedList(new LinkedList<TouchButtonEntry>());
		// Entry order, and so byte order, follows the order in which the manager yields ids.
		for (G5BtnID btnID : manager.getBtnIDMap()) {
			// rx, ry and the right ratio are cast to short, so only their low 16 bits are kept.
			TouchButtonEntry entry = new TouchButtonEntry(toButtonCode(btnID), (short) manager.getRx(btnID),
					(short) manager.getRy(btnID), ByteUtils.intToByte(manager.getRatio(btnID)),
					(short) manager.getRightjoystickratio(btnID));
			entries.add(entry);
		}
	}
}
