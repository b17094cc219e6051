/*
 * Drives the social feed as seed user 1, who is logged in before each test. It posts a photo with
 * text through pick, crop, photo editor and share; comments on and likes a post and sees the like
 * in the pager; and opens the plan and user feed lists with the extras their callers pass. Screens
 * are reached by taking the intent each click started and launching it, pick and crop results are
 * handed back through the activity's shadow, and waits poll because the backend answers and
 * uploads arrive asynchronously.
 */
package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.clickInRow;
import static com.obmevia.virgo.jobs.JobScreens.find;
import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.next;
import static com.obmevia.virgo.jobs.JobScreens.runUntil;
import static com.obmevia.virgo.jobs.JobScreens.texts;
import static com.obmevia.virgo.jobs.JobScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import org.robolectric.Robolectric;
import com.obmevia.virgo.model.db.social.Feed;
import com.obmevia.virgo.model.event.Event;
import com.obmevia.virgo.service.tokenservice.UpdateTokenService;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgo.ui.activity.common.UserFeedListActivity;
import com.obmevia.virgo.ui.activity.social.FeedDetailActivity;
import com.obmevia.virgo.ui.activity.social.FeedListActivity;
import com.obmevia.virgo.ui.activity.social.FeedListViewPagerActivity;
import com.obmevia.virgo.ui.activity.social.FeedMainActivity;
import com.obmevia.virgo.ui.activity.social.PostEditActivity;
import com.obmevia.virgo.ui.activity.social.SharePostActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import de.greenrobot.event.EventBus;

/** Social feed jobs against the backend stand-in, logged in as seed user 1. */
public class SocialJobsTest extends AppTestBase {

    @Before
    public void login() throws Exception {
        logIn();
    }

    @Test
    public void postedFeedShowsInTheFeedList() throws Exception {
        // The upload token comes from the service MainActivity starts after login.
        Robolectric.buildService(UpdateTokenService.class).create().startCommand(0, 1);
        // Posting uploads the photo, so the test first waits until the service has cached an
        // upload token.
        runUntil(() -> !TextUtils.isEmpty(UserInfoCache.getInstance().getQiniuToken()));
        // Pick a photo on the post screen; it goes through the crop to the photo editor.
        Activity post = launch(SharePostActivity.class);
        File pic = JobScreens.picture(new File(post.getCacheDir(), "pick.png"));
        post.findViewById(R.id.select_photo_view).performClick();
        // The photo button starts the picker for a result; answering it with the file's URI makes
        // the post screen start the crop next.
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        Intent crop = shadowOf(post).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // No crop runs here, so the picked file is copied to the output URI the crop was asked to
        // write, and that URI is returned as the crop's result.
        java.nio.file.Files.copy(pic.toPath(), new File(cropped.getPath()).toPath());
        shadowOf(post).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        Intent edit = next(post);
        assertEquals(PostEditActivity.class.getName(), edit.getComponent().getClassName());
        JobScreens.openGlEs2();
        Activity editor = launch(edit);
        // No GL renderer runs here, so GPUImageView.capture() would wait for a frame forever: the wait is
        // interrupted after a second and the editor draws the unfiltered photo, as it does on that error.
        final Thread main = Thread.currentThread();
        // The helper thread sleeps one second and then interrupts the test thread, which is the
        // thread blocked inside the click below.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            main.interrupt();
        }).start();
        editor.findViewById(R.id.next_btn).performClick();
        // Clears any interrupt still pending on the test thread, so the later waits and sleeps in
        // this test do not throw.
        Thread.interrupted();
        runUntil(editor::isFinishing);
        assertTrue(editor.isFinishing());

        // The edited photo is back on the post screen: write a text, tick WeChat (not installed here) and Sina,
        // and post (Qiniu upload, then the feed).
        ((EditText) post.findViewById(R.id.content)).setText("Fifty push-ups today");
        ((CheckBox) post.findViewById(R.id.wx_share)).setChecked(true);
        ((CheckBox) post.findViewById(R.id.sina_share)).setChecked(true);
        // Clearing the queue makes next(post) return the screen the share button starts, not an
        // intent left over from the steps above.
        shadowOf(post).clearNextStartedActivities();
        post.findViewById(R.id.share_btn).performClick();
        Intent next = next(post);
        assertEquals(FeedMainActivity.class.getName(), next.getComponent().getClassName());

        // The feed opens (as after posting) and its recent tab lists the new post.
        Activity feed = launch(next);
        ((ViewPager) feed.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        waitForText(feed, "Fifty push-ups today");
    }

    @Test
    public void commentAndLikeShowOnThePostAndInThePager() throws Exception {
        // Open a post of the recent list from its comment button.
        Activity feed = launch(new Intent(RuntimeEnvironment.getApplication(), FeedMainActivity.class));
        ((ViewPager) feed.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        waitForText(feed, "Start with three sets of ten.");
        clickInRow(feed, "Start with three sets of ten.", R.id.comment);
        Intent detail = next(feed);
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity post = launch(detail);
        ((EditText) post.findViewById(R.id.edit_comment)).setText("Nice work");
        post.findViewById(R.id.send).performClick();
        RecyclerView comments = (RecyclerView) post.findViewById(R.id.comment_list);
        // Up to 200 passes of 50 milliseconds, about ten seconds, each scrolling to the last
        // comment row so that it is laid out and its text can be found.
        for (int i = 0; i < 200 && !texts(post).contains("Nice work"); i++) {
            // the comment rows sit below the post, out of the small screen: scroll down to them
            comments.scrollToPosition(comments.getAdapter().getItemCount() - 1);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The message lists every text on screen, so a failure shows what the post did show.
        assertTrue(texts(post).toString(), texts(post).contains("Nice work"));
        post.findViewById(R.id.praise).performClick();
        runUntil(() -> "1".equals(((TextView) post.findViewById(R.id.praise_num)).getText().toString()));
        assertEquals("1", ((TextView) post.findViewById(R.id.praise_num)).getText().toString());
        // the count shows at the tap; the post handed on to the pager holds the like once the like is answered
        JobScreens.waitFor("the like's answer", () -> ReflectionHelpers.<Feed>getField(post, "feed").getLikeNum() == 1);

        // The photo opens the pager, which shows the post with its like.
        post.findViewById(R.id.post_img).performClick();
        Intent pagerIntent = next(post);
        assertEquals(FeedListViewPagerActivity.class.getName(), pagerIntent.getComponent().getClassName());
        Activity pager = launch(pagerIntent);
        waitForText(pager, "Start with three sets of ten.");
        // The like count is read from the view tree of the matched text, so it belongs to this
        // post's page.
        JobScreens.waitFor(() -> "1".equals(((TextView) find(pager, "Start with three sets of ten.").getRootView().findViewById(R.id.praise_num)).getText().toString()));
    }

    @Test
    public void planFeedListShowsThePostsOfThePlan() throws Exception {
        // As CourseCompleteManEntryView opens it for plan 1.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FeedListActivity.class);
        i.putExtra("feed_type", 2);
        i.putExtra("relative_id", 1L);
        Activity list = launch(i);
        waitForText(list, "Day one of the push-up starter done.");
        // The other seed post must be absent, showing the list keeps only the posts tied to this
        // plan.
        assertTrue(!texts(list).contains("Start with three sets of ten."));
    }

    @Test
    public void userFeedListShowsThatUsersPosts() throws Exception {
        // As KolDetailActivity opens it for a user (here Mia, uid 2, who posted once).
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserFeedListActivity.class);
        i.putExtra("user_id_key", 2L);
        Activity list = launch(i);
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.swipe_target);
        // The grid fills asynchronously; once it has rows there must be exactly one, and the empty
        // view must be hidden.
        runUntil(() -> grid.getAdapter().getItemCount() != 0);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.empty).getVisibility());
    }
}
