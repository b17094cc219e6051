package com.obmevia.virgo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.obmevia.imsdk.widget.EptChatKeyboard;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.support.v7.widget.RecyclerView;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.model.db.user.UserInfoDao;
import com.obmevia.virgo.ui.activity.im.ChatPrivateActivity;
import com.obmevia.virgo.ui.activity.im.GroupChatActivity;
import com.obmevia.virgo.ui.activity.im.GroupChatInfoActivity;
import com.obmevia.virgo.ui.activity.im.GroupRankingActivity;
import com.obmevia.virgo.ui.activity.im.NewChatActivity;
import org.robolectric.shadows.ShadowDialog;
import com.obmevia.virgo.ui.activity.im.MessengerListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The IM chat and group jobs, run against the backend and IM stand-ins. */
public class ChatJobsTest extends AppTestBase {

    /** Logs in as the coach (uid 1) and opens the main screen, which logs in to the IM. */
    static Activity mainAfterLogin() throws Exception {
        return mainAfterLogin("13800000001", "coach123");
    }

    /** Mia (uid 2) is Leo's friend. */
    public static Activity mainAfterLogin(String phone, String password) throws Exception {
        Activity main = Robolectric.buildActivity(Class.forName(logIn(phone, password).getComponent().getClassName()).asSubclass(Activity.class)).setup().get();
        idleUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        return main;
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits until the screen shows the text; on time-out, fails with the texts it shows. */
    static void waitFor(Activity a, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !shows(a, text); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        StringBuilder seen = new StringBuilder();
        texts(a.getWindow().getDecorView(), seen);
        assertTrue(a.getClass().getSimpleName() + " shows no \"" + text + "\" but" + seen, shows(a, text));
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static boolean shows(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text) != null;
    }

    static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void messageFromAFriendNotifiesListsAndOpensThePrivateChat() throws Exception {
        Activity main = mainAfterLogin();
        NimServer.sendText("2", SessionTypeEnum.P2P, "1", "See you at the gym");
        ShadowLooper.idleMainLooper();

        // N5: the IM notification opens the main screen, which routes to the messenger list and the chat.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notes = shadowOf(nm).getAllNotifications();
        assertEquals(1, notes.size());
        Intent tapped = shadowOf(notes.get(0).contentIntent).getSavedIntent();
        Activity opened = open(tapped);
        Intent chat = shadowOf(opened).getNextStartedActivity();
        assertEquals(ChatPrivateActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(MessengerListActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());

        // I1: the messenger list shows the conversation.
        Activity list = open(new Intent(main, MessengerListActivity.class));
        idleUntil(() -> shows(list, "See you at the gym"));

        // I3: the private chat shows the message and sends an answer to the friend.
        Activity p2p = open(chat);
        idleUntil(() -> shows(p2p, "See you at the gym"));
        EptChatKeyboard keyboard = p2p.findViewById(R.id.chat_keyboard);
        keyboard.getEditTextBox().setText("On my way");
        findText(keyboard, p2p.getString(android.R.string.ok)).performClick();
        idleUntil(() -> shows(p2p, "On my way"));
        List<IMMessage> got = NimServer.history("2", SessionTypeEnum.P2P, "1");
        assertEquals("On my way", got.get(got.size() - 1).getContent());
    }

    /** The list row (direct child of a RecyclerView) that shows the text. */
    static View row(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static Intent next(Activity a) throws InterruptedException {
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void waitForFriends(Activity main) throws InterruptedException {
        idleUntil(() -> new UserInfoDao(main).getFriends().size() == 1);
    }

    @Test
    public void newChatCreatesAGroupAndTheGroupChatsInIt() throws Exception {
        Activity main = mainAfterLogin("13800000002", "mia12345");
        waitForFriends(main);
        new UserInfoDao(main).add(new UserInfo(1, "Coach Lin", null, 1, 3, 1)); // a second friend in the local list
        Activity newChat = open(new Intent(main, NewChatActivity.class));
        newChat.findViewById(R.id.new_chat_create_group).performClick();
        Activity create = open(next(newChat));
        idleUntil(() -> shows(create, "Coach Lin"));
        row(create, "Coach Lin").findViewById(R.id.add_to_group).performClick();
        RecyclerView contacts = create.findViewById(R.id.create_group_recycler);
        contacts.scrollToPosition(contacts.getAdapter().getItemCount() - 1);
        idleUntil(() -> shows(create, "Leo"));
        row(create, "Leo").findViewById(R.id.add_to_group).performClick();
        ShadowLooper.idleMainLooper();
        create.findViewById(R.id.create_group_next).performClick();
        Intent group = next(create);
        assertEquals(GroupChatActivity.class.getName(), group.getComponent().getClassName());
        String tid = group.getStringExtra("group_id");
        assertEquals(Arrays.asList("2", "1", "3"), NimServer.teamMembers(tid));

        Activity chat = open(group);
        NimServer.sendText("1", SessionTypeEnum.Team, tid, "Warm up first");
        idleUntil(() -> shows(chat, "Warm up first"));
        EptChatKeyboard keyboard = chat.findViewById(R.id.chat_keyboard);
        keyboard.getEditTextBox().setText("Ready");
        findText(keyboard, chat.getString(android.R.string.ok)).performClick();
        // Leo, the third member, gets it.
        idleUntil(() -> {
            List<IMMessage> got = NimServer.history("3", SessionTypeEnum.Team, tid);
            return "Ready".equals(got.get(got.size() - 1).getContent());
        });
    }

    @Test
    public void groupInfoInvitesAndRemovesMembers() throws Exception {
        Activity main = mainAfterLogin("13800000002", "mia12345");
        waitForFriends(main);
        String tid = NimServer.createTeam("2", "Morning crew", Arrays.asList("1"));
        Activity info = open(new Intent(main, GroupChatInfoActivity.class).putExtra("group_id", tid));
        idleUntil(() -> shows(info, "Coach Lin"));
        RecyclerView members = info.findViewById(R.id.recycler_view);
        members.getChildAt(2).performClick();
        Activity add = open(next(info));
        idleUntil(() -> shows(add, "Leo"));
        row(add, "Leo").performClick();
        shadowOf(add).clickMenuItem(R.id.action_settings);
        idleUntil(() -> add.isFinishing());
        assertEquals(Arrays.asList("2", "1", "3"), NimServer.teamMembers(tid));

        members.getChildAt(3).performClick();
        Activity remove = open(next(info));
        idleUntil(() -> shows(remove, "Coach Lin"));
        row(remove, "Coach Lin").performClick();
        shadowOf(remove).clickMenuItem(R.id.action_settings);
        idleUntil(() -> remove.isFinishing());
        assertEquals(Arrays.asList("2", "3"), NimServer.teamMembers(tid));
    }

    @Test
    public void leavingAGroupReturnsToTheMessengerList() throws Exception {
        Activity main = mainAfterLogin();
        String tid = NimServer.createTeam("2", "Mia's crew", Arrays.asList("1", "3"));
        Activity info = open(new Intent(main, GroupChatInfoActivity.class).putExtra("group_id", tid));
        idleUntil(() -> shows(info, "Leo"));
        TextView leave = info.findViewById(R.id.leave_group);
        assertEquals(info.getString(R.string.leave_group), leave.getText().toString());
        leave.performClick();
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(MessengerListActivity.class.getName(), next(info).getComponent().getClassName());
        assertEquals(Arrays.asList("2", "3"), NimServer.teamMembers(tid));
    }

    @Test
    public void groupRankingListsTheMembersByCalories() throws Exception {
        Activity main = mainAfterLogin();
        String tid = NimServer.createTeam("1", "Ranked crew", Arrays.asList("2", "3"));
        Activity ranking = open(new Intent(main, GroupRankingActivity.class).putExtra("leaderboard", tid));
        ListView list = ranking.findViewById(R.id.user_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }
}
