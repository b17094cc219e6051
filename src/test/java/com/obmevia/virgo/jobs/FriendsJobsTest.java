/*
 * Runs the friend jobs on Robolectric against the backend, switching users within one process
 * through logIn. The first test follows a friend request from the search to its acceptance by the
 * other user. The second holds back the nickname search's answer to check that an id match shown
 * first survives it. The third follows back from a followers list. Screens are opened from the
 * intents the previous screen started, taken with next, and rows are found by their text and
 * clicked through clickInRow.
 */
package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.clickInRow;
import static com.obmevia.virgo.jobs.JobScreens.findFirst;
import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.next;
import static com.obmevia.virgo.jobs.JobScreens.runUntil;
import static com.obmevia.virgo.jobs.JobScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.obmevia.backend.VirgoBackend;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.fans.QueryUserinfoByNickName;
import com.obmevia.virgo.ui.activity.setting.NewFriendActivity;
import com.obmevia.virgo.ui.activity.setting.UserListActivity;
import com.obmevia.virgo.ui.activity.user.AddFriendActivity;
import com.obmevia.virgo.ui.activity.user.FriendListActivity;
import com.obmevia.virgo.ui.activity.user.SearchUserActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CompletableFuture;

/** Friends jobs against the backend stand-in, logging in as the seed users. */
public class FriendsJobsTest extends AppTestBase {

    /**
     * One user sends a request and the other accepts it, after which the sender appears in the
     * accepting user's buddy list.
     */
    @Test
    public void friendRequestShowsToTheOtherUserWhoAccepts() throws Exception {
        logIn();
        // Coach Lin opens add friends from the buddy list, searches Leo and adds him.
        Activity buddies = launch(FriendListActivity.class);
        ((Toolbar) buddies.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.ac_add, 0);
        // The add action's intent is checked for its target before launching, so a wrong screen
        // fails here rather than later.
        Intent add = next(buddies);
        assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());
        Activity addFriend = launch(add);
        addFriend.findViewById(R.id.search_rl).performClick();
        Intent search = next(addFriend);
        assertEquals(SearchUserActivity.class.getName(), search.getComponent().getClassName());
        Activity searchUser = launch(search);
        // The search view holds its EditText inside it; findFirst takes the first one in its tree.
        EditText box = findFirst(searchUser.findViewById(R.id.search_view), EditText.class);
        box.setText("Leo");
        // onEditorAction with the search action starts the search the way the keyboard's search
        // key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(searchUser, "Leo");
        // Clicking the row's relation button sends the request. The row then shows the
        // waiting-for-confirmation text.
        clickInRow(searchUser, "Leo", R.id.relation);
        waitForText(searchUser, searchUser.getString(R.string.wait_confirm));
        // a phone number is all digits but too long for a MoveIt id: the search runs without it
        box.setText("13800000003");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // Leo sees the request under "new friend" and agrees.
        logIn("13800000003", "leo12345");
        Activity leoBuddies = launch(FriendListActivity.class);
        RecyclerView list = (RecyclerView) leoBuddies.findViewById(R.id.user_list);
        // The list fills asynchronously. Its first row opens the new-friend screen.
        runUntil(() -> list.getChildCount() != 0);
        list.getChildAt(0).performClick();
        Intent newFriend = next(leoBuddies);
        assertEquals(NewFriendActivity.class.getName(), newFriend.getComponent().getClassName());
        Activity requests = launch(newFriend);
        waitForText(requests, "Coach Lin");
        // Accepting is done with the requester row's own relation button, not with the first
        // row's.
        clickInRow(requests, "Coach Lin", R.id.relation);
        // Mia's row shows "Friends" from the start: wait for Coach Lin's
        JobScreens.waitFor(() -> JobScreens.findText(JobScreens.rowOf(JobScreens.find(requests, "Coach Lin")), requests.getString(R.string.become_friend)) != null);

        // Coach Lin is now in Leo's buddy list.
        waitForText(launch(FriendListActivity.class), "Coach Lin");
    }

    /** A MoveIt id found before the nickname search answers stays in the results. */
    @Test
    public void searchByMoveItIdKeepsTheIdMatchWhenTheNicknamesAnswerLater() throws Exception {
        logIn();
        Activity searchUser = launch(SearchUserActivity.class);
        EditText box = findFirst(searchUser.findViewById(R.id.search_view), EditText.class);
        // Set from the request queue's finished listener once a nickname query completes; it is an
        // array so the lambda can change it.
        boolean[] answered = {false};
        ((RequestQueue) ReflectionHelpers.getField(VolleyRequestManager.getInstance(), "requestQueue"))
                .addRequestFinishedListener(r -> answered[0] |= QueryUserinfoByNickName.class.isInstance(r));
        // While this future is incomplete, the response for the search path is held back, so the
        // id lookup answers first.
        CompletableFuture<Void> names = new CompletableFuture<>();
        VirgoBackend.HELD.put("/fitness/user/search", names);
        try {
            // All digits and short enough to be an id, so an id lookup runs alongside the nickname
            // search.
            box.setText("100003");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // The id match shows before the nickname answer is released.
            waitForText(searchUser, "Leo");
        } finally {
            // Releases the held response and drops the hold even when the wait fails, so later
            // requests to the path get normal answers.
            names.complete(null);
            VirgoBackend.HELD.remove("/fitness/user/search");
        }
        // Waits until the nickname request has finished, so the check below sees the list after
        // both answers.
        JobScreens.waitFor("the nickname answer", () -> answered[0]);
        RecyclerView list = (RecyclerView) searchUser.findViewById(R.id.user_list);
        // laidOut gives the list's rows as they are now shown; the id match must still be among
        // them after the nickname answer.
        assertNotNull(JobScreens.findText(JobScreens.laidOut(list), "Leo"));
    }

    /**
     * Following back from the followers list puts the follower into the following list.
     */
    @Test
    public void followingBackFromTheFollowersListShowsInFollowing() throws Exception {
        logIn();
        // Coach Lin's followers (Mia follows him); following her back from the list.
        Intent followers = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class);
        // user_type 2 lists followers and 1, below, lists the users followed, both for the
        // signed-in user's id 1.
        followers.putExtra("user_type", 2);
        followers.putExtra("user_id", 1L);
        Activity fans = launch(followers);
        waitForText(fans, "Mia");
        clickInRow(fans, "Mia", R.id.relation);
        // The row's button switches to the remove-friend text once the follow is answered.
        JobScreens.waitFor(() -> JobScreens.findText(JobScreens.rowOf(JobScreens.find(fans, "Mia")), fans.getString(R.string.request_del_friend)) != null);
        Intent following = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class);
        following.putExtra("user_type", 1);
        following.putExtra("user_id", 1L);
        // The following list of the same user must now show the user followed back.
        waitForText(launch(following), "Mia");
    }
}
