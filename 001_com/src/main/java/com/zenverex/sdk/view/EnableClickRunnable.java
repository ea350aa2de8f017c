/*
 * Posted task that makes the KeyboardView's saveMdBtn clickable again when it runs.
 */
package com.zenverex.sdk.view;

class EnableClickRunnable implements Runnable {
    final KeyboardView host;

    EnableClickRunnable(KeyboardView host)
    {
        this.host = host;
    }

    @Override
    public void run()
    {
        this.host.saveMdBtn.setClickable(true);
    }
}
