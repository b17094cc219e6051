/*
 * A panel showing the signed-in user's portrait from UserInfoCache, the connected and total
 * audience counts, and the connected share as a whole-number percentage. setAudienceNum is the
 * only method that changes the counts. It stores and clamps them, then redraws all three texts
 * together.
 */
package com.obmevia.virgo.ui.view.video.base.kol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import com.bumptech.glide.Glide;

public class KolLiveStudentRateView extends RelativeLayout {
    private CircleImageView mKolPortraitView;
    private TextView mConnectedAudienceNumView;
    private TextView mTotalAudienceNumView;
    private TextView mRateView;

    /**
     * Both counts start at 0; the text views keep their layout values until the first
     * setAudienceNum call.
     */
    private int mConnectedAudienceNum = 0;
    private int mTotalAudienceNum = 0;

    private Context mContext;

    public KolLiveStudentRateView(Context context) {
        this(context, null);
    }

    public KolLiveStudentRateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KolLiveStudentRateView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.kol_live_student_rate_view, this);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Total comes first and connected second, the reverse of the field order above.
     */
    public void setAudienceNum(int totalNum, int connectedNum) {
        this.mConnectedAudienceNum = connectedNum;
        this.mTotalAudienceNum = totalNum;
        // Total is raised to the connected count when it is smaller, so the rate never goes above
        // 100%. For example, total 3 with connected 5 shows a total of 5 and 100%.
        if(mTotalAudienceNum < mConnectedAudienceNum) {
            this.mTotalAudienceNum = connectedNum;
        }
        mConnectedAudienceNumView.setText(mConnectedAudienceNum + "");
        mTotalAudienceNumView.setText(mTotalAudienceNum + "");
        // A zero total would divide by zero, so it shows 0% instead.
        if(mTotalAudienceNum != 0) {
            // Multiplying before dividing keeps the integer result meaningful: 2 of 3 gives 200/3
            // = 66%, whereas 2/3*100 would give 0.
            mRateView.setText((mConnectedAudienceNum*100/mTotalAudienceNum) + "%");
        }else{
            mRateView.setText("0%");
        }

    }

    private void initViews() {
        mKolPortraitView = (CircleImageView) findViewById(R.id.kol_owner_portrait);
        // The portrait is loaded once, when the view is built; later changes to the cached
        // portrait are not shown.
        Glide.with(mContext).load(UserInfoCache.getInstance().getPortrait()).into(mKolPortraitView);
        mConnectedAudienceNumView = (TextView) findViewById(R.id.connected_audience_num);
        mTotalAudienceNumView = (TextView) findViewById(R.id.audience_num);
        mRateView = (TextView) findViewById(R.id.rate);

    }
}
