/*
 * Shows a shareable card comparing a user's training level with a target, and shares a snapshot of
 * it to WeChat or Facebook. newInstance puts the training info and the higher-than-target flag
 * into the arguments. onCreateView reads them back, binds the share view and starts a Volley
 * request for the user's profile. When the profile arrives, its grand-total calories and duration
 * are passed to the share view together with the two arguments. On failure, a snackbar offers a
 * retry that sends the request again. A tap captures whatever the share view shows at that moment,
 * whether or not the profile has loaded.
 */
package com.obmevia.virgo.ui.view.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.obmevia.virgo.ui.view.share.AttachTargetLevelShareView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.ui.adapter.ViewUtils;
import com.android.volley.Response;
import app.ui.adapter.WeChatShareHelper;

public class AttachTargetLevelShareDialog extends BaseAllowStateLossDialogFragment {
    /**
     * Argument keys shared by newInstance and onCreateView; both must use the same strings.
     */
    private static final String USER_OF_TRAINING_KEY = "user_of_training";
    private static final String HIGHER_THAN_TARGET_KEY = "higher_than_target";

    private UserInfoOfTraining mUserInfoOfTraining;

    /**
     * Flag from newInstance, passed unchanged to the share view's setData.
     */
    private boolean mHigherThanTarget;

    private Unbinder mUnbinder;

    @BindView(R.id.share_view) AttachTargetLevelShareView mShareView;

    public static AttachTargetLevelShareDialog newInstance(UserInfoOfTraining userInfoOfTraining, boolean higherThanTarget) {
        final AttachTargetLevelShareDialog fragment = new AttachTargetLevelShareDialog();
        final Bundle args = new Bundle();
        args.putSerializable(USER_OF_TRAINING_KEY, userInfoOfTraining);
        args.putBoolean(HIGHER_THAN_TARGET_KEY, higherThanTarget);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        mUserInfoOfTraining = (UserInfoOfTraining) getArguments().getSerializable(USER_OF_TRAINING_KEY);
        // getBoolean returns false if the key is absent.
        mHigherThanTarget = getArguments().getBoolean(HIGHER_THAN_TARGET_KEY);
        final View root = inflater.inflate(R.layout.attach_target_level_share_dialog, container, false);
        mUnbinder = ButterKnife.bind(this, root);

        // Started only after binding, because the reply callbacks write to mShareView.
        loadUserProfile();

        return root;
    }

    @Override
    public void onDestroy() {
        mUnbinder.unbind();
        super.onDestroy();
    }

    @OnClick({R.id.wx_share, R.id.fb_share})
    public void onClick(View view) {
        // Without an activity, neither share path can create its SDK object or show a toast.
        if (getActivity() == null) {
            return;
        }
        // Captured at scale 1.0 before the switch, so both share targets get the same bitmap of
        // the card as it looks at tap time.
        final Bitmap shareBmp = ViewUtils.captureScaledView(mShareView, 1.0f);
        switch (view.getId()) {
            case R.id.wx_share:
                final IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "WECHAT_APP_ID_PLACEHOLDER");
                // Shares only when WeChat is installed and reports a supported API level at least
                // equal to the SDK's own. Otherwise a long toast is shown and nothing is sent.
                if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SDK_INT) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.no_install_weixin, Toast.LENGTH_LONG).show();
                } else {
                    // The app is registered with the same id passed to createWXAPI before the
                    // share call is made.
                    api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
                    WeChatShareHelper.shareImage(api, shareBmp, true);
                }
                break;

            case R.id.fb_share:
                // Facebook's share dialog receives the captured bitmap as a single photo.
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

    /**
     * 加载用户的 UserProfile
     */
    private void loadUserProfile() {
        // The listener is raw, so the reply arrives as an Object and is cast. The request is
        // expected to deliver a UserProfileResponse.
        final Response.Listener responseListener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleProfile((UserProfileResponse) response);
            }

            public void handleProfile(UserProfileResponse response) {
                // The reply can arrive after the fragment has lost its activity or been unbound,
                // which leaves mShareView null. In that case the update is dropped.
                if (getActivity() == null || mShareView == null) {
                    return;
                }
                // A reply with a non-OK error code or no profile is handled like a network
                // failure.
                if (response.getErrCode() != ErrCode.OK.Code() || response.getUserProfile() == null) {
                    // The snackbar is indefinite, so the retry action stays until the user acts.
                    // Retry calls loadUserProfile again, which adds a new request with new
                    // listeners.
                    Snackbar.make(mShareView, R.string.query_failed, Snackbar.LENGTH_INDEFINITE)
                            .setAction(getString(R.string.retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadUserProfile();
                                }
                            }).show();
                    return;
                }

                // The two totals come from the profile's grand-total score; the other two values
                // are the ones from the arguments.
                mShareView.setData(mUserInfoOfTraining, mHigherThanTarget,
                        response.getUserProfile().getGrandTotalScore().getTotalCalories(),
                        response.getUserProfile().getGrandTotalScore().getTotalDurationTime());
            }
        };
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same guard and the same retry snackbar as the failed-reply path above.
                if (getActivity() == null || mShareView == null) {
                    return;
                }
                Snackbar.make(mShareView, R.string.query_failed, Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadUserProfile();
                            }
                        }).show();
            }
        };
        // Requests the profile for the user id in UserInfoCache, not for anything passed in the
        // arguments.
        VolleyRequestManager.addRequest(new UserProfileRequest(UserInfoCache.getInstance().getUserId(), responseListener, errorListener));
    }
}
