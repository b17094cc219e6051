/*
 * Exercises the feedback forms and the profile editor through their views. It covers plain
 * feedback, feedback whose picture upload is held, nickname and portrait changes through material
 * dialogs, and a height save in feet and inches. The portrait test also walks the permission and
 * album results into the crop screen. Each test logs in and launches a screen, then either idles
 * the main looper or polls with waitFor, runUntil or waitForToast until the effect shows in the
 * views, a toast or UserInfoCache.
 */
package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.next;
import static com.obmevia.virgo.jobs.JobScreens.runUntil;
import static com.obmevia.virgo.jobs.JobScreens.waitFor;
import static com.obmevia.virgo.jobs.JobScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obmevia.backend.VirgoBackend;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.login.LoginActivity;
import com.obmevia.virgo.ui.activity.setting.EditProfileActivity;
import com.obmevia.virgo.ui.activity.setting.FeedbackActivity;
import com.obmevia.virgo.ui.activity.setting.FeedbackAnSuggestionsActivity;
import com.obmevia.virgo.ui.activity.setting.SettingsV2Activity;
import com.obmevia.virgo.ui.activity.setting.UserManualActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;

import app.ui.adapter.TokenManager;

/** Feedback, edit my profile (settings, user manual and logout: SettingsLogoutJobsTest). */
public class SettingsJobsTest extends AppTestBase {

    @Test
    public void feedbackIsSent() throws Exception {
        logIn();
        FeedbackActivity feedback = launch(FeedbackActivity.class);
        feedback.findViewById(R.id.ll_feedback).performClick();
        // next takes the intent the feedback entry started, and launch opens the send form from
        // it.
        Activity send = launch(next(feedback));
        ((EditText) send.findViewById(R.id.desc)).setText("The count stops after a minute.");
        ((EditText) send.findViewById(R.id.contact)).setText("13800000001");
        // the device reports its network: online, the button stays
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the connectivity receiver before the submit button's visibility is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, send.findViewById(R.id.submit_btn).getVisibility());
        send.findViewById(R.id.submit_btn).performClick();
        waitForToast(send.getString(R.string.feedback_post_success));
    }

    /** Feedback with a picture goes out once the picture is uploaded; refused for want of a description, it is sent again. */
    @Test
    public void feedbackWithAPictureWaitsForItsUpload() throws Exception {
        logIn();
        TokenManager.getInstance().refreshToken();
        // The picture upload needs the upload token, so the form is opened only once the cache
        // holds one.
        waitFor("the upload token", () -> !UserInfoCache.getInstance().getQiniuToken().isEmpty());
        // JobScreens.picture writes a picture into the cache directory; its path is passed to the
        // form as the image to post.
        File picture = JobScreens.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedback.png"));
        Activity send = launch(new Intent(RuntimeEnvironment.getApplication(), FeedbackAnSuggestionsActivity.class)
                .putStringArrayListExtra("image_to_post", new ArrayList<>(Arrays.asList(picture.getPath()))));
        CountDownLatch uploading = new CountDownLatch(1);
        // join is overridden to count the latch down before blocking, so the test learns that a
        // held request has reached the future while super.join still waits for completion.
        CompletableFuture<Void> upload = new CompletableFuture<Void>() {
            @Override
            public Void join() {
                uploading.countDown();
                return super.join();
            }
        };
        // The future is registered in VirgoBackend.HELD under "/" until the finally block removes
        // it.
        VirgoBackend.HELD.put("/", upload);
        try {
            send.findViewById(R.id.submit_btn).performClick();
            waitFor("the upload", () -> uploading.getCount() == 0);
            // About a second of idling in 50 ms steps, while the progress dialog must stay showing
            // because the held upload has not been answered.
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Completing and removing the hold in finally releases the request even if the
            // assertion failed.
            upload.complete(null);
            VirgoBackend.HELD.remove("/");
        }
        // Once released, the feedback is refused for want of a description and the dialog closes.
        waitFor("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) send.findViewById(R.id.desc)).setText("The count stops after a minute.");
        send.findViewById(R.id.submit_btn).performClick();
        // The resend with a description must end in the success toast.
        waitForToast(send.getString(R.string.feedback_post_success));
    }

    @Test
    public void editProfileChangesTheNicknameAndPortrait() throws Exception {
        logIn();
        EditProfileActivity edit = launch(EditProfileActivity.class);
        edit.findViewById(R.id.name_rl).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Lin Wei");
        // The name is typed into the dialog's input and confirmed with the positive button.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TextView name = edit.findViewById(R.id.name);
        // runUntil waits until the view shows the new name; the cache must hold the same name
        // after that.
        runUntil(() -> "Lin Wei".equals(name.getText().toString()));
        assertEquals("Lin Wei", name.getText().toString());
        assertEquals("Lin Wei", UserInfoCache.getInstance().getUserName());

        // a portrait from the album goes on to the crop once the user grants storage access
        edit.findViewById(R.id.portrait_rl).performClick();
        ListView sources = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks item 1 of the source list with a view from its own adapter, which per the test's
        // comment picks the album.
        sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
        // The activity must have asked for write-storage access before it opens the album.
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The permission is granted on the application's shadow and the result is then delivered
        // by hand, because the shadow only records the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent album = next(edit);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picked = Uri.fromFile(JobScreens.picture(new File(edit.getCacheDir(), "album.png")));
        // The album's result is fed back as RESULT_OK with the picked file's Uri as its data.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        Intent cropping = next(edit, UCropActivity.class);
        // The crop screen must receive the picked Uri as its input.
        assertEquals(picked, cropping.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // the crop screen's title shows on its toolbar
        Activity crop = launch(cropping);
        View toolbar = crop.findViewById(com.yalantis.ucrop.R.id.toolbar);
        TextView title = crop.findViewById(com.yalantis.ucrop.R.id.toolbar_title);
        // The cast assumes the toolbar has a plain color background; the title's text color must
        // differ from it.
        assertNotEquals(((ColorDrawable) toolbar.getBackground()).getColor(), title.getCurrentTextColor());
    }

    /** In feet and inches, saving with the inch field cleared keeps the height as it was. */
    @Test
    public void editProfileHeightInFeetWithTheInchesCleared() throws Exception {
        logIn();
        // The height type is set before launch, so the editor builds its height dialog for this
        // type.
        UserInfoCache.getInstance().setHeightType(1);
        EditProfileActivity edit = launch(EditProfileActivity.class);
        edit.findViewById(R.id.height_rl).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.height_inch)).setText("");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Rounded, the stored height must still be 178.
        assertEquals(178, Math.round(UserInfoCache.getInstance().getHeight()));
        // The height field must read "10" after the save.
        assertEquals("10", ((TextView) edit.findViewById(R.id.height)).getText().toString());
    }
}
