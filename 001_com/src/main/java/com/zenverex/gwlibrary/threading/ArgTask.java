/*
 * Runnable base that keeps its constructor arguments in args and leaves queue unset.
 */
package com.zenverex.gwlibrary.threading;

import java.util.concurrent.BlockingQueue;

public abstract class ArgTask implements Runnable {
    public BlockingQueue<Object> queue;
    public Object[] args;

    public ArgTask(Object... aArgs) {
        args  = aArgs;
    }
}
