/*
 * Drives a Facebook sign-in through the SDK and then through the app's own server. The constructor
 * registers the SDK login callback, and the host Activity must forward onActivityResult so the
 * CallbackManager can deliver the result. On success, loginWithProfile posts the profile to the
 * server. A zero error code then starts a portrait download and upload, a friend-id upload and a
 * user-info fetch. The user-info reply is routed by the infoComplete flag, which is set just
 * before that fetch is queued. The progress dialog shown by loginWithProfile is hidden either on
 * the login failure paths or by fetchUserInfo's listeners.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.login.LoginFlag;
import com.obmevia.virgo.model.login.ThirdPartAuthErrCode;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.login.FBLoginRequest;
import com.obmevia.virgo.net.login.FBLoginResponse;
import com.obmevia.virgo.net.login.UpdateUserInfoReqBody;
import com.obmevia.virgo.net.login.UpdateUserInfoRequest;
import com.obmevia.virgo.net.login.UpdateUserInfoResponse;
import com.obmevia.virgo.net.login.UserInfoRequest;
import com.obmevia.virgo.net.login.UserInfoResponse;
import com.obmevia.virgo.net.user.UpdateFBIdListRequest;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.qiniu.android.http.ResponseInfo;
import com.tong.rainstorm.core.RainstormException;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Response;

public class FacebookLoginHelper {
    private Context context;
    private ThirdPartAuthView loginView;
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    /**
     * Set from the login reply's flag in handleFbLoginResponse before fetchUserInfo is queued, so
     * fetchUserInfo's listener reads the value for the login that just succeeded.
     */
    private boolean infoComplete = false;


    public FacebookLoginHelper(Context context, ThirdPartAuthView loginView) {
        this.context = context;
        this.loginView = loginView;
        // Must run before loginWithFacebook, because the SDK result reaches this class only
        // through the CallbackManager created here.
        registerFacebookCallback();
    }

    public void loginWithFacebook(Activity activity) {
        // When checkNetwork returns false the method returns silently, with no SDK call and no
        // loginView callback.
        if (AppHelper.checkNetwork()) {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
        }
    }

    /**
     * Must be called from the host Activity's onActivityResult; without it the registered
     * FacebookCallback never receives success, cancel or error.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void registerFacebookCallback() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        onLoginSuccess(loginResult);
                    }

                    public void onLoginSuccess(LoginResult loginResult) {
                        // The current profile can still be null right after login. The tracker
                        // then waits for the first change, logs in with that profile and stops
                        // tracking, so loginWithProfile runs once per login.
                        Profile profile = Profile.getCurrentProfile();
                        if (profile == null) {
                            profileTracker = new ProfileTracker() {
                                @Override
                                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                    loginWithProfile(currentProfile);
                                    profileTracker.stopTracking();
                                }
                            };
                        } else {
                            loginWithProfile(profile);
                        }

                        // The token string is cached in UserInfoCache even when the profile is not
                        // ready yet; fetchFriendIds reads the SDK's current token directly rather
                        // than this cached copy.
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        if (accessToken != null) {
                            UserInfoCache.getInstance().setFbAccessToken(accessToken.getToken());
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error both map to a ThirdPartAuthErrCode; the view decides
                        // how to present it, and no progress dialog has been shown at this point.
                        loginView.onAuthError(ThirdPartAuthErrCode.ERR_USER_CANCEL);
                    }

                    @Override
                    public void onError(FacebookException e) {
                        loginView.onAuthError(ThirdPartAuthErrCode.ERR_SENT_FAILED);
                    }
                });
    }

    /**
     * Static and fire-and-forget: it queries Graph /me/friends with the current token, collects
     * each entry's "id", joins them with commas and sends them to the server; the server's reply
     * and any failure are ignored.
     */
    public static void fetchFriendIds() {
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // The code stays 0 when there is no connection or reading the status
                        // throws, so only an HTTP 200 reply is parsed.
                        int code = 0;
                        try {
                            if (response.getConnection() != null) {
                                code = response.getConnection().getResponseCode();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (code == HttpURLConnection.HTTP_OK) {

                            JSONObject jsonObject = response.getJSONObject();
                            List<String> friendIdList = new ArrayList<>();

                            if (jsonObject != null) {
                                try {
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    // A missing "data" array or an entry without "id" throws
                                    // JSONException, which abandons the whole list, so a partial
                                    // list is never sent.
                                    for (int i = 0; i < dataArray.length(); ++i) {
                                        JSONObject friend = dataArray.getJSONObject(i);
                                        friendIdList.add(friend.getString("id"));
                                    }

                                    // An empty friend list sends no request.
                                    if (friendIdList.size() > 0) {
                                        // For example, ids "11" and "22" become "11,22".
                                        String facebookIds = StringHelper.join(friendIdList, ",");
                                        VolleyRequestManager.addRequest(new UpdateFBIdListRequest(facebookIds, new Response.Listener<BaseResponse>() {
                                            @Override
                                            public void onResponse(BaseResponse baseResponse) {
                                                handleUpdateResult(baseResponse);
                                            }

                                            public void handleUpdateResult(BaseResponse response) {

                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {
                                            }
                                        }));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                    }
                }
        );
        // Returns at once; the callback above runs when the Graph reply arrives.
        request.executeAsync();
    }

    /**
     * Every path hides the progress dialog. Only a successful reply with infoComplete set calls
     * onLoginComplete; a server error, a network error or incomplete info all call onProfileIncomplete.
     */
    protected void fetchUserInfo() {
        VolleyRequestManager.addRequest(new UserInfoRequest(new Response.Listener<UserInfoResponse>() {
            @Override
            public void onResponse(UserInfoResponse userInfoResponse) {
                handleUserInfoResponse(userInfoResponse);
            }

            public void handleUserInfoResponse(final UserInfoResponse response) {
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    // infoComplete comes from the login reply, not from this user-info reply, so a
                    // successful fetch for an incomplete profile still goes to
                    // onProfileIncomplete.
                    if (infoComplete) {
                        loginView.onLoginComplete();
                    } else {
                        loginView.onProfileIncomplete();
                    }
                } else {
                    // Here onProfileIncomplete runs before showError, while the network-error path
                    // below calls showError first.
                    loginView.onProfileIncomplete();
                    loginView.showError(RequestCode.USER_INFO, ErrCode.getErrCode(response.getErrCode()));
                }
                loginView.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loginView.hideProgressDialog();
                loginView.showError(RequestCode.USER_INFO, ErrCode.NETWORK_ERR);
                loginView.onProfileIncomplete();
            }
        }));
    }

    public void loginWithProfile(final Profile profile) {
        // The dialog stays up after a successful login until fetchUserInfo's listener hides it.
        loginView.showProgressDialog();
        VolleyRequestManager.addRequest(new FBLoginRequest(profile, new Response.Listener<FBLoginResponse>() {
            @Override
            public void onResponse(FBLoginResponse response) {
                handleFbLoginResponse(response);
            }

            public void handleFbLoginResponse(FBLoginResponse response) {
                if (response.getErrCode() == 0) {
                    // The profile picture is requested at 300x300. The portrait and friend-id jobs
                    // run on their own and never call the view.
                    downloadPortrait(profile.getProfilePictureUri(300, 300).toString());
                    fetchFriendIds();

                    // Must be assigned before fetchUserInfo is queued, because that listener reads
                    // the field.
                    infoComplete = LoginFlag.isUserInfoComplete(response.getFlag());
                    fetchUserInfo();
                } else {
                    loginView.showError(RequestCode.LOGIN_BY_FB, ErrCode.getErrCode(response.getErrCode()));
                    // Hidden here because fetchUserInfo, which would otherwise hide the dialog, is
                    // not reached on this path.
                    loginView.hideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loginView.hideProgressDialog();
                loginView.showError(RequestCode.LOGIN_BY_FB, ErrCode.NETWORK_ERR);
            }
        }));
    }

    /**
     * Only URLs starting with the Graph host prefix are downloaded; an empty or other URL is
     * ignored. The local path is derived from the URL by FilePaths, and only a successful download
     * leads to an upload; start, progress and failure are ignored.
     */
    private void downloadPortrait(String fbProfileUrl) {
        if (!TextUtils.isEmpty(fbProfileUrl) && fbProfileUrl.startsWith("https://graph.facebook.com")) {
            // Declared final so the download callback can pass the same path to uploadPortrait.
            final String path = FilePaths.getFilePath(VirgoApp.getInstance(), fbProfileUrl);
            DownloadParams downloadParams = new DownloadParams(path, fbProfileUrl);

            DownloadTask downloadTask = new DownloadTask(downloadParams, new TaskListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(long completedBytes, long totalBytes, int progress) {

                }

                @Override
                public void onSuccess(Object o) {
                    uploadPortrait(path);
                }

                @Override
                public void onFailed(RainstormException e) {

                }
            });
            TaskManager.getInstance().add(downloadTask);
        }
    }

    /**
     * Skips silently when the path is empty or the file is missing. The file is uploaded to Qiniu
     * with the cached upload token, and the returned "key" forms the portrait URL sent to the
     * server.
     */
    private void uploadPortrait(String path) {
        if (!TextUtils.isEmpty(path)) {
            File picFile = new File(path);
            if (picFile.exists()) {
                QiniuUploader.getInstance().upload(picFile, null, UserInfoCache.getInstance().getQiniuToken(), new UploadCallback() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
                        if (jsonObject != null) {
                            try {
                                // The reply's "key" is appended to the result of ApiConfig.host; a
                                // reply without "key" throws JSONException, which is logged, and
                                // no update is sent.
                                final String portraitUrl = ApiConfig.host("http://portrait-cdn.example/") + jsonObject.getString("key");
                                UpdateUserInfoReqBody reqBody = new UpdateUserInfoReqBody(UserInfoCache.getInstance().getUserId());
                                reqBody.setPortraits(portraitUrl);

                                VolleyRequestManager.addRequest(new UpdateUserInfoRequest(reqBody, new Response.Listener<UpdateUserInfoResponse>() {
                                    @Override
                                    public void onResponse(UpdateUserInfoResponse response) {
                                        handleUpdateUserInfo(response);
                                    }

                                    public void handleUpdateUserInfo(UpdateUserInfoResponse response) {
                                        if (response.getErrCode() == ErrCode.OK.Code()) {
                                            // The cache is updated only after the server accepts
                                            // the new URL, so it never holds a portrait the update
                                            // request did not accept.
                                            UserInfoCache.getInstance().setPortrait(portraitUrl);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        Log.e("FBLogin", "upload fb portrait failed:" + volleyError.getMessage());
                                    }
                                }));

                            } catch (JSONException e) {
                                Log.e("FBLogin", "upload fb portrait failed:" + e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("FBLogin", "upload fb portrait failed, jsonObject is null");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        Log.e("FBLogin", "upload fb portrait failed:" + msg);
                    }
                }, null);
            }
        }
    }
}
