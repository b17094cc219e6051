/*
 * Receives Xiaomi push callbacks through the NetEase IM mix-push receiver base class and hands
 * their results to the callback held by the PushServerManager singleton. Message callbacks log the
 * message and forward its content when a callback is set, while generic command results are only
 * logged. Registration results reach onRegistered only for a successful register command.
 */
package com.obmevia.thirdparty.mipush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.ui.adapter.PushServerManager;

/**
 * 小米推送的消息通知接收器
 */

public class XiaoMiMsgReceiver extends MiPushMessageReceiver {

    /**
     * Log tag shared by every callback in this receiver.
     */
    public static final String TAG = "MiPush";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.d(TAG, "onReceivePassThroughMessage is called. " + message.toString());

        // The callback may be unset, so each handler checks for null first and otherwise only
        // logs. Pass-through content goes to onPassThroughMessage.
        if (PushServerManager.getInstance().getCallback() != null) {
            // 透传消息
            String content = message.getContent();
            PushServerManager.getInstance().getCallback().onPassThroughMessage(content);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.d(TAG, "onNotificationMessageClicked is called. " + message.toString());

        // The content of a clicked notification goes to the callback's onNotificationClicked, along with the
        // context.
        if (PushServerManager.getInstance().getCallback() != null) {
            String content = message.getContent();
            PushServerManager.getInstance().getCallback().onNotificationClicked(context, content);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.d(TAG, "onNotificationMessageArrived is called. " + message.toString());

        // The content of an arrived notification goes to the callback's onNotificationArrived.
        if (PushServerManager.getInstance().getCallback() != null) {
            String content = message.getContent();
            PushServerManager.getInstance().getCallback().onNotificationArrived(context, content);
        }
    }

    /**
     * Generic command results are logged at verbose level and not forwarded.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG, "onCommandResult is called. " + message.toString());
    }

    /**
     * Only the register command with result code 0 reaches the callback. A nonzero code logs an
     * error, and any other command reads its reason and does nothing more.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.d(TAG, "onReceiveRegisterResult is called. " + message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();

        // The first command argument is what onRegistered receives; a null or empty argument list
        // yields null rather than an exception.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Exceptions thrown while notifying the callback are caught and dropped, so they
                // never leave this receiver.
                try {
                    if (PushServerManager.getInstance().getCallback() != null) {
                        // 注册
                        PushServerManager.getInstance().getCallback().onRegistered(cmdArg1);
                    }
                } catch (Exception e) {
                }
            } else {
                Log.e(TAG, "Register push failed");
            }
        } else {
            String reason = message.getReason();
        }
    }

    /**
     * Formats the current time as month-day, then hours, minutes and seconds on a 12-hour clock
     * with no AM/PM marker, so 14:05:09 prints as 02:05:09.
     */
    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }
}
