/*
 * Takes an SMS verification code for a phone number passed in under "phone_num" and sends both in
 * a bind request. The number survives recreation through the saved state. The OK button turns on
 * only once at least six characters are entered. A lazily created progress dialog wraps the
 * request and is closed on any reply or error.
 */
package com.obmevia.virgo.ui.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.user.BindPhoneNoRequest;
import com.obmevia.virgo.ui.activity.BaseActivity;

import app.ui.adapter.NetworkProgressDialog;
import com.android.volley.Response;

public class EnterSMSCodeActivity extends BaseActivity {
    private TextView toolbarTitle;
    private EditText codeEditText;
    private Button okButton;
    private NetworkProgressDialog loadingDialog;
    private String phoneNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enter_smscode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read first so a recreated activity keeps the number it was opened with;
        // if neither source holds it, phoneNum is null.
        if (savedInstanceState != null) {
            phoneNum = savedInstanceState.getString("phone_num");
        } else {
            phoneNum = getIntent().getStringExtra("phone_num");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViews();
        initListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phone_num", phoneNum);
    }

    private void initViews() {
        toolbarTitle = (TextView) this.findViewById(R.id.toolbar_title);
        codeEditText = (EditText) this.findViewById(R.id.sms_code);
        okButton = (Button) this.findViewById(R.id.btn_ok);
        toolbarTitle.setText(R.string.input_verify_code);
    }

    private void initListeners() {
        codeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At exactly six characters the keyboard is hidden, the same length
                // updateOkButtonState accepts as complete.
                if (s.length() == 6) {
                    InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    systemService.hideSoftInputFromWindow(codeEditText.getWindowToken(), 0);
                }
                updateOkButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both onTextChanged and afterTextChanged recheck the button, so its state follows
                // every edit.
                updateOkButtonState();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoading();
                // The code is trimmed before sending, while phoneNum is passed in whatever form
                // the intent or saved state gave it.
                VolleyRequestManager.addRequest(new BindPhoneNoRequest(phoneNum, codeEditText.getText().toString().trim(), new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    public void handleResponse(BaseResponse response) {
                        // The dialog is closed whatever the reply code.
                        hideLoading();
                        if (response.getErrCode() == ErrCode.OK.Code()) {

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                    }
                }));
            }
        });
    }

    private void updateOkButtonState() {
        String code = codeEditText.getText().toString().trim();
        // Longer codes are still accepted. For example, "12345" keeps the button off and "123456"
        // turns it on, and the empty test is already covered by the length check.
        if (code.isEmpty() || code.length() < 6) {
            okButton.setClickable(false);
            okButton.setEnabled(false);
        } else {
            okButton.setClickable(true);
            okButton.setEnabled(true);
        }
    }

    public void showLoading() {
        // Created on first use and dropped in hideLoading, so each request gets a new dialog.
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
