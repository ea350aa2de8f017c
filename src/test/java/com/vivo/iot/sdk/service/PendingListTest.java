/*
 * Tests PendingList, which holds commands queued for targets and replays or expires them on the
 * given looper. Adding a command with a tag already held replaces the older one, retryAll runs
 * what is held and empties the list, and each entry expires 30 seconds after it is added.
 */
package com.vivo.iot.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Commands queued while a slot is unbound: one per tag, replayed once, and dropped after 30 s. */
@RunWith(RobolectricTestRunner.class)
public class PendingListTest {

    private final List<String> ran = new ArrayList<>();
    /**
     * Records "target:tag" for each run, so the order and number of replays can be compared.
     */
    private final IpcOperation<String> operation = (target, tag) -> {
        ran.add(target + ":" + tag);
        return 0;
    };

    @Test
    public void retryAllReplaysTheNewestCommandOfEachTagOnce() {
        PendingList<String> list = new PendingList<>(Looper.getMainLooper());
        list.add("a", new BaseCommand<>(operation, "a", "run_plugin"));
        list.add("b", new BaseCommand<>(operation, "b", "run_plugin"));
        list.add("c", new BaseCommand<>(operation, "c", "customInvoke"));
        // a and b share the tag run_plugin, so b replaces a, and only b and c remain.
        assertEquals(2, list.size());

        list.retryAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The second retryAll must add nothing to ran, which shows the first one emptied the list.
        list.retryAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("b:run_plugin", "c:customInvoke"), ran);
        assertEquals(0, list.size());
    }

    @Test
    public void aCommandExpiresAfterThirtySeconds() {
        PendingList<String> list = new PendingList<>(Looper.getMainLooper());
        list.add("a", new BaseCommand<>(operation, "a", "run_plugin"));
        // 31 seconds passes the 30-second limit, so the command has expired without ever being
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertEquals(0, list.size());
    }

    @Test
    public void theTimeoutOfAReplacedCommandLeavesTheNewerOneQueued() {
        PendingList<String> list = new PendingList<>(Looper.getMainLooper());
        list.add("a", new BaseCommand<>(operation, "a", "run_plugin"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        list.add("b", new BaseCommand<>(operation, "b", "run_plugin"));
        // a's timer falls due at 30 s and b's at 50 s; at 31 s a's timer has fired, but b, which
        // replaced it at 20 s, must still be queued.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        assertEquals(1, list.size());
    }
}
