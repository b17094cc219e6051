/*
 * Entry tile that shows an unread-notification badge, a player count, and the total and won PK
 * counts. The badge is recounted from the local notification database when update() is called. It
 * is also recounted whenever a NotificationEvent arrives on the EventBus, which the view listens
 * to only while attached to a window. update() also sends a brief-info request whose reply fills
 * in the counts.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.notification.MoveItPushMsgDao;
import com.obmevia.virgo.model.db.notification.NotificationType;
import com.obmevia.virgo.model.event.NotificationEvent;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.pk.BriefInfoResponse;
import com.obmevia.virgo.net.pk.GetPkBriefInfoRequest;

import de.greenrobot.event.EventBus;

import com.android.volley.Response;

public class PKEntryView extends MainEntryBaseLayout {
    private String TAG = PKEntryView.class.getSimpleName();
    private Context mContext;
    private AngleView mNoticeView;
    private TextView mPlayerCountView;
    private TextView mPKNumView;
    private TextView mWinNumView;

    public PKEntryView(Context context) {
        this(context, null);
    }

    public PKEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with attach set to true makes the layout's views children of this one, so the
        // findViewById calls below must come after it.
        LayoutInflater.from(context).inflate(R.layout.pk_entry_layout, this, true);
        mNoticeView = (AngleView) findViewById(R.id.notice_view);
        mPlayerCountView = (TextView) findViewById(R.id.player_amount);
        mPKNumView = (TextView) findViewById(R.id.pk_num);
        mWinNumView = (TextView) findViewById(R.id.win_num);

        // Starts with a zero player count and a hidden badge until data arrives.
        setPlayerCount(0);
        clearNotice();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here must stay paired with the unregister in onDetachedFromWindow, or the
        // bus keeps delivering events to a detached view.
        EventBus.getDefault().register(PKEntryView.this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(PKEntryView.this);
    }

    public void clearNotice() {
        mNoticeView.setText(null);
        mNoticeView.setVisibility(View.GONE);
    }

    /**
     * greenrobot EventBus finds this handler by its onEventMainThread name and calls it on the
     * main thread; the event's content is ignored.
     */
    public void onEventMainThread(NotificationEvent event) {
        refreshNoticeCount();
    }

    private void refreshNoticeCount() {
        MoveItPushMsgDao moveItMsgDBDao = new MoveItPushMsgDao(mContext);
        long unReadCount = moveItMsgDBDao.getUnReadCount(NotificationType.PK);
        // Any count of zero or less hides and clears the badge.
        if (unReadCount > 0) {
            mNoticeView.setVisibility(View.VISIBLE);
            mNoticeView.setText(String.valueOf(unReadCount));
        } else {
            clearNotice();
        }
    }

    public void update() {
        refreshNoticeCount();
        // The reply arrives asynchronously through the listeners below. Volley delivers them on
        // the main thread, so they can update views directly.
        VolleyRequestManager.addRequest(
                new GetPkBriefInfoRequest(
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleBriefInfo((BriefInfoResponse) response);
                            }

                            public void handleBriefInfo(BriefInfoResponse result) {
                                // On a non-OK error code the views keep whatever they showed
                                // before: the zeros set at construction, or values from an earlier
                                // reply.
                                if (result.getErrCode() != ErrCode.OK.Code()) {
                                    Log.e(TAG, "get brief pk info failed:" + result.getErrMsg());
                                } else {
                                    int totalNum = result.getTotal_pk();
                                    int winNum = result.getWin_pk();
                                    mPKNumView.setText(String.valueOf(totalNum));
                                    mWinNumView.setText(String.valueOf(winNum));
                                    setPlayerCount(result.getPlayer_num());
                                }
                            }
                        }
                        , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.toString());
                    }
                }));
    }

    /**
     * Sets the number of players.
     * @param playerCount the player count.
     */
    private void setPlayerCount(int playerCount) {
        // The format string's placeholder must accept an int, since playerCount is passed to
        // String.format.
        String playerCountFormat = mContext.getResources().getString(R.string.player_count_format);
        String playerCountText = String.format(playerCountFormat, playerCount);
        mPlayerCountView.setText(playerCountText);
    }
}
