/*
 * Chat screen callbacks that add message delivery with a sendOk flag, title updates and load
 * status to UserInfoView.
 */
package app.ui.adapter;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface ChatView extends UserInfoView {
    void onGetMessage(IMMessage msg, boolean sendOk);
    void onGetMessageList(List<IMMessage> list, boolean sendOk);
    void setTitle(CharSequence title);
    void onMessageLoaded(boolean success);
}
