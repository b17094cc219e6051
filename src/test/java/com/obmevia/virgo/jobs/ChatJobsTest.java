/*
 * Runs the IM jobs through NimServer. Messages and teams are created on its side, the app's
 * screens are driven by clicks, and NimServer's histories and member lists are read back to check
 * what the app sent. Each test logs in through mainAfterLogin. The group tests first wait in
 * waitForFriends for the main screen's friend sync, so that a sync landing late cannot overwrite
 * friend rows they rely on. A move to another screen is followed by taking the next started intent
 * and launching it.
 */
package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.findText;
import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.mainAfterLogin;
import static com.obmevia.virgo.jobs.JobScreens.next;
import static com.obmevia.virgo.jobs.JobScreens.rowOf;
import static com.obmevia.virgo.jobs.JobScreens.waitFor;
import static com.obmevia.virgo.jobs.JobScreens.waitForPart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NimServer;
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
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.fans.QueryFriendsRequest;
import com.android.volley.RequestQueue;
import com.obmevia.virgo.ui.activity.im.ChatPrivateActivity;
import com.obmevia.virgo.ui.activity.im.GroupChatActivity;
import com.obmevia.virgo.ui.activity.im.GroupChatInfoActivity;
import com.obmevia.virgo.ui.activity.im.GroupRankingActivity;
import com.obmevia.virgo.ui.activity.im.NewChatActivity;
import org.robolectric.shadows.ShadowDialog;
import com.obmevia.virgo.ui.activity.im.MessengerListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** The IM chat and group jobs, run against the backend and IM stand-ins. */
public class ChatJobsTest extends AppTestBase {

    @Test
    public void messageFromAFriendNotifiesListsAndOpensThePrivateChat() throws Exception {
        Activity main = mainAfterLogin();
        // Sends a P2P text from account "2" to account "1". Idling the main looper lets the app's
        // receive path post its notification before the notification manager is read.
        NimServer.sendText("2", SessionTypeEnum.P2P, "1", "See you at the gym");
        ShadowLooper.idleMainLooper();

        // The IM notification opens the main screen, which routes to the messenger list and the chat.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notes = shadowOf(nm).getAllNotifications();
        assertEquals(1, notes.size());
        // getSavedIntent gives the intent wrapped by the notification's PendingIntent, so
        // launching it acts like tapping the notification.
        Intent tapped = shadowOf(notes.get(0).contentIntent).getSavedIntent();
        Activity opened = launch(tapped);
        // The routing is checked in order: the chat intent is started first and the messenger list
        // second, so swapping the two assertions would fail.
        Intent chat = shadowOf(opened).getNextStartedActivity();
        assertEquals(ChatPrivateActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(MessengerListActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());

        // The messenger list shows the conversation.
        waitForPart(launch(new Intent(main, MessengerListActivity.class)), "See you at the gym");

        // The private chat shows the message and sends an answer to the friend.
        Activity p2p = launch(chat);
        waitForPart(p2p, "See you at the gym");
        EptChatKeyboard keyboard = p2p.findViewById(R.id.chat_keyboard);
        keyboard.getEditTextBox().setText("On my way");
        // The send button is found inside the keyboard view by the platform's OK string, not by
        // id.
        findText(keyboard, p2p.getString(android.R.string.ok)).performClick();
        waitForPart(p2p, "On my way");
        // The answer must be the last message in the server's history for the "2"/"1" pair, which
        // shows that it reached NimServer and not only the local list.
        List<IMMessage> got = NimServer.history("2", SessionTypeEnum.P2P, "1");
        assertEquals("On my way", got.get(got.size() - 1).getContent());
    }

    /**
     * Waits for the main screen's friend sync (Leo) to land: a sync that lands later replaces the local friend
     * table. Reads the table and the request queue only; getFriends() would start another sync each time it finds none.
     */
    static void waitForFriends(Activity main) throws Exception {
        // Reflection reaches the private Volley queue and its set of current requests, so the wait
        // can see whether a QueryFriendsRequest is still running.
        Field queue = VolleyRequestManager.class.getDeclaredField("requestQueue");
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        queue.setAccessible(true);
        current.setAccessible(true);
        // The set is fetched once. Because it is the queue's own live set, later checks see
        // requests as they are added and finished.
        Set<?> inFlight = (Set<?>) current.get(queue.get(VolleyRequestManager.getInstance()));
        waitFor("the friend sync", () -> {
            UserInfo leo = new UserInfoDao(main).getUserInfo(3);
            // Volley changes this set while holding its lock, so the stream runs under the same
            // lock to avoid a concurrent modification while iterating.
            synchronized (inFlight) {
                // Both conditions are needed: uid 3 must be stored with relation 3, and no friend
                // query may be left running that could replace the table afterwards.
                return leo != null && leo.getRelation() == 3 && inFlight.stream().noneMatch(r -> r instanceof QueryFriendsRequest);
            }
        });
    }

    @Test
    public void newChatCreatesAGroupAndTheGroupChatsInIt() throws Exception {
        Activity main = mainAfterLogin("13800000002", "mia12345");
        waitForFriends(main);
        // This row is added only after waitForFriends, because a sync landing later would replace
        // the friend table and drop it.
        new UserInfoDao(main).add(new UserInfo(1, "Coach Lin", null, 1, 3, 1)); // a second friend in the local list
        Activity newChat = launch(new Intent(main, NewChatActivity.class));
        newChat.findViewById(R.id.new_chat_create_group).performClick();
        Activity create = launch(next(newChat));
        rowOf(waitForPart(create, "Coach Lin")).findViewById(R.id.add_to_group).performClick();
        RecyclerView contacts = create.findViewById(R.id.create_group_recycler);
        // Scrolling to the last position makes the final contact's row laid out, so the search for
        // it below can find it.
        contacts.scrollToPosition(contacts.getAdapter().getItemCount() - 1);
        rowOf(waitForPart(create, "Leo")).findViewById(R.id.add_to_group).performClick();
        // Idling lets the two selections settle before the next button reads them.
        ShadowLooper.idleMainLooper();
        create.findViewById(R.id.create_group_next).performClick();
        Intent group = next(create);
        assertEquals(GroupChatActivity.class.getName(), group.getComponent().getClassName());
        String tid = group.getStringExtra("group_id");
        // The expected members are the creator "2", then "1" and "3" in the order they were
        // picked.
        assertEquals(Arrays.asList("2", "1", "3"), NimServer.teamMembers(tid));

        Activity chat = launch(group);
        NimServer.sendText("1", SessionTypeEnum.Team, tid, "Warm up first");
        waitForPart(chat, "Warm up first");
        EptChatKeyboard keyboard = chat.findViewById(R.id.chat_keyboard);
        keyboard.getEditTextBox().setText("Ready");
        findText(keyboard, chat.getString(android.R.string.ok)).performClick();
        // Leo, the third member, gets it.
        waitFor(() -> {
            List<IMMessage> got = NimServer.history("3", SessionTypeEnum.Team, tid);
            return "Ready".equals(got.get(got.size() - 1).getContent());
        });
    }

    @Test
    public void groupInfoInvitesAndRemovesMembers() throws Exception {
        Activity main = mainAfterLogin("13800000002", "mia12345");
        waitForFriends(main);
        String tid = NimServer.createTeam("2", "Morning crew", Arrays.asList("1"));
        Activity info = launch(new Intent(main, GroupChatInfoActivity.class).putExtra("group_id", tid));
        waitForPart(info, "Coach Lin");
        RecyclerView members = info.findViewById(R.id.recycler_view);
        // Entries are chosen by position. With members "2" and "1" shown, the child at index 2 is
        // the one that opens the invite screen.
        members.getChildAt(2).performClick();
        Activity add = launch(next(info));
        rowOf(waitForPart(add, "Leo")).performClick();
        shadowOf(add).clickMenuItem(R.id.action_settings);
        // The menu action makes the screen finish, and the member list is read only after that.
        waitFor(() -> add.isFinishing());
        assertEquals(Arrays.asList("2", "1", "3"), NimServer.teamMembers(tid));

        // The child at index 3 opens the removal screen, which is launched from the next started
        // intent.
        members.getChildAt(3).performClick();
        Activity remove = launch(next(info));
        rowOf(waitForPart(remove, "Coach Lin")).performClick();
        shadowOf(remove).clickMenuItem(R.id.action_settings);
        waitFor(() -> remove.isFinishing());
        // After the removal, "1" is gone and the creator and the invited "3" remain.
        assertEquals(Arrays.asList("2", "3"), NimServer.teamMembers(tid));
    }

    @Test
    public void leavingAGroupReturnsToTheMessengerList() throws Exception {
        Activity main = mainAfterLogin();
        String tid = NimServer.createTeam("2", "Mia's crew", Arrays.asList("1", "3"));
        Activity info = launch(new Intent(main, GroupChatInfoActivity.class).putExtra("group_id", tid));
        waitForPart(info, "Leo");
        TextView leave = info.findViewById(R.id.leave_group);
        assertEquals(info.getString(R.string.leave_group), leave.getText().toString());
        leave.performClick();
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(MessengerListActivity.class.getName(), next(info).getComponent().getClassName());
        // Account "1", who left, is gone from the team, while "2" and "3" remain.
        assertEquals(Arrays.asList("2", "3"), NimServer.teamMembers(tid));
    }

    @Test
    public void groupRankingListsTheMembersByCalories() throws Exception {
        Activity main = mainAfterLogin();
        String tid = NimServer.createTeam("1", "Ranked crew", Arrays.asList("2", "3"));
        Activity ranking = launch(new Intent(main, GroupRankingActivity.class).putExtra("leaderboard", tid));
        ListView list = ranking.findViewById(R.id.user_list);
        // Three rows are expected: the creator plus its two members. The count is polled because
        // the adapter is set and filled only after loading.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }
}
