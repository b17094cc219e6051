/*
 * Shows the medal list for one user. onCreate reads the user id and name from the saved state when
 * the activity is being recreated, otherwise from the launching intent under the same "uid_key"
 * and "name_key" keys. It then sets the toolbar title and attaches a MedalListFragment for that
 * id. The title is filled at once when the id is the cached current user or a name was passed;
 * only when neither holds does it send a Volley profile request and fill the title when the reply
 * arrives. onSaveInstanceState writes both values back so a recreated instance shows the same
 * user.
 */
package com.obmevia.virgo.ui.activity.medal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.social.UserProfileRequest;
import com.obmevia.virgo.net.social.UserProfileResponse;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.medal.MedalListFragment;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import com.android.volley.Response;

public class MedalListActivity extends BaseActivity {

    private String userName;
    private long userId;
    private TextView titleView;

    private MedalListFragment medalFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_medal_list;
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
        // A non-null bundle means the system is recreating the activity, so the saved values win
        // over the intent; a missing id extra reads as 0.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("uid_key");
            userName = savedInstanceState.getString("name_key");
        } else {
            userId = getIntent().getLongExtra("uid_key", 0L);
            userName = getIntent().getStringExtra("name_key");
        }

        initViews();
        initFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong("uid_key", userId);
        outState.putString("name_key", userName);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);

        // There are three cases: the viewer's own id gets the fixed "my badge" text, a known name
        // goes into the user format string, and an empty or null name falls back to a network
        // lookup, which leaves the title blank until it answers.
        if (userId == UserInfoCache.getInstance().getUserId()) {
            titleView.setText(R.string.my_badge);
        } else if (!TextUtils.isEmpty(userName)) {
            titleView.setText(String.format(getString(R.string.user_badge_format), userName));
        } else {
            loadUserProfile();
        }
    }

    private void initFragment() {
        // After recreation the fragment manager has already restored the fragment in frame_layout,
        // so a new one is only added when none is found; adding unconditionally would stack two.
        medalFragment = (MedalListFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        if (medalFragment == null) {
            medalFragment = MedalListFragment.newInstance(userId);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, medalFragment).commit();
        }
    }

    private void loadUserProfile() {
        UserProfileRequest profileRequest = new UserProfileRequest(userId,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleUserProfile((UserProfileResponse) response);
                    }

                    public void handleUserProfile(UserProfileResponse response) {
                        // The title only changes when the server answers OK and includes a
                        // profile; any other answer, and a Volley error, leave it as it was.
                        if (response.getErrCode() == ErrCode.OK.Code() &&
                                response.getUserProfile() != null) {
                            // Keeping the nickname in userName means onSaveInstanceState stores
                            // it, so a recreated activity takes the name branch and skips the
                            // lookup.
                            userName = response.getUserProfile().getNickName();
                            titleView.setText(String.format(getString(R.string.user_badge_format),
                                    userName));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyRequestManager.addRequest(profileRequest);
    }
}
