package com.obmevia.virgo.jobs;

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

/** G1 settings: the user manual (G3) and logout (own class: the logout ends the session for the whole process). */
public class SettingsLogoutJobsTest extends AppTestBase {

    @Test
    public void settingsOpenTheUserManualAndLogOut() throws Exception {
        logIn();
        SettingsV2Activity settings = SettingsJobsTest.open(SettingsV2Activity.class);
        settings.findViewById(R.id.user_manual).performClick();
        Intent manual = PkCountingJobsTest.waitForNext(settings);
        assertEquals(UserManualActivity.class.getName(), manual.getComponent().getClassName());
        SettingsJobsTest.open(UserManualActivity.class, manual);

        settings.findViewById(R.id.logout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent next = PkCountingJobsTest.waitForNext(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, UserInfoCache.getInstance().getUserId());
    }

}
