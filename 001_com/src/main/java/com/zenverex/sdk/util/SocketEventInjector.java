/*
 * Turns controller, key and configuration changes into text commands for the injection service and
 * chooses a transport for each. Most commands are shaped "kind/fields/done", for example
 * "config/setkey,…,/done" or "data/key,…/done". When InjectHelper.ready is set, many go through
 * InjectHelper directly; otherwise they go through EventInjectUtil.sendCommand, which forwards
 * only while isHidden() holds. attach loads the saved buttons from preferences, and clearState
 * then replays the whole key table from ButtonConfigManager. The last axis state is kept so
 * repeated joystick frames are dropped and a key release can zero one stick while keeping the
 * others.
 */
package com.zenverex.sdk.util;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;

import com.zenverex.sdk.abstracts.KeyboardController;
import com.zenverex.sdk.bluetooth.model.AxisEvent;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.inject.InjectHelper;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.utils.Md5Util;
import com.zenverex.sdk.utils.XiLog;

import java.util.Map;

public class SocketEventInjector extends KeyboardController {

    /**
     * Copy of the last axis event accepted by handleAxisEvent; used for de-duplication and as the
     * base when releasing a stick.
     */
    private AxisEvent lastAxisEvent = null;
    public static boolean enabled2 = false;

    @Override
    public void attach(Context context) {

        ButtonConfigManager.loadButtonsFromPrefsQuiet(context);
        // Inject type is 3 for an old handle, 4 for a V1 handle and 0 otherwise, and is sent as
        // "injecttype/<n>/done".
        setRepeatCount(HandleStateInfoUtil.isOldHandle() ? 3 : HandleStateInfoUtil.isV1() ? 4 : 0);
        // Sends the clear command and then replays every saved key before the gamepad config is
        // written.
        clearState();
        // Called without a toast, so the gamepad frame is written even when it is oversized.
        EventInjectUtil.sendConfig(context, false, null);
    }

    protected void sendCommand(String paths) {

        EventInjectUtil.sendCommand(paths);
    }

    @Override
    public void onActiveChanged(boolean mActive) {

        // While hidden, the switch goes over the socket; otherwise it goes to InjectHelper only if
        // ready and is dropped if not.
        if(isHidden()){
            String msg = "config/";
            msg += "inject_switch,";
            msg += String.valueOf(mActive) + ",";
            msg += "/done";
            sendCommand(msg);
        }else{
            if (InjectHelper.ready)
                InjectHelper.setFlag(mActive);
        }
    }

    @Override
    public void onLockChanged(boolean mInKeyboardView) {

        String msg = "config/";
        msg += "isInKeyboardView,";
        msg += String.valueOf(mInKeyboardView) + ",";
        msg += "/done";
        // Unlike onActiveChanged, this prefers InjectHelper whenever it is ready and falls back to
        // sendCommand otherwise.
        if (InjectHelper.ready)
            InjectHelper.sendPaths(msg);
        else
            sendCommand(msg);
    }

    @Override
    public void onHiddenChanged(boolean debug) {

        String msg = "debugstate/";
        msg += String.valueOf(debug) + "/";
        msg += "done";
        sendCommand(msg);
    }

    @Override
    public void onReadyChanged(boolean use) {

        String msg = "config/";
        msg += "isUseMouseEvent,";
        msg += String.valueOf(use) + ",";
        msg += "/done";
        if (InjectHelper.ready)
            InjectHelper.sendPaths(msg);
        else
            sendCommand(msg);
    }

    @Override
    public void onStart() {

        // Sends the same region values that handleObject sends when the wheel key is released.
        setRegion(0,0,0,65280);
        BtnParams btnParams = ButtonConfigManager.getBtnParamsMap().get(ButtonType.WHEEL);
        // Without a configured wheel button, only the region is sent.
        if (btnParams == null)
            return;
        runScript(ButtonType.WHEEL, btnParams);
    }

    @Override
    public void onStop() {

        String msg = "config/";
        msg += "clear,";
        msg += "/done";
        if (InjectHelper.ready)
            InjectHelper.sendPaths(msg);
        else
            sendCommand(msg);
    }

    @Override
    public void onUpdate() {

        sendCommand("cleanUp/");
    }

    @Override
    public void clearState() {

        // The clear command is sent before the per-key setkey and keyscript commands, so it always
        // precedes them in the stream.
        onStop();
        for (Map.Entry entry : ButtonConfigManager.getBtnParamsMap().entrySet()) {

            // Buttons whose code is negative are skipped entirely.
            if (((ButtonType)entry.getKey()).getCode() < 0){
                continue;
            }
            BtnParams btnParams = (BtnParams)entry.getValue();

            // On a V1 handle where the G5 touch manager has buttons, the right joystick sends
            // nothing.
            if (!(((ButtonType)entry.getKey()).matches(ButtonType.JOYSTICK_R)
                    &&HandleStateInfoUtil.isV1()&&ButtonConfigManager.getG5TouchManager().isHasBtn())){

                // Buttons with a negative r are skipped, but an r of zero is still sent here,
                // unlike mix buttons below.
                if (btnParams.getR() < 0){
                    continue;
                }

                playScript(String.valueOf(((ButtonType)entry.getKey()).getCode()), btnParams.getRowX(), btnParams.getRowY(),
                        btnParams.getR(), btnParams.getM(), btnParams.getStep_x(), btnParams.getStep_y(), btnParams.getStepChage(),
                        btnParams.getF(), btnParams.getCombospeed(), btnParams.getRadiusratio(), btnParams.getIsReverse(), btnParams.getUpRowX(),
                        btnParams.getUpRowY(), btnParams.getFpointdelay(), btnParams.getMaxstep_x(), btnParams.getMaxstep_y(),
                        btnParams.getOverXdelay(), btnParams.getOverYdelay());
                // The script is sent after its key settings; runNamedScript ignores scripts
                // shorter than 10 characters.
                runNamedScript(((ButtonType)entry.getKey()).getCode(), btnParams.getScript());
            }

        }

        for (Map.Entry entry : ButtonConfigManager.getMixBtnMap().entrySet()) {
            BtnParams btnParams = (BtnParams)entry.getValue();
            // Mix buttons need r above zero, and their string map key is used as the key name.
            if (btnParams.getR() <= 0){
                continue;
            }
            playScript((String) entry.getKey(), btnParams.getRowX(), btnParams.getRowY(),
                    btnParams.getR(), btnParams.getM(), btnParams.getStep_x(), btnParams.getStep_y(), btnParams.getStepChage(),
                    btnParams.getF(), btnParams.getCombospeed(), btnParams.getRadiusratio(), btnParams.getIsReverse(), btnParams.getUpRowX(),
                    btnParams.getUpRowY(), btnParams.getFpointdelay(), btnParams.getMaxstep_x(), btnParams.getMaxstep_y(),
                    btnParams.getOverXdelay(), btnParams.getOverYdelay());

            runNamedScript(entry.getKey(), btnParams.getScript());
        }

        if (HandleStateInfoUtil.isOldHandle()) {

            // Old handles also get the mouse-event flag sent again, taken from isEnabled().
            onReadyChanged(isEnabled());
        }
    }

    @Override
    public void onDestroy() {

        sendCommand("action/stop");
    }

    @Override
    public void moveTo(int x, int y) {

        BtnParams btnParams = ButtonConfigManager.getBtnParamsMap().get(ButtonType.WHEEL);
        if (btnParams == null)
            return;
        // A rowX of -1 stops the call before anything is sent.
        if (btnParams.getRowX() == -1)
            return;

        // temporarily move the wheel to the given position, then restore it
        int r_x = btnParams.getRowX();
        int r_y = btnParams.getRowY();
        btnParams.setRowX(x);
        btnParams.setRowY(y);
        // The BtnParams object is the instance held in the map, so restoring rowX and rowY
        // afterwards keeps the stored wheel position for later calls.
        runScript(ButtonType.WHEEL, btnParams);
        btnParams.setRowX(r_x);
        btnParams.setRowY(r_y);
    }

    @Override
    public void playScript(String key, float x, float y, float r, int m, int step_x, int step_y, int stepChage, int f, int combospeed,
                           int radiusratio, String isReverse, int upRowX, int upRowY, int fpointdelay, int maxstep_x, int maxstep_y, int overXdelay, int overYdelay) {

        // Sent only when the socket path is open (hidden) or InjectHelper is ready.
        if (!isHidden() && !InjectHelper.ready) {
            return;
        }
        // Example: key "12" with x=100, y=200, r=50 starts "config/setkey,12,100.0,200.0,50.0,…";
        // floats print with a decimal point, and every field, including the last, ends with a
        // comma before "/done".
        String msg = "config/";
        msg += "setkey,";
        msg += key + ",";
        msg += String.valueOf(x) + ",";
        msg += String.valueOf(y) + ",";
        msg += String.valueOf(r) + ",";
        msg += String.valueOf(m) + ",";
        msg += String.valueOf(step_x) + ",";
        msg += String.valueOf(step_y) + ",";
        msg += String.valueOf(stepChage) + ",";
        msg += String.valueOf(f) + ",";
        msg += String.valueOf(combospeed) + ",";
        msg += String.valueOf(radiusratio) + ",";
        msg += isReverse + ",";
        msg += String.valueOf(upRowX) + ",";
        msg += String.valueOf(upRowY) + ",";
        msg += String.valueOf(fpointdelay) + ",";
        msg += String.valueOf(maxstep_x) + ",";
        msg += String.valueOf(maxstep_y) + ",";
        msg += String.valueOf(overXdelay) + ",";
        msg += String.valueOf(overYdelay) + ",";
        msg += "/done";
        XiLog.error("sendConfigtoSocket", "dvc---" + msg);
        if (InjectHelper.ready)
            InjectHelper.sendPaths(msg);
        else
            sendCommand(msg);
    }

    @Override
    public void onVisibilityChanged(boolean sleeping) {

        sendCommand("sleepstate/" + String.valueOf(sleeping) + "/done");
    }

    @Override
    public void bindContext(Context context) {

        // MODE_MULTI_PROCESS above API level 8 makes the preferences reload values written by
        // another process.
        String s = context.getSharedPreferences("config", Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE).getString("gamesirList", "");
        // A missing preference gives the empty default, which is still encoded and sent.
        String encoded = Md5Util.base64Encode(s);
        sendCommand("thirdlist/" + encoded + "/" + "done");
    }

    @Override
    public <T> void runNamedScript(T key, String pack) {

        // Only Integer or String keys are accepted; other types are ignored.
        if (!((key instanceof Integer) || (key instanceof String))) {
            return;
        }

        // Scripts shorter than 10 characters are not sent.
        if (pack.length() < 10) {
            return;
        }

        if(isHidden()){
            String msg = "keyscript/";
            // Example: key 5 with script S gives "keyscript/5#S/done".
            msg += (key + "#") + "" + pack;
            msg += "/done";
            XiLog.error("sendKeyScripttoSocket", "dvc---" + msg);
            sendCommand(msg);
        }else{
            // When not hidden and InjectHelper is not ready, the script is dropped.
            if (InjectHelper.ready) {
                InjectHelper.sendTagged(key, pack);
            }
        }
    }

    @Override
    public void setScreenSize(int mDisplayWidth, int mDisplayHeight) {

        // Screen size is sent only while hidden; InjectHelper gets the numbers directly, and the
        // socket gets the text command.
        if(isHidden()){
            String msg = "config/";
            msg += "display_width_height,";
            msg += String.valueOf(mDisplayWidth) + ",";
            msg += String.valueOf(mDisplayHeight) + ",";
            msg += "/done";
            if (InjectHelper.ready)
                InjectHelper.setDimensions(mDisplayWidth, mDisplayHeight);
            else
                sendCommand(msg);
        }
    }

    @Override
    public <T> void handleObject(T object) {

        // Created lazily so the release branches always have a base to copy from.
        if (lastAxisEvent == null) {
            lastAxisEvent = new AxisEvent();
        }

        if (object instanceof Integer) {
            Integer key = (Integer)object;
            // Releases by code: the mouse clears the region, the wheel restores the wheel region,
            // and sticks, the d-pad or WASD send the last axis state with only their own axes
            // zeroed.
            if(ButtonType.MOUSE.getCode() == key) {

                setRegion(0, 0, 0, 0);
            }else if (ButtonType.WHEEL.getCode() == key) {

                setRegion(0,0,0,65280);
            }else if (ButtonType.JOYSTICK_L.getCode() == key) {

                // Works on a copy so lastAxisEvent keeps its old values until handleAxisEvent
                // accepts the new event.
                AxisEvent axisEvent = new AxisEvent(lastAxisEvent);
                axisEvent.setLeft3DX(0);
                axisEvent.setLeft3DY(0);
                handleAxisEvent(axisEvent);
            }else if (ButtonType.JOYSTICK_R.getCode() == key) {

                AxisEvent axisEvent = new AxisEvent(lastAxisEvent);
                axisEvent.setRight3DRZ(0);
                axisEvent.setRight3DZ(0);
                handleAxisEvent(axisEvent);
            }else if (ButtonType.DOAD_TEN.getCode() == key) {

                AxisEvent axisEvent = new AxisEvent(lastAxisEvent);
                axisEvent.setHatX(0);
                axisEvent.setHatY(0);
                handleAxisEvent(axisEvent);
            }else if (ButtonType.WASD.getCode() == key) {
                AxisEvent axisEvent = new AxisEvent(lastAxisEvent);
                axisEvent.setHatX(0);
                axisEvent.setHatY(0);
                handleAxisEvent(axisEvent);
            }else {

                // Any other code becomes an ACTION_UP KeyEvent for that code's slot.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, ButtonType.fromCode(key).getSlot());
                handleKeyEvent(keyEvent);
            }

        } else if (object instanceof String) {
            String an = (String)object;

            if(an.length()==0){
                return;
            }
            // A string holds codes joined by "_": "3_7" releases code 3, then code 7; a part that
            // is not a number throws NumberFormatException.
            for(String str : an.split("_")){
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, ButtonType.fromCode(Integer.parseInt(str.trim())).getSlot());
                handleKeyEvent(keyEvent);
            }
        }
    }

    @Override
    public void runScriptFile(String name) {

        // Empty names are ignored; otherwise "action/<name>" is sent.
        if(name.length()>0){

            sendCommand(String.format("action/%s", name));
        }
    }

    @Override
    public void handleKeyEvent(KeyEvent keyEvent) {

        String msg = "data/";
        msg += "key,";
        // The Android key code is mapped to the configured key id, and the action is sent as its
        // integer value.
        msg += String.valueOf(ButtonConfigManager.getMapKeyId(keyEvent.getKeyCode(), false)) + ",";
        msg += keyEvent.getAction() + ",";
        msg += String.valueOf(keyEvent.getDeviceId());
        msg += "/done";
        // Checks the active field directly; key events are dropped while inactive.
        if(active) {
            if (InjectHelper.ready)
                InjectHelper.sendPathsB(msg);
            else
                sendCommand(msg);
        }
    }

    @Override
    public void setPosition(int x, int y, int z) {

        // Mouse data goes only through sendCommand, with no "/done" suffix and no active check.
        String msg = "data/mouse," + x + "," + y + "," + z;
        sendCommand(msg);
    }

    @Override
    public void setRegion(int left, int top, int right, int bottom) {

        String msg = "data/";
        msg += "mmotion,";
        msg += left + ",";
        msg += top + ",";
        msg += right + ",";
        msg += bottom;
        // Region messages are sent only while active.
        if (isActive()) {
            if (InjectHelper.ready)
                InjectHelper.sendPathsB(msg);
            else
                sendCommand(msg);
        }
    }

    @Override
    public void handleAxisEvent(AxisEvent axisEvent) {

        // Identical consecutive events are dropped; the copy is stored before the active check, so
        // an event skipped while inactive still counts as the last one.
        if (axisEvent.equals(this.lastAxisEvent)) {

            return;
        }else {

            // Stored as a copy so later changes to the caller's object do not alter the comparison
            // base.
            lastAxisEvent = new AxisEvent(axisEvent);
        }

        float dvcx = axisEvent.getHatX();
        float dvcy = axisEvent.getHatY();
        float lx3d = axisEvent.getLeft3DX();
        float ly3d = axisEvent.getLeft3DY();
        float rz3d = axisEvent.getRight3DZ();
        float rrz3d = axisEvent.getRight3DRZ();
        float l2 = axisEvent.getL2();
        float r2 = axisEvent.getR2();
        String msg = "data/";
        msg += "motion,";
        // Field order: the constant 2, the event time twice, hat x/y, left stick x/y, right z and
        // rz, l2, r2 and handle model; the message ends with a comma and has no "/done".
        msg += String.valueOf(2) + ",";
        msg += String.valueOf(axisEvent.getEventTime()) + ",";
        msg += String.valueOf(axisEvent.getEventTime()) + ",";
        msg += String.valueOf(dvcx) + ",";
        msg += String.valueOf(dvcy) + ",";
        msg += String.valueOf(lx3d) + ",";
        msg += String.valueOf(ly3d) + ",";
        msg += String.valueOf(rz3d) + ",";
        msg += String.valueOf(rrz3d) + ",";
        msg += String.valueOf(l2) + ",";
        msg += String.valueOf(r2) + ",";
        msg += String.valueOf(axisEvent.getHandleModel()) + ",";
        if (isActive()) {
            if (InjectHelper.ready)
                InjectHelper.sendPathsB(msg);
            else
                sendCommand(msg);
        }

    }

    @Override
    public void setRepeatCount(int i) {

        sendCommand("injecttype/" + String.valueOf(i) + "/done");
    }

    @Override
    public void setPaused(boolean pause) {

        // When not locked, the call can only switch the mode off: it returns if the mode is
        // already off and otherwise forces pause to false.
        if(!isLocked()){
            if(!isReady())
                return;
            pause = false;
        }
        // Example: locked, ready false, pause true sets ready to true and sends
        // "config/enableEnhancedTouch,true,/done"; the same call repeated returns here.
        if(pause == isReady()){
            return;
        }
        ready = pause;
        String msg = "config/";
        msg += "enableEnhancedTouch,";
        msg += String.valueOf(pause) + ",";
        msg += "/done";
        sendCommand(msg);
    }
}
