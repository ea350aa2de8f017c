/*
 * Maps key codes to string resource ids from the library R class and overrides only getKeyResId of
 * DefaultSkin; names, drawables and bitmaps stay inherited.
 */
package com.zenverex.sdk.keyicon;

import com.zenverex.sdk.lib.R;

public class KeyLabelResources extends DefaultSkin {
  @Override
  public int getKeyResId(int keyCode) {
    switch (keyCode) {
      // Codes 0, 1, 2 and 5 all resolve to the same j1 resource, so their labels cannot be told
      // apart through this method.
      case 0:
        return R.string.j1;
      case 1:
        return R.string.j1;
      case 2:
        return R.string.j1;
      case 3:
        return R.string.j21;
      case 4:
        return R.string.j3;
      case 5:
        return R.string.j1;
      case 6:
        return R.string.j4;
      case 7:
        return R.string.j2;
      case 8:
        return R.string.hc;
      case 9:
        return R.string.sy;
      case 10:
        return R.string.keybtn_select;
      case 11:
        return R.string.keybtn_start;
      case 12:
        return R.string.hf;
      case 13:
        return R.string.tj;
      case 14:
        return R.string.zb1;
      case 15:
        return R.string.zb2;
      case 17:
        return R.string.y1;
      case 18:
        return R.string.joystick_r;
      case 23:
        return R.string.td;
      case 24:
        return R.string.gr;
      case 25:
        return R.string.js;
      case 26:
        return R.string.gj;
      case 27:
        return R.string.ct;
      case 28:
        return R.string.jh;
      case 29:
        return R.string.sd;
      case 30:
        return R.string.s1;
      case 31:
        return R.string.s2;
      case 32:
        return R.string.tt;
      case 33:
        return R.string.xb;
      case 34:
        return R.string.sz;
      case 35:
        return R.string.keybtn_bn13;
      case 36:
        return R.string.keybtn_bn14;
      case 37:
        return R.string.keybtn_bn15;
      case 38:
        return R.string.keybtn_bn16;
      case 39:
        return R.string.pg;
      case 40:
        return R.string.qx;
      case 41:
        return R.string.keybtn_e1;
      case 42:
        return R.string.keybtn_e2;
      case 43:
        return R.string.keybtn_e3;
      case 44:
        return R.string.keybtn_e4;
      case 45:
        return R.string.keybtn_e5;
      case 46:
        return R.string.keybtn_e6;
    }
    // Codes without a case, such as 16, 19 to 22, negative codes or anything above 46, return 0
    // here instead of the DefaultSkin value. Since 0 is never a valid Android resource id, callers
    // can treat it as meaning no label.
    return 0;
  }
}
