/*
 * Checks that announcing 315 plays three prompts, "3", "100" and "15", so a teen after the
 * hundreds is spoken as a single prompt rather than as ten plus five.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnglishCountPlayerTest {

    @Test
    public void aTeenAfterTheHundredsIsOnePrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.initialize(app);
        EnglishCountPlayer player = new EnglishCountPlayer(app);
        for (int n : new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 100, 1000}) {
            // Creates empty prompt files for 0..20, 100 and 1000 in the player's own directory, so
            // every prompt the player might choose exists.
            new File(player.dirPath, n + ".m4a").createNewFile();
        }
        // each prompt is noted and lasts 100 ms
        List<String> spoken = new ArrayList<>();
        // Robolectric asks this provider for the media info of each data source the player sets,
        // so the names are recorded in play order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            spoken.add(new File(path).getName().replace(".m4a", ""));
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });

        player.announceCount(315, null);
        // Two seconds of main-looper time is well beyond three 100 ms prompts, so the whole
        // announcement has played before the assertion.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("3", "100", "15"), spoken);
    }
}
