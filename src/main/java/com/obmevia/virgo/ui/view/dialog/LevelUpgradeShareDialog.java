/*
 * Shows a level-upgrade share card and lets the user share a snapshot of it to WeChat or Facebook.
 * newInstance puts the training info into the arguments bundle, and onCreateView reads it, binds
 * the views with ButterKnife and starts a Volley request for the current user's profile. When the
 * request succeeds, the profile's grand totals and the training info fill the share view. A server
 * error or a network error shows an indefinite Snackbar whose retry action sends the request
 * again. onDestroy releases the bindings through the unbinder that onCreateView stored.
 */
package com.obmevia.virgo.ui.view.dialog;

import android.app.Activity;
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
import com.obmevia.virgo.ui.view.share.LevelUpgradeShareView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.android.volley.Response;
import app.ui.adapter.ViewUtils;
import app.ui.adapter.WeChatShareHelper;

public class LevelUpgradeShareDialog extends BaseAllowStateLossDialogFragment {
    @BindView(R.id.share_view)
    LevelUpgradeShareView mShareView;
    /**
     * Bundle key that newInstance writes and onCreateView reads.
     */
    private static final String USER_OF_TRAINING_KEY = "user_of_training";
    /**
     * Reread from the arguments on every onCreateView and handed to the share view together with
     * the profile totals.
     */
    private UserInfoOfTraining mUserInfoOfTraining;

    private Unbinder mUnbinder;


    /**
     * The info is put in the arguments as a Serializable, so the framework restores it when it
     * recreates the fragment.
     */
    public static LevelUpgradeShareDialog newInstance(UserInfoOfTraining userOfTraining) {
        LevelUpgradeShareDialog dialog = new LevelUpgradeShareDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(USER_OF_TRAINING_KEY, userOfTraining);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {
        // getDialog is null when the fragment is not shown as a dialog, and the title is removed
        // here, before the dialog window receives its content view.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        mUserInfoOfTraining = (UserInfoOfTraining) getArguments().getSerializable(USER_OF_TRAINING_KEY);
        final View view = inflater.inflate(R.layout.level_upgrade_share_dialog,
                container,
                false /* attachToRoot */);
        // Sets mShareView; the unbinder is kept so that onDestroy can clear the fields and click
        // listeners again.
        mUnbinder = ButterKnife.bind(this, view);

        // Each view creation sends a fresh request, and the share view stays unfilled until a
        // response arrives.
        requestUserProfile();
        return view;
    }

    @Override
    public void onDestroy() {
        mUnbinder.unbind();
        super.onDestroy();
    }


    /**
     * Both ids reach this method through the generated binder's debouncing listeners.
     */
    @OnClick({R.id.wx_share, R.id.fb_share})
    public void onClick(View view) {
        Activity activity = getActivity();
        // If the fragment is detached, the click is ignored.
        if (activity != null) {

            // A single snapshot at scale 1.0 is taken before the branch, so either target receives
            // the share view exactly as it looks at the moment of the click.
            Bitmap bitmap = ViewUtils.captureScaledView(mShareView, 1.0f);

            switch (view.getId()) {
                case R.id.wx_share: {
                    IWXAPI api =
                            WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                    // Sharing continues only if WeChat is installed and its supported API level is
                    // at least the SDK constant; otherwise a long toast is shown and nothing is
                    // registered or sent.
                    if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SDK_INT) {
                        Toast.makeText(activity.getApplicationContext(),
                                R.string.no_install_weixin,
                                Toast.LENGTH_LONG)
                                .show();
                        return;
                    }

                    // The app is registered with WeChat just before the image is handed to the
                    // share helper.
                    api.registerApp("YOUR_WECHAT_APP_ID");

                    WeChatShareHelper.shareImage(api, bitmap, true);
                }
                break;
                case R.id.fb_share: {
                    // Builds the Facebook share content from one photo made from the same
                    // snapshot.
                    ShareDialog shareDialog = new ShareDialog(activity);
                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();

                    shareDialog.show(new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build());
                }
                break;
            }
        }
    }

    /**
     * Sends a request for the cached user id. Success goes to handleUserProfile and failure to the
     * error listener, and each retry action calls this method again, creating a new request.
     */
    private void requestUserProfile() {
        UserProfileRequest request = new UserProfileRequest(
                UserInfoCache.getInstance().getUserId(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The listener is raw, so the response arrives as an Object and is cast on
                        // the assumption that this request produces a UserProfileResponse.
                        handleUserProfile((UserProfileResponse) response);
                    }

                    private void handleUserProfile(UserProfileResponse response) {
                        // The response can arrive after the fragment is detached, and is then
                        // dropped.
                        if (mShareView == null || getActivity() == null) {
                            return;
                        }
                        // An error code other than OK, or a missing profile, is handled the same
                        // way as a network failure: an indefinite Snackbar with a retry action.
                        if (response.getErrCode() != ErrCode.OK.Code() || response.getUserProfile() == null) {
                            Snackbar.make(mShareView, R.string.query_failed, Snackbar.LENGTH_INDEFINITE)
                                    .setAction(getString(R.string.retry), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            requestUserProfile();
                                        }
                                    }).show();
                            return;
                        }
                        // Both totals come from the profile's grand total score and are passed
                        // together with the training info that came in through the arguments.
                        mShareView.setData(mUserInfoOfTraining,
                                response.getUserProfile().getGrandTotalScore().getTotalCalories(),
                                response.getUserProfile().getGrandTotalScore().getTotalDurationTime());

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The same detach guard as on the success path, because the Snackbar is
                        // anchored on mShareView.
                        if (mShareView == null || getActivity() == null) {
                            return;
                        }
                        Snackbar.make(mShareView, R.string.query_failed, Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        requestUserProfile();
                                    }
                                }).show();
                    }
                }
        );

        // Only queues the request; the callbacks above run later, when Volley delivers the result.
        VolleyRequestManager.addRequest(request);
    }
}
