package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.next;
import static com.obmevia.virgo.jobs.JobScreens.runUntil;
import static com.obmevia.virgo.jobs.JobScreens.waitForToast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.login.LoginActivity;
import com.obmevia.virgo.ui.activity.setting.EditProfileActivity;
import com.obmevia.virgo.ui.activity.setting.FeedbackActivity;
import com.obmevia.virgo.ui.activity.setting.FeedbackAnSuggestionsActivity;
import com.obmevia.virgo.ui.activity.setting.SettingsV2Activity;
import com.obmevia.virgo.ui.activity.setting.UserManualActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** G4 feedback, G8 edit my profile (G1 and G3: SettingsLogoutJobsTest). */
public class SettingsJobsTest extends AppTestBase {

    @Test
    public void feedbackIsSent() throws Exception {
        logIn();
        FeedbackActivity feedback = launch(FeedbackActivity.class);
        feedback.findViewById(R.id.ll_feedback).performClick();
        Activity send = launch(next(feedback));
        ((EditText) send.findViewById(R.id.desc)).setText("The count stops after a minute.");
        ((EditText) send.findViewById(R.id.contact)).setText("13800000001");
        send.findViewById(R.id.submit_btn).performClick();
        waitForToast(send.getString(R.string.feedback_post_success));
    }

    @Test
    public void editProfileChangesTheNickname() throws Exception {
        logIn();
        EditProfileActivity edit = launch(EditProfileActivity.class);
        edit.findViewById(R.id.name_rl).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Lin Wei");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TextView name = edit.findViewById(R.id.name);
        runUntil(() -> "Lin Wei".equals(name.getText().toString()));
        assertEquals("Lin Wei", name.getText().toString());
        assertEquals("Lin Wei", UserInfoCache.getInstance().getUserName());
    }
}
