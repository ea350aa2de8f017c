/*
 * Routes gamepad callbacks for KeyboardView. The axis, motion and touch callbacks and onKeyDown
 * only log, while onKeyUp handles both press and release events. For each key event it maps the
 * code to a ButtonType and posts a KeyEventTask to the owner's handler, passes presses to
 * handleKeyDown and notifies the static keyListener2. It also tracks two-key combos in the owner's
 * shared mixOffset array, where -1 marks an empty slot.
 */
package com.zenverex.sdk.view;

import android.util.Log;
import android.view.KeyEvent;

import com.zenverex.sdk.bluetooth.model.AxisEvent;
import com.zenverex.sdk.bluetooth.util.GamepadEventRouter;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;
import com.zenverex.sdk.connect.ButtonType;

import java.util.Arrays;

class GamesirInputHandler implements GamepadEventRouter.GamepadListener {
   final KeyboardView owner;

   GamesirInputHandler(KeyboardView owner) {
      this.owner = owner;
   }

   @Override
   public void onAxis(int deviceId, AxisEvent event) {
      StringBuilder message = new StringBuilder();
      message.append("onGamesir3D ");
      message.append(event.toString());
      Log.d("KeyboardViewNew", message.toString());
   }

   @Override
   public void onKeyDown(int deviceId, KeyEvent event) {
      StringBuilder message = new StringBuilder();
      message.append("onGamesirKeyUp ");
      message.append(event.toString());
      Log.d("KeyboardViewNew", message.toString());
   }

   @Override
   public void onKeyUp(int deviceId, KeyEvent event) {
      Log.d("KeyboardViewNew", event.toString());
      // Action 0 is a press and 1 a release; any other action still posts the KeyEventTask but
      // reaches none of the listener calls below.
      int keyCode = event.getKeyCode();
      int action = event.getAction();
      ButtonType buttonType;
      // Code 106 and any code above 1000 map to UNKNOWN, as do 273 and 100 on an old handle; every
      // other code goes through fromKeycode.
      if(keyCode != 106 && keyCode <= 1000) {
         if(!HandleStateInfoUtil.isOldHandle() || keyCode != 273 && keyCode != 100) {
            buttonType = ButtonType.fromKeycode(keyCode);
         } else {
            buttonType = ButtonType.UNKNOWN;
         }
      } else {
         buttonType = ButtonType.UNKNOWN;
      }

      // Only a null type is skipped, so UNKNOWN is still posted.
      if(buttonType != null) {
         this.owner.handler.post(new KeyEventTask(this, action, buttonType));
      }

      // Runs for every down event, including 140 to 142, which the press and combo logic below
      // leave out.
      if(action == 0) {
         this.owner.handleKeyDown(keyCode);
      }

      // Action 0 is a down event and goes to onKeyPressed; action 1 goes to onKeyReleased.
      if(KeyboardView.keyListener2 != null && action == 0 && keyCode != 140 && keyCode != 141 && keyCode != 142) {
         KeyboardView.keyListener2.onKeyPressed(keyCode);
      }

      if(KeyboardView.keyListener2 != null && action == 1) {
         KeyboardView.keyListener2.onKeyReleased(keyCode);
      }

      // Two key downs in a row form a combo; releasing the first key alone reports a single key
      if(action == 0 && keyCode != 140 && keyCode != 141 && keyCode != 142) {
         // Example: a down of 96 fills slot 0, then a down of 97 reports "96_97" with true and
         // clears both slots.
         if(this.owner.mixOffset[0] == -1) {
            this.owner.mixOffset[0] = keyCode;
         } else {
            this.owner.mixOffset[1] = keyCode;
            if(KeyboardView.keyListener2 != null) {
               KeyboardView.keyListener2.onSettingChanged(this.owner.mixOffset[0] + "_" + this.owner.mixOffset[1], true);
            }

            Arrays.fill(this.owner.mixOffset, -1);
         }
      } else if(this.owner.mixOffset[0] == keyCode && action == 1) {
         if(KeyboardView.keyListener2 != null) {
            KeyboardView.keyListener2.onSettingChanged(String.valueOf(keyCode), false);
         }

         Arrays.fill(this.owner.mixOffset, -1);
      }

   }

   @Override
   public void onMotion(int deviceId, int x, int y, int wheel, int wheelAction) {
      StringBuilder message = new StringBuilder();
      message.append("onGamesirMouseData x:");
      message.append(x);
      message.append(" y:");
      message.append(y);
      message.append(" wheel:");
      message.append(wheel);
      message.append(" wheelbtn_action:");
      message.append(wheelAction);
      Log.d("KeyboardViewNew", message.toString());
   }

   @Override
   public void onReset(int deviceId) {
   }

   @Override
   public void onTouch(int deviceId, int x, int y, int action) {
      StringBuilder message = new StringBuilder();
      message.append("onGameSirTouchPad x:");
      message.append(x);
      message.append(" y:");
      message.append(y);
      message.append(" action:");
      message.append(action);
      Log.d("KeyboardViewNew", message.toString());
   }

   @Override
   public void onTouchMove(int deviceId, int x, int y, int action) {
   }
}
