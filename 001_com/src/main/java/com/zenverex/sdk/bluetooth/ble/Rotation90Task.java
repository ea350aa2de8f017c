/*
 * Runnable that logs whether the LE service is present, then sends the rotation command once the
 * controller is ready. Newer handles get a write that carries a Rotation90NoOpCallback. Old
 * handles get a plain command write. Only the callback write can start the wait. Because that
 * callback leaves done false, a successful write keeps the thread sleeping until count reaches
 * 500, about half a second.
 */
package com.zenverex.sdk.bluetooth.ble;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;

class Rotation90Task implements Runnable {
    int count;

    boolean done = false;

    final GamepadController session;

    Rotation90Task(GamepadController session){
        this.session = session;
        done = false;
        count = 0;
    }
    @Override
    public void run() {
        Logger.log("","modeRotation bluetoothLeService is null "+(session.getLeService()==null));
        if (session.getLeService() != null) {
            if (session.waitForReady()) {
                boolean isSuccess = false;
                if (HandleStateInfoUtil.isG6()
                        || HandleStateInfoUtil.isZ3()
                        || HandleStateInfoUtil.isGP2031()
                        || HandleStateInfoUtil.isIQooGP2031()) {
                    isSuccess = session.getLeService().writeDataWithCallback(new byte[] {},
                            new Rotation90NoOpCallback(Rotation90Task.this));
                } else if (HandleStateInfoUtil.isOldHandle()) {
                    // the result is not used here, so no wait follows
                    session.getLeService().writeCommand(new byte[] {});
                }
                if (isSuccess) {
                    // Leaves the loop early only if done is set from elsewhere in the package.
                    // Otherwise it makes 500 one-millisecond sleeps.
                    while (!done && count < 500) {
                        count++;
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }



            }
        }
    }
}
