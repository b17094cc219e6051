/*
 * Uses two sources. The team itself comes from the IM SDK's TeamService, while the member list and
 * member changes go through Volley requests to the app server. The presenter holds no state: each
 * call takes its view and the listeners capture it. Failures of the two read calls are only
 * logged, so a TeamView gets no callback for them, while an invite or removal always ends in
 * onSuccess or onFailure.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.obmevia.virgo.model.im.IMUserInfo;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.im.GroupInviteRequest;
import com.obmevia.virgo.net.im.GroupKickOutUserRequest;
import com.obmevia.virgo.net.im.QueryGroupUserInfoRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a group (its IM team and its members) and changes its members. Results go to the view
 * passed with each call: the team and the member list to a TeamView; an invite or removal to a
 * LoadingView, onSuccess() when it was done and onFailure() when it failed.
 */
public class GroupInfoPresenter {
    private static final String TAG = GroupInfoPresenter.class.getSimpleName();
    /** The calling screen; results go to the view passed with each call. */
    public GroupInfoPresenter(Context context) {
    }

    public void fetchTeam(String teamId, final TeamView view) {
        // queryTeam answers asynchronously through the wrapper's onResult, which reports failures
        // as a code and an exception instead of a separate callback.
        NIMClient.getService(TeamService.class).queryTeam(teamId).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team team, Throwable exception) {
                // Only code 200 with a team is passed on; any other code, or a null team, is
                // logged and dropped.
                if (code == 200 && team != null) {
                    view.onGetTeam(team);
                } else {
                    Log.e(TAG, "query team failed, code " + code);
                }
            }
        });
    }

    public void fetchTeamMembers(String teamId, final TeamView view) {
        VolleyRequestManager.addRequest(new QueryGroupUserInfoRequest(teamId,
                new Response.Listener<CommonResponse<List<IMUserInfo>>>() {
                    @Override
                    public void onResponse(CommonResponse<List<IMUserInfo>> response) {
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            List<IMUserInfo> users = response.getData();
                            // A null member list is replaced by an empty one, so onGetTeamMembers
                            // never receives null.
                            view.onGetTeamMembers(users == null ? new ArrayList<IMUserInfo>() : users);
                        } else {
                            Log.e(TAG, "query group users failed, " + response.getErrMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "query group users failed, " + error.getMessage());
            }
        }));
    }

    public void addGroupMembers(String teamId, ArrayList<IMUserInfo> users, LoadingView view) {
        // Invites and removals both send the uids as one comma-joined string and use the same
        // listener builders, so the view gets the same callbacks for either change.
        VolleyRequestManager.addRequest(new GroupInviteRequest(teamId, joinUids(users), resultListener(view),
                errorListener(view)));
    }

    public void removeMembers(String teamId, ArrayList<IMUserInfo> users, LoadingView view) {
        VolleyRequestManager.addRequest(new GroupKickOutUserRequest(teamId, joinUids(users), resultListener(view),
                errorListener(view)));
    }

    /**
     * Static because it uses no presenter state, only the view it captures.
     */
    private static Response.Listener<CommonResponse<String>> resultListener(final LoadingView view) {
        return new Response.Listener<CommonResponse<String>>() {
            @Override
            public void onResponse(CommonResponse<String> response) {
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    view.onSuccess();
                } else {
                    Log.e(TAG, "group member change failed, " + response.getErrMsg());
                    view.onFailure();
                }
            }
        };
    }

    private static Response.ErrorListener errorListener(final LoadingView view) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "group member change failed, " + error.getMessage());
                view.onFailure();
            }
        };
    }

    /** The users' uids, comma-joined. */
    private static String joinUids(List<IMUserInfo> users) {
        // A comma goes before every uid except the first: uids 7, 9 and 12 give "7,9,12", and an
        // empty list gives an empty string.
        StringBuilder ids = new StringBuilder();
        for (IMUserInfo user : users) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(user.getUid());
        }
        return ids.toString();
    }
}
