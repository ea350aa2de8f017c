/*
 * Holds a plug-in process already known by pid, exit code and session, built through the
 * listener-only SubProcessConnection constructor with the ProcessManager as both host and
 * disconnect listener. When the binder it watches dies, binderDied passes this object to the
 * optional DeathListener.
 */
package com.vivo.iot.sdk.core;

import android.os.IBinder;

import com.vivo.iot.host.remote.IPluginSession;

public class ProcessConnection extends SubProcessConnection implements IBinder.DeathRecipient {
    private IPluginSession session;
    private int pid;
    private int exitCode;
    private DeathListener deathListener;

    ProcessConnection(ProcessManager host, int pid, int exitCode, IPluginSession session, DeathListener listener) {
        super(host, host);
        this.session = session;
        this.pid = pid;
        this.exitCode = exitCode;
        this.deathListener = listener;
    }

    /**
     * Returns the pid given at construction, so the inherited isAlive reports on that pid rather
     * than on one learned from a service connection.
     */
    @Override
    public int getPid() {
        return pid;
    }

    public int getExitCode() {
        return exitCode;
    }

    @Override
    public void binderDied() {
        if (deathListener != null) {
            deathListener.onDied(this);
        }
    }

    public interface DeathListener {
        void onDied(ProcessConnection connection);
    }
}
