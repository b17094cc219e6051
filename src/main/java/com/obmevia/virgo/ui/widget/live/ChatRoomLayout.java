/*
 * A chat-room container that inflates a message input widget and a message list. Each time it is
 * attached to a window, it either uses an IM token it already holds or first requests one over
 * Volley. On detach it calls disconnect. It also watches touches so that pressing anywhere outside
 * the input hides the soft keyboard and drops focus from the input.
 */
package com.obmevia.virgo.ui.widget.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.live.GetTokenRequest;
import com.obmevia.virgo.net.live.GetTokenResponse;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import com.android.volley.Response;
import app.ui.adapter.ViewUtils;

/**
 * Layout for chat room messages
 */
public class ChatRoomLayout extends RelativeLayout{
    private static final String TAG = ChatRoomLayout.class.getSimpleName();
    private Context mContext;
    private String mRoomId = "8899";

    /**
     * Static, so one token is shared by every instance and outlives detaching. Once one attach
     * succeeds, later attaches skip the network request.
     */
    private static String mToken;

    private MessageListLayout mMsgListWidget;
    private MessageInputLayout mMsgInputWidget;

    public ChatRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public ChatRoomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatRoomLayout(Context context) {
        this(context, null);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is true, so the returned view is this layout itself, and the lookups below
        // search the inflated children.
        View view = inflater.inflate(R.layout.fragment_chat_room, this, true);

        mMsgInputWidget = (MessageInputLayout)view.findViewById(R.id.input_msg);
        mMsgListWidget = (MessageListLayout)view.findViewById(R.id.msg_list);
    }

    @Override
    protected void onAttachedToWindow() {
        // This runs on every attach, so re-adding the view connects again.
        super.onAttachedToWindow();
        Log.e(TAG, "----------------onAttachedToWindow");
        connectRongServer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e(TAG, "----------------onDetachedFromWindow");
        disconnect();
    }

    public void setRoomId(String roomId) {
        // Forwards the id to the input widget. This fails if the inflated layout has no view with
        // the input_msg id.
        mRoomId = roomId;
        mMsgInputWidget.setData(mRoomId);
    }

    /**
     * Built with the no-arg Handler constructor, so it binds to the Looper of the thread that
     * creates this view. Any message, whatever its what value, leads to updateMessage.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateMessage();
        }
    };

    public synchronized void updateMessage() {
    }

    public void disconnect() {
        clearSession();
    }

    private void clearSession() {

    }


    public void connectRongServer() {
        // An empty or missing token sends control through getToken. Two attaches before a response
        // arrives each send their own request.
        if(mToken != null && !mToken.isEmpty()) {
            connect();
        } else {
            getToken();
        }
    }

    private void getToken() {
        GetTokenRequest request = new GetTokenRequest(
                new Response.Listener<GetTokenResponse>() {
                    @Override
                    public void onResponse(GetTokenResponse response) {
                        // A non-OK error code leaves mToken unset, so the next attach asks again.
                        if(response.getErrCode() != ErrCode.OK.Code()) {
                            Log.e(TAG, "Get Token failed for uid:" +
                                    UserInfoCache.getInstance().getUserId());
                        }
                        else {
                            // The token is stored before connect so that other instances and later
                            // attaches reuse it.
                            mToken = response.getImToken();
                            Log.e(TAG, "uid :" + UserInfoCache.getInstance().getUserId()
                                    + " rong token received");
                            // 连接融云服务器
                            connect();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure is only logged. As with a bad error code, the token
                        // stays unset.
                        Log.e(TAG, "Get Token failed for uid:" +
                                UserInfoCache.getInstance().getUserId());
                    }
                });

        // The request is queued and the listeners above run later, so connect is not called before
        // this method returns.
        VolleyRequestManager.addRequest(request);
    }

    public void connect() {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the start of a press is checked. Moves and releases pass through untouched.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            if ((mMsgInputWidget != null) && (!ViewUtils.isTouchInsideView(mMsgInputWidget, ev))) {
                mMsgInputWidget.hideSoftInput();
                mMsgInputWidget.clearFocus();
            }
        }
        // Always false, so touches still reach the children, including the input itself.
        return false;
    }
}
