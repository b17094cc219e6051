/*
 * Hands a Recorder to PushServerManager, registers, then has MiPushServer push a pass-through
 * message. Between the steps, the main looper is idled so the broadcast deliveries run. The
 * recorder must then hold exactly the registration and then the message, in that order, with no
 * notification callbacks.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // VirgoApp does not compile yet
public class PushServerManagerTest {

    /** Records what the app's push receiver hands on. */
    private static class Recorder implements PushOperations {
        /**
         * Each entry is the method name plus its argument, so a single equals check compares both
         * the order of calls and their values.
         */
        final List<String> calls = new ArrayList<String>();

        public void onNotificationClicked(Context context, String content) {
            calls.add("onNotificationClicked " + content);
        }

        public void onPassThroughMessage(String content) {
            calls.add("onPassThroughMessage " + content);
        }

        public void onNotificationArrived(Context context, String content) {
            calls.add("onNotificationArrived " + content);
        }

        public void onRegistered(String regId) {
            calls.add("onRegistered " + regId);
        }
    }

    @Test
    public void registrationAndPushesReachTheCallbackThroughTheManifestReceiver() {
        Context context = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        PushServerManager.init(context, recorder);

        PushServerManager.getInstance().register("2882303761517", "5551234567890");
        // Deliveries are queued on the main looper, so without idling, the callbacks would not
        // have run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        MiPushServer.passThrough(context, "{\"type\":1}");
        shadowOf(Looper.getMainLooper()).idle();

        List<String> expected = new ArrayList<String>();
        // The registration id is read back from MiPushServer instead of being written into the
        // test, so the check follows whatever id it issued.
        expected.add("onRegistered " + MiPushServer.getRegId());
        expected.add("onPassThroughMessage {\"type\":1}");
        assertEquals(expected, recorder.calls);
    }
}
