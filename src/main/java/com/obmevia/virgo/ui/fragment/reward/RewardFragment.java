/*
 * Shows one reward and a form for claiming it with a phone number and an email address. The reward
 * travels as a fragment argument: newInstance wraps it with JsonUtils, onCreate unwraps it, and
 * initViews fills the name, coin count and image from it. Every edit or clear re-runs
 * updateClaimButton, which enables claiming only when libphonenumber accepts the number for the
 * selected country's region and EmailValidator accepts the email. Picking a country through
 * CountryPhoneCodeSelectActivity returns in onActivityResult and updates the prefix, the digit
 * limit and the hint. submitClaim sends a ClaimRequest and then either opens MyRewardListActivity
 * or shows a message for the returned error code.
 */
package com.obmevia.virgo.ui.fragment.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.reward.CoinProductBean;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.reward.ClaimRequest;
import com.obmevia.virgo.ui.activity.login.CountryPhoneCodeSelectActivity;
import com.obmevia.virgo.ui.activity.reward.MyRewardListActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.countrcodepicker.Country;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import app.ui.adapter.EmailValidator;
import com.bumptech.glide.Glide;
import app.ui.adapter.JsonUtils;
import app.ui.adapter.NetworkProgressDialog;
import com.android.volley.Response;

public class RewardFragment extends Fragment implements View.OnClickListener {

    private final static String REWARD_BEAN = "coin_product_bean";

    private CoinProductBean reward;
    private NetworkProgressDialog loadingDialog;
    private ImageView rewardImage;

    private TextView rewardName;
    private TextView coinCountView;
    private TextView countryCodeView;
    private Button claimButton;
    private EditText phoneInput;
    private ImageView clearPhoneButton;
    private EditText emailInput;
    private ImageView clearEmailButton;
    private TextView claimResponseView;

    /**
     * Default selection until the picker returns one; its name code, upper-cased, is the region
     * that updateClaimButton and updatePhoneHint pass to libphonenumber.
     */
    private Country country = new Country("cn","86", "China");
    /**
     * Digit count at which the phone watcher hides the keyboard; updatePhoneHint replaces the
     * default of 11 with the length of the region's example mobile number.
     */
    private int phoneLength = 11;
    /**
     * Holds the last trimmed phone input read by updateClaimButton.
     */
    private String phoneNumber;

    public RewardFragment() {
        // Required empty public constructor

    }

    public static RewardFragment newInstance(CoinProductBean reward) {
        RewardFragment fragment = new RewardFragment();
        Bundle args = new Bundle();
        // JsonUtils.wrap turns the bean into the Parcelable a Bundle can hold; onCreate must use
        // the same REWARD_BEAN key and JsonUtils.unwrap to get it back.
        args.putParcelable(REWARD_BEAN,
                        JsonUtils.wrap(reward));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // reward is set only from these arguments; initViews skips the details when it is
            // null, while submitClaim reads it, so the fragment depends on being created through
            // newInstance.
            reward = (CoinProductBean) JsonUtils.unwrap(getArguments().getParcelable(REWARD_BEAN));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_reward, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        rewardImage = (ImageView)v.findViewById(R.id.img_reward);
        claimButton = (Button)v.findViewById(R.id.btn_claim);
        rewardName = (TextView)v.findViewById(R.id.reward_name);
        coinCountView = (TextView)v.findViewById(R.id.coin_count);
        countryCodeView = (TextView)v.findViewById(R.id.country_phone_code);
        phoneInput = (EditText)v.findViewById(R.id.phone_number);
        clearPhoneButton = (ImageView)v.findViewById(R.id.clear_phone_number);
        emailInput = (EditText)v.findViewById(R.id.email);
        clearEmailButton = (ImageView)v.findViewById(R.id.clear_email);
        claimResponseView = (TextView)v.findViewById(R.id.claim_response);

        if (reward != null) {
            rewardName.setText(reward.getName());
            // Concatenating with "" produces a String, so the text overload of setText is chosen;
            // an int passed on its own would be taken as a resource id.
            coinCountView.setText(reward.getCoinCount() + "");
            if (reward.getImgUrl() != null) {
                // Glide is bound to the application instance rather than this fragment and shows
                // the placeholder until the image arrives; a null URL leaves whatever image the
                // layout provides.
                Glide.with(VirgoApp.getInstance())
                        .load(reward.getImgUrl())
                        .centerCrop()
                        .placeholder(R.mipmap.default_reward)
                        .crossFade()
                        .into(rewardImage);
            }
        }

        claimButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearEmailButton.setOnClickListener(this);
        countryCodeView.setOnClickListener(this);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching the expected length, for example 11 digits for the default country,
                // hides the soft keyboard; any view in the window supplies a usable token, here
                // the country code label.
                if (s.length() == phoneLength) {
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(countryCodeView.getWindowToken(),0);
                }
                // Validation reads both EditTexts directly rather than s, so it judges the current
                // phone and email together.
                updateClaimButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClaimButton();
            }
        });
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClaimButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClaimButton();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.country_phone_code:
                // The picker is started for a result on this fragment, which is how
                // onActivityResult below receives the chosen Country.
                CountryPhoneCodeSelectActivity.startForResult(RewardFragment.this);
                break;
            case R.id.clear_phone_number:
                phoneInput.setText("");
                updateClaimButton();
                break;
            case R.id.clear_email:
                emailInput.setText("");
                updateClaimButton();
                break;
            case R.id.btn_claim:
                submitClaim();
                break;
        }
    }

    private void submitClaim() {
        showLoading();
        // The phone sent is the label's text followed by the digits; after a pick the label reads
        // "+" plus the phone code, so code 44 with input 7400123456 gives +447400123456.
        String phone = countryCodeView.getText().toString().trim() + phoneInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        VolleyRequestManager.addRequest(new ClaimRequest(
                reward.getpId(),
                phone,
                email,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handleClaimResponse((BaseResponse)o);
                    }

                    public void handleClaimResponse(BaseResponse response) {
                        dismissLoading();
                        Log.e("111111","" + response.getErrMsg() + response.getErrCode());
                        // On success, the message is set and MyRewardListActivity opens, then the
                        // host activity finishes. A user who has left the screen meanwhile is not
                        // moved on.
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            claimResponseView.setText(R.string.claimed_success);
                            if (!isAdded()) {
                                return;
                            }
                            Intent intent = new Intent(getContext(), MyRewardListActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            // Codes not listed in this switch leave the previous message text
                            // unchanged.
                            ErrCode errCode  = ErrCode.getErrCode(response.getErrCode());
                            switch (errCode) {
                                case REWARD_NOT_EXIST:
                                    claimResponseView.setText(R.string.reward_not_exist);
                                    break;
                                case BADGE_NOT_GAINED:
                                    claimResponseView.setText(R.string.badge_not_gained);
                                    break;
                                case REWARD_OUT_OF_DATE:
                                    claimResponseView.setText(R.string.reward_out_of_date);
                                    break;
                                case NOT_REGISTERED_YOUR_MOVE_IT_DEVICE:
                                    // Clearing the cached moved flag makes RewardListFragment run
                                    // its registration check again on its next resume.
                                    UserInfoCache.getInstance().setUserHasMoved(false);
                                    claimResponseView.setText(R.string.not_registered_your_move_it_device);
                                    break;
                                case PK_CHIP_NOT_ENOUGH:
                                    claimResponseView.setText(R.string.coins_not_enough);
                                    break;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport failures only close the dialog; nothing is written to
                // claimResponseView.
                dismissLoading();
            }
        }));
    }

    private void updateClaimButton() {
        phoneNumber =  phoneInput.getText().toString().trim();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String email = emailInput.getText().toString().trim();

        try {
            // The same upper-cased name code, for example cn becoming CN, is both the default
            // region for parsing and the region the number must be valid for, so a number valid
            // only elsewhere keeps the button disabled.
            if (phoneUtil.isValidNumberForRegion(
                    phoneUtil.parse("" + phoneNumber, country.getNameCode().toUpperCase()), country.getNameCode().toUpperCase())
                    && EmailValidator.isValid(email)) {
                claimButton.setClickable(true);
                claimButton.setEnabled(true);
            } else {
                claimButton.setClickable(false);
                claimButton.setEnabled(false);
            }
        } catch (NumberParseException e) {
            claimButton.setClickable(false);
            claimButton.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001: request code of the country phone code picker
        if (requestCode == 2001 &&
                resultCode == Activity.RESULT_OK) {
            // A result without a country extra keeps the previous selection, label and limits.
            Country c = (Country) data.getSerializableExtra("country");
            if (c != null) {
                country = c;
                countryCodeView.setText("+" + country.getPhoneCode());
                updatePhoneHint();
            }
        }
    }

    private void updatePhoneHint() {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // libphonenumber returns null when it has no example mobile number for the region; then
        // the length, filter, input and hint all stay as they were.
        Phonenumber.PhoneNumber phoneNumber = phoneUtil.getExampleNumberForType(
                country.getNameCode().toUpperCase(),
                PhoneNumberUtil.PhoneNumberType.MOBILE);
        String number = "";
        if (phoneNumber != null) {
            // The national number is a long, so its decimal digit count becomes the limit: an
            // example of 10 digits gives phoneLength 10 and a LengthFilter of 10.
            number = phoneNumber.getNationalNumber() + "";
            phoneLength = number.length();
            limitLength(phoneInput, phoneLength);
        }

        if (phoneNumber != null) {
            // Clearing the input fires the watchers, which disable the claim button until a number
            // is typed for the new region.
            phoneInput.setText("");
            phoneInput.setHint(number);
        }
    }


    public void limitLength(EditText editText, int lenght) {
        // setFilters replaces the whole filter array, so any other filters on the EditText are
        // dropped.
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(lenght)
        });
    }

    /**
     * Same create-or-reshow pattern as the list fragments, but with no error view to hide.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = NetworkProgressDialog.create(getContext());
            loadingDialog.show();
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulling the reference makes the next showLoading create a new dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
