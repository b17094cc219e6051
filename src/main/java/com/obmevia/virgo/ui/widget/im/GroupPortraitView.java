/*
 * Shows a group avatar either as one full image or as up to four tiles, chosen from the
 * comma-separated icon string of a NIM Team. Construction only inflates the layout into this
 * RelativeLayout. onFinishInflate, which runs when this view is inflated from XML, binds the five
 * ImageView fields with ButterKnife, so setGroupInfo needs that to have happened first.
 * setGroupInfo then sets which views are visible and loads each URL with Glide through the
 * application context.
 */
package com.obmevia.virgo.ui.widget.im;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.netease.nimlib.sdk.team.model.Team;

import com.bumptech.glide.Glide;

public class GroupPortraitView extends RelativeLayout {

    private Context mContext;
    @BindView(R.id.user_1_portrait)
    ImageView mFirstPortraitView;
    @BindView(R.id.user_2_portrait)
    ImageView mSecondPortraitView;
    @BindView(R.id.user_3_portrait)
    ImageView mThirdPortraitView;
    @BindView(R.id.user_4_portrait)
    ImageView mForthPortraitView;
    @BindView(R.id.single_portrait)
    ImageView mSinglePortaitView;


    public GroupPortraitView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public GroupPortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GroupPortraitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as parent with attachToRoot true puts the layout's children directly under
        // this view, where ButterKnife later finds them by id.
        inflater.inflate(R.layout.group_portrait_view_layout, this, true);
    }

    /**
     * 群头像：单个地址时显示单图，逗号分隔时最多显示四个头像
     */
    public void setGroupInfo(Team team) {
        // A null team or an empty icon leaves every view as it was, so the images and visibility
        // from an earlier call stay on screen.
        if (team != null && !TextUtils.isEmpty(team.getIcon())) {
            String icon = team.getIcon();

            // With no comma the whole string is one URL: the four tiles are hidden and only the
            // single view shows it.
            if (!icon.contains(",")) {
                mFirstPortraitView.setVisibility(View.GONE);
                mSecondPortraitView.setVisibility(View.GONE);
                mThirdPortraitView.setVisibility(View.GONE);
                mForthPortraitView.setVisibility(View.GONE);
                mSinglePortaitView.setVisibility(View.VISIBLE);
                Glide.with(VirgoApp.getInstance().getApplicationContext()).load(icon).into(mSinglePortaitView);
            } else {
                mSinglePortaitView.setVisibility(View.GONE);
                // For example, "a,b,c" gives three entries, so three tiles load and the fourth is
                // hidden. split drops trailing empty strings, so "a,b," gives only two entries.
                // Entries after the fourth are ignored.
                String[] icons = icon.split(",");
                // Each slot is null when the array is too short, which the emptiness checks below
                // treat as hidden.
                String firstIcon = icons.length > 0 ? icons[0] : null;
                String secondIcon = icons.length > 1 ? icons[1] : null;
                String thirdIcon = icons.length > 2 ? icons[2] : null;
                String fourthIcon = icons.length > 3 ? icons[3] : null;

                // An empty middle entry, as in "a,,c", hides just that tile while the others still
                // load.
                if (!TextUtils.isEmpty(firstIcon)) {
                    mFirstPortraitView.setVisibility(View.VISIBLE);
                    Glide.with(VirgoApp.getInstance().getApplicationContext()).load(firstIcon).into(mFirstPortraitView);
                } else {
                    mFirstPortraitView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(secondIcon)) {
                    mSecondPortraitView.setVisibility(View.VISIBLE);
                    Glide.with(VirgoApp.getInstance().getApplicationContext()).load(secondIcon).into(mSecondPortraitView);
                } else {
                    mSecondPortraitView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(thirdIcon)) {
                    mThirdPortraitView.setVisibility(View.VISIBLE);
                    Glide.with(VirgoApp.getInstance().getApplicationContext()).load(thirdIcon).into(mThirdPortraitView);
                } else {
                    mThirdPortraitView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(fourthIcon)) {
                    mForthPortraitView.setVisibility(View.VISIBLE);
                    Glide.with(VirgoApp.getInstance().getApplicationContext()).load(fourthIcon).into(mForthPortraitView);
                } else {
                    mForthPortraitView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits until the children inflated in init exist. Binding in the constructor
        // would still be safe, but this is the hook used here.
        ButterKnife.bind(this);
    }
}
