/*
 * Connects the BLE manager to a grip, waits for the connection events, lets the grip perform
 * repetitions, and checks that each repetition is counted once. A `Listener` registered on the
 * default EventBus records connection statuses, readiness and action frames. Delivery happens on
 * the main thread, so the test idles Robolectric's main looper after each step. Cleanup in
 * `finally` unregisters the listener and disconnects the singleton manager.
 */
package com.obmevia.virgosdk.service.bleservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obmevia.grip.Grip;
import com.obmevia.grip.GripStandIn;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ui.adapter.ActionData;
import app.ui.adapter.ActionDataManager;
import app.ui.adapter.BleConnectionEvent;
import app.ui.adapter.ExerciseEvents;
import support.GripCanBeUsedEvent;

/** The grip job: the manager connects to a grip, wakes it, and the grip's repetitions reach the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // VirgoApp does not compile yet
public class GripCountingTest {

    /**
     * Its `onEventMainThread` methods receive events on the main thread, so they only arrive while
     * the test idles the main looper.
     */
    public static class Listener {
        final List<MoveITBLEManager.MoveITBLEStatus> statuses = new ArrayList<>();
        int ready;
        final List<ActionData> actions = new ArrayList<>();

        public void onEventMainThread(BleConnectionEvent event) {
            statuses.add(event.status);
        }

        public void onEventMainThread(GripCanBeUsedEvent event) {
            ready++;
        }

        public void onEventMainThread(ExerciseEvents.ActionEvent event) {
            actions.add(event.data);
        }
    }

    @Test
    public void repetitionsOfTheGripAreCountedOnceEach() {
        Application app = RuntimeEnvironment.getApplication();
        Grip grip = GripStandIn.install();
        UserInfoCache.initialize(app);
        MoveITBLEManager.initialize(app);
        Listener listener = new Listener();
        // The listener is registered before `connect`, so no connection event is missed.
        EventBus.getDefault().register(listener);
        try {
            assertTrue(MoveITBLEManager.getInstance().connect(grip.getAddress()));
            // Half a second of looper time lets the connection, service discovery and wake-up
            // events get through.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

            assertTrue(listener.statuses.toString(),
                    listener.statuses.contains(MoveITBLEManager.MoveITBLEStatus.SERVICES_DISCOVERED));
            // Exactly one readiness event: the grip is reported as usable once, not once per
            // status.
            assertEquals(1, listener.ready);
            assertEquals(grip.getAddress(), MoveITBLEManager.getInstance().getConnectedAddress());

            grip.doReps(10, 1200);
            // The looper is advanced by 10 × 1200 = 12000 ms, the product of the two `doReps`
            // arguments.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10 * 1200));

            // the counting screens' rule: a rep is a frame with a new, positive timestamp and a level
            int counted = 0;
            ActionData last = null;
            for (ActionData data : listener.actions) {
                // The first frame is never counted. For timestamps 0, 5, 5, 9, all with a positive
                // level, only 5 and 9 count, giving 2.
                if (last != null && data.timestamp > 0 && data.timestamp != last.timestamp && data.level > 0) {
                    counted++;
                }
                last = data;
            }
            assertEquals(10, counted);
            ActionData current = ActionDataManager.getInstance().getCurrentActionData();
            // The manager's own count must agree with the frames counted above.
            assertEquals(10, current.actionCount);
            assertEquals(DeviceType.PUSH_UP, current.getDeviceType());
        } finally {
            // The default bus and the manager are process-wide, so leaving them registered or
            // connected would affect later tests.
            EventBus.getDefault().unregister(listener);
            MoveITBLEManager.getInstance().disconnect();
        }
    }
}
