/*
 * Callback that asks the view to resend a given IM message.
 */
package app.ui.adapter;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MessageView {
    void onResendMessage(IMMessage imMessage);
}
