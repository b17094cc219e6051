/*
 * Builds an advanced NIM team from a list of users and reports the new team id back to the
 * creating activity. createGroup names the team after the first three users' nicknames, takes the
 * icon string from joinPortraits and the invitee accounts from getMemberUids, then sends one
 * asynchronous createTeam request. Every callback of that request hides the activity's progress
 * dialog, and only the success path hands the team id to onGroupCreated.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.util.Log;

import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.ui.activity.im.CreateGroupChatActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupChatCreator {
    private CreateGroupChatActivity activity;

    public GroupChatCreator(CreateGroupChatActivity activity) {
        this.activity = activity;
    }

    /**
     * The list needs at least three users, because the name reads indexes 0 to 2 directly; with
     * two users users.get(2) throws IndexOutOfBoundsException. Nicknames A, B and C give the name
     * "A、B、C".
     */
    public void createGroup(List<UserInfo> users) {
        TeamTypeEnum teamType = TeamTypeEnum.Advanced;
        HashMap<TeamFieldEnum, Serializable> fields = new HashMap();
        String groupName = users.get(0).getNickName() + "、" + users.get(1).getNickName() + "、" + users.get(2).getNickName();
        fields.put(TeamFieldEnum.Name, groupName);
        fields.put(TeamFieldEnum.ICON, joinPortraits(users, ","));
        fields.put(TeamFieldEnum.InviteMode, TeamInviteModeEnum.All);
        fields.put(TeamFieldEnum.BeInviteMode, TeamBeInviteModeEnum.NoAuth);
        fields.put(TeamFieldEnum.TeamUpdateMode, TeamUpdateModeEnum.All);
        fields.put(TeamFieldEnum.VerifyType, VerifyTypeEnum.Free);
        // The invitee list leaves out the logged-in user. The request is asynchronous, so
        // createGroup returns before any callback runs.
        NIMClient.getService(TeamService.class).createTeam(fields, teamType, "", getMemberUids(users)).setCallback(new RequestCallback<Team>() {
            public void onSuccess(Team team) {
                GroupChatCreator.this.activity.hideProgressDialog();
                GroupChatCreator.this.activity.onGroupCreated(team.getId());
            }

            // A failure or exception is only logged; apart from hiding the dialog, the activity
            // gets no signal.
            public void onFailed(int code) {
                Log.e("onFailed", "" + code);

                GroupChatCreator.this.activity.hideProgressDialog();
            }

            public void onException(Throwable exception) {
                Log.e("onException", "" + exception.toString());

                GroupChatCreator.this.activity.hideProgressDialog();
            }
        });
    }

    /**
     * Users with an empty portrait are skipped, a separator goes only between appended portraits,
     * and a null separator joins them with nothing. At most four are used. For example, portraits
     * "a", "" and "b" with "," give "a,b". A null list returns null and an empty list returns "".
     */
    public static String joinPortraits(List<UserInfo> members, String separator) {
        if (members != null) {
            StringBuilder sb = new StringBuilder();
            boolean hasProtrait = false;
            int count = 0;

            for (UserInfo m : members) {
                if (TextUtils.isEmpty(m.getPortraits())) {
                    continue;
                }
                if (hasProtrait) {
                    sb.append(separator == null ? "" : separator);
                } else {
                    hasProtrait = true;
                }

                sb.append("" + m.getPortraits());
                count++;
                // the group icon is made of at most four portraits
                if (count >= 4) {
                    break;
                }
            }

            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Each uid is turned into a decimal string, in list order, unless it matches the current user
     * id held by UserInfoCache.
     */
    public static List<String> getMemberUids(List<UserInfo> users) {
        List<String> accounts = new ArrayList();

        for (UserInfo user : users) {
            if (user.getUid() != UserInfoCache.getInstance().getUserId()) {
                accounts.add("" + user.getUid());
            }
        }

        return accounts;
    }

}
