/*
 * Shows the result of a MoveIt activity: an image, a title, a subtitle and a checkout button
 * labelled from a MoveItActivityInfo passed through the arguments. The close button dismisses the
 * dialog. The checkout button opens the info's action URL as a web page and then dismisses. Views
 * are bound with ButterKnife in onCreateView, and the bindings are released in onDestroy.
 */
package com.obmevia.virgo.ui.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.MoveItActivityInfo;
import com.obmevia.virgo.ui.fragment.BaseAllowStateLossDialogFragment;

import com.bumptech.glide.Glide;
import app.ui.adapter.WebPageLauncher;

public class MoveItActivityResultDialog extends BaseAllowStateLossDialogFragment {
    @BindView(R.id.img)
    ImageView mActImg;

    @BindView(R.id.title)
    TextView mTitelView;

    @BindView(R.id.sub_title)
    TextView mSubTitleView;

    @BindView(R.id.btn_checkout)
    Button mCheckBtn;
    /**
     * Null when the arguments carry no info; in that case the views keep their layout defaults and
     * the checkout button does nothing.
     */
    private MoveItActivityInfo mActivityInfo;
    private Unbinder mUnbinder;

    public static MoveItActivityResultDialog newInstance(MoveItActivityInfo actInfo) {
        MoveItActivityResultDialog dialog = new MoveItActivityResultDialog();
        Bundle bundle = new Bundle();
        // The key "act" must match the one read in onCreateView.
        bundle.putSerializable("act", actInfo);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            final ViewGroup container,
            Bundle savedInstanceState) {
        mActivityInfo = (MoveItActivityInfo) getArguments().getSerializable("act");
        View view = inflater.inflate(R.layout.move_it_activity_result_dialog,
                container,
                false /* attachToRoot */);
        mUnbinder = ButterKnife.bind(this, view);
        // Without an info object, none of the views are filled.
        if (mActivityInfo != null) {
            // An empty image URL skips the load, so the image view keeps what the layout gives it;
            // while a load runs, the badge placeholder is shown.
            if (!TextUtils.isEmpty(mActivityInfo.getImg())) {
                // Glide is given the application instance, not the fragment, so the load is tied
                // to the application's lifecycle rather than to this dialog's.
                Glide.with(VirgoApp.getInstance())
                        .load(mActivityInfo.getImg())
                        .placeholder(R.mipmap.badge)
                        .centerCrop()
                        .crossFade()
                        .into(mActImg);
            }
            mCheckBtn.setText(mActivityInfo.getButtonTitle());
            mTitelView.setText(mActivityInfo.getTitle());
            mSubTitleView.setText(mActivityInfo.getSubTitle());
        }
        return view;
    }

    @OnClick({R.id.close_btn, R.id.btn_checkout})
    public void onClick(View view) {
        Activity activity = getActivity();
        // Both buttons act only while an activity is attached; the checkout button also needs the
        // info to have a non-empty action URL. Otherwise a click does nothing.
        if (activity != null && (view.getId() == R.id.close_btn
                || mActivityInfo != null && !TextUtils.isEmpty(mActivityInfo.getActionUrl()))) {
            // For example, a checkout click with an action URL of "" fails the condition above and
            // never reaches this switch.
            switch (view.getId()) {
                case R.id.close_btn:
                    dismiss();
                    break;
                case R.id.btn_checkout:
                    // Opens the page first and then dismisses, so the click both navigates and
                    // closes the dialog.
                    WebPageLauncher.launchWebPage(activity, mActivityInfo.getActionUrl());
                    dismiss();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the four view fields and the two click listeners that the binder set up.
        mUnbinder.unbind();
        super.onDestroy();
    }
}
