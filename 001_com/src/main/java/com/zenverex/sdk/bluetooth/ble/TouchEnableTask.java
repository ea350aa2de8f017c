/*
 * Runnable that sends the touch-enable command once the controller is ready. Newer handles get a
 * write that carries a TouchEnableDoneCallback, whose notification sets done. Old handles get a
 * plain command write, and other handles get nothing, so isSuccess stays false. After a successful
 * write, the thread polls done every millisecond until it turns true or count reaches 500.
 */
package com.zenverex.sdk.bluetooth.ble;

import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;

class TouchEnableTask implements Runnable {
    int count;

    boolean done = false;

    final GamepadController session;

    TouchEnableTask(GamepadController session){
        this.session = session;
        done = false;
        count = 0;
    }
    @Override
    public void run() {
        if (session.getLeService() != null) {
            if (session.waitForReady()) {
                boolean isSuccess = false;
                if (HandleStateInfoUtil.isG6()
                        || HandleStateInfoUtil.isZ3()
                        || HandleStateInfoUtil.isGP2031()
                        || HandleStateInfoUtil.isIQooGP2031()) {
                    isSuccess = session.getLeService().writeDataWithCallback(new byte[]{}, new TouchEnableDoneCallback(TouchEnableTask.this));
                } else {
                    if (HandleStateInfoUtil.isOldHandle()) {
                        isSuccess = session.getLeService().writeCommand(new byte[]{});
                    }
                }
                if (isSuccess) {
                    // Bounded at about 500 ms. An interrupted sleep is only printed and the loop
                    // continues.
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
