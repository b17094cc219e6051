/*
 * Phone verification-code sign-up. Before a code can be requested, libphonenumber must accept the
 * number as valid for the chosen region; the user then enters the six-digit code. Requesting a
 * code starts a 60-second countdown that blocks resending. Meanwhile a ContentObserver on the SMS
 * provider reads the newest inbox message and posts any code it finds through EventBus, and
 * onEventMainThread fills the code field. The register click asks PhoneVerifyCodePresenter to sign
 * in with the number and code. Its onSimpleAction callback enables push and opens
 * PasswordSettingActivity. EventBus registration, the observer and the timer are created in
 * onCreateView and released in onDestroy.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.event.SmsEvent;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.login.CountryPhoneCodeSelectActivity;
import com.obmevia.virgo.ui.activity.login.PasswordSettingActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.countrcodepicker.Country;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.PhoneVerifyCodePresenter;
import app.ui.adapter.PushServerManager;
import app.ui.adapter.SimpleView;

/**
 * 手机注册Fragment
 */
public class PhoneNumberRegisterFragment extends Fragment implements View.OnClickListener, SimpleView {

    private TextView countryCodeView;
    private EditText phoneInput;
    private EditText codeInput;
    private ImageView clearPhoneButton;
    private ImageView clearCodeButton;
    private Button getCodeButton;
    private Button registerButton;

    private PhoneVerifyCodePresenter presenter;

    /**
     * Owned by this fragment. It is registered by registerSmsObserver and unregistered in
     * onDestroy.
     */
    private SmsObserver smsObserver;
    private CountDownTimer countDownTimer;

    private String phone;
    private String code;

    private NetworkProgressDialog progressDialog;

    private Country country = new Country("cn", "86", "China");
    private int phoneLength = 11;
    /**
     * True from the start of a countdown until its onFinish. It stops a second timer from starting
     * while one is running.
     */
    private boolean counting = false;

    // Reads the newest inbox SMS and posts a six-digit verification code if one is found
    class SmsObserver extends ContentObserver {

        public SmsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Sorted by "date desc", so moveToFirst lands on the most recent inbox message.
            ContentResolver cr = getContext().getContentResolver();
            Cursor cursor = cr.query(Uri.parse("content://sms/inbox"),
                    new String[]{"_id", "address", "read", "body", "thread_id"},
                    null, null, "date desc");
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    String smsbody = cursor.getString(cursor.getColumnIndex("body"));
                    String numberSeed = "Move It";
                    // The body must contain the literal text "Move It" before any digits are
                    // searched. The first run of six digits is posted; for example, "... code
                    // 482913 ..." yields "482913", and a seven-digit run yields its first six
                    // digits.
                    if (Pattern.compile(numberSeed).matcher(smsbody).find()) {
                        String regex = "\\d{6}";
                        Matcher m = Pattern.compile(regex).matcher(smsbody);
                        if (m.find()) {
                            EventBus.getDefault().post(new SmsEvent(m.group(0)));
                        }
                    }
                }
                // Closed only when the query returned a cursor, whether or not a row was found.
                cursor.close();
            }
        }
    }

    public static PhoneNumberRegisterFragment newInstance() {
        return new PhoneNumberRegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_number_register, container, false);

        // The guard avoids registering twice if the view is recreated while the fragment is still
        // alive, since unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        bindViews(view);
        presenter = new PhoneVerifyCodePresenter(getContext(), this);

        registerSmsObserver();
        setListeners();

        return view;
    }

    @Override
    public void onDestroy() {
        // The observer and timer are released here so that neither can fire against this fragment
        // after it is destroyed.
        getContext().getContentResolver().unregisterContentObserver(smsObserver);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }


    private void bindViews(View parent) {
        countryCodeView = (TextView) parent.findViewById(R.id.country_phone_code);
        phoneInput = (EditText) parent.findViewById(R.id.phone_number);
        codeInput = (EditText) parent.findViewById(R.id.verify_code);
        clearPhoneButton = (ImageView) parent.findViewById(R.id.clear_phone_number);
        clearCodeButton = (ImageView) parent.findViewById(R.id.clear_code);
        getCodeButton = (Button) parent.findViewById(R.id.get_verify_code);
        registerButton = (Button) parent.findViewById(R.id.btn_register);

        // Needs phoneInput, so it runs after that view is bound.
        loadExampleNumber();
    }

    private void registerSmsObserver() {
        // Any earlier observer is removed first, so a recreated view never leaves two observers
        // reading the inbox.
        if (smsObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(smsObserver);
        }
        smsObserver = new SmsObserver(new Handler());
        Uri uri = Uri.parse("content://sms");
        getContext().getContentResolver().registerContentObserver(uri, true, smsObserver);
    }

    private void setListeners() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == phoneLength) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                }
                updateButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The keyboard is hidden as soon as a full six-digit code is present, whether
                // typed or filled in from an SMS.
                if(s.length() == 6) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                }
                updateButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });

        countryCodeView.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    private void updateButtonState() {
        phone = phoneInput.getText().toString().trim();
        code = codeInput.getText().toString().trim();

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // Parses the digits in the context of the selected region, e.g. "13800000000" with
            // "CN". Empty or unparseable text throws, and the throw disables the get-code button.
            Phonenumber.PhoneNumber number = phoneUtil.parse(phone + "", country.getNameCode().toUpperCase());
            // Enables the get-code button only for a number that is valid in the selected region.
            // This is independent of the length test used for the register button.
            if(phoneUtil.isValidNumberForRegion(number, country.getNameCode().toUpperCase())) {
                getCodeButton.setClickable(true);
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setClickable(false);
                getCodeButton.setEnabled(false);
            }
        } catch (NumberParseException e) {
            getCodeButton.setClickable(false);
            getCodeButton.setEnabled(false);
            e.printStackTrace();
        }

        // Registering needs a phone of exactly phoneLength digits and a code of at least six
        // characters. The code's content is left to the server.
        if (!phone.isEmpty() && !code.isEmpty() && code.length() >= 6 && phone.length() == phoneLength) {
            registerButton.setClickable(true);
            registerButton.setEnabled(true);
        } else {
            registerButton.setClickable(false);
            registerButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.country_phone_code:
                CountryPhoneCodeSelectActivity.startForResult(PhoneNumberRegisterFragment.this);
                break;
            case R.id.clear_phone_number:
                // setText also fires the watcher. The explicit call just makes the refresh
                // certain.
                phoneInput.setText("");
                updateButtonState();
                break;
            case R.id.clear_code:
                codeInput.setText("");
                updateButtonState();
                break;
            case R.id.get_verify_code:
                // Sends the raw input text, not the trimmed cached phone.
                presenter.requestVerifyCode(phoneInput.getText().toString());
                // The countdown starts as soon as the request is sent, regardless of how the
                // request turns out.
                startCountDown();
                break;
            case R.id.btn_register:
                presenter.loginWithVerifyCode(phoneInput.getText().toString(), codeInput.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Same handling as the login screen: a country picked with RESULT_OK replaces the current
        // one and resets the phone field.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            Country country = (Country) data.getSerializableExtra("country");
            if (country != null) {
                this.country = country;
                countryCodeView.setText("+" + this.country.getPhoneCode());
                loadExampleNumber();
            }
        }
    }

    private void loadExampleNumber() {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber number = phoneUtil.getExampleNumberForType(country.getNameCode().toUpperCase(), PhoneNumberUtil.PhoneNumberType.MOBILE);
        if (number != null) {
            String exampleNumber = "" + number.getNationalNumber();
            phoneLength  = exampleNumber.length();
            // Caps the phone input at the example's length, clears it and shows the example as the
            // hint, mirroring the login screen.
            setMaxLength(phoneInput, phoneLength);
            phoneInput.setText("");
            phoneInput.setHint(exampleNumber);
        }
    }

    public void setMaxLength(EditText editText, int max){
        // Any other input filters on the field are replaced by this single length filter.
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(max)
        });
    }

    private void startCountDown() {
        if (!counting){
            counting = true;
            getCodeButton.setText(String.format(getString(R.string.get_code_again_time), 60));
            getCodeButton.setClickable(false);
            // The background is dimmed only while counting; onFinish restores the normal drawable.
            getCodeButton.setBackgroundColor(0x22ffffff);
            // The timer runs for 60100 ms and ticks every 1000 ms. cnt starts at 60 and each tick
            // decrements it before it is shown, so the label counts down from 60.
            countDownTimer = new CountDownTimer(60100, 1000) {
                int cnt = 60;
                @Override
                public void onTick(long millisUntilFinished) {
                    getCodeButton.setText(String.format(getString(R.string.get_code_again_time), --cnt));
                }

                @Override
                public void onFinish() {
                    getCodeButton.setBackgroundResource(R.drawable.default_main_color_btn_bg);
                    getCodeButton.setText(getContext().getString(R.string.get_code_again));
                    // Only clickability is restored. updateButtonState decides whether the button
                    // is enabled.
                    getCodeButton.setClickable(true);
                    counting = false;
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public void onSimpleAction() {
        // Push is enabled, and a nonzero user id is bound as the alias, exactly as after a phone
        // login.
        PushServerManager.getInstance().turnOnPush(VirgoApp.getInstance().getApplicationContext());
        long userId = UserInfoCache.getInstance().getUserId();
        if (userId != 0){
            PushServerManager.getInstance().setAliasFor(VirgoApp.getInstance().getApplicationContext(), userId + "");
        }

        Intent intent = new Intent(getContext(), PasswordSettingActivity.class);

        startActivity(intent);
        // The host activity is not finished here. It is added to VirgoApp's activity list instead.
        VirgoApp.getInstance().addActivity(getActivity());
    }

    @Override
    public void showProgressDialog() {
        if (progressDialog == null && getContext() != null) {
            progressDialog = NetworkProgressDialog.create(getContext());
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showError(RequestCode code, ErrCode errCode, Object... args) {
        Toast.makeText(getContext(), errCode.Msg(), Toast.LENGTH_LONG).show();
    }

    /**
     * EventBus delivers onEventMainThread on the main thread. Setting the code fires the code
     * watcher, which hides the keyboard and re-evaluates the register button.
     */
    public void onEventMainThread(SmsEvent event){
        codeInput.setText(event.verifyCode);
    }
}
