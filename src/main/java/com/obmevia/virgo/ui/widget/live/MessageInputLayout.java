/*
 * The chat input bar: an inflated EditText whose IME send action limits how often a message can be
 * sent, rejects empty text with a toast, and then clears the field, hides the keyboard and drops
 * focus. setData and setMsgListLayout store the room id and the list widget that the chat room
 * passes in. hideSoftInput is also called from outside, by the chat room on touches outside this
 * view.
 */
package com.obmevia.virgo.ui.widget.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevia.virgo.R;

public class MessageInputLayout extends RelativeLayout{
    public static final String TAG = MessageInputLayout.class.getSimpleName();

    private Context mContext;
    private EditText mInputEdit;
    private String mRoomId;
    private MessageListLayout mMsgListWidget;
    private long mSendTime = 0;

    //限制发送频率
    private final int PEROID = 700;

    public MessageInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public MessageInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageInputLayout(Context context) {
        this(context, null);
    }

    public void setData(String roomId) {
        mRoomId = roomId;
    }

    public void setMsgListLayout(MessageListLayout layout) {
        mMsgListWidget = layout;
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.fragment_messageinput_layout, this, true);

        mInputEdit = (EditText)view.findViewById(R.id.msg_text);
        mInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // For example, an accepted send at 10000 ms followed by another at 10500 ms
                    // gives 500 < 700, so the second one gets a toast and mSendTime stays at
                    // 10000.
                    if((System.currentTimeMillis() - mSendTime) < PEROID) {
                        Toast.makeText(mContext, R.string.send_too_quick, Toast.LENGTH_LONG).show();
                        return false;
                    }
                    // The time is recorded before the emptiness check. An empty attempt at 10000
                    // ms therefore also blocks a real send at 10300 ms.
                    mSendTime = System.currentTimeMillis();

                    if(mInputEdit.getText().length() < 1) {
                        Toast.makeText(mContext, R.string.msg_is_empty, Toast.LENGTH_LONG).show();
                        return false;
                    }

                    mInputEdit.getText().toString();

                    // The text is cleared, then the keyboard is hidden and focus dropped, so the
                    // bar returns to its idle state after each send.
                    mInputEdit.setText("");
                    hideSoftInput();
                    mInputEdit.clearFocus();
                }
                // Every branch returns false, so the action is never reported as consumed and the
                // editor's default handling still runs.
                return false;
            }
        });
    }

    public void hideSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly forced open.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(mInputEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
