package com.obmevia.imsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.ui.adapter.ChatInputListener;
import app.ui.adapter.EmojiPagerAdapter;

/**
 * Chat input bar: an emoji button, the text box, a "+" button for the functions (album, camera) and
 * a send button, above a panel that shows either the emoji pages (with their tab strip) or the
 * function page. Send hands the text to the listener and clears the box; the pages report emoji and
 * function taps to the same listener.
 */
public class EptChatKeyboard extends LinearLayout {

    private static final int PANEL_NONE = 0;
    private static final int PANEL_EMOJI = 1;
    private static final int PANEL_FUNCTION = 2;

    private EditText mEditText;
    private LinearLayout mPanel;
    private ViewPager mPager;
    private PagerSlidingTabStrip mTabStrip;
    private EmojiPagerAdapter mEmojiAdapter;
    private EmojiPagerAdapter mFunctionAdapter;
    private ChatInputListener mListener;
    private int mPanelType = PANEL_NONE;

    public EptChatKeyboard(Context context) {
        super(context);
        init(context);
    }

    public EptChatKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EptChatKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button faceButton = new Button(context);
        faceButton.setText("\u263A");
        faceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(PANEL_EMOJI);
            }
        });
        mEditText = new EditText(context);
        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLayout();
            }
        });
        Button functionButton = new Button(context);
        functionButton.setText("+");
        functionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(PANEL_FUNCTION);
            }
        });
        Button sendButton = new Button(context);
        sendButton.setText(android.R.string.ok);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(faceButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(functionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mPanel = new LinearLayout(context);
        mPanel.setOrientation(VERTICAL);
        mPanel.setVisibility(GONE);
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        mPanel.addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (200 * getResources().getDisplayMetrics().density)));
        mTabStrip = new PagerSlidingTabStrip(context);
        mPanel.addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (40 * getResources().getDisplayMetrics().density)));
        addView(mPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditTextBox() {
        return mEditText;
    }

    public void setOnOperationListener(ChatInputListener listener) {
        mListener = listener;
        if (mEmojiAdapter != null) {
            mEmojiAdapter.setListener(listener);
        }
        if (mFunctionAdapter != null) {
            mFunctionAdapter.setListener(listener);
        }
    }

    /** Whether the emoji or function panel is open. */
    public boolean isShow() {
        return mPanel.getVisibility() == VISIBLE;
    }

    public void hideLayout() {
        mPanel.setVisibility(GONE);
        mPanelType = PANEL_NONE;
    }

    public void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    private void send() {
        String text = mEditText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (mListener != null) {
            mListener.onTextInput(text);
        }
        mEditText.setText(null);
    }

    private void togglePanel(int type) {
        if (mPanelType == type) {
            hideLayout();
            return;
        }
        FragmentActivity activity = findActivity(getContext());
        if (activity == null) {
            return;
        }
        hideKeyboard(getContext());
        if (type == PANEL_EMOJI) {
            if (mEmojiAdapter == null) {
                mEmojiAdapter = new EmojiPagerAdapter(activity.getSupportFragmentManager(), 1);
                mEmojiAdapter.setListener(mListener);
            }
            mPager.setAdapter(mEmojiAdapter);
            mTabStrip.setViewPager(mPager);
            mTabStrip.setVisibility(VISIBLE);
        } else {
            if (mFunctionAdapter == null) {
                mFunctionAdapter = new EmojiPagerAdapter(activity.getSupportFragmentManager(), 2);
                mFunctionAdapter.setListener(mListener);
            }
            mPager.setAdapter(mFunctionAdapter);
            mTabStrip.setVisibility(GONE);
        }
        mPanel.setVisibility(VISIBLE);
        mPanelType = type;
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            if (context instanceof Activity) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
