/*
 * Wraps a ListView for chat text messages, inflated from its own layout and set to follow the
 * newest entries.
 */
package com.obmevia.virgo.ui.widget.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obmevia.virgo.R;

public class MessageListLayout extends RelativeLayout{
    private Context mContext;
    private ListView mMsgList;

    public MessageListLayout(Context context) {
        this(context, null);
    }

    public MessageListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.fragment_message_list_layout, this, true);

        // 视频聊天的文本消息列表
        mMsgList = (ListView)view.findViewById(R.id.chatmsg_list);
        // ALWAYS_SCROLL makes the list jump to show newly added items even when the user has
        // scrolled up to older messages.
        mMsgList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }
}
