package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.mainAfterLogin;
import static com.obmevia.virgo.jobs.JobScreens.next;
import static com.obmevia.virgo.jobs.JobScreens.rowOf;
import static com.obmevia.virgo.jobs.JobScreens.waitFor;
import static com.obmevia.virgo.jobs.JobScreens.waitForPart;
import static com.obmevia.virgo.jobs.JobScreens.row;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.user.UserInfoDao;
import com.obmevia.virgo.ui.activity.im.ChatPrivateActivity;
import com.obmevia.virgo.ui.activity.im.MessengerListActivity;
import com.obmevia.virgo.ui.activity.login.CountrySelectActivity;
import com.obmevia.virgo.ui.activity.oob.OobActivity;
import com.obmevia.virgo.ui.fragment.oob.CoachListV2Fragment;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** Dialog jobs not gone through by the other job tests: a chat image full screen, the onboarding profile's portrait. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogJobsTest extends AppTestBase {

    /** A friend's photo in the private chat opens full screen when tapped; a tap closes it. */
    @Test
    public void chatImageOpensFullScreen() throws Exception {
        // mainAfterLogin waits for the IM login, so the message sent below reaches this user.
        Activity main = mainAfterLogin("13800000002", "mia12345");
        // The friends are stored in the local database after login. User 3 must be present there
        // before the chat list can show the sender by name.
        waitFor("the friends", () -> new UserInfoDao(main).getUserInfo(3) != null);
        File photo = File.createTempFile("photo", ".png");
        red(photo);
        NimServer.sendImage("3", SessionTypeEnum.P2P, "2", photo);

        Activity list = launch(new Intent(main, MessengerListActivity.class));
        // waitForPart matches any text that contains the name, since the row may show more than
        // the name. rowOf climbs to the whole list row so the row itself is clicked.
        rowOf(waitForPart(list, "Leo")).performClick();
        Activity chat = launch(next(list, ChatPrivateActivity.class));
        waitFor("the photo row", () -> chat.findViewById(R.id.other_private_chat_details) != null);
        chat.findViewById(R.id.other_private_chat_details).performClick();
        ShadowLooper.idleMainLooper();

        // The full-screen viewer is a framework DialogFragment found by its tag, so the framework
        // fragment manager is searched rather than the support one.
        DialogFragment full = (DialogFragment) chat.getFragmentManager().findFragmentByTag("image");
        assertTrue(full.getDialog().isShowing());
        ImageView image = full.getView().findViewById(R.id.load_image);
        // Glide loads asynchronously. The drawable becomes a GlideBitmapDrawable only once the
        // decoded bitmap has been set.
        waitFor("the photo", () -> image.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap shown = ((GlideBitmapDrawable) image.getDrawable()).getBitmap();
        // The whole picture is red, so the centre pixel is enough; for the unscaled 16x16 picture
        // that pixel is (8, 8).
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        full.getView().performClick();
        ShadowLooper.idleMainLooper();
        // Dismissing may drop the dialog altogether, so a null dialog also counts as closed.
        assertFalse(full.getDialog() != null && full.getDialog().isShowing());
    }

    /** The onboarding profile's portrait, picked from the album and cropped, is uploaded and sent with the profile. */
    @Test
    public void onboardingPortraitFromTheAlbumIsStored() throws Exception {
        // Logs in as the third seed user, and launch runs the screen the login opens.
        launch(logIn("13800000003", "leo12345"));
        Activity oob = launch(new Intent(RuntimeEnvironment.getApplication(), OobActivity.class));
        // Kept so the upload can be detected: the cached portrait changes only once the upload is
        // answered.
        String before = UserInfoCache.getInstance().getPortrait();
        oob.findViewById(R.id.portrait).performClick();
        // The latest dialog is the picture-source chooser that the portrait click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        Intent album = next(oob);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picked = File.createTempFile("album", ".png");
        red(picked);
        // Answering the pick with the temporary file's uri makes the screen start a crop on that
        // file, which the next assertion checks.
        shadowOf(oob).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = next(oob);
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The crop screen never runs, so the test writes the cropped picture itself at the output
        // uri the app asked for. Without this step there would be no file to upload.
        red(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(oob).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload is done once the cached portrait differs from the value read before the pick.
        waitFor("the upload", () -> !before.equals(UserInfoCache.getInstance().getPortrait()));
        String portrait = UserInfoCache.getInstance().getPortrait();

        ((TextView) oob.findViewById(R.id.nickname)).setText("Leo");
        ((RadioButton) oob.findViewById(R.id.male)).setChecked(true);
        ((TextView) oob.findViewById(R.id.height)).setText("180");
        ((TextView) oob.findViewById(R.id.weight)).setText("75");
        oob.findViewById(R.id.country).performClick();
        Intent pick = next(oob, CountrySelectActivity.class);
        Activity countries = launch(pick);
        row((RecyclerView) countries.findViewById(R.id.country_list), 0).performClick();
        // The country list's own result intent is handed back to the onboarding screen, as if the
        // list had finished itself.
        shadowOf(oob).receiveResult(pick, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        oob.findViewById(R.id.button).performClick();
        // Reaching the coach step shows that the profile, portrait included, was accepted.
        waitFor("the coach step", () -> ((FragmentActivity) oob).getSupportFragmentManager().findFragmentById(R.id.oob_container) instanceof CoachListV2Fragment);

        // The cached portrait is cleared before logging in again, so a match afterwards can only
        // come from the login answer, not from memory.
        UserInfoCache.getInstance().setPortrait("");
        launch(logIn("13800000003", "leo12345"));
        assertEquals(portrait, UserInfoCache.getInstance().getPortrait());
    }

    /**
     * Writes a 16x16 opaque red PNG. PNG is lossless, so the exact red survives decoding and can
     * be matched against Color.RED.
     */
    private static void red(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap red = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
