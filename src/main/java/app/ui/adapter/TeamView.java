/*
 * Team callbacks for the Team object and its IMUserInfo member list; this interface does not
 * extend RequestView.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.im.IMUserInfo;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public interface TeamView {
    void onGetTeam(Team team);
    void onGetTeamMembers(List<IMUserInfo> list);
}
