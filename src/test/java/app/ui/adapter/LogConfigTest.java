/*
 * Configures logging for the application, writes one info line through a named logger, then reads
 * the file at getLogFilePath and expects the line in the form "[name] - INFO : message".
 */
package app.ui.adapter;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogConfigTest {

    @Test
    public void configuredLoggersWriteToTheLogFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogConfig.configure(app);

        LogConfig.getLogger("GripTest").info("grip connected");

        String log = new String(Files.readAllBytes(new File(LogConfig.getLogFilePath(app)).toPath()),
                StandardCharsets.UTF_8);
        // The whole file content is passed as the failure message, so a failing run shows what was
        // actually written.
        assertTrue(log, log.contains("[GripTest] - INFO : grip connected"));
    }
}
