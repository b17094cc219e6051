/*
 * Shows the Facebook friends who also use the app, as a list of recommended users. On start it
 * makes sure a valid Facebook access token exists, and starts a login with the public_profile and
 * user_friends permissions when it does not. It then fetches the friend ids from the Graph API
 * path /me/friends, uploads them to the app server, and on success asks the server for recommended
 * users to fill the adapter. A progress dialog is shown from the start of the friend load until
 * the recommendation request ends or any step in the chain fails.
 */
package com.obmevia.virgo.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.model.login.ThirdPartAuthErrCode;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.CommonPage;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.user.UpdateFBIdListRequest;
import com.obmevia.virgo.net.user.UserRecommendByFBV2;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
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

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapter.ContactFriendAdapter;
import app.ui.adapter.DividerDecoration;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.TextUtils2;
import com.android.volley.Response;

public class FacebookFriendsActivity extends BaseActivity{
    /**
     * Routes login results into the LoginManager callback; it must exist before any login starts,
     * since onActivityResult forwards to it.
     */
    private CallbackManager callbackManager;
    private TextView toolbarTitle;
    private EmptyRecyclerView userList;
    private ContactFriendAdapter friendAdapter;
    private View emptyView;

    /**
     * The trackers wait for the profile or access token to become available after a login, and
     * each one stops itself after its first change.
     */
    private ProfileTracker profileTracker;
    private AccessTokenTracker accessTokenTracker;
    /**
     * Non-null only while a dialog is being shown; hideLoading clears it, so the next showLoading
     * builds a new one.
     */
    private NetworkProgressDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_facebook_friends;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The callback is registered before initViews, because initViews may start a login whose
        // result comes back through onActivityResult and callbackManager.
        initFacebookCallback();
        initViews();
        initPlaceholder();
    }

    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.friends_in_fb);

        userList = (EmptyRecyclerView) findViewById(R.id.user_list);
        emptyView = findViewById(R.id.list_empty_view);
        userList.setEmptyView(emptyView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        userList.setLayoutManager(layoutManager);

        DividerDecoration itemDecoration = new DividerDecoration(this,
                1, R.drawable.fan_list_divider);
        userList.addItemDecoration(itemDecoration);
        friendAdapter = new ContactFriendAdapter(this);
        userList.setAdapter(friendAdapter);

        // A missing or an expired token both lead to a fresh login; only a live token goes
        // straight to loading the friends.
        if (AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
        } else {
            loadFriends();
        }
    }

    private void initPlaceholder() {
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the Facebook login result to the registered callback, which then runs onSuccess,
        // onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers the Facebook login callback.
     */
    private void initFacebookCallback() {
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                // The callback is registered without a type argument, so the result arrives as
                // Object and is cast to LoginResult.
                LoginResult loginResult = (LoginResult) o;
                handleLogin(loginResult);
            }

            public void handleLogin(LoginResult loginResult) {
                // Right after login the current profile may not be set yet; in that case loading
                // waits for the first profile change instead of running now.
                if (Profile.getCurrentProfile() == null) {
                    profileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(
                                Profile profile1,
                                Profile profile2) {
                            loadFriends();
                            // Stopping after the first change keeps later profile changes from
                            // loading the friends again.
                            profileTracker.stopTracking();
                        }
                    };
                } else {
                    loadFriends();
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error only show a toast; no retry is started.
                Toast.makeText(FacebookFriendsActivity.this, ThirdPartAuthErrCode.ERR_USER_CANCEL.errMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(FacebookFriendsActivity.this, ThirdPartAuthErrCode.ERR_SENT_FAILED.errMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void loadFriends() {
        // The dialog goes up before the token check, so it also covers the wait for a token
        // change.
        showLoading();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    // The tracker is stopped first, so only the first token change is acted on. A
                    // null new token starts the login again, and any other token continues to the
                    // friend ids.
                    accessTokenTracker.stopTracking();
                    if (currentAccessToken == null) {
                        LoginManager.getInstance().logInWithReadPermissions(FacebookFriendsActivity.this, Arrays.asList("public_profile", "user_friends"));
                    } else {
                        requestFriendIds();
                    }
                }
            };
        } else {
            requestFriendIds();
        }
    }

    private void requestFriendIds() {
        // Uses the current access token; by this point loadFriends has checked it, or a token
        // change has supplied one.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // The code stays 0 when there is no connection or reading it throws, and 0 is then
                // handled like any non-OK status, which hides the dialog.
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
                    final ArrayList<String> fbList = new ArrayList<>();
                    if (jsonObject != null) {
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Collects only each friend's id; a missing data array or id field
                                // throws JSONException, which hides the dialog.
                                fbList.add(object.getString("id"));
                            }

                            // With no friends there is nothing to upload, so the chain ends here.
                            // Otherwise the ids are joined with commas, e.g. ids 12 and 34 become
                            // "12,34", and sent in one request.
                            if (fbList.size() > 0) {
                                VolleyRequestManager.addRequest(new UpdateFBIdListRequest(
                                        TextUtils2.join(fbList, ","),
                                        new Response.Listener<BaseResponse>() {
                                            @Override
                                            public void onResponse(BaseResponse response) {
                                                Log.e("AddFriendActivity", response.toString());
                                                // Recommendations are requested only after the
                                                // server accepts the id list; any other error code
                                                // ends the chain with the dialog hidden.
                                                if (response.getErrCode() == ErrCode.OK.Code()) {
                                                    requestRecommendedUsers();
                                                } else {
                                                    hideLoading();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        hideLoading();
                                    }
                                }));
                            } else {
                                hideLoading();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideLoading();
                        }
                    } else {
                        hideLoading();
                    }
                } else {
                    hideLoading();
                }
            }
        });
        request.executeAsync();
    }

    private void requestRecommendedUsers() {
        // Asks the server for recommended users with the arguments 0L and 100; the dialog is
        // hidden on every response or error before the result is looked at.
        VolleyRequestManager.addRequest(new UserRecommendByFBV2( 0L, 100, new Response.Listener<CommonResponse<CommonPage<UserInfo>>>() {
            @Override
            public void onResponse(CommonResponse<CommonPage<UserInfo>> response) {
                FacebookFriendsActivity.this.hideLoading();
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    CommonPage<UserInfo> userCommonPage = response.getData();
                    // The adapter's users are replaced only on an OK code with a non-null list;
                    // otherwise the list keeps what it showed.
                    if (userCommonPage != null && userCommonPage.getList() != null) {
                        FacebookFriendsActivity.this.friendAdapter.setUsers(userCommonPage.getList());
                        FacebookFriendsActivity.this.friendAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FacebookFriendsActivity.this.hideLoading();
            }
        }));
    }

    public void showLoading() {
        // Reuses a dialog that is still showing, so calling this twice does not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = NetworkProgressDialog.create(this);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Calling this when no dialog exists does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
