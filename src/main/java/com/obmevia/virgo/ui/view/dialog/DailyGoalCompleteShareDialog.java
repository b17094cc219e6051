/*
 * Shows a card for a completed daily goal, built from the calories burned and the training info,
 * and shares a snapshot of it to WeChat or Facebook. newInstance stores both values in the
 * arguments. onCreateView reads them, binds the views and fills the card right away, so the card
 * is filled before any tap can happen. On a tap, the card is captured as a bitmap. The bitmap is
 * then either sent through the WeChat API, when that app is installed and new enough, or shown in
 * Facebook's share dialog.
 */
package com.obmevia.virgo.ui.view.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.level.UserInfoOfTraining;
import com.obmevia.virgo.ui.fragment.BaseAllowStateLossDialogFragment;
import com.obmevia.virgo.ui.view.share.DailyGoalShareView;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.ui.adapter.ViewUtils;
import app.ui.adapter.WeChatShareHelper;

public class DailyGoalCompleteShareDialog extends BaseAllowStateLossDialogFragment {
    /**
     * Argument keys written by newInstance and read back by onCreateView; both sides must use the
     * same strings.
     */
    private static final String BURN_CAL_KEY = "burn_cal_key";
    private static final String USER_OF_TRAINING_KEY = "user_of_training";

    /**
     * Read with getInt, which gives 0 if the key is absent.
     */
    private int mBurnCalories;
    private UserInfoOfTraining mUserInfoOfTraining;

    private Unbinder mUnbinder;

    @BindView(R.id.share_view) DailyGoalShareView mShareView;
    @BindView(R.id.wx_share) ImageView mWXShareBtn;
    @BindView(R.id.fb_share) ImageView mFBShareBtn;

    public static DailyGoalCompleteShareDialog newInstance(int burnCalories, UserInfoOfTraining userInfoOfTraining) {
        final DailyGoalCompleteShareDialog fragment = new DailyGoalCompleteShareDialog();
        final Bundle args = new Bundle();
        args.putInt(BURN_CAL_KEY, burnCalories);
        args.putSerializable(USER_OF_TRAINING_KEY, userInfoOfTraining);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // getSerializable gives null if no training info was passed. That null is handed to the
        // share view as it is.
        mUserInfoOfTraining = (UserInfoOfTraining) getArguments().getSerializable(USER_OF_TRAINING_KEY);
        mBurnCalories = getArguments().getInt(BURN_CAL_KEY);
        final View root = inflater.inflate(R.layout.daily_goal_complete_share_dialog, container, false);
        mUnbinder = ButterKnife.bind(this, root);

        // Filled as soon as the views are bound, with no network wait, so the card already holds
        // both values when it first appears.
        mShareView.setData(mBurnCalories, mUserInfoOfTraining);

        return root;
    }

    @Override
    public void onDestroy() {
        // Releases the bindings made in onCreateView. A second unbind throws
        // IllegalStateException.
        mUnbinder.unbind();
        super.onDestroy();
    }

    @OnClick({R.id.wx_share, R.id.fb_share})
    public void onClick(View view) {
        // Without an activity, neither share path can create its SDK object or show a toast.
        if (getActivity() == null) {
            return;
        }
        // Captured at scale 1.0 before the switch, so both share targets get the same bitmap.
        final Bitmap shareBmp = ViewUtils.captureScaledView(mShareView, 1.0f);
        switch (view.getId()) {
            case R.id.wx_share:
                final IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "WECHAT_APP_ID_PLACEHOLDER");
                // Shares only when WeChat is installed and reports an API level at least equal to
                // the SDK's own. Otherwise a long toast is shown and nothing is sent.
                if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SDK_INT) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.no_install_weixin, Toast.LENGTH_LONG).show();
                } else {
                    // Registration uses the same id as createWXAPI and must happen before
                    // shareImage is called.
                    api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
                    WeChatShareHelper.shareImage(api, shareBmp, true);
                }
                break;

            case R.id.fb_share:
                // Facebook's share dialog receives the captured bitmap as a single photo in the
                // share content.
                ShareDialog shareDialog = new ShareDialog(getActivity());
                SharePhoto photo = new SharePhoto.Builder()
                                                 .setBitmap(shareBmp)
                                                 .build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                                                                 .addPhoto(photo)
                                                                 .build();
                shareDialog.show(content);
                break;

            default:
                break;
        }
    }
}
