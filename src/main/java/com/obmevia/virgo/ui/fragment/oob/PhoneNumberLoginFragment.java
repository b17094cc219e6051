/*
 * Phone-and-password sign-in screen. The user picks a country and enters a national number whose
 * required length comes from libphonenumber's example mobile number for that region. The login
 * click sends "+<country code><number>" and the MD5 of the password to PhoneNumberLoginPresenter,
 * which answers through the ThirdPartAuthView callbacks. Both successful outcomes enable push and
 * bind the user id as an alias. A complete profile also prepares training data and opens
 * MainActivity, while an incomplete one opens OobActivity. The country and phoneLength fields are
 * shared by example loading, the text watchers and the enable check, so they must change together.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.model.db.training.CategoryDao;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.model.login.ThirdPartAuthErrCode;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgo.ui.activity.login.CountryPhoneCodeSelectActivity;
import com.obmevia.virgo.ui.activity.login.PhoneNumberRegisterActivity;
import com.obmevia.virgo.ui.activity.oob.OobActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.countrcodepicker.Country;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.List;

import app.ui.adapter.AppHelper;
import app.ui.adapter.CategoryPresenter;
import app.ui.adapter.Md5Util;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.PhoneNumberLoginPresenter;
import app.ui.adapter.PushServerManager;
import app.ui.adapter.ThirdPartAuthView;
import app.ui.adapter.TrainingLevelPresenter;

/**
 * 手机登录Fragment
 */

public class PhoneNumberLoginFragment extends Fragment implements ThirdPartAuthView {
    private TextView countryCodeView;
    private EditText phoneInput;
    private EditText pwdInput;
    private Button loginButton;
    private TextView registerView;
    private TextView forgetPwdView;
    private TextView copyrightView;

    /**
     * Trimmed snapshots written by updateLoginState and read by the login click.
     */
    private String phone;
    private String pwd;

    /**
     * The default region is "cn" with dialing code "86". phoneLength starts at 11 and is replaced
     * as soon as loadExampleNumber finds an example number.
     */
    private Country country = new Country("cn", "86", "China");
    private int phoneLength = 11;

    private CategoryPresenter categoryPresenter;
    private PhoneNumberLoginPresenter presenter;

    private NetworkProgressDialog progressDialog;

    public static PhoneNumberLoginFragment newInstance() {
        return new PhoneNumberLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_number_login, container, false);

        bindViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindViews(View parent) {
        countryCodeView = (TextView) parent.findViewById(R.id.country_phone_code);
        phoneInput = (EditText) parent.findViewById(R.id.phone_number);
        // Runs before the listeners are attached, so clearing phoneInput here triggers no watcher.
        loadExampleNumber();

        pwdInput = (EditText) parent.findViewById(R.id.pwd);
        loginButton = (Button) parent.findViewById(R.id.btn_login);
        registerView = (TextView) parent.findViewById(R.id.register_account);
        forgetPwdView = (TextView) parent.findViewById(R.id.forget_password);
        copyrightView = (TextView) parent.findViewById(R.id.copyright);

        // Created inside bindViews, ahead of setListeners, whose login click uses it.
        presenter = new PhoneNumberLoginPresenter(getContext(), this);

        setListeners();
    }

    private void loadExampleNumber() {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // libphonenumber expects upper-case region codes, e.g. "cn" becomes "CN". If no example is
        // returned, the previous length limit and hint stay in place.
        Phonenumber.PhoneNumber number = phoneUtil.getExampleNumberForType(country.getNameCode().toUpperCase(), PhoneNumberUtil.PhoneNumberType.MOBILE);
        if (number != null) {

            // phoneLength is the number of decimal digits in the long national number. For
            // example, an 11-digit example number gives phoneLength 11.
            String exampleNumber = "" + number.getNationalNumber();
            phoneLength  = exampleNumber.length();

            // Caps the input at that length and clears any number typed for the previous country.
            // The example number is shown as the hint.
            setMaxLength(phoneInput, phoneLength);
            phoneInput.setText("");
            phoneInput.setHint(exampleNumber);
        }
    }

    public void setMaxLength(EditText editText, int max){
        // Replaces all existing input filters with this single length filter.
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(max)
        });
    }

    private void setListeners() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The keyboard is hidden once the number reaches exactly the region's length.
                if(s.length() == phoneLength) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(countryCodeView.getWindowToken(), 0);
                }
                // The state is refreshed in both onTextChanged and afterTextChanged. The check
                // only reads the fields, so running it twice is harmless.
                updateLoginState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginState();
            }
        });

        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginState();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the number from the cached trimmed phone. For example, code "86" and
                // phone "13800000000" give "+8613800000000"; the password goes out only as its MD5
                // digest.
                presenter.loginWithPhone("+" + country.getPhoneCode() + phone, Md5Util.md5(pwd));
            }
        });

        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneNumberRegisterActivity.startRetrievePwd(PhoneNumberLoginFragment.this.getActivity());
            }
        });

        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneNumberRegisterActivity.startRegister(PhoneNumberLoginFragment.this.getActivity());
            }
        });

        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen country comes back through onActivityResult.
                CountryPhoneCodeSelectActivity.startForResult(PhoneNumberLoginFragment.this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2001 with RESULT_OK is handled, so a cancelled picker keeps the
        // current country.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            Country country = (Country) data.getSerializableExtra("country");
            if (country != null) {
                this.country = country;
                // The label shows the new dialing code. Reloading the example resets phoneLength,
                // the length filter and the hint, and empties the phone field.
                countryCodeView.setText("+" + this.country.getPhoneCode());
                loadExampleNumber();
            }
        }

    }

    private void updateLoginState() {
        phone = phoneInput.getText().toString().trim();
        // The dialing code is read from the label text, so an empty label also keeps login
        // disabled.
        String phoneCode = countryCodeView.getText().toString().trim();
        pwd = pwdInput.getText().toString().trim();
        // With phoneLength 11, an 11-digit phone and the password "secret" enable login. The
        // password is trimmed first, so "  abc12 " counts as only five characters.
        if (!phone.isEmpty() && !phoneCode.isEmpty() && !pwd.isEmpty() && pwd.length() >= 6 &&
                phone.length() == phoneLength) {

            loginButton.setClickable(true);
            loginButton.setEnabled(true);
        } else {
            loginButton.setClickable(false);
            loginButton.setEnabled(false);
        }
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

    @Override
    public void onAuthError(ThirdPartAuthErrCode errCode) {

    }

    @Override
    public void onProfileIncomplete() {
        // Push is turned on before navigation. The alias is set only for a nonzero cached user id
        // and is passed as its decimal string.
        PushServerManager.getInstance().turnOnPush(VirgoApp.getInstance().getApplicationContext());
        long userId = UserInfoCache.getInstance().getUserId();
        if (userId != 0){
            PushServerManager.getInstance().setAliasFor(VirgoApp.getInstance().getApplicationContext(), userId + "");
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), OobActivity.class);
        startActivity(intent);
        getActivity().finish();
        VirgoApp.getInstance().finishAllActivities();
    }

    @Override
    public void onLoginComplete() {
        PushServerManager.getInstance().turnOnPush(VirgoApp.getInstance().getApplicationContext());
        long userId = UserInfoCache.getInstance().getUserId();
        if (userId != 0){
            PushServerManager.getInstance().setAliasFor(VirgoApp.getInstance().getApplicationContext(), userId + "");
        }

        // Runs before the host activity is finished, while getContext still returns the attached
        // context that the DAOs and presenters need.
        startSession();

        Intent intent = new Intent();
        intent.setClass(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
        VirgoApp.getInstance().finishAllActivities();
    }

    /**
     * Makes sure course data is present locally, then starts loading categories and all level
     * definitions through presenters built without a view.
     */
    private void startSession() {
        ensureCoursesCached();
        categoryPresenter = new CategoryPresenter(getContext(), null);
        categoryPresenter.loadCategories(true);

        TrainingLevelPresenter trainingLevelPresenter = new TrainingLevelPresenter(VirgoApp.getInstance(), null);
        trainingLevelPresenter.fetchAllLevelDefs();
    }

    private void ensureCoursesCached() {
        if (hasIncompleteCourses()) {
            AppHelper.seedTrainingData();
        }
    }

    /**
     * Returns true when there are no local categories, or when any category has fewer stored
     * courses than its course_num. For example, course_num 5 with 3 stored courses returns true.
     * It returns false only when every category is complete.
     */
    private boolean hasIncompleteCourses() {
        CategoryDao categoryDao = new CategoryDao(getContext());
        List<Category> cats = categoryDao.getCategoryList();
        if (cats == null || cats.isEmpty()) {
            return true;
        }
        CourseDao courseDao = new CourseDao(getContext());
        for (Category c : cats) {
            List<Course> courses = courseDao.getCourseList(c.getId());
            if (courses == null || courses.isEmpty() || courses.size() < c.course_num) {
                return true;
            }
        }
        return false;
    }
}
