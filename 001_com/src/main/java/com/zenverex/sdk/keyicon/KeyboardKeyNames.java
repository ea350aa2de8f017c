/*
 * Gives the listed key codes kb_-prefixed names and defers to DefaultSkin for every other code,
 * including 10, 11 and 16 to 22.
 */
package com.zenverex.sdk.keyicon;

public class KeyboardKeyNames extends DefaultSkin {
  @Override
  public String getKeyName(int keyCode) {
    switch (keyCode) {
      case 37:
        return "kb_f";
      case 0:
        return "kb_w";
      case 1:
        return "kb_s";
      case 2:
        return "kb_a";
      case 3:
        return "kb_d";
      case 4:
        return "kb_ctrl";
      case 5:
        return "kb_tab";
      case 6:
        return "kb_l_mouse";
      case 7:
        return "kb_alt";
      case 8:
        return "kb_n1";
      case 9:
        return "kb_n2";

      case 12:
        return "kb_n3";
      case 13:
        return "kb_n4";
      case 14:
        return "kb_r_mouse";
      case 15:
        return "kb_space";

      case 23:
        return "kb_shift";
      case 24:
        return "kb_=";
      case 25:
        return "kb_m";
      case 26:
        return "kb_q";
      case 27:
        return "kb_g";
      case 28:
        return "kb_e";
      case 29:
        return "kb_n5";
      case 30:
        return "kb_x";
      case 31:
        return "kb_r";
      case 32:
        return "kb_c";
      case 33:
        return "kb_z";
      case 34:
        return "kb_b";
    }
    // CompactKeyIcons and LetterKeyIcons name codes 10 and 11 kb_c and kb_z, whereas this table
    // gives those names to codes 32 and 33 and leaves 10 and 11 to DefaultSkin.
    return super.getKeyName(keyCode);
  }

}
