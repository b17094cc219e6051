package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.findText;
import static com.obmevia.virgo.jobs.JobScreens.waitForText;
import static com.obmevia.virgo.jobs.LoginJobsTest.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.obmevia.backend.VirgoBackend;
import com.netease.nimlib.sdk.NimServer;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.notification.MoveItPushMsgDao;
import com.obmevia.virgo.model.db.notification.NotificationType;
import com.obmevia.virgo.model.db.record.Record;
import com.obmevia.virgo.model.profile.MonthScoreVoAndFeed;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.level.SetTargetLevelRequest;
import com.obmevia.virgo.net.medal.SetChosenMedalRequest;
import com.obmevia.virgo.net.profile.GetMonthScoreRequest;
import com.obmevia.virgo.net.profile.UpdateScoreLikeRequest;
import com.obmevia.virgo.net.record.UploadRecordRequest;
import com.obmevia.virgo.net.social.UserProfileRequest;
import com.obmevia.virgo.receiver.PushReceiver;
import com.obmevia.virgo.service.tokenservice.UpdateTokenService;
import com.obmevia.virgo.ui.activity.im.ChatPrivateActivity;
import com.obmevia.virgo.ui.activity.im.GroupChatActivity;
import com.obmevia.virgo.ui.activity.notification.NotificationInfoActivity;
import com.obmevia.virgo.ui.activity.setting.DailyTrainDetailActivity;
import com.obmevia.virgo.ui.activity.setting.GripQRCodeScanActivity;
import com.obmevia.virgo.ui.activity.setting.GripsManagerActivity;
import com.obmevia.virgo.ui.activity.setting.ProfileActivity;
import com.obmevia.virgo.ui.activity.setting.RankingV2Activity;
import com.obmevia.virgo.ui.activity.setting.WebActivity;
import com.obmevia.virgo.ui.activity.social.FeedMainActivity;
import com.obmevia.virgo.ui.activity.social.FeedPostActivity;
import com.obmevia.virgo.ui.activity.social.PostEditActivity;
import com.obmevia.virgo.ui.activity.user.AddFriendActivity;
import com.obmevia.virgo.ui.activity.user.BindPhoneNumActivity;
import com.obmevia.virgo.ui.activity.user.CheererListActivity;
import com.obmevia.virgo.ui.activity.user.EnterPhoneNumActivity;
import com.obmevia.virgo.ui.activity.user.FacebookFriendsActivity;
import com.obmevia.virgo.ui.activity.user.FriendsInContactActivity;
import com.obmevia.virgo.ui.fragment.social.StickerType;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.xiaomi.mipush.sdk.MiPushServer;

import app.ui.adapter.FilterProvider;
import app.ui.adapter.StickerManager;
import it.sephiroth.android.library.widget.HListView;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * People jobs against the backend stand-in: profiles, a day's training with likes and comments,
 * adding a grip by QR code, finding friends, badge and notice dialogs,
 * missed pushes and the push receiver, the photo editor and the multi-photo post.
 */
public class PeopleJobsTest extends AppTestBase {

    /** Today's start in seconds, as the backend's day scores give it to the app. */
    private static int today() {
        return (int) LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** Sends a request as the logged-in user and runs the looper until it is answered. */
    static void send(java.util.function.BiFunction<Response.Listener, Response.ErrorListener, com.obmevia.virgo.net.BaseRequest<?>> request) throws Exception {
        boolean[] done = {false};
        VolleyRequestManager.addRequest(request.apply(r -> done[0] = true, e -> done[0] = true));
        JobScreens.waitFor(() -> done[0]);
    }

    /** The phone's contacts: one row per number, as the contacts provider serves them. */
    public static class Contacts extends JobScreens.EmptyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[] {1L, "138 0000-0002"});
            c.addRow(new Object[] {2L, "139 5555 0000"});
            return c;
        }
    }

    /** An activity push (ACTIVITY_NOTICE) as the push service delivers it. */
    private static String activityPush(int msgId, int type, String title) {
        String info = "{\"type\":" + type + ",\"title\":\"" + title + "\",\"subTitle\":\"Join now\",\"buttonTitle\":\"Go\","
                + "\"img\":\"" + api + "/event_1.jpg\",\"actionUrl\":\"" + api + "/event_1.html\",\"expiredTime\":"
                + (System.currentTimeMillis() / 1000 + 86400) + "}";
        return "{\"id\":129,\"title\":\"" + title + "\",\"detail\":\"" + title + "\",\"data\":" + info
                + ",\"date\":" + System.currentTimeMillis() / 1000 + ",\"notifyId\":" + msgId + ",\"noNoticeBar\":true,\"msgId\":" + msgId + "}";
    }

    /** Coach Lin opens Mia's profile (as a user row does), befriends her, chats with her and reports her. */
    @Test
    public void profileOfAnotherUserAddsFriendChatsAndReports() throws Exception {
        logIn();
        Activity profile = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("uid", 2L));
        TextView button = (TextView) profile.findViewById(R.id.btn);
        // Mia already follows the coach: one tap makes them friends, and the chat button shows.
        JobScreens.waitFor(() -> profile.getString(R.string.request_add_friend).contentEquals(button.getText()));
        assertEquals("Mia", ((TextView) profile.findViewById(R.id.toolbar_title)).getText().toString());
        button.performClick();
        JobScreens.waitFor(() -> profile.getString(R.string.request_del_friend).contentEquals(button.getText()));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_to_chat).getVisibility());
        profile.findViewById(R.id.btn_to_chat).performClick();
        JobScreens.next(profile, ChatPrivateActivity.class);
        // A second tap asks before removing the friend.
        button.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        JobScreens.waitFor(() -> profile.getString(R.string.request_add_friend).contentEquals(button.getText()));

        // Report: pick the first reason and send.
        ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        MaterialDialog report = (MaterialDialog) ShadowDialog.getLatestDialog();
        report.setSelectedIndex(0);
        report.getActionButton(DialogAction.POSITIVE).performClick();
        JobScreens.waitFor(() -> profile.getString(R.string.report_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Mia trained today; the coach opens her day (as its comment button does), cheers and comments. */
    @Test
    public void dailyTrainingDetailTakesACheerAndAComment() throws Exception {
        logIn("13800000002", "mia12345");
        send((ok, err) -> new UploadRecordRequest(new Record(1, System.currentTimeMillis() / 1000, 600, 600000, "", "grip"), ok, err));
        AtomicReference<MonthScoreVoAndFeed> month = new AtomicReference<>();
        send((ok, err) -> new GetMonthScoreRequest(today(), 0, 2L, r -> { month.set(r.getData()); ok.onResponse(r); }, err));
        assertTrue(month.get().getMonthScoreVo().getCalories() >= 600000);
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyTrainDetailActivity.class)
                .putExtra("uid_key", 2L).putExtra("user_name", "Mia").putExtra("date_key", today()).putExtra("input_mode", true);
        Activity day = JobScreens.launch(intent);
        TextView claps = (TextView) day.findViewById(R.id.clap_count);
        JobScreens.waitFor(() -> "0".contentEquals(claps.getText()));
        day.findViewById(R.id.clap_icon).performClick();
        JobScreens.waitFor(() -> "1".contentEquals(claps.getText()));

        ((TextView) day.findViewById(R.id.edit_comment)).setText("Strong finish!");
        day.findViewById(R.id.send).performClick();
        waitForText(day, "Strong finish!");
        assertEquals("1", ((TextView) day.findViewById(R.id.comment_num)).getText().toString());
        // A fresh screen reads both back from the server.
        Activity again = JobScreens.launch(intent);
        waitForText(again, "Strong finish!");
        JobScreens.waitFor(() -> "1".contentEquals(((TextView) again.findViewById(R.id.clap_count)).getText()));

        // Mia's main screen pulls the comment's push; her notification centre shows who wrote what, and opens her day.
        JobScreens.launch(logIn("13800000002", "mia12345"));
        MoveItPushMsgDao pushes = new MoveItPushMsgDao(RuntimeEnvironment.getApplication());
        JobScreens.waitFor("the push", () -> pushes.getUnReadCount(NotificationType.EXERCISE_COMMENTS) > 0);
        Activity centre = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), NotificationInfoActivity.class));
        View row = JobScreens.rowOf(waitForText(centre, "Strong finish!"));
        assertEquals("Coach Lin", ((TextView) row.findViewById(R.id.notification_title)).getText().toString());
        row.performClick();
        assertEquals(today(), JobScreens.next(centre, DailyTrainDetailActivity.class).getIntExtra("date_key", 0));
    }

    /** The grips manager's scan menu opens the scanner; a camera frame showing a grip's QR code returns its serial. */
    @Test
    public void scanningAGripQrCodeReturnsItsSerial() throws Exception {
        logIn();
        Activity manager = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), GripsManagerActivity.class));
        ((Toolbar) manager.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.scan_qr, 0);
        Intent scan = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(GripQRCodeScanActivity.class.getName(), scan.getComponent().getClassName());
        Activity scanner = JobScreens.launch(scan);
        // a code that is not a grip's leaves the scanner running
        JobScreens.showQrCode(scanner, "http://example.com/menu");
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(scanner, "camera")).isPreviewing());
        JobScreens.showQrCode(scanner, "http://vendor.example/download?SN=20240117");

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("20240117", shadowOf(scanner).getResultIntent().getStringExtra("grip_sn_key"));
    }

    /** The add-friends hub's Facebook entry opens Facebook's login; a cancelled login is reported. */
    @Test
    public void facebookFriendsWithACancelledLogin() throws Exception {
        logIn();
        Activity hub = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), AddFriendActivity.class));
        hub.findViewById(R.id.fb_rl).performClick();
        Activity fb = JobScreens.launch(JobScreens.next(hub, FacebookFriendsActivity.class));
        Intent login = shadowOf(fb).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().startsWith("com.facebook."));
        shadowOf(fb).receiveResult(login, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(fb.getString(R.string.err_user_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, fb.findViewById(R.id.list_empty_view).getVisibility());
    }

    /** Leo's phone holds Mia's number; the hub's contacts entry uploads the numbers and lists Mia. */
    @Test
    public void friendsFromPhoneContacts() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        logIn("13800000003", "leo12345");
        Activity hub = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), AddFriendActivity.class));
        hub.findViewById(R.id.phone_rl).performClick();
        Intent contacts = JobScreens.next(hub, FriendsInContactActivity.class);
        assertEquals("86", contacts.getStringExtra("country_code"));
        // The screen starts its contact sync when its window gains focus.
        Activity list = Robolectric.buildActivity(FriendsInContactActivity.class, contacts).setup().windowFocusChanged(true).get();
        View shown = list.getWindow().getDecorView();
        JobScreens.runWithClock(() -> findText(shown, "Mia") != null); // the sync polls every 2 s
        assertNotNull("Mia", findText(shown, "Mia"));
    }

    /** Bind a phone number with its SMS code (as the hub opens the binding screen), then the contacts list opens. */
    @Test
    public void bindAPhoneNumber() throws Exception {
        logIn("13800000003", "leo12345");
        Activity bind = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), BindPhoneNumActivity.class));
        bind.findViewById(R.id.btn_bind_phone).performClick();
        Activity enter = JobScreens.launch(JobScreens.next(bind, EnterPhoneNumActivity.class));
        assertEquals("+86", ((TextView) enter.findViewById(R.id.country_code)).getText().toString());
        ((EditText) enter.findViewById(R.id.phone_number)).setText("13912340003");
        String code = smsCode("+8613912340003", () -> enter.findViewById(R.id.get_verify_code).performClick());
        ((EditText) enter.findViewById(R.id.sms_code)).setText(code);
        enter.findViewById(R.id.btn_next).performClick();
        assertEquals("86", JobScreens.next(enter, FriendsInContactActivity.class).getStringExtra("country_code"));

        // The hub now finds the bound number and goes straight to the contacts.
        Activity hub = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), AddFriendActivity.class));
        hub.findViewById(R.id.phone_rl).performClick();
        JobScreens.next(hub, FriendsInContactActivity.class);
    }

    /** Error path of the binding: a wrong SMS code binds nothing; the screen says so and stays. */
    @Test
    public void bindingWithAWrongCodeIsRefused() throws Exception {
        logIn("13800000002", "mia12345");
        Activity enter = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), EnterPhoneNumActivity.class));
        ((EditText) enter.findViewById(R.id.phone_number)).setText("13912340002");
        String code = smsCode("+8613912340002", () -> enter.findViewById(R.id.get_verify_code).performClick());
        ((EditText) enter.findViewById(R.id.sms_code)).setText(code.equals("000000") ? "111111" : "000000");
        enter.findViewById(R.id.btn_next).performClick();
        JobScreens.waitFor(() -> ErrCode.VERIFICODE_ERR.Msg().equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(enter).getNextStartedActivity());
        assertTrue(!enter.isFinishing());
    }

    /** Leo cheered the coach's day; the coach opens the cheerers from the main screen and follows Leo back. */
    @Test
    public void cheererListFollowsBack() throws Exception {
        logIn("13800000003", "leo12345");
        send((ok, err) -> new UpdateScoreLikeRequest(1L, true, today(), ok, err));
        Activity main = JobScreens.launch(logIn());
        main.findViewById(R.id.cheer_icon).performClick();
        Activity cheerers = JobScreens.launch(JobScreens.next(main, CheererListActivity.class));
        // Other cheerers may come first: scroll down to the last rows.
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) cheerers.findViewById(R.id.user_list);
        JobScreens.waitFor(() -> {
            list.scrollToPosition(Math.max(0, list.getAdapter().getItemCount() - 1));
            return findText(list, "Leo") != null;
        });
        View row = JobScreens.rowOf(findText(list, "Leo"));
        TextView follow = (TextView) row.findViewById(R.id.operate_btn);
        assertEquals(main.getString(R.string.add_following), follow.getText().toString());
        row.findViewById(R.id.operate_btn_rl).performClick();
        waitForText(cheerers, main.getString(R.string.has_followed));
    }

    /** Mia shows her 500 kcal medal; its badge on her ranking row opens the medal card (on a 360x640 dp phone). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void rankBadgeOpensTheMedalCard() throws Exception {
        logIn("13800000002", "mia12345");
        send((ok, err) -> new UploadRecordRequest(new Record(1, System.currentTimeMillis() / 1000, 600, 600000, "", "grip"), ok, err));
        send((ok, err) -> new SetChosenMedalRequest(2, ok, err));
        Activity ranking = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), RankingV2Activity.class));
        waitForText(ranking, "Mia");
        JobScreens.clickInRow(ranking, "Mia", R.id.badgeView);
        ShadowLooper.idleMainLooper();
        android.app.DialogFragment card = (android.app.DialogFragment) ranking.getFragmentManager().findFragmentByTag("medal");
        assertEquals("500 kcal", ((TextView) card.getView().findViewById(R.id.medal_name)).getText().toString());
        assertEquals("Calories", ((TextView) card.getView().findViewById(R.id.medal_type)).getText().toString());
        assertEquals(new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date()),
                ((TextView) card.getView().findViewById(R.id.progress_value)).getText().toString());
    }

    /** A workout during the event that reaches its medal's goal (1000 kcal) is announced; its button opens the event's group chat under the event page. */
    @Test
    public void activityMedalNoticeOpensGroupChatAndEventPage() throws Exception {
        logIn();
        send((ok, err) -> new UploadRecordRequest(new Record(1, System.currentTimeMillis() / 1000, 3600, 1000000, "", "grip"), ok, err));

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        android.app.DialogFragment notice = JobScreens.statsDialog(host, "activity_medal_df");
        assertEquals("Spring month finisher", ((TextView) notice.getView().findViewById(R.id.medal_name)).getText().toString());
        notice.getView().findViewById(R.id.btn_checkout).performClick();
        // Both screens start at once (the event page on top of the chat).
        Intent page = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(api + "/event_1.html", page.getStringExtra("url_key"));
        Intent chat = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(NimServer.teamMembers(chat.getStringExtra("group_id")).contains("1"));
    }

    /** The level-up, target-level and weekly-goal-not-met pushes each bring their share card, filled from the profile. */
    @Test
    public void levelAndWeeklyGoalShareCards() throws Exception {
        logIn();
        // The coach aims for level 5, as the target level screen sets it.
        send((ok, err) -> new SetTargetLevelRequest(5, ok, err));
        UserInfoCache.getInstance().setLevelUpgradeMsg(0);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        android.app.DialogFragment upgrade = JobScreens.statsDialog(host, "upgrade_df");
        TextView title = (TextView) upgrade.getView().findViewById(R.id.title);
        JobScreens.waitFor(() -> host.get().getString(R.string.upgrade_to_level, 3).contentEquals(title.getText()));
        upgrade.getView().findViewById(R.id.wx_share).performClick();
        assertEquals(host.get().getString(R.string.no_install_weixin), ShadowToast.getTextOfLatestToast());
        upgrade.dismiss();

        UserInfoCache.getInstance().setLevelUpgradeMsg(2);
        android.app.DialogFragment target = JobScreens.statsDialog(host, "attach_df");
        TextView targetTitle = (TextView) target.getView().findViewById(R.id.title);
        JobScreens.waitFor(() -> host.get().getString(R.string.higher_target_level, 3).contentEquals(targetTitle.getText()));
        target.dismiss();

        UserInfoCache.getInstance().setHasLevelGoalNotCompleteMsg(true);
        android.app.DialogFragment weekly = JobScreens.statsDialog(host, "daily_not_complete_df");
        TextView weeklyTitle = (TextView) weekly.getView().findViewById(R.id.title);
        JobScreens.waitFor(() -> host.get().getString(R.string.weekly_goal_not_complete).contentEquals(weeklyTitle.getText()));
    }

    /** The level-up card is closed before its profile comes, and the profile then fails: the page stays up. */
    @Test
    public void levelUpCardClosedBeforeItsProfileFails() throws Exception {
        logIn();
        CompletableFuture<Void> profile = new CompletableFuture<>();
        VirgoBackend.HELD.put("/fitness/user/get_profile", profile);
        try {
            UserInfoCache.getInstance().setLevelUpgradeMsg(0);
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            JobScreens.statsDialog(host, "upgrade_df").dismiss();
            ShadowLooper.idleMainLooper();
            boolean[] answered = {false};
            ((RequestQueue) ReflectionHelpers.getField(VolleyRequestManager.getInstance(), "requestQueue"))
                    .addRequestFinishedListener(r -> answered[0] |= UserProfileRequest.class.isInstance(r));
            profile.completeExceptionally(new IllegalStateException("backend down"));
            JobScreens.waitFor("the profile's failure", () -> answered[0]);
        } finally {
            VirgoBackend.HELD.remove("/fitness/user/get_profile");
        }
    }

    /** Activity pushes bring the new-activity notice, then the activity result; each opens the event page. */
    @Test
    public void activityNoticeAndResultOpenTheEventPage() throws Exception {
        JobScreens.launch(logIn());
        Application app = RuntimeEnvironment.getApplication();
        JobScreens.waitFor(() -> "1".equals(MiPushServer.getAlias()));
        assertTrue(MiPushServer.passThrough(app, activityPush(301, 2, "Spring push-up month")));
        ShadowLooper.idleMainLooper();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        android.app.DialogFragment notice = JobScreens.statsDialog(host, "new_activity_df");
        notice.getView().findViewById(R.id.btn_checkout).performClick();
        Intent page = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(api + "/event_1.html", page.getStringExtra("url_key"));
        notice.dismiss();

        assertTrue(MiPushServer.passThrough(app, activityPush(302, 1, "You finished 1000 push-ups")));
        ShadowLooper.idleMainLooper();
        android.app.DialogFragment result = JobScreens.statsDialog(host, "activity_result_df");
        assertEquals("You finished 1000 push-ups", ((TextView) result.getView().findViewById(R.id.title)).getText().toString());
    }

    /** An activity result without a link (to Coach Ana, who has no other notice due) still closes by its close button. */
    @Test
    public void activityResultWithoutLinkCloses() throws Exception {
        JobScreens.launch(logIn("13800000004", "coach456"));
        JobScreens.waitFor(() -> "4".equals(MiPushServer.getAlias()));
        assertTrue(MiPushServer.passThrough(RuntimeEnvironment.getApplication(),
                activityPush(303, 1, "You finished 1000 push-ups").replace("\"actionUrl\":\"" + api + "/event_1.html\",", "")));
        ShadowLooper.idleMainLooper();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        android.app.DialogFragment result = JobScreens.statsDialog(host, "activity_result_df");
        // A test that ends right after a ButterKnife click leaves its debounce shut (the post that reopens it dies with that test's looper).
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        result.getView().findViewById(R.id.close_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, host.get().getFragmentManager().findFragmentByTag("activity_result_df"));
    }

    /** Mia cheered the coach while he was away; his main screen pulls the missed push and shows the cheer badge. */
    @Test
    public void mainScreenPullsMissedPushes() throws Exception {
        logIn("13800000002", "mia12345");
        send((ok, err) -> new UpdateScoreLikeRequest(1L, true, today(), ok, err));
        Activity main = JobScreens.launch(logIn());
        // The badge beside the cheer icon counts today's cheers (others may have cheered too).
        ViewGroup cheer = (ViewGroup) main.findViewById(R.id.cheer_icon).getParent();
        JobScreens.waitFor(() -> {
            for (int i = 0; i < cheer.getChildCount(); i++) {
                View v = cheer.getChildAt(i);
                if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().matches("[1-9][0-9]*")) return true;
            }
            return false;
        });
    }

    /** The manifest's push receiver takes a broadcast and logs its action. */
    @Test
    public void pushReceiverLogsTheAction() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("action", 7));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("PushReceiver").stream().anyMatch(l -> "onReceive() action=7".equals(l.msg)));
    }

    /** The photo editor (as the post screen opens it on a cropped photo) applies a filter and places a sticker. */
    @Test
    public void photoEditorAppliesAFilterAndPlacesASticker() throws Exception {
        logIn();
        Application app = RuntimeEnvironment.getApplication();
        File pic = JobScreens.picture(new File(app.getCacheDir(), "cropped.png"));
        JobScreens.openGlEs2();
        Activity editor = JobScreens.launch(new Intent(app, PostEditActivity.class).setData(Uri.fromFile(pic)));
        GPUImageView image = (GPUImageView) editor.findViewById(R.id.gpuimage);
        HListView tools = (HListView) editor.findViewById(R.id.list_tools);
        GPUImageFilter plain = image.getFilter();

        editor.findViewById(R.id.filter_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(FilterProvider.getInstance().getFilters().size(), tools.getAdapter().getCount());
        tools.performItemClick(tools.getChildAt(1), 1, 1);
        assertNotNull(image.getFilter());
        assertTrue(image.getFilter() != plain);

        editor.findViewById(R.id.sticker_btn).performClick();
        ShadowLooper.idleMainLooper();
        tools.performItemClick(tools.getChildAt(0), 0, 0);
        // The overlay above the photo now draws the sticker.
        View overlay = editor.findViewById(R.id.drawable_overlay);
        Canvas canvas = new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888));
        overlay.draw(canvas);
        String sticker = app.getResources().getResourceEntryName(StickerManager.getSticker(StickerType.TAGS, 0).getResId());
        assertTrue(shadowOf(canvas).getDescription(), shadowOf(canvas).getDescription().contains(sticker));
    }

    /** Unused screen: a two-photo post is queued, its photos uploaded, and the post shows in the recent feed. */
    @Test
    public void multiPhotoPostShowsInTheFeed() throws Exception {
        logIn();
        // The upload token comes from the service the main screen starts after login.
        Robolectric.buildService(UpdateTokenService.class).create().startCommand(0, 1);
        JobScreens.waitFor(() -> !android.text.TextUtils.isEmpty(UserInfoCache.getInstance().getQiniuToken()));
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[] {"a.png", "b.png"}) {
            photos.add(JobScreens.picture(new File(app.getCacheDir(), name)).getPath());
        }
        Activity compose = JobScreens.launch(new Intent(app, FeedPostActivity.class).putStringArrayListExtra("extra_image_urls", photos));
        ((EditText) compose.findViewById(R.id.detail)).setText("Two sets, two photos");
        compose.findViewById(R.id.post).performClick();
        Activity feed = JobScreens.launch(JobScreens.next(compose, FeedMainActivity.class));
        ViewPager pager = (ViewPager) feed.findViewById(R.id.viewpager);
        pager.setCurrentItem(2, false);
        for (int i = 0; i < 100 && findText(feed.getWindow().getDecorView(), "Two sets, two photos") == null; i++) {
            // the post goes out in the background; pulling the list again picks it up
            if (i % 20 == 19) {
                pager.setCurrentItem(0, false);
                feed = JobScreens.launch(new Intent(app, FeedMainActivity.class));
                pager = (ViewPager) feed.findViewById(R.id.viewpager);
                pager.setCurrentItem(2, false);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull(findText(feed.getWindow().getDecorView(), "Two sets, two photos"));
    }
}
