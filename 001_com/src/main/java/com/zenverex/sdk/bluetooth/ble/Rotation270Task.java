/*
 * Runnable that sends the rotation command once the controller is ready, then waits for the handle
 * to answer. Newer handles get a write that carries a Rotation270DoneCallback, whose notification
 * sets done. Old handles get a plain command write. After a successful write, the thread polls
 * done once per millisecond for at most 500 rounds.
 */
package com.zenverex.sdk.bluetooth.ble;

import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;

class Rotation270Task implements Runnable {
    /**
     * Counts the one-millisecond sleeps and is never reset after the constructor, so a task that
     * already waited 500 rounds skips the wait on a second run.
     */
    int count;

    boolean done = false;

    final GamepadController session;

    Rotation270Task(GamepadController session){
        this.session = session;
        done = false;
        count = 0;
    }
    @Override
    public void run() {
        if (session.getLeService() != null) {
            if (session.waitForReady()) {
                boolean isSuccess = false;
                if (HandleStateInfoUtil.isG6()|| HandleStateInfoUtil.isZ3()
                        || HandleStateInfoUtil.isGP2031()
                        || HandleStateInfoUtil.isIQooGP2031()) {
                    isSuccess = session.getLeService().writeDataWithCallback(new byte[] {}, new Rotation270DoneCallback(Rotation270Task.this));
                } else if (HandleStateInfoUtil.isOldHandle()){
                    isSuccess = session.getLeService().writeCommand(new byte[] {});
                }
                if (isSuccess) {
                    // Gives up after about 500 ms if done never turns true. An
                    // InterruptedException only cuts one sleep short, and the loop goes on.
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
