/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which needs NetEase's servers and
 * Android-only native libraries and so cannot run here. Together with NimServer it is a small
 * working IM kept in memory; only the members the app calls are here.
 */
package com.netease.nimlib.sdk.msg;

import android.net.Uri;

import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/** Makes messages from the current account; MsgService sends or keeps them. */
public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return NimServer.newMessage(sessionId, sessionType, MsgTypeEnum.text, text);
    }

    /** displayName is the file name shown with the image; it may be null. */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        NimServer.Message message = NimServer.newMessage(sessionId, sessionType, MsgTypeEnum.image, "");
        ImageAttachment attachment = new ImageAttachment(file.getAbsolutePath(), Uri.fromFile(file).toString());
        attachment.setThumbPathForSave(NimServer.thumbPathFor(message.getUuid()));
        message.setAttachment(attachment);
        return message;
    }

    /** A tip (a line of text the app shows in the session); its text goes in the remote extension. */
    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return NimServer.newMessage(sessionId, sessionType, MsgTypeEnum.tip, "");
    }

    /** A message that is never sent, only used as an anchor at the given time for history queries. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        NimServer.Message message = NimServer.newMessage(sessionId, sessionType, MsgTypeEnum.text, "");
        message.setTime(time);
        return message;
    }
}
