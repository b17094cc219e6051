/*
 * Finds users among the device's contacts. Once the contacts are readable, it loads their phone
 * numbers through ContactPhoneCache and uploads them to the server. It then polls the server with
 * the returned deal id until the upload has been processed or the poll timer runs out, and finally
 * shows the recommended users. Each failed step falls through to loading the recommendations
 * anyway. The country code comes from the launching intent or the saved state and is handed to the
 * phone cache before the upload. A progress dialog covers the time from the upload until the
 * recommendation request ends.
 */
package com.obmevia.virgo.ui.activity.user;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.CommonPage;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.user.CheckContactDealFinishedRequest;
import com.obmevia.virgo.net.user.UpdateContactListRequest;
import com.obmevia.virgo.net.user.UserRecommendByPhoneV2;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;

import java.util.ArrayList;

import app.ui.adapter.ContactFriendAdapter;
import app.ui.adapter.ContactPhoneCache;
import app.ui.adapter.CountDownTimer2;
import app.ui.adapter.DividerDecoration;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.TextUtils2;
import com.android.volley.Response;

public class FriendsInContactActivity extends BaseActivity {
    private TextView titleView;
    private EmptyRecyclerView userList;
    private ContactFriendAdapter adapter;
    private View emptyView;
    private CountDownTimer2 countDownTimer;
    /**
     * Id returned by the contact upload and sent with each poll.
     */
    private Long dealId;
    private NetworkProgressDialog loadingDialog;
    private String countryCode;
    /**
     * Set once the first sync begins, so repeated focus changes do not load and upload the
     * contacts again.
     */
    private boolean contactSyncStarted = false;
    private TextView tipView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friends_in_contact;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance reads the key it wrote in onSaveInstanceState, so the country code
        // survives recreation.
        if (savedInstanceState != null) {
            countryCode = savedInstanceState.getString("country_code");
        } else {
            countryCode = getIntent().getStringExtra("country_code");
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        initCountDownTimer();
        initViews();
        initPlaceholder();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops further polls, and the final onFinish load, once the activity is
        // gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The check runs each time the window regains focus, such as after returning from a
        // permission prompt, so access granted later is picked up.
        if (hasFocus) {
            checkContactPermission();
        }
    }

    // An empty or missing contacts cursor is treated as the read permission being denied.
    private void checkContactPermission() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                syncContacts();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                tipView.setText(R.string.accept_read_your_contacts_permission);
            }
        } finally {
            if (cursor != null) {
                // The cursor is used only as a probe and is closed on every path, including when
                // moveToFirst finds no row.
                cursor.close();
            }
        }
    }

    // Polls every 2 s, for at most 10 s, whether the server has processed the uploaded contacts.
    private void initCountDownTimer() {
        countDownTimer = new CountDownTimer2(10 * 1000, 2 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                checkContactDealFinished();
            }

            @Override
            public void onFinish() {
                loadRecommendedUsers();
            }
        };
    }

    private void syncContacts() {
        if (!contactSyncStarted) {
            contactSyncStarted = true;
            ContactPhoneCache.getInstance().setCallback(new ContactPhoneCache.ContactCallback() {
                @Override
                public void onLoaded() {
                    // The phone numbers load asynchronously; if the activity was destroyed
                    // meanwhile, nothing is uploaded.
                    if (!isDestroyed()) {
                        // The country code is set on the cache before the upload reads the numbers
                        // from it.
                        ContactPhoneCache.getInstance().setCountryCode(countryCode);
                        uploadContacts();
                    }
                }
            });

            ContactPhoneCache.getInstance().loadPhoneNumbers();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("country_code", countryCode);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.friends_in_contacts);

        userList = (EmptyRecyclerView) findViewById(R.id.user_list);
        emptyView = findViewById(R.id.list_empty_view);
        tipView = (TextView) findViewById(R.id.tip);
        userList.setEmptyView(emptyView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        userList.setLayoutManager(layoutManager);

        DividerDecoration itemDecoration = new DividerDecoration(this,
                1, R.drawable.fan_list_divider);
        userList.addItemDecoration(itemDecoration);
        adapter = new ContactFriendAdapter(this);
        userList.setAdapter(adapter);
    }

    private void initPlaceholder() {
    }

    private void checkContactDealFinished() {
        VolleyRequestManager.addRequest(new CheckContactDealFinishedRequest(dealId, new Response.Listener<CommonResponse<Boolean>>() {
            @Override
            public void onResponse(CommonResponse<Boolean> response) {
                Log.e("checking", response.toString());
                // A true result means processing is done, and the timer is cancelled so onFinish
                // does not load the recommendations a second time. A false result or an error
                // waits for the next tick.
                if (response.getErrCode() == ErrCode.OK.Code() && response.getData()) {
                    countDownTimer.cancel();
                    loadRecommendedUsers();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    private void uploadContacts() {
        // The dialog shown here is hidden only by loadRecommendedUsers, and every branch below
        // ends there.
        showLoading();
        ArrayList<String> phoneList = ContactPhoneCache.getInstance().getPhoneNumbers();
        if (phoneList != null) {
            // The numbers are sent as one comma-joined string, e.g. numbers 111 and 222 become
            // "111,222".
            VolleyRequestManager.addRequest(new UpdateContactListRequest(
                    TextUtils2.join(phoneList, ","),
                    new Response.Listener<CommonResponse<Long>>() {
                        @Override
                        public void onResponse(CommonResponse<Long> response) {
                            if (response.getErrCode() == ErrCode.OK.Code()) {
                                // dealId is stored before the timer starts because every tick's
                                // check sends it.
                                dealId = response.getData();
                                countDownTimer.start();
                            } else {
                                // On a server error code, the message is shown through the
                                // application context, and the recommendations are still loaded
                                // without waiting for processing.
                                Toast.makeText(VirgoApp.getInstance(), ErrCode.getErrCode(response.getErrCode()).Msg(), Toast.LENGTH_LONG).show();
                                loadRecommendedUsers();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadRecommendedUsers();
                }
            }));
        } else {
            // With no phone numbers cached, the upload is skipped.
            loadRecommendedUsers();
        }
    }

    private void loadRecommendedUsers() {
        // Requests recommended users with the arguments 0L and 100. The dialog is hidden on any
        // response or error before the result is checked, and the list is replaced only on an OK
        // code with a non-null list.
        VolleyRequestManager.addRequest(new UserRecommendByPhoneV2( 0L, 100, new Response.Listener<CommonResponse<CommonPage<UserInfo>>>() {
            @Override
            public void onResponse(CommonResponse<CommonPage<UserInfo>> response) {
                FriendsInContactActivity.this.hideLoading();
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    CommonPage<UserInfo> userCommonPage = response.getData();
                    if (userCommonPage != null && userCommonPage.getList() != null) {
                        FriendsInContactActivity.this.adapter.setUsers(userCommonPage.getList());
                        FriendsInContactActivity.this.adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FriendsInContactActivity.this.hideLoading();
            }
        }));
    }

    public void showLoading() {
        // Reuses the current dialog if one exists; hideLoading drops it, so a later call builds a
        // new one.
        if (loadingDialog == null) {
            loadingDialog = NetworkProgressDialog.create(this);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
