/*
 * Logs in with a phone number and an SMS code. The fields are wired in a set order: bindViews
 * fills the views and sets the first button state, the presenter is built, then setListeners
 * attaches one TextWatcher to both inputs so that every edit re-runs updateButtonState. Picking a
 * country swaps the region used to validate the number and sets the input's length limit and hint.
 * Asking for a code starts a 60-second lockout of the get-code button, kept in the counting flag.
 * The presenter reports back through the SimpleView methods, and a code arriving by SMS is typed
 * in through an EventBus event.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.event.SmsEvent;
import com.obmevia.virgo.model.login.LoginFlag;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgo.ui.activity.login.CountryPhoneCodeSelectActivity;
import com.obmevia.virgo.ui.activity.oob.OobActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.countrcodepicker.Country;

import de.greenrobot.event.EventBus;

import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.PhoneVerifyCodePresenter;
import app.ui.adapter.PushServerManager;
import app.ui.adapter.SimpleView;

/**
 * Login with the phone number and a code sent by SMS. A complete profile goes on to the main
 * screen, an incomplete one to onboarding.
 */
public class SMSCodeLoginFragment extends Fragment implements View.OnClickListener, SimpleView {

    private TextView countryCodeView;
    private EditText phoneInput;
    private EditText codeInput;
    private ImageView clearPhoneButton;
    private ImageView clearCodeButton;
    private Button getCodeButton;
    private Button loginButton;

    private PhoneVerifyCodePresenter presenter;
    /**
     * Kept so onDestroyView can cancel a running countdown; null until the first code request.
     */
    private CountDownTimer countDownTimer;
    /**
     * Created lazily and set back to null on hide, so each show after a hide builds a new dialog.
     */
    private NetworkProgressDialog progressDialog;

    /**
     * The starting region until another one comes back from the picker; its name code,
     * upper-cased, is the region passed to PhoneNumberUtil.
     */
    private Country country = new Country("cn", "86", "China");
    /**
     * Replaced by loadExampleNumber with the digit count of the region's example mobile number; it
     * is only used there, to size the input filter.
     */
    private int phoneLength = 11;
    /**
     * True while the resend countdown runs; updateButtonState reads it, so edits to the text
     * cannot re-enable the get-code button before the timer ends.
     */
    private boolean counting = false;

    public static SMSCodeLoginFragment newInstance() {
        return new SMSCodeLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_code_login, container, false);
        // Registered here and unregistered in onDestroyView, so SMS events only arrive while
        // codeInput exists.
        EventBus.getDefault().register(this);
        // bindViews must run before setListeners, which dereferences the views, and before the
        // presenter uses this fragment as its view.
        bindViews(view);
        presenter = new PhoneVerifyCodePresenter(getContext(), this);
        setListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    private void bindViews(View parent) {
        countryCodeView = (TextView) parent.findViewById(R.id.country_phone_code);
        phoneInput = (EditText) parent.findViewById(R.id.phone_number);
        codeInput = (EditText) parent.findViewById(R.id.verify_code);
        clearPhoneButton = (ImageView) parent.findViewById(R.id.clear_phone_number);
        clearCodeButton = (ImageView) parent.findViewById(R.id.clear_code);
        getCodeButton = (Button) parent.findViewById(R.id.get_verify_code);
        loginButton = (Button) parent.findViewById(R.id.btn_login);
        countryCodeView.setText("+" + country.getPhoneCode());
        loadExampleNumber();
        // The watcher is not attached yet, so the buttons would keep their layout state without
        // this explicit call.
        updateButtonState();
    }

    private void setListeners() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change to either field, including the setText("") calls from
                // the clear buttons and from loadExampleNumber.
                updateButtonState();
            }
        };
        phoneInput.addTextChangedListener(watcher);
        codeInput.addTextChangedListener(watcher);
        countryCodeView.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    private boolean isPhoneValid(String phone) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // Parses in the chosen region, so a national number such as one typed without "+86" is
            // read in that region; text that cannot be parsed counts as invalid, not as an error.
            Phonenumber.PhoneNumber number = phoneUtil.parse(phone, country.getNameCode().toUpperCase());
            // The number must also belong to the chosen region, not merely be a valid number
            // somewhere.
            return phoneUtil.isValidNumberForRegion(number, country.getNameCode().toUpperCase());
        } catch (NumberParseException e) {
            return false;
        }
    }

    private void updateButtonState() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        boolean phoneValid = isPhoneValid(phone);
        // Both a valid number and an idle countdown are needed, so the button stays off for the
        // whole 60 seconds.
        getCodeButton.setEnabled(phoneValid && !counting);
        // Login needs a valid number and at least six code characters after trimming; longer codes
        // are accepted.
        loginButton.setEnabled(phoneValid && code.length() >= 6);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.country_phone_code:
                CountryPhoneCodeSelectActivity.startForResult(this);
                break;
            case R.id.clear_phone_number:
                phoneInput.setText("");
                break;
            case R.id.clear_code:
                codeInput.setText("");
                break;
            case R.id.get_verify_code:
                // The countdown below starts at once, whatever the outcome of the request.
                presenter.requestVerifyCode(phoneInput.getText().toString().trim());
                startCountDown();
                break;
            case R.id.btn_login:
                presenter.loginWithVerifyCode(phoneInput.getText().toString().trim(), codeInput.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with data from the country picker is handled; a cancel keeps the
        // current country, number and hint.
        if (requestCode == CountryPhoneCodeSelectActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Country selected = (Country) data.getSerializableExtra("country");
            if (selected != null) {
                country = selected;
                countryCodeView.setText("+" + country.getPhoneCode());
                // This clears the typed number, because a number typed for the old region rarely
                // fits the new one.
                loadExampleNumber();
                updateButtonState();
            }
        }
    }

    private void loadExampleNumber() {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // The example mobile number for the region decides the length limit; when the library has
        // no example, the old filter, hint and text stay as they are.
        Phonenumber.PhoneNumber number = phoneUtil.getExampleNumberForType(country.getNameCode().toUpperCase(), PhoneNumberUtil.PhoneNumberType.MOBILE);
        if (number != null) {
            // Only the national part is used, so the country code is not counted; an 11-digit
            // example gives a filter of 11 characters.
            String exampleNumber = "" + number.getNationalNumber();
            phoneLength = exampleNumber.length();
            phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(phoneLength)});
            phoneInput.setText("");
            phoneInput.setHint(exampleNumber);
        }
    }

    private void startCountDown() {
        // Guards against a second timer while one is running, since the click handler calls this
        // on every get-code tap.
        if (counting) {
            return;
        }
        counting = true;
        getCodeButton.setEnabled(false);
        // The first text is set before the timer starts, so the button shows 60 at once instead of
        // waiting for the first tick.
        getCodeButton.setText(String.format(getString(R.string.get_code_again_time), 60));
        // The extra 100 ms past 60 seconds leaves room for the sixtieth one-second tick before
        // onFinish.
        countDownTimer = new CountDownTimer(60100, 1000) {
            int left = 60;

            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick lowers the counter it owns by one, so the label counts down from 60
                // whatever millisUntilFinished says.
                getCodeButton.setText(String.format(getString(R.string.get_code_again_time), --left));
            }

            @Override
            public void onFinish() {
                // Clearing the flag before updateButtonState lets the button come back on, but
                // only if the number is still valid.
                counting = false;
                getCodeButton.setText(R.string.get_code_again);
                updateButtonState();
            }
        };
        countDownTimer.start();
    }

    /**
     * Logged in and the user info fetched.
     */
    @Override
    public void onSimpleAction() {
        PushServerManager.getInstance().turnOnPush(VirgoApp.getInstance().getApplicationContext());
        long userId = UserInfoCache.getInstance().getUserId();
        // A user id of 0 means the cache has no user, so no push alias is set for it.
        if (userId != 0) {
            PushServerManager.getInstance().setAliasFor(VirgoApp.getInstance().getApplicationContext(), userId + "");
        }
        Intent intent = new Intent();
        // Users whose profile is not complete go to onboarding instead of the main screen.
        if (LoginFlag.isUserInfoComplete(UserInfoCache.getInstance().getLoginFlag())) {
            intent.setClass(getActivity(), MainActivity.class);
        } else {
            intent.setClass(getActivity(), OobActivity.class);
        }
        // The next screen is started before the current activity and the others are finished, so
        // the app is never left with no activity to show.
        startActivity(intent);
        getActivity().finish();
        VirgoApp.getInstance().finishAllActivities();
    }

    @Override
    public void showProgressDialog() {
        // getContext() is null once the fragment is detached; no dialog is created then.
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
        // Every failure shows only the error code's message; the request code and the extra args
        // are not used.
        Toast.makeText(getContext(), errCode.Msg(), Toast.LENGTH_LONG).show();
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so the view can be
     * written here directly.
     */
    public void onEventMainThread(SmsEvent event) {
        codeInput.setText(event.verifyCode);
    }
}
