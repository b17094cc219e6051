/*
 * Shows a dialog for a weekly goal that was not met, fills its share view with the user's total
 * calories and duration from the server, and lets the user share a picture of that view.
 * newInstance puts the training info into the arguments. onCreateView reads it back, inflates the
 * layout, binds the views and starts the profile request, whose reply either fills the share view
 * or offers a retry snackbar. onClick captures the share view as a bitmap and hands it to the
 * chosen share target. The bindings made in onCreateView are released in onDestroy.
 */
package com.obmevia.virgo.ui.view.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.level.UserInfoOfTraining;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.social.UserProfileRequest;
import com.obmevia.virgo.net.social.UserProfileResponse;
import com.obmevia.virgo.ui.fragment.BaseAllowStateLossDialogFragment;
import com.obmevia.virgo.ui.view.share.WeeklyGoalNotCompleteShareView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.android.volley.Response;
import app.ui.adapter.ViewUtils;
import app.ui.adapter.WeChatShareHelper;

public class WeeklyGoalNotCompleteInfoDialog extends BaseAllowStateLossDialogFragment {

    /**
     * newInstance and onCreateView must use this same key, or the training info reads back as
     * null.
     */
    private static final String USER_INFO_TRAINING_KEY = "user_info_of_training";

    @BindView(R.id.share_view)
    WeeklyGoalNotCompleteShareView mShareView;

    /**
     * Read from the arguments in onCreateView and later passed to the share view together with the
     * server totals.
     */
    private UserInfoOfTraining mUserInfoOfTraining;
    private Unbinder mUnbinder;

    /**
     * Passing the training info through the arguments Bundle lets the fragment framework restore
     * it when it recreates the dialog; UserInfoOfTraining must therefore be Serializable.
     */
    public static WeeklyGoalNotCompleteInfoDialog newInstance(UserInfoOfTraining userInfoOfTraining) {
        WeeklyGoalNotCompleteInfoDialog dialog = new WeeklyGoalNotCompleteInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable(USER_INFO_TRAINING_KEY, userInfoOfTraining);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read without a null check, so the dialog must be created through
        // newInstance.
        mUserInfoOfTraining = (UserInfoOfTraining) getArguments().getSerializable(USER_INFO_TRAINING_KEY);
        View view = inflater.inflate(R.layout.weekly_goal_not_complete_info_dialog_layout, container, false);
        // Binding happens before the request starts, so mShareView is already set when a reply
        // comes back.
        mUnbinder = ButterKnife.bind(this, view);
        // Every onCreateView call sends a new request, so a recreated view fetches the profile
        // again.
        loadUserProfile();
        return view;
    }

    @Override
    public void onDestroy() {
        // Unbinding nulls mShareView, and the response handlers test that field to drop replies
        // that arrive late.
        mUnbinder.unbind();
        super.onDestroy();
    }

    @OnClick({R.id.wx_share, R.id.fb_share})
    public void onClick(View view) {
        // Without an activity, the share dialog and the toast have no context, so the click is
        // ignored.
        if (getActivity() == null) {
            return;
        }

        // The view is captured before branching, so either share target gets the same picture of
        // its current contents.
        Bitmap bitmap = ViewUtils.captureScaledView(mShareView, 1.0f);
        switch (view.getId()) {
            case R.id.fb_share:
                // The Facebook share dialog is shown with a single photo built from the captured
                // bitmap.
                ShareDialog shareDialog = new ShareDialog(getActivity());
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();
                shareDialog.show(content);
                break;
            case R.id.wx_share:
                // The app id passed here is also passed to registerApp below; both calls must use
                // the same value.
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                // Sharing goes ahead only when WeChat is installed and supports at least the SDK's
                // API level; otherwise a long toast is shown instead.
                if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SDK_INT) {
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    WeChatShareHelper.shareImage(api, bitmap, true);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.no_install_weixin, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void loadUserProfile() {
        // The reply is cast to UserProfileResponse without a check, so the request must deliver
        // that type.
        UserProfileRequest msg = new UserProfileRequest(UserInfoCache.getInstance().getUserId(), new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleProfileResponse((UserProfileResponse) o);
            }

            public void handleProfileResponse(UserProfileResponse response) {
                // The response may arrive after the fragment has left its activity; in that case
                // it is dropped.
                if (getActivity() == null || mShareView == null) {
                    return;
                }
                // A non-OK error code or a missing profile is handled like a network error: an
                // indefinite snackbar whose action sends the request again.
                if (response.getErrCode() != ErrCode.OK.Code() || response.getUserProfile() == null) {
                    Snackbar.make(mShareView, R.string.query_failed, Snackbar.LENGTH_INDEFINITE)
                            .setAction(getString(R.string.retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each retry starts a fresh request, and nothing limits how
                                    // many times the user can retry.
                                    loadUserProfile();
                                }
                            })
                            .show();
                    return;
                }

                // Only here does the share view get its data: the training info plus the
                // grand-total calories and duration from the profile.
                mShareView.setData(mUserInfoOfTraining, response.getUserProfile().getGrandTotalScore().getTotalCalories(), response.getUserProfile().getGrandTotalScore().getTotalDurationTime());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same guard as on the success path, so a failure that arrives after the
                // dialog is gone shows nothing.
                if (getActivity() == null || mShareView == null) {
                    return;
                }
                Snackbar.make(mShareView, R.string.query_failed, Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadUserProfile();
                            }
                        })
                        .show();
            }
        });
        // The request is only queued here; its result comes later through the listeners above.
        VolleyRequestManager.addRequest(msg);
    }

}
