/*
 * Lets the user change their nickname. The screen opens with the cached name filled in and fully
 * selected. Save sends the trimmed text to the server, and only when the server answers with the
 * OK code is the name written into UserInfoCache and the screen closed. The toolbar's back arrow
 * closes the screen without sending anything.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.login.UpdateUserInfoReqBody;
import com.obmevia.virgo.net.login.UpdateUserInfoRequest;
import com.obmevia.virgo.net.login.UpdateUserInfoResponse;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import com.android.volley.Response;

public class NickNameModifyActivity extends BaseActivity {

    private EditText nickNameInput;
    private TextView toolbarTitleView;
    private TextView saveView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_nick_name_modify;
    }

    @Override
    protected void initStatusBar() {
        setStatusBarColor(getResources().getColor(R.color.default_bg_color));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.default_bg_color);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
    }

    private void initViews() {
        toolbarTitleView = (TextView)findViewById(R.id.toolbar_title);
        toolbarTitleView.setText(R.string.title_activity_nickname_modify);
        saveView = (TextView)findViewById(R.id.save);
        nickNameInput = (EditText)findViewById(R.id.name);
        String nickName = UserInfoCache.getInstance().getUserName();
        nickNameInput.setText(nickName);
        // Selecting the range 0 to length highlights the whole name, so typing replaces it; for
        // "Ann" the selection covers 0..3.
        nickNameInput.setSelection(0, nickName.length());
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming before the empty check means input of only spaces becomes "" and no
                // request is sent.
                String nickName = nickNameInput.getText().toString().trim();
                if(!nickName.isEmpty()) {
                    updateNickName(nickName);
                }
            }
        });
    }

    private void updateNickName(final String nickName) {
        // The request body is keyed by the cached user id and carries only the new nickname.
        UpdateUserInfoReqBody reqBody = new UpdateUserInfoReqBody(UserInfoCache.getInstance().getUserId());
        reqBody.setNickName(nickName);
        VolleyRequestManager.addRequest(new UpdateUserInfoRequest(reqBody,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleUpdateResponse((UpdateUserInfoResponse) response);
                    }

                    public void handleUpdateResponse(UpdateUserInfoResponse response) {
                        // The cache is updated only after the server confirms, so a refused change
                        // leaves the stored name as it was and the screen stays open for another
                        // try.
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            UserInfoCache.getInstance().setUserName(nickName);
                            NickNameModifyActivity.this.finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
    }
}
