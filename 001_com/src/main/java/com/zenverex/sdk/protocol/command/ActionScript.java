/*
 * Keeps a list of action entries, each an action id, x, y, flag and delay, in two forms: the byte
 * stream built by toBytes and a text script. The byte constructor decodes entries one after
 * another and writes matching text as it goes. The text constructor parses "Action:" and "time:"
 * lines back into entries, so text from one object can rebuild another.
 */
package com.zenverex.sdk.protocol.command;

import com.zenverex.gwlibrary.utils.ByteUtils;
import com.zenverex.sdk.shooting.codec.api.ByteSerializable;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ActionScript implements ByteSerializable {

	List<ActionEntry> actions;
	public String text = "";

	class ActionEntry implements ByteSerializable {
		byte actionId;
		short x;
		short y;
		byte flag;
		short delay;

		public ActionEntry(int actionId, float x, float y, int flag, int delay) {
			super();
			this.actionId = (byte) actionId;
			// Coordinates are truncated to whole numbers, so 12.7 is kept as 12.
			this.x = (short) x;
			this.y = (short) y;
			this.flag = (byte) flag;
			this.delay = (short) delay;
		}

		@Override
		public byte[] toBytes() {
			return ByteUtils.concatBytes(ByteUtils.byteToBytes(actionId), ByteUtils.shortToBytes(x),
					ByteUtils.shortToBytes(y), ByteUtils.byteToBytes(flag), ByteUtils.shortToBytes(delay));
		}

		public ActionEntry(byte[] bytes) {
			this.actionId = (byte) bytes[0];
			this.x = ByteUtils.readShortLittleEndian(bytes, 1);
			this.y = ByteUtils.readShortLittleEndian(bytes, 3);
			this.flag = (byte) bytes[5];
			this.delay = ByteUtils.readShortLittleEndian(bytes, 6);
		}
	}

	@Override
	public byte[] toBytes() {
		byte[] data = {};
		for (ActionEntry entry : actions) {
			data = ByteUtils.concatBytes(data, entry.toBytes());
		}
		return data;
	}

	public ActionScript(byte[] bytes) {
		actions = Collections.synchronizedList(new LinkedList<ActionEntry>());
		for (int position = 0; position < bytes.length;) {
			ActionEntry entry = new ActionEntry(ByteUtils.subBytes(bytes, position, 0));
			// The next entry starts right after this one, at the length of its re-serialized
			// bytes.
			position += entry.toBytes().length;

			// Locale.ROOT keeps '.' as the decimal mark, so Float.parseFloat in the text
			// constructor can read x and y back.
			this.text += String.format(Locale.ROOT, "Action:%d,%f,%f,%d\n", entry.actionId, (float) entry.x,
					(float) entry.y, entry.flag);

			// A delay is written as its own "time:" line after the action it belongs to.
			if (entry.delay > 0)
				this.text += "time:" + entry.delay + "\n";
			actions.add(entry);
		}
	}

	public ActionScript(String text) {
		actions = Collections.synchronizedList(new LinkedList<ActionEntry>());
		this.text = text;
		String[] items = text.split("\n");
		for (String item : items) {
			if (item.startsWith("Action:")) {
				// Keeps the text after the first colon, so "Action:3,10.0,20.0,1" gives
				// "3,10.0,20.0,1". Fields beyond the fourth are ignored.
				item = item.split(":")[1];
				String[] para_sequences = item.split(",");
				int para_index = 0;
				int actionId = Integer.parseInt(para_sequences[para_index++]);
				float x = Float.parseFloat(para_sequences[para_index++]);
				float y = Float.parseFloat(para_sequences[para_index++]);
				int flag = Integer.parseInt(para_sequences[para_index++]);
				// The delay starts at zero and is set only by time lines that follow.
				ActionEntry entry = new ActionEntry(actionId, (float) x, (float) y, flag, 0);
				actions.add(entry);
			} else if (item.startsWith("time:")) {
				item = item.trim();
				item = item.split(":")[1];
				short timeval = Short.valueOf(item).shortValue();
				// Each time line adds to the most recent action, so lines of 10 and 5 give a delay
				// of 15. A time line needs an Action line before it, and the sum wraps as a short.
				actions.get(actions.size() - 1).delay += timeval;
			}
		}
	}
}
