/*
 * Binds a phone number to the account in two steps: request an SMS code for the entered number,
 * then send the number together with that code. The chosen country is China by default and can be
 * changed through CountryPhoneCodeSelectActivity. It sets the "+code" label, the expected national
 * length and the hint, the last two taken from libphonenumber's example mobile number. Every text
 * change reruns updateButtonStates. It enables the code button only for a number valid in that
 * country, and the next button only for a full-length number with a code of six or more
 * characters. On success the contact-friends screen opens and this one closes.
 */
package com.obmevia.virgo.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.user.BindPhoneNoRequest;
import com.obmevia.virgo.net.user.GetCode4BindPhoneNoRequest;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.login.CountryPhoneCodeSelectActivity;
import com.obmevia.virgosdk.countrcodepicker.Country;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import app.ui.adapter.NetworkProgressDialog;
import com.android.volley.Response;

public class EnterPhoneNumActivity extends BaseActivity {
    private TextView toolbarTitle;
    private TextView countryCodeText;
    private EditText phoneNumberEditText;
    private EditText smsCodeEditText;
    private Button getVerifyCodeButton;
    private Button nextButton;
    private CountDownTimer countDownTimer;
    private String phoneNumText;
    private String smsCodeText;
    /**
     * True while the resend countdown runs; startCountdown checks it so repeated taps do not start
     * a second timer.
     */
    private boolean isCounting = false;
    private NetworkProgressDialog loadingDialog;

    /**
     * Starting value only; updateExamplePhoneHint replaces it with the length of the country's
     * example number as soon as initViews runs.
     */
    private int phoneNumLength = 11;
    /**
     * Drives parsing, the prefix label and the example hint until the user picks another country.
     */
    private Country country = new Country("cn", "86", "China");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enter_phone_num;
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

        initViews();
        initListeners();
    }

    private void initViews() {
        toolbarTitle = (TextView) this.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.check_phone_number);
        countryCodeText = (TextView) this.findViewById(R.id.country_code);
        phoneNumberEditText = (EditText) this.findViewById(R.id.phone_number);
        nextButton = (Button) this.findViewById(R.id.btn_next);
        smsCodeEditText = (EditText) this.findViewById(R.id.sms_code);
        getVerifyCodeButton = (Button) this.findViewById(R.id.get_verify_code);

        String codeText = "+" + country.getPhoneCode();
        countryCodeText.setText(codeText);
        // Runs before initListeners, so clearing the field here at startup does not reach the text
        // watchers.
        updateExamplePhoneHint();
    }

    private void initListeners() {
        countryCodeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CountryPhoneCodeSelectActivity.startForResult(EnterPhoneNumActivity.this);
            }
        });
        phoneNumberEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // phoneNumLength is also the field's maximum length, so this fires when the last
                // allowed digit is typed and closes the keyboard.
                if (s.length() == phoneNumLength) {
                    InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    systemService.hideSoftInputFromWindow(phoneNumberEditText.getWindowToken(), 0);
                }
                updateButtonStates();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonStates();
            }
        });
        smsCodeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Six characters is where the code counts as complete, the same minimum
                // updateButtonStates requires.
                if (s.length() == 6) {
                    InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    systemService.hideSoftInputFromWindow(smsCodeEditText.getWindowToken(), 0);
                }
                updateButtonStates();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonStates();
            }
        });
        getVerifyCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The countdown starts before the request is sent and keeps running even if the
                // request fails.
                startCountdown();
                String code = countryCodeText.getText().toString().trim();
                String number = phoneNumberEditText.getText().toString().trim();
                // The label text already includes its "+", so "+86" and "12345678901" give
                // "+8612345678901".
                String numberNew = code + number;
                VolleyRequestManager.addRequest(new GetCode4BindPhoneNoRequest(numberNew, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    public void handleResponse(BaseResponse response) {
                        // Only failures are reported, with the message looked up from the error
                        // code.
                        if (response.getErrCode() != ErrCode.OK.Code()) {
                            Toast.makeText(EnterPhoneNumActivity.this, ErrCode.getErrCode(response.getErrCode()).Msg(), Toast.LENGTH_LONG).show();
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
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoading();
                String code = countryCodeText.getText().toString().trim();
                String number = phoneNumberEditText.getText().toString().trim();
                // Built the same way as for the code request, so both requests carry the same
                // string when the inputs are unchanged.
                String numberNew = code + number;
                VolleyRequestManager.addRequest(new BindPhoneNoRequest(numberNew, smsCodeEditText.getText().toString().trim(),
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object o) {
                                handleResponse((BaseResponse) o);
                            }

                            public void handleResponse(BaseResponse response) {
                                hideLoading();
                                if (response.getErrCode() == ErrCode.OK.Code()) {
                                    Intent i = new Intent(EnterPhoneNumActivity.this, FriendsInContactActivity.class);
                                    // Passes the country code as bare digits without "+", the same
                                    // form AddFriendActivity puts in this extra.
                                    i.putExtra("country_code", "" + country.getPhoneCode());
                                    startActivity(i);
                                    // Finishing here means going back from the contacts screen
                                    // does not return to this form.
                                    EnterPhoneNumActivity.this.finish();
                                } else {
                                    Toast.makeText(EnterPhoneNumActivity.this, ErrCode.getErrCode(response.getErrCode()).Msg(), Toast.LENGTH_LONG).show();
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

    private void startCountdown() {
        if (!isCounting) {
            isCounting = true;
            // The timer runs 60 × 1000 + 100 = 60100 ms with a tick every 1000 ms. Each tick
            // lowers the shown count by one from 60, and onFinish restores the button background,
            // text and clickability and clears isCounting.
            final int seconds = 60;
            getVerifyCodeButton.setText(String.format(getString(R.string.get_code_again_time), seconds));
            getVerifyCodeButton.setClickable(false);
            getVerifyCodeButton.setBackgroundColor(0x22ffffff);
            countDownTimer = new CountDownTimer(seconds * 1000 + 100, 1000) {

                int secondsLeft = seconds;

                @Override
                public void onTick(long millisUntilFinished) {
                    getVerifyCodeButton.setText(String.format(getString(R.string.get_code_again_time), --secondsLeft));
                }

                @Override
                public void onFinish() {
                    getVerifyCodeButton.setBackgroundResource(R.drawable.default_main_color_btn_bg);
                    getVerifyCodeButton.setText(getResources().getString(R.string.get_code_again));
                    getVerifyCodeButton.setClickable(true);
                    isCounting = false;
                }
            };
            countDownTimer.start();
        }
    }

    public void showLoading() {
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

    private void updateButtonStates() {
        phoneNumText = phoneNumberEditText.getText().toString().trim();
        smsCodeText = smsCodeEditText.getText().toString().trim();


        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // The region is the country's code upper-cased ("cn" becomes "CN"). An empty or
            // unparseable string throws and lands in the catch, which disables the code button
            // just as an invalid number does.
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phoneNumText + "", country.getNameCode().toUpperCase());
            if (phoneUtil.isValidNumberForRegion(numberProto, country.getNameCode().toUpperCase())) {
                getVerifyCodeButton.setClickable(true);
                getVerifyCodeButton.setEnabled(true);
            } else {
                getVerifyCodeButton.setClickable(false);
                getVerifyCodeButton.setEnabled(false);
            }
        } catch (NumberParseException e) {
            getVerifyCodeButton.setClickable(false);
            getVerifyCodeButton.setEnabled(false);
        }

        // The empty checks are covered by the length tests. For example, with a limit of 11, ten
        // digits or a five-character code keep the button disabled.
        if (phoneNumText.isEmpty() || smsCodeText.isEmpty() || smsCodeText.length() < 6 || phoneNumText.length() != phoneNumLength) {
            nextButton.setClickable(false);
            nextButton.setEnabled(false);
        } else {
            nextButton.setClickable(true);
            nextButton.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply must carry a serializable "country" extra; without one the current country
        // stays.
        if (requestCode == CountryPhoneCodeSelectActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            Country countrySelected = (Country) data.getSerializableExtra("country");
            if (countrySelected != null) {
                country = countrySelected;
                countryCodeText.setText("+" + country.getPhoneCode());
                updateExamplePhoneHint();
            }
        }
    }

    private void updateExamplePhoneHint() {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber exampleNum = phoneUtil.getExampleNumberForType(country.getNameCode().toUpperCase(), PhoneNumberUtil.PhoneNumberType.MOBILE);
        // If the library has no example for the region, the length, filter and hint all stay as
        // they were.
        if (exampleNum != null) {
            // getNationalNumber returns a long, so the hint and length come from its decimal
            // digits and a leading zero is not counted.
            String nationalNumber = "" + exampleNum.getNationalNumber();
            // For example, a 10-digit example number sets the limit to 10, which then drives the
            // input filter, the keyboard-hiding check and the next-button check.
            phoneNumLength = nationalNumber.length();
            setMaxLength(phoneNumberEditText, phoneNumLength);
            // After startup, clearing the field on a country change fires the watchers, so both
            // buttons are re-evaluated and end disabled for the empty number.
            phoneNumberEditText.setText("");
            phoneNumberEditText.setHint(nationalNumber);
        }
    }

    public void setMaxLength(EditText editText, int length) {
        // setFilters replaces every filter on the field, so this single length filter is all that
        // remains.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(FilterArray);
    }
}
