/*
 * Tracks Binder client interfaces registered with a service and forgets each one when its process
 * dies, when it is unregistered, or when the service is destroyed. registerClient adds the client
 * to the shared list and links a death recipient to its binder. The recipient callback,
 * unregisterClient and onDestroy each drop the client and its recipient under one lock on the
 * recipient map, and that lock also guards the client list. Subclasses get onClientDied and
 * onClientUnregistered as hooks, and onAttach and onDetach route to register and unregister.
 * onBind returns null here, so a client cannot bind unless a subclass returns a binder.
 */
package com.vivo.iot.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import com.vivo.iot.sdk.log.PfLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base service that keeps track of registered client interfaces and their death recipients.
 *
 * @param <B> client interface type
 */
public class AbsService<B extends IInterface> extends Service {

    /**
     * Maps each registered client to the recipient linked to its binder. Its monitor is the single
     * lock for both this map and the client list.
     */
    private final Map<B, IBinder.DeathRecipient> deathRecipients = new HashMap<>();

    /**
     * Only changed while holding the deathRecipients monitor.
     */
    protected final List<B> clients = new ArrayList<B>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void registerClient(final B client) {
        if (client == null) {
            return;
        }
        // The client is listed before linking, so if linkToDeath throws because the binder is
        // already dead, the exception is caught and the client stays listed with no recipient.
        synchronized (deathRecipients) {
            clients.add(client);
        }
        try {
            IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    PfLogger.info("AbsService", "client died");
                    IBinder.DeathRecipient recipient;
                    synchronized (deathRecipients) {
                        clients.remove(client);
                        // Both removals happen under the lock, so an unregisterClient racing with
                        // this callback finds no recipient and does not unlink a second time.
                        recipient = deathRecipients.remove(client);
                    }
                    if (recipient != null) {
                        client.asBinder().unlinkToDeath(recipient, 0);
                    }
                    // The hook runs after the lock is released.
                    onClientDied();
                }
            };

            client.asBinder().linkToDeath(deathRecipient, 0);
            synchronized (deathRecipients) {
                deathRecipients.put(client, deathRecipient);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void unregisterClient(B client) {
        synchronized (deathRecipients) {
            clients.remove(client);
        }
        // The list removal above is harmless for null. From here on, a non-null client always
        // reaches onClientUnregistered, even if it was never registered.
        if (client == null) {
            return;
        }
        IBinder.DeathRecipient recipient;
        synchronized (deathRecipients) {
            recipient = deathRecipients.remove(client);
        }
        if (recipient != null) {
            client.asBinder().unlinkToDeath(recipient, 0);
        }
        onClientUnregistered();
    }

    @Override
    public void onDestroy() {
        synchronized (deathRecipients) {
            Iterator<Map.Entry<B, IBinder.DeathRecipient>>
                    iterator = deathRecipients.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<B, IBinder.DeathRecipient> entry = iterator.next();
                B client = entry.getKey();
                IBinder.DeathRecipient recipient = entry.getValue();
                if (client != null && recipient != null) {
                    try {
                        // The recipient is unlinked only while the binder is still alive.
                        // Per-client exceptions are caught, so the loop still clears the remaining
                        // entries.
                        if (client.asBinder().isBinderAlive()) {
                            client.asBinder().unlinkToDeath(recipient, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Entries are removed through the iterator, because removing them from the map
                // while iterating over it would fail.
                iterator.remove();
            }
            clients.clear();
        }
        super.onDestroy();
    }

    protected void onAttach(B client) {
        registerClient(client);
    }

    protected void onDetach(B client) {
        unregisterClient(client);
    }

    protected void onClientDied() {
    }

    protected void onClientUnregistered() {
    }

}
