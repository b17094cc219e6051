/*
 * Chat screen callbacks that add sent messages, the Team, history messages, message lists with a
 * sendOk flag, and load status to the group activity callbacks.
 */
package app.ui.adapter;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public interface ChatMessageView extends GroupActivityView {

    void onSendMessage(IMMessage msg);

    void onGetTeam(Team team);

    void onGetHistoryMessages(List<IMMessage> list);

    void onGetMessageList(List<IMMessage> list, boolean sendOk);

    void onMessageLoaded(boolean success);
}
