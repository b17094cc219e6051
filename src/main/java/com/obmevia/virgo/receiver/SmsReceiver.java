/*
 * Watches incoming SMS broadcasts, rebuilds each message from its PDUs, and posts the first
 * six-digit run found in each message body as an SmsEvent on the default EventBus. Other broadcast
 * actions are ignored.
 */
package com.obmevia.virgo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.util.Log;

import com.obmevia.virgo.model.event.SmsEvent;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The action string is compared exactly, so any other action falls through and does
        // nothing.
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
        {
            SmsMessage[] messages = getMessagesFromIntent(intent);
            for (SmsMessage message : messages)
            {
                Log.i("ImiChatSMSReceiver", message.getOriginatingAddress() + " : "
                        + message.getDisplayOriginatingAddress() + " : "
                        + message.getTimestampMillis());

                // 从短信中提取6位验证码
                Pattern p = Pattern.compile("\\d{6}");
                // find() matches the first six consecutive digits anywhere in the body, so "code
                // 1234567" yields "123456".
                Matcher m = p.matcher(message.getDisplayMessageBody());
                if(m.find()) {
                    // One event is posted for each message that contains a match, so several PDUs
                    // can post several codes.
                    EventBus.getDefault().post(new SmsEvent(m.group(0)));
                }
            }
        }
    }

    public final SmsMessage[] getMessagesFromIntent(Intent intent)
    {
        // The "pdus" extra holds one byte[] PDU for each message part.
        Object[] messages = (Object[]) intent.getSerializableExtra("pdus");
        byte[][] pduObjs = new byte[messages.length][];

        for (int i = 0; i < messages.length; i++)
        {
            pduObjs[i] = (byte[]) messages[i];
        }
        int pduCount = pduObjs.length;
        SmsMessage[] msgs = new SmsMessage[pduCount];
        for (int i = 0; i < pduCount; i++)
        {
            // Each PDU is decoded on its own with the single-argument createFromPdu.
            msgs[i] = SmsMessage.createFromPdu(pduObjs[i]);
        }
        return msgs;
    }
}
