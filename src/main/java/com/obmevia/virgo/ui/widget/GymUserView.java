/*
 * Shows one user's portrait and score, inflated from a layout. update binds a user, reloads the
 * portrait through Glide only when the user is not equal to the one already bound, sets the score
 * and pulses it. reset unbinds the user and blanks both views, and isUsed reports whether a user
 * is bound.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.net.gym.NhbrUser;

import com.bumptech.glide.Glide;
import app.ui.adapter.ViewAnimations;

public class GymUserView extends RelativeLayout {
    private String TAG = GymUserView.class.getSimpleName();
    private CircleImageView mPortraitView;
    private TextView mCountView;
    private NhbrUser mUser;
    private Context mContext;

    public GymUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.gym_user_layout, this, true);
        mPortraitView = (CircleImageView) this.findViewById(R.id.portrait);
        mCountView = (TextView) this.findViewById(R.id.count);
    }

    public GymUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GymUserView(Context context) {
        this(context, null);
    }

    public void update(NhbrUser user) {
        // A null user is ignored, and the previous binding and display stay as they are.
        if(user!=null) {
            mPortraitView.setUserId(user.getUid());
            // When the same user (by equals) arrives again, the image load is skipped, but the
            // score is still refreshed and pulsed.
            if(mUser == null || !mUser.equals(user)){
                if(user.getPortraits()!=null) {
                    // The application context ties the Glide request to the application's
                    // lifecycle rather than to this view's.
                    Glide.with(mContext.getApplicationContext()).load(user.getPortraits()).into(mPortraitView);
                }
            }
            mCountView.setText("" + user.getScore());
            ViewAnimations.createScalePulse(mCountView).start();
            mUser = user;
        }
    }

    public NhbrUser getUser() {
        return mUser;
    }

    public void reset() {
        mUser = null;
        mPortraitView.setUserId(0L);
        mCountView.setText(null);
        // Clears both the resource and the drawable so that no previous portrait remains.
        mPortraitView.setImageResource(0);
        mPortraitView.setImageDrawable(null);
    }

    public boolean isUsed() {
        return mUser != null;
    }

}
