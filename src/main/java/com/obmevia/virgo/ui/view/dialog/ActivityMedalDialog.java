/*
 * Shows a medal earned in an activity. newInstance puts the medal into the fragment arguments.
 * onCreateView reads it back, binds the views, and fills in the image and name. Tapping the
 * checkout button opens the medal's group chat with its web page on top. The mActivityMedal field
 * set in onCreateView is read by both the view setup and the click handler. Bindings made in
 * onCreateView are released in onDestroy.
 */
package com.obmevia.virgo.ui.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.medal.ActivityMedalBean;
import com.obmevia.virgo.ui.activity.im.GroupChatActivity;
import com.obmevia.virgo.ui.activity.setting.WebActivity;
import com.obmevia.virgo.ui.fragment.BaseAllowStateLossDialogFragment;

import com.bumptech.glide.Glide;

public class ActivityMedalDialog extends BaseAllowStateLossDialogFragment {
    @BindView(R.id.img_medal) ImageView mMedalImg;
    @BindView(R.id.medal_name) TextView mMedalName;
    @BindView(R.id.btn_checkout) Button mCheckBtn;

    private Unbinder mUnbinder;

    /**
     * Read from the arguments in onCreateView and null if no medal was passed. When it is null,
     * the views keep their layout defaults and the button does nothing.
     */
    private ActivityMedalBean mActivityMedal;

    public static ActivityMedalDialog newInstance(ActivityMedalBean activityMedal) {
        final ActivityMedalDialog fragment = new ActivityMedalDialog();
        final Bundle args = new Bundle();
        // Stored under the "medal" key in the arguments so the value survives the system
        // recreating the fragment. onCreateView reads it back with the same key.
        args.putSerializable("medal", activityMedal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not shown as a dialog. The title feature must
        // be requested before the dialog's content is set.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        mActivityMedal = (ActivityMedalBean) getArguments().getSerializable("medal");
        final View root = inflater.inflate(R.layout.activity_medal_dialog, container, false);
        // Binding must come before the Glide load and setText below, because both use the bound
        // fields.
        mUnbinder = ButterKnife.bind(this, root);
        // The name is set only when there is an image URL. A medal with an empty image leaves both
        // views at their layout defaults.
        if (mActivityMedal != null && !TextUtils.isEmpty(mActivityMedal.getImg())) {
            // Using the application context keeps the request independent of this fragment's
            // lifecycle. The badge mipmap shows until the image arrives, and dontAnimate skips the
            // fade-in.
            Glide.with(VirgoApp.getInstance())
                    .load(mActivityMedal.getImg())
                    .placeholder(R.mipmap.badge)
                    .centerCrop()
                    .dontAnimate()
                    .into(mMedalImg);
            mMedalName.setText(mActivityMedal.getName());
        }
        return root;
    }

    @Override
    public void onDestroy() {
        // Clears the bound fields and the button listener. A second unbind throws
        // IllegalStateException.
        mUnbinder.unbind();
        super.onDestroy();
    }

    @OnClick(R.id.btn_checkout)
    public void onClick(View view) {
        final Activity activity = getActivity();
        // The button opens two screens, so it needs both the action URL and the group id. If
        // either is empty, the tap is ignored and the dialog stays open.
        if (activity == null || mActivityMedal == null
                || TextUtils.isEmpty(mActivityMedal.getActionUrl()) || TextUtils.isEmpty(mActivityMedal.getGroupId())) {
            return;
        }

        switch (view.getId()) {
            case R.id.btn_checkout:
                final Intent groupIntent = new Intent(activity, GroupChatActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a group chat activity already in the task and
                // clears everything above it, instead of stacking a new copy.
                groupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                groupIntent.putExtra("group_id", mActivityMedal.getGroupId());
                final Intent webIntent = new Intent(activity, WebActivity.class);
                webIntent.putExtra("url_key", mActivityMedal.getActionUrl());
                // startActivities builds a back stack: the web page shows first, and Back returns
                // to the group chat.
                activity.startActivities(new Intent[] {groupIntent, webIntent});
                // Dismissed only after the launch. The early return above leaves the dialog
                // showing.
                dismiss();

                break;

            default:
                break;
        }
    }
}
