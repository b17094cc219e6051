/*
 * Opens the user manual from settings, then logs out through the confirmation dialog, checking
 * that the login screen comes next and that the cached user id is back to 0. It sits in a class of
 * its own because the logout ends the session for the whole process, which later tests sharing a
 * class would inherit.
 */
package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.login.LoginActivity;
import com.obmevia.virgo.ui.activity.setting.SettingsV2Activity;
import com.obmevia.virgo.ui.activity.setting.UserManualActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Settings: the user manual and logout (own class: the logout ends the session for the whole process). */
public class SettingsLogoutJobsTest extends AppTestBase {

    @Test
    public void settingsOpenTheUserManualAndLogOut() throws Exception {
        logIn();
        SettingsV2Activity settings = launch(SettingsV2Activity.class);
        settings.findViewById(R.id.user_manual).performClick();
        Intent manual = next(settings);
        assertEquals(UserManualActivity.class.getName(), manual.getComponent().getClassName());
        launch(manual);

        // The logout only goes through once the confirmation dialog's positive button is pressed.
        settings.findViewById(R.id.logout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent next = next(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A user id of 0 in the cache shows the session was cleared, not just the screen changed.
        assertEquals(0, UserInfoCache.getInstance().getUserId());
    }

}
