/*
 * Announces a new activity with an image and a checkout button labelled from a MoveItActivityInfo
 * passed through the arguments. The checkout button opens the info's action URL as a web page and
 * then dismisses; the close button only dismisses. Views are bound with ButterKnife in
 * onCreateView and released in onDestroy. adjustDialogSize sets the window width from the screen
 * width and makes the window background transparent.
 */
package com.obmevia.virgo.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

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

public class NewActivityNoticeDialog extends BaseAllowStateLossDialogFragment {
    /**
     * Null when the arguments carry no info, which leaves the image and label unset and makes
     * checkout clicks do nothing.
     */
    private MoveItActivityInfo mActivityInfo;
    @BindView(R.id.act_img)
    ImageView mActImg;

    @BindView(R.id.btn_checkout)
    Button mCheckBtn;

    private Unbinder mUnbinder;

    public static NewActivityNoticeDialog newInstance(MoveItActivityInfo actInfo) {
        NewActivityNoticeDialog dialog = new NewActivityNoticeDialog();
        Bundle bundle = new Bundle();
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
        View view = inflater.inflate(R.layout.move_it_new_activity_dialog,
                container,
                false /* attachToRoot */);
        mUnbinder = ButterKnife.bind(this, view);
        if (mActivityInfo != null) {
            // An empty image URL skips the load; unlike the result dialog, no placeholder is set
            // here.
            if (!TextUtils.isEmpty(mActivityInfo.getImg())) {
                Glide.with(VirgoApp.getInstance())
                        .load(mActivityInfo.getImg())
                        .centerCrop()
                        .crossFade()
                        .into(mActImg);
            }
            // Logs the info's string form at error level under the tag "NewActivity".
            Log.e("NewActivity", mActivityInfo.toString());

            mCheckBtn.setText(mActivityInfo.getButtonTitle());
        }
        return view;
    }

    @OnClick({R.id.close_btn, R.id.btn_checkout})
    public void onClick(View view) {
        Activity activity = getActivity();
        // The close button acts whenever an activity is attached; the checkout button also needs a
        // non-empty action URL. Otherwise a click does nothing.
        if (activity != null && (view.getId() == R.id.close_btn
                || mActivityInfo != null && !TextUtils.isEmpty(mActivityInfo.getActionUrl()))) {
            switch (view.getId()) {
                case R.id.close_btn:
                    dismiss();
                    break;
                case R.id.btn_checkout:
                    // The guard above ensures that mActivityInfo is non-null and has a non-empty
                    // URL on this path.
                    WebPageLauncher.launchWebPage(activity, mActivityInfo.getActionUrl());
                    dismiss();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the two view fields and the two click listeners that the binder set up.
        mUnbinder.unbind();
        super.onDestroy();
    }

    @Override
    //子类可以根据自己的需求自己调整Dialog的大小以及宽高
    public void adjustDialogSize() {
        Dialog dialog = getDialog();
        // Nothing is resized when the fragment has no dialog.
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is 82% of the screen width, truncated by the int cast; for example, a 1080
            // px screen gives 1080 * 0.82 = 885.6, so 885 px. The height wraps the content.
            dialog.getWindow().setLayout((int)(dm.widthPixels * 0.82), ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent window background leaves only the layout's own drawing visible.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
