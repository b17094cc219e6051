/*
 * Shows a list of users fetched for the device's cached grip address and offers three ways to find
 * friends: search, Facebook, or phone contacts. onCreate builds the views, which also starts the
 * list request, and then wires the row clicks. The phone row first asks the server for the bound
 * number. Depending on the answer, it opens the contact-friends screen or the bind-phone screen.
 * Both network calls share one lazily created progress dialog, shown before each request and
 * dismissed in every success and error callback.
 */
package com.obmevia.virgo.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.device.GetGripNoFollowUserListRequest;
import com.obmevia.virgo.net.user.GetPhoneNoRequest;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.List;

import app.ui.adapter.AppHelper;
import app.ui.adapter.DividerDecoration;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.UserAdapter;
import com.android.volley.Response;

public class AddFriendActivity extends BaseActivity {
    private TextView toolbarTitle;
    private View searchRow;
    private View facebookRow;
    private View phoneRow;
    private TextView authorizedText;
    private EmptyRecyclerView userList;
    private View emptyView;
    private UserAdapter userAdapter;
    /**
     * Holds at most one dialog, and is null whenever none is showing because hideLoading clears
     * it.
     */
    private NetworkProgressDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friend;
    }

    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up navigation reports RESULT_OK before closing, the same as the back key in onKeyDown,
        // so the caller sees one result for either way out.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        // initViews must come first: it assigns the row views that initListeners attaches click
        // handlers to.
        initViews();
        initListeners();

    }

    private void initViews() {
        toolbarTitle = (TextView) this.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.add_friend);
        searchRow = this.findViewById(R.id.search_rl);
        facebookRow = this.findViewById(R.id.fb_rl);
        phoneRow = this.findViewById(R.id.phone_rl);
        authorizedText = (TextView) this.findViewById(R.id.authorized);
        userList = (EmptyRecyclerView) this.findViewById(R.id.user_list);
        emptyView = this.findViewById(R.id.list_empty_view);
        userList.setEmptyView(emptyView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        userList.setLayoutManager(layoutManager);
        DividerDecoration divider = new DividerDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.user_list_divider);
        userList.addItemDecoration(divider);
        userAdapter = new UserAdapter(this);
        userList.setAdapter(userAdapter);

        // Started only after the adapter is attached, since the success callback writes straight
        // into userAdapter.
        loadNoFollowUsers();
    }

    private void initListeners() {
        searchRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddFriendActivity.this, SearchUserActivity.class));
            }
        });
        facebookRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddFriendActivity.this, FacebookFriendsActivity.class));
            }
        });
        phoneRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestPhoneNumAndNavigate();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here rather than by the default finish so the activity can set
        // RESULT_OK; other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void loadNoFollowUsers() {
        showLoading();
        // The device code is the grip address from UserInfoCache encoded by AppHelper. The
        // listener is raw-typed, so the response object is cast to the expected generic type.
        VolleyRequestManager.addRequest(new GetGripNoFollowUserListRequest(AppHelper.encodeDeviceCode(UserInfoCache.getInstance().getGripsMac()), new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((CommonResponse<List<UserInfo>>) o);
            }

            public void handleResponse(CommonResponse<List<UserInfo>> response) {
                hideLoading();
                // The list is replaced only on an OK code with non-null data; any other reply
                // leaves the rows already shown, and the dialog is closed either way.
                if (response.getErrCode() == ErrCode.OK.Code() && response.getData() != null) {
                    // Clearing before setData keeps rows from an earlier load from mixing with the
                    // new ones.
                    userAdapter.clearData();
                    userAdapter.setData(response.getData());
                    userAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog; no message is shown and the list stays
                // as it was.
                hideLoading();
            }
        }));
    }

    private void requestPhoneNumAndNavigate() {
        showLoading();
        VolleyRequestManager.addRequest(new GetPhoneNoRequest(new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((CommonResponse<String>) o);
            }

            public void handleResponse(CommonResponse<String> response) {
                hideLoading();
                // A non-OK code ends here with nothing opened and only the dialog closed.
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    phoneNum = response.getData();
                    // A non-empty number leads to contact matching; an empty or null one sends the
                    // user to bind a number first.
                    if (!TextUtils.isEmpty(response.getData())) {
                        Intent i = new Intent(AddFriendActivity.this, FriendsInContactActivity.class);
                        String dataPhone = response.getData();
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                        String code = "";
                        try {
                            // "CN" is only the default region. A number written with a leading "+"
                            // keeps its own code, so "+44..." gives 44, while one without a prefix
                            // is read as Chinese and gives 86. The code goes into the extra as
                            // bare digits, without "+".
                            Phonenumber.PhoneNumber pn = phoneUtil.parse(dataPhone, "CN");
                            int countryCode = pn.getCountryCode();
                            code += countryCode;
                            i.putExtra("country_code", code);
                        } catch (NumberParseException e) {
                            e.printStackTrace();
                        }
                        startActivity(i);
                    } else {
                        startActivity(new Intent(AddFriendActivity.this, BindPhoneNumActivity.class));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
            }
        }));
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = NetworkProgressDialog.create(this);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            // Nulling the field lets the next showLoading build a fresh dialog; calling this when
            // nothing is showing does nothing.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
