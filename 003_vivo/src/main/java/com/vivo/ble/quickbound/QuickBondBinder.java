/*
 * Implements the handler interface: remote calls store or clear the session callback and post
 * bundles. Each posted bundle is handed to the main thread and unpacked into an onDeviceFound call
 * on the bound AbsQuickBondService. Binder calls arrive on binder threads, so the Handler moves
 * the service callback onto the main looper.
 */
package com.vivo.ble.quickbound;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class QuickBondBinder extends IQuickBondHandler.Stub {
    /**
     * Set by AbsQuickBondService.onBind. Bundles handled while this is null are dropped.
     */
    AbsQuickBondService service;
    /**
     * Last session set by a client; it becomes null after clearSession.
     */
    IQuickBondSession session;
    private MainHandler handler = new MainHandler();

    @Override // com.vivo.ble.quickbound.IQuickBondHandler
    public final void clearSession() {
        Binder.getCallingUid();
        this.session = null;
    }

    @Override // com.vivo.ble.quickbound.IQuickBondHandler
    public final int getVersion() {
        Binder.getCallingUid();
        // Fixed protocol version reported by this implementation.
        return 1;
    }

    @Override // com.vivo.ble.quickbound.IQuickBondHandler
    public final Bundle getInfo() {
        Binder.getCallingUid();
        return null;
    }

    @Override // com.vivo.ble.quickbound.IQuickBondHandler
    public final void setSession(IQuickBondSession iQuickBondSession) {
        Binder.getCallingUid();
        this.session = iQuickBondSession;
    }

    @Override // com.vivo.ble.quickbound.IQuickBondHandler
    public final void postBundle(Bundle bundle) {
        Binder.getCallingUid();
        // Message code 1 carries the bundle as obj, and it is the only code MainHandler acts on.
        Message.obtain(this.handler, 1, bundle).sendToTarget();
    }

    final class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override // android.os.Handler
        public final void handleMessage(Message message) {
            if (message == null) {
                return;
            }
            if (message.what == 1 && message.obj instanceof Bundle && QuickBondBinder.this.service != null) {
                Bundle bundle = (Bundle) message.obj;
                // Setting the class loader lets the ScanResult Parcelable be unparceled from the
                // bundle.
                bundle.setClassLoader(getClass().getClassLoader());
                ScanResult scanResult = (ScanResult) bundle.getParcelable("scan_result");
                String string = bundle.getString("config_json", null);
                // Missing keys give a null scan result, a null config string and a timestamp of
                // -1. The device is null whenever the scan result is null.
                long j = bundle.getLong("timestamp", -1L);
                BluetoothDevice device = scanResult != null ? scanResult.getDevice() : null;
                QuickBondBinder.this.service.onDeviceFound(device, scanResult, string, j);
            }
        }
    }
}
