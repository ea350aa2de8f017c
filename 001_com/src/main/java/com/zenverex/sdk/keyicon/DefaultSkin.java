/*
 * Maps an integer button id to four forms through four separate switch tables: a rendered Bitmap,
 * a Drawable, a string resource id and a literal name. The tables share one id numbering, but each
 * covers a different set of ids and can choose a different form for the same id; id 101, for
 * example, becomes the text "ESC" as a bitmap but an icon resource as a drawable. getKeyIcon
 * routes through getDrawable, so the two return equivalent drawables for every id. The class holds
 * no state, and createBitmap and getDrawable build a new object on each call. Ids missing from a
 * table fall back to that table's default: the label "A" for bitmaps, 0 for string resources, the
 * text "UNKNOW" for drawables and null for names.
 */
package com.zenverex.sdk.keyicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.widget.BtnSkinDrawable;
import com.zenverex.sdk.widget.KeyBitmapRenderer;

/**
 * Declares no fields, so every instance gives the same results and its methods can be called in
 * any order.
 */
public class DefaultSkin implements KeyIconProvider {

	/**
	 * Delegates straight to getDrawable, including its log line, so getKeyIcon(188, context)
	 * yields the same kind of space-key drawable as getDrawable(188, context).
	 */
	@Override
	public Drawable getKeyIcon(int btn_id, Context context) {
		return getDrawable(btn_id, context);
	}

	@Override
	public String getKeyName(int btn_id) {
		// Id 100 is the only id given a name, and it has no case in any other table: createBitmap
		// draws the default "A" label for it, getKeyResId returns 0 and getDrawable shows
		// "UNKNOW".
		if(btn_id == 100){
		return "MIX";
		}
		// Every other id gets null, including ids that do have bitmaps and string resources, so a
		// name request for id 5 returns null rather than "A".
		return null;
	}

	// Ids below 100 are gamepad buttons, ids from 101 up are keyboard and mouse keys.
	@Override
	public Bitmap createBitmap(Context context, int btn_id, int mode) {
		// Every switch branch, the default included, reassigns this, so the null start value is
		// only a placeholder.
		Bitmap bitmap = null;
		switch (btn_id) {
		// Image entries pass a drawable resource as the second argument, with 0 and null after it.
		// Text entries pass 0 as the resource, a fixed int as the third argument and the label as
		// the fourth. Both forward mode unchanged.
		case 0:
			bitmap = new KeyBitmapRenderer(context, R.drawable.sp_up, 0, null, mode).render();
			break;
		case 1:
			bitmap = new KeyBitmapRenderer(context, R.drawable.sp_down, 0, null, mode).render();
			break;
		case 2:
			bitmap = new KeyBitmapRenderer(context, R.drawable.sp_left, 0, null, mode).render();
			break;
		case 3:
			bitmap = new KeyBitmapRenderer(context, R.drawable.sp_right, 0, null, mode).render();
			break;
		case 4:
			// X and X+ (id 24) pass the same third argument, as do Y and Y+ and B and B+, while A,
			// A+ and most other text keys share the value that the default branch also uses.
			bitmap = new KeyBitmapRenderer(context, 0, -11680018, "X", mode).render();
			break;
		case 5:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "A", mode).render();
			break;
		case 6:
			bitmap = new KeyBitmapRenderer(context, 0, -11711, "Y", mode).render();
			break;
		case 7:
			bitmap = new KeyBitmapRenderer(context, 0, -47054, "B", mode).render();
			break;
		case 8:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "L1", mode).render();
			break;
		case 9:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "R1", mode).render();
			break;
		case 10:
			// Select and start use the sp_..._m drawables here, whereas getDrawable uses the plain
			// select and start resources for the same ids.
			bitmap = new KeyBitmapRenderer(context, R.drawable.sp_select_m, 0, null, mode).render();
			break;
		case 11:
			bitmap = new KeyBitmapRenderer(context, R.drawable.sp_start_m, 0, null, mode).render();
			break;
		case 12:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "L2", mode).render();
			break;
		case 13:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "R2", mode).render();
			break;
		case 14:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "L3", mode).render();
			break;
		case 15:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "R3", mode).render();
			break;
		// Ids 16, 17 and 18 have no case, so they reach the default branch and come out as an "A"
		// label. Id 19 uses the same aim_min drawable that getDrawable uses for 19.
		case 19:
			bitmap = new KeyBitmapRenderer(context, R.drawable.aim_min, 0, null, mode).render();
			break;
		// Ids 20 to 22 are skipped and fall to the default branch. Ids 23 to 26 repeat the four
		// face-button arguments with a plus sign added to the label.
		case 23:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "A+", mode).render();
			break;
		case 24:
			bitmap = new KeyBitmapRenderer(context, 0, -11680018, "X+", mode).render();
			break;
		case 25:
			bitmap = new KeyBitmapRenderer(context, 0, -11711, "Y+", mode).render();
			break;
		case 26:
			bitmap = new KeyBitmapRenderer(context, 0, -47054, "B+", mode).render();
			break;
		case 27:
			// The labels "1" to "4" for ids 27 to 30 also appear for keyboard ids 162 to 165 with
			// identical arguments, so each of those pairs renders the same bitmap.
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "1", mode).render();
			break;
		case 28:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "2", mode).render();
			break;
		case 29:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "3", mode).render();
			break;
		case 30:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "4", mode).render();
			break;
		case 31:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "L4", mode).render();
			break;
		case 32:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "R4", mode).render();
			break;
		case 33:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "L5", mode).render();
			break;
		case 34:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "R5", mode).render();
			break;
		case 35:
			// Ids 35 to 38 are image entries using the sp_bn resources, while getDrawable uses the
			// bn13 to bn16 resources without the prefix.
			bitmap = new KeyBitmapRenderer(context, R.drawable.sp_bn13, 0, null, mode).render();
			break;
		case 36:
			bitmap = new KeyBitmapRenderer(context, R.drawable.sp_bn14, 0, null, mode).render();
			break;
		case 37:
			bitmap = new KeyBitmapRenderer(context, R.drawable.sp_bn15, 0, null, mode).render();
			break;
		case 38:
			bitmap = new KeyBitmapRenderer(context, R.drawable.sp_bn16, 0, null, mode).render();
			break;
		case 41:
			// Ids 39, 40, 45 and 46 have string resources and drawables but no case here, so they
			// get the default "A" label.
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "E1", mode).render();
			break;
		case 42:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "E2", mode).render();
			break;
		case 43:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "E3", mode).render();
			break;
		case 44:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "E4", mode).render();
			break;
		case 101:
			// ESC is drawn as text here, but getDrawable gives id 101 an icon. The same split
			// holds for 117 to 119, 134, 135, 139, 161, 172, 182, 186 to 188 and 193 to 197.
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "ESC", mode).render();
			break;
		case 102:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "F1", mode).render();
			break;
		case 103:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "F2", mode).render();
			break;
		case 104:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "F3", mode).render();
			break;
		case 105:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "F4", mode).render();
			break;
		case 106:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "F5", mode).render();
			break;
		case 107:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "F6", mode).render();
			break;
		case 108:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "F7", mode).render();
			break;
		case 109:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "F8", mode).render();
			break;
		case 110:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "F9", mode).render();
			break;
		case 111:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "F10", mode).render();
			break;
		case 112:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "F11", mode).render();
			break;
		case 113:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "F12", mode).render();
			break;
		case 117:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "~", mode).render();
			break;
		case 118:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "-", mode).render();
			break;
		case 119:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "Backspace", mode).render();
			break;
		case 128:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "T", mode).render();
			break;
		case 129:
			// Letter Y (129) and gamepad Y (6) differ only in the third argument, and so do letter
			// B (149) and gamepad B (7).
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "Y", mode).render();
			break;
		case 130:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "U", mode).render();
			break;
		case 131:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "I", mode).render();
			break;
		case 132:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "O", mode).render();
			break;
		case 133:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "P", mode).render();
			break;
		case 134:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "[", mode).render();
			break;
		case 135:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "]", mode).render();
			break;
		case 139:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "Caps Lock", mode).render();
			break;
		case 144:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "\\", mode).render();
			break;
		case 148:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "V", mode).render();
			break;
		case 149:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "B", mode).render();
			break;
		case 161:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "=", mode).render();
			break;
		case 162:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "1", mode).render();
			break;
		case 163:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "2", mode).render();
			break;
		case 164:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "3", mode).render();
			break;
		case 165:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "4", mode).render();
			break;
		case 166:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "5", mode).render();
			break;
		case 167:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "6", mode).render();
			break;
		case 168:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "7", mode).render();
			break;
		case 169:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "8", mode).render();
			break;
		case 170:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "9", mode).render();
			break;
		case 171:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "0", mode).render();
			break;
		case 172:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "TAB", mode).render();
			break;
		case 173:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "Q", mode).render();
			break;
		case 174:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "W", mode).render();
			break;
		case 175:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "E", mode).render();
			break;
		case 176:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "R", mode).render();
			break;
		case 177:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "A", mode).render();
			break;
		case 178:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "S", mode).render();
			break;
		case 179:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "D", mode).render();
			break;
		case 180:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "F", mode).render();
			break;
		case 181:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "G", mode).render();
			break;
		case 182:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "SHIFT", mode).render();
			break;
		case 183:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "X", mode).render();
			break;
		case 184:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "Z", mode).render();
			break;
		case 185:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "C", mode).render();
			break;
		case 186:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "CTRL", mode).render();
			break;
		case 187:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "ALT", mode).render();
			break;
		case 188:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "SPACE", mode).render();
			break;
		case 189:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "M", mode).render();
			break;
		case 190:
			// Only mouse ids 190 to 192 use an image here; mouse buttons 4 to 8 fall back to text
			// labels such as "MOUSE_4".
			bitmap = new KeyBitmapRenderer(context, R.drawable.kleftmouse, 0, null, mode).render();
			break;
		case 191:
			bitmap = new KeyBitmapRenderer(context, R.drawable.krightmouse, 0, null, mode).render();
			break;
		case 192:
			bitmap = new KeyBitmapRenderer(context, R.drawable.kmwheel, 0, null, mode).render();
			break;
		case 193:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "MOUSE_4", mode).render();
			break;
		case 194:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "MOUSE_5", mode).render();
			break;
		case 195:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "MOUSE_6", mode).render();
			break;
		case 196:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "MOUSE_7", mode).render();
			break;
		case 197:
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "MOUSE_8", mode).render();
			break;

		default:
			// Any id without a case, such as 17, 100, 198 or a negative id, renders with exactly
			// the arguments of cases 5 and 177, so it looks the same as an "A" key.
			bitmap = new KeyBitmapRenderer(context, 0, -13710236, "A", mode).render();
			break;
		}
		return bitmap;
	}

	@Override
	public int getKeyResId(int btn_id) {
		// Only a matching case replaces the starting 0, so every unlisted id returns 0. Since 0 is
		// not a valid Android resource id, passing it to Resources.getString would throw
		// NotFoundException.
		int res = 0;
		switch (btn_id) {
		case 0:
			res = R.string.keybtn_up;
			break;
		case 1:
			res = R.string.keybtn_down;
			break;
		case 2:
			res = R.string.keybtn_left;
			break;
		case 3:
			res = R.string.keybtn_right;
			break;
		case 4:
			res = R.string.keybtn_x;
			break;
		case 5:
			res = R.string.keybtn_a;
			break;
		case 6:
			res = R.string.keybtn_y;
			break;
		case 7:
			res = R.string.keybtn_b;
			break;
		case 8:
			res = R.string.keybtn_l1;
			break;
		case 9:
			res = R.string.keybtn_r1;
			break;
		case 10:
			res = R.string.keybtn_select;
			break;
		case 11:
			res = R.string.keybtn_start;
			break;
		case 12:
			res = R.string.keybtn_l2;
			break;
		case 13:
			res = R.string.keybtn_r2;
			break;
		case 14:
			res = R.string.keybtn_l3;
			break;
		case 15:
			res = R.string.keybtn_r3;
			break;
		// Ids 17, 18 and 22 have strings here but no bitmap case. Id 16 has neither a string nor a
		// bitmap and appears only in getDrawable.
		case 17:
			res = R.string.joystick_l;
			break;
		case 18:
			res = R.string.joystick_r;
			break;
		case 19:
			res = R.string.keyboard_mouse;
			break;
		case 22:
			res = R.string.keyboard_wheel;
			break;
		case 23:
			// Ids 23 to 38 map to the sequential bn1 to bn16 strings, although createBitmap labels
			// 23 to 34 with text such as "A+" and "L4".
			res = R.string.keybtn_bn1;
			break;
		case 24:
			res = R.string.keybtn_bn2;
			break;
		case 25:
			res = R.string.keybtn_bn3;
			break;
		case 26:
			res = R.string.keybtn_bn4;
			break;
		case 27:
			res = R.string.keybtn_bn5;
			break;
		case 28:
			res = R.string.keybtn_bn6;
			break;
		case 29:
			res = R.string.keybtn_bn7;
			break;
		case 30:
			res = R.string.keybtn_bn8;
			break;
		case 31:
			res = R.string.keybtn_bn9;
			break;
		case 32:
			res = R.string.keybtn_bn10;
			break;
		case 33:
			res = R.string.keybtn_bn11;
			break;
		case 34:
			res = R.string.keybtn_bn12;
			break;
		case 35:
			res = R.string.keybtn_bn13;
			break;
		case 36:
			res = R.string.keybtn_bn14;
			break;
		case 37:
			res = R.string.keybtn_bn15;
			break;
		case 38:
			res = R.string.keybtn_bn16;
			break;
		case 39:
			// Ids 39 and 40 use the pg and qx strings, matching the pg and qx drawables chosen in
			// getDrawable.
			res = R.string.pg;
			break;
		case 40:
			res = R.string.qx;
			break;
		case 41:
			res = R.string.keybtn_e1;
			break;
		case 42:
			res = R.string.keybtn_e2;
			break;
		case 43:
			res = R.string.keybtn_e3;
			break;
		case 44:
			res = R.string.keybtn_e4;
			break;
		// Ids 45 and 46 have strings and drawables but no createBitmap case, so their bitmap is
		// the default "A".
		case 45:
			res = R.string.keybtn_e5;
			break;
		case 46:
			res = R.string.keybtn_e6;
			break;
		case 101:
			res = R.string.keyboard_esc;
			break;
		case 102:
			res = R.string.keyboard_f1;
			break;
		case 103:
			res = R.string.keyboard_f2;
			break;
		case 104:
			res = R.string.keyboard_f3;
			break;
		case 105:
			res = R.string.keyboard_f4;
			break;
		case 106:
			res = R.string.keyboard_f5;
			break;
		case 107:
			res = R.string.keyboard_f6;
			break;
		case 108:
			res = R.string.keyboard_f7;
			break;
		case 109:
			res = R.string.keyboard_f8;
			break;
		case 110:
			res = R.string.keyboard_f9;
			break;
		case 111:
			res = R.string.keyboard_f10;
			break;
		case 112:
			res = R.string.keyboard_f11;
			break;
		case 113:
			res = R.string.keyboard_f12;
			break;
		case 117:
			res = R.string.keyboard_grave;
			break;
		case 118:
			res = R.string.keyboard_minus;
			break;
		case 119:
			res = R.string.keyboard_backspace;
			break;
		case 128:
			res = R.string.keyboard_t;
			break;
		case 129:
			res = R.string.keyboard_y;
			break;
		case 130:
			res = R.string.keyboard_u;
			break;
		case 131:
			res = R.string.keyboard_i;
			break;
		case 132:
			res = R.string.keyboard_o;
			break;
		case 133:
			res = R.string.keyboard_p;
			break;
		case 134:
			res = R.string.keyboard_left_bracket;
			break;
		case 135:
			res = R.string.keyboard_right_bracket;
			break;
		case 139:
			res = R.string.keyboard_caplock;
			break;
		case 144:
			res = R.string.keyboard_backslash;
			break;
		case 148:
			res = R.string.keyboard_v;
			break;
		case 149:
			res = R.string.keyboard_b;
			break;
		case 161:
			res = R.string.keyboard_equals;
			break;
		case 162:
			res = R.string.keyboard_1;
			break;
		case 163:
			res = R.string.keyboard_2;
			break;
		case 164:
			res = R.string.keyboard_3;
			break;
		case 165:
			res = R.string.keyboard_4;
			break;
		case 166:
			res = R.string.keyboard_5;
			break;
		case 167:
			res = R.string.keyboard_6;
			break;
		case 168:
			res = R.string.keyboard_7;
			break;
		case 169:
			res = R.string.keyboard_8;
			break;
		case 170:
			res = R.string.keyboard_9;
			break;
		case 171:
			res = R.string.keyboard_0;
			break;
		case 172:
			res = R.string.keyboard_tab;
			break;
		case 173:
			res = R.string.keyboard_q;
			break;
		case 174:
			res = R.string.keyboard_w;
			break;
		case 175:
			res = R.string.keyboard_e;
			break;
		case 176:
			res = R.string.keyboard_r;
			break;
		case 177:
			res = R.string.keyboard_a;
			break;
		case 178:
			res = R.string.keyboard_s;
			break;
		case 179:
			res = R.string.keyboard_d;
			break;
		case 180:
			res = R.string.keyboard_f;
			break;
		case 181:
			res = R.string.keyboard_g;
			break;
		case 182:
			res = R.string.keyboard_shift;
			break;
		case 183:
			res = R.string.keyboard_x;
			break;
		case 184:
			res = R.string.keyboard_z;
			break;
		case 185:
			res = R.string.keyboard_c;
			break;
		case 186:
			res = R.string.keyboard_ctrl;
			break;
		case 187:
			res = R.string.keyboard_alt;
			break;
		case 188:
			res = R.string.keyboard_space;
			break;
		case 189:
			res = R.string.keyboard_m;
			break;
		case 190:
			res = R.string.keyboard_mouse_left;
			break;
		case 191:
			res = R.string.keyboard_mouse_right;
			break;
		case 192:
			res = R.string.keyboard_mouse_wheel;
			break;
		case 193:
			res = R.string.keyboard_mouse_4;
			break;
		case 194:
			res = R.string.keyboard_mouse_5;
			break;
		case 195:
			res = R.string.keyboard_mouse_6;
			break;
		case 196:
			res = R.string.keyboard_mouse_7;
			break;
		case 197:
			res = R.string.keyboard_mouse_8;
			break;
		case 198:
			// Id 198 appears only here and in getDrawable; createBitmap draws it with the default
			// "A" label.
			res = R.string.keyboard_wasd;
			break;
		// Unlisted ids keep res at 0. This includes 100 and the negative ids -3 and -1 that
		// getDrawable handles.
		default:
			break;
		}
		return res;
	}

	// Text keys leave icon_res at -1, icon keys leave txt null.
	@Override
	public Drawable getDrawable(int btn_id, Context context){
		// Logs every call with its id, so the "DefaultSkin" tag also records each getKeyIcon
		// request.
		Logger.log("DefaultSkin", "getBigIcon btn_id:"+btn_id);
		// The default branch also leaves this at -1, so an unknown id reaches the constructor as
		// the text "UNKNOW" with icon -1.
		int icon_res = -1;
		String txt = null;
		switch (btn_id) {
		// Only -3 and -1 are handled among negative ids: -3 gives the literal text "?+?" and -1
		// the input_bg_small resource, while -2 and others reach the default.
		case -3:
			txt = "?+?";
			break;
		case -1:
			icon_res = R.drawable.input_bg_small;
			break;
		case 0:
			icon_res = R.drawable.up;
			break;
		case 1:
			icon_res = R.drawable.down;
			break;
		case 2:
			icon_res = R.drawable.left;
			break;
		case 3:
			icon_res = R.drawable.right;
			break;
		case 4:
			// As an example, id 4 sets txt to "X" and leaves icon_res at -1, so the call becomes
			// new BtnSkinDrawable(context, "X", -1, 1).
			txt = "X";
			break;
		case 5:
			txt = "A";
			break;
		case 6:
			txt = "Y";
			break;
		case 7:
			txt = "B";
			break;
		case 8:
			txt = "L1";
			break;
		case 9:
			txt = "R1";
			break;
		case 10:
			icon_res = R.drawable.select;
			break;
		case 11:
			icon_res = R.drawable.start;
			break;
		case 12:
			txt = "L2";
			break;
		case 13:
			txt = "R2";
			break;
		case 14:
			txt = "L3";
			break;
		case 15:
			txt = "R3";
			break;
		case 16:
			// Ids 16 and 198 use the btn_ten and kten resources. Neither has a bitmap case, and 16
			// also has no string resource.
			icon_res = R.drawable.btn_ten;
			break;
		case 17:
			icon_res = R.drawable.rocker;
			break;
		case 18:
			icon_res = R.drawable.rocker_right;
			break;
		case 19:
			icon_res = R.drawable.aim_min;
			break;
		case 22:
			icon_res = R.drawable.kmwheelslide;
			break;
		case 23:
			txt = "A+";
			break;
		case 24:
			txt = "X+";
			break;
		case 25:
			txt = "Y+";
			break;
		case 26:
			txt = "B+";
			break;
		case 27:
			txt = "1";
			break;
		case 28:
			txt = "2";
			break;
		case 29:
			txt = "3";
			break;
		case 30:
			txt = "4";
			break;
		case 31:
			txt = "L4";
			break;
		case 32:
			txt = "R4";
			break;
		case 33:
			txt = "L5";
			break;
		case 34:
			txt = "R5";
			break;
		case 35:
			icon_res = R.drawable.bn13;
			break;
		case 36:
			icon_res = R.drawable.bn14;
			break;
		case 37:
			icon_res = R.drawable.bn15;
			break;
		case 38:
			icon_res = R.drawable.bn16;
			break;
		case 39:
			icon_res = R.drawable.pg;
			break;
		case 40:
			icon_res = R.drawable.qx;
			break;
		case 41:
			txt = "E1";
			break;
		case 42:
			txt = "E2";
			break;
		case 43:
			txt = "E3";
			break;
		case 44:
			txt = "E4";
			break;
		case 45:
			txt = "E5";
			break;
		case 46:
			txt = "E6";
			break;
		case 101:
			// Unlike createBitmap, id 101 is an icon here, so txt stays null.
			icon_res = R.drawable.esc;
			break;
		case 102:
			txt = "F1";
			break;
		case 103:
			txt = "F2";
			break;
		case 104:
			txt = "F3";
			break;
		case 105:
			txt = "F4";
			break;
		case 106:
			txt = "F5";
			break;
		case 107:
			txt = "F6";
			break;
		case 108:
			txt = "F7";
			break;
		case 109:
			txt = "F8";
			break;
		case 110:
			txt = "F9";
			break;
		case 111:
			txt = "F10";
			break;
		case 112:
			txt = "F11";
			break;
		case 113:
			txt = "F12";
			break;
		case 117:
			icon_res = R.drawable.grave;
			break;
		case 118:
			icon_res = R.drawable.minus;
			break;
		case 119:
			icon_res = R.drawable.backspace;
			break;
		case 128:
			txt = "T";
			break;
		case 129:
			txt = "Y";
			break;
		case 130:
			txt = "U";
			break;
		case 131:
			txt = "I";
			break;
		case 132:
			txt = "O";
			break;
		case 133:
			txt = "P";
			break;
		case 134:
			icon_res = R.drawable.left_bracket;
			break;
		case 135:
			icon_res = R.drawable.right_bracket;
			break;
		case 139:
			icon_res = R.drawable.capslock;
			break;
		case 144:
			txt = "\\";
			break;
		case 148:
			txt = "V";
			break;
		case 149:
			txt = "B";
			break;
		case 161:
			icon_res = R.drawable.equals;
			break;
		case 162:
			txt = "1";
			break;
		case 163:
			txt = "2";
			break;
		case 164:
			txt = "3";
			break;
		case 165:
			txt = "4";
			break;
		case 166:
			txt = "5";
			break;
		case 167:
			txt = "6";
			break;
		case 168:
			txt = "7";
			break;
		case 169:
			txt = "8";
			break;
		case 170:
			txt = "9";
			break;
		case 171:
			txt = "0";
			break;
		case 172:
			icon_res = R.drawable.tab;
			break;
		case 173:
			txt = "Q";
			break;
		case 174:
			txt = "W";
			break;
		case 175:
			txt = "E";
			break;
		case 176:
			txt = "R";
			break;
		case 177:
			txt = "A";
			break;
		case 178:
			txt = "S";
			break;
		case 179:
			txt = "D";
			break;
		case 180:
			txt = "F";
			break;
		case 181:
			txt = "G";
			break;
		case 182:
			icon_res = R.drawable.shift;
			break;
		case 183:
			txt = "X";
			break;
		case 184:
			txt = "Z";
			break;
		case 185:
			txt = "C";
			break;
		case 186:
			icon_res = R.drawable.ctrl;
			break;
		case 187:
			icon_res = R.drawable.alt;
			break;
		case 188:
			// As an example, id 188 sets icon_res to R.drawable.space and leaves txt null, giving
			// new BtnSkinDrawable(context, null, R.drawable.space, 1).
			icon_res = R.drawable.space;
			break;
		case 189:
			txt = "M";
			break;
		case 190:
			icon_res = R.drawable.kleftmouse;
			break;
		case 191:
			icon_res = R.drawable.krightmouse;
			break;
		case 192:
			icon_res = R.drawable.kmwheel;
			break;
		case 193:
			// Mouse buttons 4 to 8 get the m4 to m8 icons here rather than the text labels that
			// createBitmap draws.
			icon_res = R.drawable.m4;
			break;
		case 194:
			icon_res = R.drawable.m5;
			break;
		case 195:
			icon_res = R.drawable.m6;
			break;
		case 196:
			icon_res = R.drawable.m7;
			break;
		case 197:
			icon_res = R.drawable.m8;
			break;
		case 198:
			icon_res = R.drawable.kten;
			break;
		default:
			// Every unlisted id, for example 20, 100 or -2, gets the same "UNKNOW" text, so
			// different unknown ids cannot be told apart by their drawable.
			txt = "UNKNOW";
			break;
		}
		// Each call returns a new drawable, every branch sets exactly one of txt or icon_res, and
		// the last argument is always 1.
		return new BtnSkinDrawable(context, txt, icon_res, 1);
	}
}
