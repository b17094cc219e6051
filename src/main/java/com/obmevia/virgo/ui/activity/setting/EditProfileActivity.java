/*
 * Lets the user view and change their profile (portrait, name, gender, height, weight, bio,
 * region, birthday and badge) and shows every field from UserInfoCache. A row click opens a dialog
 * or picker. The chosen value goes to an update method, which sends an UpdateUserInfoRequest
 * through VolleyRequestManager carrying the user id plus that one field. For every field but the
 * portrait, the new value is copied into the cache only when the response carries ErrCode.OK, so a
 * failed or rejected save leaves the cache as it was. Height and weight are held in centimetres
 * and kilograms, and UnitConverter turns them into feet/inches or pounds only for display and
 * input. A new portrait is first uploaded through QiniuUploader, and the URL built from the
 * upload's reply is then saved.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.login.UpdateUserInfoReqBody;
import com.obmevia.virgo.net.login.UpdateUserInfoRequest;
import com.obmevia.virgo.net.login.UpdateUserInfoResponse;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.login.CountrySelectActivity;
import com.obmevia.virgo.ui.activity.medal.MedalSelectActivity;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.countrcodepicker.Country;
import com.qiniu.android.http.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapter.BirthdayPickerDialog;
import app.ui.adapter.DateUtils2;
import app.ui.adapter.HeightInputDialogs;
import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;
import app.ui.adapter.QiniuUploader;
import app.ui.adapter.UnitConverter;
import app.ui.adapter.UploadCallback;
import com.android.volley.Response;
import app.ui.adapter.ApiConfig;

/**
 * Edit Profile Activity
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener {

    private String logTag = "EditProfileActivity";

    private int heightUnitMode = 0; // 0 cm 1 feet/inch.
    private int weightUnitMode = 1; // 0 kg 1 lbs.

    private DecimalFormat decimalFormat; // 需要保留一位小数.

    /**
     * Clickable rows, each routed through onClick by its view id. A new row needs a listener set
     * in initViews and a case in onClick.
     */
    private View portraitRow, nameRow, genderRow, heightRow, weightRow, bioRow, regionRow,
            birthdayRow, badgeRow;

    private CircleImageView portraitView;
    private TextView toolbarTitle;
    private TextView nameView;
    private TextView genderView;
    /**
     * heightView shows whole centimetres. In feet/inch mode it shows the inches part instead, and
     * heightFtView shows the feet.
     */
    private TextView heightView, heightFtView;
    private TextView weightView;
    private TextView bioView;
    private TextView regionView;
    private TextView birthdayView;
    private ImageView badgeImage;
    /**
     * Last country returned by the country picker, kept after its name is shown in the region row.
     */
    private Country selectedCountry;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Leaving through the toolbar's up arrow reports RESULT_OK to the caller, whether or not
        // anything was changed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        decimalFormat = new DecimalFormat("######0.0");
        initViews();
    }

    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_activity_edit_profile);
        portraitRow = findViewById(R.id.portrait_rl);
        nameRow = findViewById(R.id.name_rl);
        genderRow = findViewById(R.id.gender_rl);
        heightRow = findViewById(R.id.height_rl);
        weightRow = findViewById(R.id.weight_rl);
        bioRow = findViewById(R.id.bio_rl);
        regionRow = findViewById(R.id.region_rl);
        birthdayRow = findViewById(R.id.birthday_rl);
        badgeRow = findViewById(R.id.badge_rl);

        portraitRow.setOnClickListener(this);
        nameRow.setOnClickListener(this);
        genderRow.setOnClickListener(this);
        heightRow.setOnClickListener(this);
        weightRow.setOnClickListener(this);
        bioRow.setOnClickListener(this);
        regionRow.setOnClickListener(this);
        birthdayRow.setOnClickListener(this);
        badgeRow.setOnClickListener(this);

        portraitView = (CircleImageView) findViewById(R.id.portrait);
        nameView = (TextView) findViewById(R.id.name);
        genderView = (TextView) findViewById(R.id.gender);
        heightView = (TextView) findViewById(R.id.height);
        weightView = (TextView) findViewById(R.id.weight);
        bioView = (TextView) findViewById(R.id.bio);
        regionView = (TextView) findViewById(R.id.region);
        birthdayView = (TextView) findViewById(R.id.birthday);
        TextView weightUnitView = (TextView) findViewById(R.id.kg);
        TextView heightUnitView = (TextView) findViewById(R.id.cm);
        TextView heightFtLabel = (TextView) findViewById(R.id.ft);
        heightFtView = (TextView) findViewById(R.id.height_ft);
        badgeImage = (ImageView) findViewById(R.id.select_badge);

        // Unit labels are set once here from the cached unit types. With type 0 the labels from
        // the layout stay as they are.
        if (UserInfoCache.getInstance().getWeightType() == 1) {
            weightUnitView.setText("lbs"); // if it is lbs.
        }

        // In feet/inch mode the main height field holds inches, so its label becomes "inch" and
        // the separate feet field and its label are made visible.
        if (UserInfoCache.getInstance().getHeightType() == 1) {
            heightUnitView.setText("inch");
            heightFtLabel.setVisibility(View.VISIBLE);
            heightFtView.setVisibility(View.VISIBLE);
        }

        // An empty portrait URL leaves the layout's default image in the portrait view.
        if (!UserInfoCache.getInstance().getPortrait().isEmpty()) {
            Glide.with(this).load(UserInfoCache.getInstance().getPortrait()).into(portraitView);
        }

        // Each refresh reads straight from UserInfoCache, so these calls fill every row with the
        // cached profile before any dialog is opened.
        refreshName();
        refreshGender();
        refreshHeight();
        refreshWeight();
        refreshBio();
        refreshRegion();
        refreshBirthday();
        refreshBadge();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume because the medal picker is opened with plain startActivity,
        // not for a result. Coming back from it resumes this activity, and the badge then shows
        // whatever chosen thumbnail the cache holds.
        Glide.with(VirgoApp.getInstance().getApplicationContext())
                .load(UserInfoCache.getInstance().getChosenMedalThumbUrlTmp())
                .into(badgeImage);
    }

    @Override
    public void onClick(View v) {
        // Dispatch by row id. Region goes to CountrySelectActivity and returns through
        // onActivityResult, badge opens the medal picker, and every other row opens a dialog built
        // in this class.
        switch (v.getId()) {
            case R.id.portrait_rl:
                showPortraitDialog();
                break;

            case R.id.name_rl:
                showNameDialog();
                break;

            case R.id.bio_rl:
                showBioDialog();
                break;

            case R.id.gender_rl:
                showGenderDialog();
                break;

            case R.id.height_rl:
                showHeightDialog();
                break;

            case R.id.weight_rl:
                showWeightDialog();
                break;

            case R.id.region_rl:
                CountrySelectActivity.startForResult(this);
                break;

            case R.id.birthday_rl:
                showBirthdayDialog();
                break;

            case R.id.badge_rl:
                openMedalSelect();
                break;
        }
    }

    private void refreshGender() {
        // Sex 1 shows male and any other value, including 0, shows female. The gender dialog sends
        // list index plus one, so list item 0 becomes 1.
        if (UserInfoCache.getInstance().getSex() == 1) {
            genderView.setText(R.string.male);
        } else {
            genderView.setText(R.string.female);
        }
    }

    private void refreshName() {
        nameView.setText(UserInfoCache.getInstance().getUserName());
    }

    private void refreshHeight() {
        // The cached height is in centimetres. In feet/inch mode cmToFeetInches returns feet at
        // index 0 and inches at index 1, which go to heightFtView and heightView.
        if (UserInfoCache.getInstance().getHeightType() == 1) {
            int[] height = UnitConverter.cmToFeetInches(UserInfoCache.getInstance().getHeight());
            heightFtView.setText("" + height[0]);
            heightView.setText("" + height[1]);
        } else {
            // Centimetre mode rounds to a whole number, so 172.6 shows as 173.
            heightView.setText("" + Math.round(UserInfoCache.getInstance().getHeight()));
        }
    }

    private void refreshWeight() {
        // The cached weight is in kilograms, and pounds are computed only for display.
        if (UserInfoCache.getInstance().getWeightType() == 1) {
            weightView.setText("" + UnitConverter.toPounds(UserInfoCache.getInstance().getWeight()));
        } else {
            // Kilogram mode rounds to a whole number, so 68.4 shows as 68.
            weightView.setText("" + Math.round(UserInfoCache.getInstance().getWeight()));
        }
    }

    private void refreshBio() {
        bioView.setText(UserInfoCache.getInstance().getBio());
    }

    private void refreshRegion() {
        // Nothing is written when the cached region code is empty or matches no country, so the
        // row keeps its earlier text.
        if (!TextUtils.isEmpty(UserInfoCache.getInstance().getRegion())) {
            Country country = Country.getCountryForNameCodeFromLibraryMasterList(
                    UserInfoCache.getInstance().getRegion());
            if (country != null) {
                regionView.setText(country.getName());
            }
        }
    }

    private void refreshBirthday() {
        // The birthday is cached as milliseconds and shown in year-month-day form.
        birthdayView.setText(DateUtils2.formatMillis(
                UserInfoCache.getInstance().getBirthday(), "yyyy-MM-dd"));
    }

    private void refreshBadge() {
        // Same source as the reload in onResume, so the badge shown at start and after returning
        // from the medal picker both come from the one cache field.
        Glide.with(VirgoApp.getInstance().getApplicationContext())
                .load(UserInfoCache.getInstance().getChosenMedalThumbUrlTmp())
                .into(badgeImage);
    }

    /**
     * Takes the cropped portrait, shows it at once, then uploads it as JPEG. Once the upload
     * answers, the returned URL is stored and sent to the server. The preview changes even if the
     * upload later fails, while an IOException during decoding leaves the view, the cache and the
     * server untouched.
     */
    @Override
    protected void onCropResult(Intent result) {
        Uri imageUri = UCrop.getOutput(result);
        // No output URI means no crop result, so nothing changes.
        if (imageUri == null) {
            return;
        }
        try {
            // Decodes the whole cropped image through the content resolver. A read failure throws
            // IOException, which is caught at the end of this method.
            Bitmap portraitBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            if (portraitBitmap != null) {
                portraitView.setImageBitmap(portraitBitmap);
                // First upload the portrait, then send its URL to the server.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG quality 50 keeps the upload small. The bytes in memory are sent, not the
                // cropped file.
                portraitBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                byte[] data = baos.toByteArray();

                // The upload uses the token held in the cache. No key is passed, and complete
                // reads the stored name from the response's "key" field.
                QiniuUploader.getInstance().upload(data, null,
                        UserInfoCache.getInstance().getQiniuToken(),
                        new UploadCallback() {

                            @Override
                            public void onError(String errorMsg) {
                                // Upload errors only show a toast. The new preview stays on screen
                                // and the cached portrait keeps its old URL.
                                Toast.makeText(VirgoApp.getInstance(), errorMsg, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
                                // Logged at error level on every completion, successful or not.
                                Log.e(logTag, info.statusCode + " " + info.toString());
                                if (jsonObject != null) {
                                    try {
                                        String sourceUrl = jsonObject.getString("key");
                                        // The full URL is the configured host plus the returned
                                        // key. It must be in the cache before updatePortrait runs,
                                        // because that method reads the portrait from the cache
                                        // rather than taking a parameter.
                                        String fullUrl = ApiConfig.host("http://cdn.example/") + sourceUrl;
                                        UserInfoCache.getInstance().setPortrait(fullUrl);
                                        updatePortrait();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // With no JSON body nothing is saved, though the view already
                                    // shows the new image.
                                    Log.e(logTag, "----------------------jsonObject is null");
                                }
                            }
                        },
                        null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the cached portrait URL using the body constructor that takes it directly. Unlike the
     * other updates, no error code is checked: the cache was changed before the request, and the
     * response message is only logged.
     */
    private void updatePortrait() {
        UpdateUserInfoReqBody updateUserInfoReqBody =
                new UpdateUserInfoReqBody(UserInfoCache.getInstance().getUserId(),
                        UserInfoCache.getInstance().getPortrait());
        VolleyRequestManager.addRequest(new UpdateUserInfoRequest(updateUserInfoReqBody,
                new Response.Listener<UpdateUserInfoResponse>() {
                    @Override
                    public void onResponse(UpdateUserInfoResponse response) {
                        Log.e("EditProfile", response.getErrMsg());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Nothing.
                    }
                }));
    }

    public void showPortraitDialog() {
        // Positions follow the order of R.array.photo_source. Position 0 goes through
        // requestPermissions, position 1 to pickImage, and any other index does nothing.
        new MaterialDialog.Builder(EditProfileActivity.this).title(R.string.change_portrait)
                .theme(Theme.LIGHT)
                .items(R.array.photo_source)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView,
                            final int position, CharSequence text) {
                        switch (position) {
                            case 0:
                                requestPermissions();
                                break;

                            case 1:
                                pickImage();
                                break;

                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    public void showGenderDialog() {
        // Turns the 1-based cached sex into the list's 0-based preselected index, so sex 2
        // preselects item 1.
        int selected = UserInfoCache.getInstance().getSex() - 1;
        new MaterialDialog.Builder(EditProfileActivity.this)
                .title(R.string.gender_setting)
                .theme(Theme.LIGHT)
                .contentColorRes(R.color.black)
                .items(R.array.gender)
                .itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView,
                            final int which, CharSequence text) {
                        // Returning true lets the selection stand. The list index is shifted back
                        // to the 1-based value, so item 0 sends 1 and item 1 sends 2.
                        updateGender(which + 1);
                        return true;
                    }
                })
                .positiveText(R.string.save)
                .show();
    }

    public void showNameDialog() {
        String oriName = UserInfoCache.getInstance().getUserName();
        // The current name is both hint and prefill, and empty input is refused.
        // alwaysCallInputCallback makes onInput run on every edit, which lets it switch the save
        // button while the user types.
        new MaterialDialog.Builder(EditProfileActivity.this)
                .title(R.string.change_name)
                .theme(Theme.LIGHT)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                .inputRange(2, 16)
                .contentColorRes(R.color.black)
                .alwaysCallInputCallback()
                .positiveText(R.string.save)
                .input(oriName, oriName, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        int len = input.toString().trim().length();
                        // Counts the trimmed length, so surrounding spaces don't count: "  Al  "
                        // has length 2 and is allowed, while a single letter is not. The bound len
                        // >= 17 matches the inputRange maximum of 16.
                        if (len < 2 || len >= 17) {
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false); // disable positive button
                        } else {
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true); // enable positive button
                        }
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        int len = dialog.getInputEditText().getText().toString().trim().length();
                        // Checks the bounds again at save time, and sends the trimmed text, so
                        // only a name of 2 to 16 characters after trimming is saved.
                        if (len >= 2 && len < 17) {
                            updateName(dialog.getInputEditText().getText().toString().trim());
                        }

                    }
                })
                .show();
    }

    /**
     * Chooses the dialog by the cached height type. Feet/inch mode uses the two-field dialog from
     * HeightInputDialogs, prefilled through cmToFeetInches; centimetre mode uses a single numeric
     * input. Either way updateHeight receives centimetres.
     */
    public void showHeightDialog() {
        // 0:cm; 1:feet/inches
        if (UserInfoCache.getInstance().getHeightType() == 1) {
            heightUnitMode = 1;
            int[] height = UnitConverter.cmToFeetInches(UserInfoCache.getInstance().getHeight());
            HeightInputDialogs.createHeightDialog(this, "" + height[0], "" + height[1],
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            switch (which) {
                                case POSITIVE:
                                    EditText heightFeet = (EditText) dialog.findViewById(R.id.height_ft);
                                    EditText heightInch = (EditText) dialog.findViewById(R.id.height_inch);
                                    float height;
                                    try {
                                        // Feet and inches are converted back to centimetres before
                                        // saving, so the cache and server never hold feet or
                                        // inches.
                                        height = UnitConverter.feetInchesToCm(
                                                Integer.valueOf(heightFeet.getText().toString().trim()),
                                                Integer.valueOf(heightInch.getText().toString().trim()));
                                    } catch (NumberFormatException e) {
                                        // An empty or non-numeric field saves nothing, as an empty
                                        // centimetre field cannot be saved either.
                                        break;
                                    }

                                    updateHeight(height);
                                    break;
                            }
                        }
                    }
            ).show();

        } else {
            // Prefilled with the cached centimetres rounded to a whole number.
            String oriHeight = "" + Math.round(UserInfoCache.getInstance().getHeight());
            // Numeric input limited to two or three characters, such as 175.
            new MaterialDialog.Builder(EditProfileActivity.this)
                    .title(R.string.change_height)
                    .theme(Theme.LIGHT)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .inputRange(2, 3)
                    .contentColorRes(R.color.black)
                    .positiveText(R.string.save)
                    .input(oriHeight, oriHeight, false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            // Runs when the save button is pressed, since alwaysCallInputCallback
                            // is not set here. The whole number of centimetres widens to the float
                            // that updateHeight takes.
                            updateHeight(Integer.valueOf(input.toString().trim()));
                        }
                    })
                    .show();
        }
    }

    /**
     * The prefill is rounded kilograms, replaced by pounds when the cached weight type is 1. The
     * input is numeric and two to three characters long.
     */
    public void showWeightDialog() {
        // 0:kg; 1:lbs
        String oriWeight = "" + Math.round(UserInfoCache.getInstance().getWeight());
        if (UserInfoCache.getInstance().getWeightType() == 1) {
            weightUnitMode = 1;
            oriWeight = "" + UnitConverter.toPounds(UserInfoCache.getInstance().getWeight());
        }

        new MaterialDialog.Builder(EditProfileActivity.this)
                .title(R.string.change_weight)
                .theme(Theme.LIGHT)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(2, 3)
                .contentColorRes(R.color.black)
                .positiveText(R.string.save)
                .input(oriWeight, oriWeight, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Pounds are converted to kilograms with toKilograms before saving, so
                        // updateWeight receives kilograms in both branches.
                        if (UserInfoCache.getInstance().getWeightType() == 1) {
                            float fWeight = UnitConverter.toKilograms(
                                    Integer.valueOf(input.toString().trim()));
                            updateWeight(fWeight);
                        } else {
                            updateWeight(Integer.valueOf(input.toString().trim()));
                        }
                    }
                })
                .show();
    }

    public void showBioDialog() {
        String oriBio = UserInfoCache.getInstance().getBio();
        // The bio is limited to 60 characters. onInput below is empty because saving happens in
        // onPositive, which reads the field directly and trims it before sending.
        new MaterialDialog.Builder(EditProfileActivity.this)
                .title(R.string.bio)
                .theme(Theme.LIGHT)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(0, 60)
                .contentColorRes(R.color.black)
                .positiveText(R.string.save)
                .input(oriBio, oriBio, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        updateBio(dialog.getInputEditText().getText().toString().trim());
                    }
                })
                .show();
    }

    public void showBirthdayDialog() {
        // The picker starts at the cached birthday. On save, the chosen value is read from
        // BirthdayPickerDialog's static selectedDate rather than from the dialog, and other
        // buttons do nothing.
        BirthdayPickerDialog.createBirthdayDialog(this,
                UserInfoCache.getInstance().getBirthday(),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        switch (which) {
                            case POSITIVE:
                                updateBirthday(BirthdayPickerDialog.selectedDate);
                                break;
                        }
                    }
                }
        ).show();
    }

    private void openMedalSelect() {
        // Started without a result; onResume shows the chosen badge when this activity comes back.
        startActivity(new Intent(this, MedalSelectActivity.class));
    }

    /**
     * Builds a body holding only the user id and sex, so no other profile field is sent. On
     * ErrCode.OK the cache and the gender row are updated. A network error or any other code is
     * ignored, and the row keeps the old value.
     */
    private void updateGender(final int gender) {
        UpdateUserInfoReqBody updateUserInfoReqBody =
                new UpdateUserInfoReqBody(UserInfoCache.getInstance().getUserId());
        updateUserInfoReqBody.setSex(gender);
        VolleyRequestManager.addRequest(new UpdateUserInfoRequest(updateUserInfoReqBody,
                new Response.Listener<UpdateUserInfoResponse>() {
                    @Override
                    public void onResponse(UpdateUserInfoResponse response) {
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            UserInfoCache.getInstance().setSex(gender);
                            refreshGender();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Nothing.
                    }
                }));
    }

    /**
     * Same pattern as updateGender for the nickname: the trimmed name reaches the cache and the
     * name row only after the server returns OK.
     */
    private void updateName(final String name) {
        UpdateUserInfoReqBody updateUserInfoReqBody =
                new UpdateUserInfoReqBody(UserInfoCache.getInstance().getUserId());
        updateUserInfoReqBody.setNickName(name);
        VolleyRequestManager.addRequest(new UpdateUserInfoRequest(updateUserInfoReqBody,
                new Response.Listener<UpdateUserInfoResponse>() {
                    @Override
                    public void onResponse(UpdateUserInfoResponse response) {
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            UserInfoCache.getInstance().setUserName(name);
                            refreshName();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Nothing.
                    }
                }));
    }

    /**
     * Height arrives in centimetres from both dialog paths. After OK it is cached with
     * setHeightFloat, and refreshHeight redraws it in the current unit mode.
     */
    private void updateHeight(final float height) {
        UpdateUserInfoReqBody updateUserInfoReqBody =
                new UpdateUserInfoReqBody(UserInfoCache.getInstance().getUserId());
        updateUserInfoReqBody.setHeight(height);
        VolleyRequestManager.addRequest(new UpdateUserInfoRequest(updateUserInfoReqBody,
                new Response.Listener<UpdateUserInfoResponse>() {
                    @Override
                    public void onResponse(UpdateUserInfoResponse response) {
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            UserInfoCache.getInstance().setHeightFloat(height);
                            refreshHeight();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Nothing.
                    }
                }));
    }

    /**
     * Weight arrives in kilograms. After OK it is cached with setWeightFloat, and refreshWeight
     * converts it to pounds again when the weight type is 1.
     */
    private void updateWeight(final float weight) {
        UpdateUserInfoReqBody updateUserInfoReqBody =
                new UpdateUserInfoReqBody(UserInfoCache.getInstance().getUserId());
        updateUserInfoReqBody.setWeight(weight);
        VolleyRequestManager.addRequest(new UpdateUserInfoRequest(updateUserInfoReqBody,
                new Response.Listener<UpdateUserInfoResponse>() {
                    @Override
                    public void onResponse(UpdateUserInfoResponse response) {
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            UserInfoCache.getInstance().setWeightFloat(weight);
                            refreshWeight();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Nothing.
                    }
                }));
    }

    /**
     * Same pattern for the bio: the trimmed text is cached and redrawn only after the server
     * returns OK.
     */
    private void updateBio(final String bio) {
        UpdateUserInfoReqBody updateUserInfoReqBody =
                new UpdateUserInfoReqBody(UserInfoCache.getInstance().getUserId());
        updateUserInfoReqBody.setBio(bio);
        VolleyRequestManager.addRequest(new UpdateUserInfoRequest(updateUserInfoReqBody,
                new Response.Listener<UpdateUserInfoResponse>() {
                    @Override
                    public void onResponse(UpdateUserInfoResponse response) {
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            UserInfoCache.getInstance().setBio(bio);
                            refreshBio();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Nothing.
                    }
                }));
    }

    /**
     * The birthday is sent and cached as milliseconds, the value refreshBirthday formats.
     */
    private void updateBirthday(final long birthday) {
        UpdateUserInfoReqBody updateUserInfoReqBody =
                new UpdateUserInfoReqBody(UserInfoCache.getInstance().getUserId());
        updateUserInfoReqBody.setBirthday(birthday);
        VolleyRequestManager.addRequest(new UpdateUserInfoRequest(updateUserInfoReqBody,
                new Response.Listener<UpdateUserInfoResponse>() {
                    @Override
                    public void onResponse(UpdateUserInfoResponse response) {
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            UserInfoCache.getInstance().setBirthday(birthday);
                            refreshBirthday();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Nothing.
                    }
                }));

    }

    /**
     * Sends the country's name code. onActivityResult sets the region row before this request, so
     * the row shows the new country whatever the server answers. Only the cached region waits for
     * OK.
     */
    private void updateRegionCode(final String regionCode) {
        UpdateUserInfoReqBody updateUserInfoReqBody =
                new UpdateUserInfoReqBody(UserInfoCache.getInstance().getUserId());
        updateUserInfoReqBody.setISOCountryCode(regionCode);
        VolleyRequestManager.addRequest(new UpdateUserInfoRequest(updateUserInfoReqBody,
                new Response.Listener<UpdateUserInfoResponse>() {
                    @Override
                    public void onResponse(UpdateUserInfoResponse response) {
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            UserInfoCache.getInstance().setRegion(regionCode);
                            refreshBirthday();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Nothing.
                    }
                }));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2001: result of the country picker
        if (resultCode == Activity.RESULT_OK
                && requestCode == 2001) {
            // Read from the "country" extra. A missing extra gives null and nothing changes.
            Country country = (Country) data.getSerializableExtra("country");
            if (country != null) {
                selectedCountry = country;
                regionView.setText(selectedCountry.getName());
                updateRegionCode(country.getNameCode());
            }
        } else {
            // Any other request code, or a result that is not RESULT_OK, goes to BaseActivity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
