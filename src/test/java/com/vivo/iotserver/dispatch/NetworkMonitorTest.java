/*
 * Checks that NetworkMonitor turns connectivity broadcasts into bus events. switchTo installs an
 * active network of the given type in the shadow ConnectivityManager, sends CONNECTIVITY_ACTION
 * and runs the main looper so the receiver handles it at once. The subscription starts only after
 * a first switch to mobile, so that switch is never recorded. The following switches, mobile to
 * wifi, wifi to mobile and mobile to mobile again, must yield 4099, 4100, 4100. A repeat of the
 * same type still counts as a change.
 */
package com.vivo.iotserver.dispatch;

import static com.vivo.iotserver.HostSupport.app;
import static com.vivo.iotserver.HostSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.vivo.iotserver.component.rx.RxBus;
import com.vivo.iotserver.component.rx.event.NormalEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    // the bus is serialized: a post made while another thread emits is delivered by that thread
    private final List<Integer> events = new CopyOnWriteArrayList<>();

    private void switchTo(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments in order: detailed state, network type, subtype 0, available, coarse state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Without idling, the broadcast would still be queued when switchTo returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiComingOnIsPostedAsNetworkOnAndEveryChangeAsNetworkChange() throws Exception {
        // registered once per process, by the first start; Robolectric drops receivers after each
        // test, so this registers it again as that start did
        ReflectionHelpers.setStaticField(NetworkMonitor.class, "registered", new AtomicBoolean(false));
        // register is called only after the flag is cleared; otherwise the reset flag would leave
        // no receiver in this test.
        NetworkMonitor.register();
        // The baseline network is set before subscribing, so its event falls outside the recorded
        // list.
        switchTo(ConnectivityManager.TYPE_MOBILE);
        Subscription subscription = RxBus.getInstance().getObservable(NormalEvent.class)
                .filter(event -> event.getEventType() == 4099 || event.getEventType() == 4100)
                .subscribe(event -> events.add(event.getEventType()));

        switchTo(ConnectivityManager.TYPE_WIFI);
        switchTo(ConnectivityManager.TYPE_MOBILE);
        switchTo(ConnectivityManager.TYPE_MOBILE);
        // Delivery can happen on another thread (see the comment on events), so the test polls
        // rather than asserting at once.
        await(() -> events.size() >= 3);
        // The bus is a singleton; without unsubscribing, later tests would keep adding to this
        // list.
        subscription.unsubscribe();

        assertEquals(List.of(4099, 4100, 4100), events);
    }
}
