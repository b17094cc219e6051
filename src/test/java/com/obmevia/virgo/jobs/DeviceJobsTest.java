package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.findText;
import static com.obmevia.virgo.jobs.JobScreens.idle;
import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obmevia.grip.Grip;
import com.obmevia.grip.GripStandIn;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.setting.FirmwareOTAActivity;
import com.obmevia.virgo.ui.activity.setting.GripScanResultActivity;
import com.obmevia.virgo.ui.activity.setting.GripsManagerActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Supplier;

import app.ui.adapter.AppPreferences;
import app.ui.adapter.FilePaths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Bind a found grip to my account, the grips manager lists and chooses grips, firmware update over the air. */
public class DeviceJobsTest extends AppTestBase {

    @Test
    public void aFoundGripIsBoundAndListedInTheGripsManager() throws Exception {
        logIn();
        Grip grip = GripStandIn.install();
        // as the grips manager opens it for the grip it found
        Intent found = new Intent(RuntimeEnvironment.getApplication(), GripScanResultActivity.class);
        // The same intent is reused below for the second grip by overwriting this extra with
        // another address.
        found.putExtra("gripmac", grip.getAddress());
        GripScanResultActivity result = (GripScanResultActivity) launch(found);
        result.findViewById(R.id.finish).performClick();
        // Binding finishes only after an answer reaches the main looper. runUntil just reports a
        // time-out, so the assertTrue that follows is what fails the test.
        runUntil(result::isFinishing);
        assertTrue(result.isFinishing()); // bound: back to the grips manager that opened it
        assertEquals(grip.getAddress(), UserInfoCache.getInstance().getGripsMac());

        // A second grip found, not made the default; the grips manager lists both.
        found.putExtra("gripmac", "D5:CF:95:82:B3:4E");
        GripScanResultActivity second = (GripScanResultActivity) launch(found);
        // Declining keeps the first grip as the default, so the cache still holds the first
        // address until the choice further down.
        second.findViewById(R.id.no).performClick();
        runUntil(second::isFinishing);
        GripsManagerActivity manager = launch(GripsManagerActivity.class);
        TextView total = manager.findViewById(R.id.total_grip);
        // The count is filled in when the list loads. Waiting for the exact "/2" avoids reading a
        // count from before both grips are listed.
        runUntil(() -> "/2".contentEquals(total.getText()));
        assertEquals("/2", total.getText().toString());

        // Choosing the second grip makes it the default; it keeps its name.
        RecyclerView pager = manager.findViewById(R.id.viewpager);
        // Row order is not fixed. Row 0 is taken if it shows the second grip's name, otherwise row
        // 1 is taken.
        View row = JobScreens.row(pager, findText(JobScreens.row(pager, 0), "MoveIt_B34E") != null ? 0 : 1);
        row.findViewById(R.id.choose).performClick();
        runUntil(() -> "D5:CF:95:82:B3:4E".equals(UserInfoCache.getInstance().getGripsMac()));
        assertEquals("D5:CF:95:82:B3:4E", UserInfoCache.getInstance().getGripsMac());
        // A freshly opened manager must still show that name, which checks that choosing the grip
        // did not rename it.
        JobScreens.waitForText(launch(GripsManagerActivity.class), "MoveIt_B34E");
    }

    @Test
    public void firmwareIsStreamedToTheGripOnTheCharger() throws Exception {
        logIn();
        // This grip comes from PkCountingJobsTest.pairedGrip and is already known to the account,
        // so the manager can run its firmware check.
        Grip grip = PkCountingJobsTest.pairedGrip();
        // the grips manager checks the firmware and downloads the new image
        launch(GripsManagerActivity.class);
        // named after the version that the check's answer stores
        Supplier<File> latest = () -> new File(FilePaths.getFirmwareDir(RuntimeEnvironment.getApplication()),
                AppPreferences.getInstance().getFirmwareVersion64k().replace(".", "_") + ".BIN");
        runUntil(() -> latest.get().isFile());
        File image = latest.get();
        assertTrue(image.isFile());

        // as the firmware upgrade dialog opens it
        Intent ota = new Intent(RuntimeEnvironment.getApplication(), FirmwareOTAActivity.class);
        ota.putExtra("mac", grip.getAddress());
        Activity screen = launch(ota);
        // The idle calls advance the Robolectric clock while running the looper: 3 s for the
        // connection and 30 s for the whole transfer. Shorter waits can leave the image on the
        // grip only partly written.
        idle(3000); // the grip connects
        grip.plugInto(DeviceType.CHARGER); // both grips go onto the charger
        grip.setHeld(false);
        idle(500);
        screen.findViewById(R.id.btn_ota).performClick();
        idle(30000);
        // Comparing byte for byte with the downloaded file proves that every chunk arrived, in
        // order.
        assertArrayEquals(Files.readAllBytes(image.toPath()), grip.getFirmwareImage());
        assertEquals(screen.getString(R.string.upgrade_complete), ((TextView) screen.findViewById(R.id.txt_notice)).getText().toString());
    }
}
