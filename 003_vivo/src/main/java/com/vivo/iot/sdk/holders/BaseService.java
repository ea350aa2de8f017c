/*
 * A bound Android service whose subclasses differ only in the process id that is passed to
 * PluginHolder.init. onCreate sets up PluginManager and the shared PluginHolder, onBind returns
 * one IPluginSession stub to every client, and onAttach stores the caller in the holder. When the
 * client unregisters, onDestroy goes to each PluginInvoker handed out by dispatchToVendors, and
 * the process kills itself after five seconds; when the client dies, the process is killed at
 * once. Memory pressure reaches the same PluginInvokers as onLowMemory calls.
 */
package com.vivo.iot.sdk.holders;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.vivo.iot.host.remote.IPluginCaller;
import com.vivo.iot.host.remote.IPluginSession;
import com.vivo.iot.sdk.core.PluginManager;
import com.vivo.iot.sdk.core.ProcessKiller;
import com.vivo.iot.sdk.log.PfLogger;
import com.vivo.iot.sdk.service.AbsService;

public class BaseService extends AbsService<IPluginCaller> {

    /**
     * Simple name of the concrete subclass, such as AProcess, so each log line shows which service
     * wrote it.
     */
    private final String logTag = getClass().getSimpleName();

    private PluginHolder processHolder = PluginHolder.getInstance();

    /**
     * Built once per service instance and returned from every onBind.
     */
    private IPluginSession.Stub sessionStub = new ServicePluginSession(processHolder, this, logTag);

    @Override
    protected void onAttach(IPluginCaller pluginCaller) {
        super.onAttach(pluginCaller);
        processHolder.setPluginCaller(pluginCaller);
        Log.d(logTag, "attach");
    }

    @Override
    protected void onDetach(IPluginCaller pluginCaller) {
        super.onDetach(pluginCaller);
        Log.d(logTag, "detach");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        PluginManager.initSK(this.getApplicationContext());

        Log.d(logTag, "create");

        // The last argument tells the subclasses apart: 1 for AProcess up to 5 for EProcess, and
        // -1 when BaseService is used directly.
        processHolder.init(this.getApplicationContext(), 1, getProcessId());
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(logTag, "bind");
        return sessionStub;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "destroy");
    }

    @Override
    protected void onClientDied() {
        // Losing the client ends this process right away, without the onDestroy pass that
        // unregistration runs.
        ProcessKiller.killMyProcess(logTag, "main proc die, kill self");
    }

    @Override
    protected void onClientUnregistered() {
        super.onClientUnregistered();

        Log.d(logTag, "client leave, and process exit");

        // Dispatching runs on its own thread, and each callback starts another thread, so the
        // onDestroy calls run neither on this thread nor after one another.
        new Thread(){
            @Override
            public void run() {
                super.run();

                processHolder.dispatchToVendors(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(final Message message) {

                        new Thread(){
                            @Override
                            public void run() {
                                super.run();

                                try {
                                    // Messages whose obj is not a PluginInvoker are ignored;
                                    // exceptions are logged and reported, so one failing plugin
                                    // only ends its own thread.
                                    if(message!=null && message.obj!=null && message.obj instanceof PluginInvoker){
                                        PluginInvoker pluginInvoker = (PluginInvoker)message.obj;
                                        com.vivo.iot.sdk.holders.plugin.PluginInvoker.invokeOnDestroy(logTag, pluginInvoker);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    PfLogger.notifyError(logTag, e.toString());
                                }
                            }
                        }.start();

                        return true;
                    }
                });
            }
        }.start();

        // The kill does not wait for the onDestroy threads: after a fixed five-second sleep the
        // process exits whether or not they have finished, and it still exits if the sleep is
        // interrupted.
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    PfLogger.notifyError(logTag, e.toString());
                }

                ProcessKiller.killMyProcess(logTag, "client leave, and process exit");
            }
        }.start();


    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        releaseMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only levels above TRIM_MEMORY_BACKGROUND (40), that is TRIM_MEMORY_MODERATE (60) and
        // TRIM_MEMORY_COMPLETE (80), reach the plugins; the running-state and UI-hidden levels do
        // not.
        if (level > TRIM_MEMORY_BACKGROUND) {
            releaseMemory();
        }
    }

    /**
     * Uses the same pattern as the unregistration path: each PluginInvoker message gets its own
     * thread that calls invokeOnLowMemory, and errors are logged and reported.
     */
    private void releaseMemory() {
        processHolder.dispatchToVendors(new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message message) {

                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            if(message!=null && message.obj!=null && message.obj instanceof PluginInvoker){
                                PluginInvoker pluginInvoker = (PluginInvoker)message.obj;
                                com.vivo.iot.sdk.holders.plugin.PluginInvoker.invokeOnLowMemory(logTag, pluginInvoker);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            PfLogger.notifyError(logTag, e.toString());
                        }
                    }
                }.start();

                return true;
            }
        });
    }

    /**
     * Default used when BaseService itself runs; AProcess through EProcess override it with 1
     * through 5.
     */
    public int getProcessId() {
        return -1;
    }

}
