/*
 * Collects the user's profile during onboarding (nickname, sex, height, weight, country and an
 * optional portrait photo) and sends it to the server before moving to the next step. initViews
 * pre-fills the fields from UserInfoCache, and two unit spinners switch between metric and
 * imperial input. The portrait goes through a chain of activity results (camera or gallery, then
 * crop, then upload), which writes the uploaded image URL back into the cache. goNext runs
 * validateAndSubmit, which converts the inputs to kilograms and centimetres, checks them, and only
 * advances once the update request succeeds, optionally seeding training data first.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.model.db.training.CategoryDao;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.login.UpdateUserInfoReqBody;
import com.obmevia.virgo.net.login.UpdateUserInfoRequest;
import com.obmevia.virgo.net.login.UpdateUserInfoResponse;
import com.obmevia.virgo.ui.activity.login.CountrySelectActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.countrcodepicker.Country;
import com.qiniu.android.http.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapter.AppHelper;
import app.ui.adapter.CategoryPresenter;
import app.ui.adapter.FilePaths;
import com.bumptech.glide.Glide;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.PortraitChooseDialog;
import app.ui.adapter.QiniuUploader;
import app.ui.adapter.UnitConverter;
import app.ui.adapter.UploadCallback;
import com.android.volley.Response;
import app.ui.adapter.ApiConfig;

public class ProfileFragment extends OobBaseFragment implements View.OnClickListener, PortraitChooseDialog.PortraitChooseListener {

    private static final String TAG = ProfileFragment.class.getSimpleName();
    private NetworkProgressDialog progressDialog;
    /**
     * Shared by camera capture, gallery pick, crop output and the final decode, so every stage
     * reads and writes the same file; it stays null until ensurePhotoFile runs.
     */
    private File photoFile;
    /**
     * An empty string marks that the cache-file path has not been computed yet; ensurePhotoFile
     * tests for exactly this value.
     */
    private String photoPath = "";
    /**
     * Pixel width and height requested from the crop activity, giving a square 300x300 output.
     */
    private int cropSize = 300;
    private ImageView portraitView;
    private Spinner weightUnitSpinner;
    private Spinner heightUnitSpinner;
    private TextView weightUnitView;
    private TextView heightUnitView;
    private TextView heightView;
    private TextView weightView;
    private TextView nicknameView;
    private TextView countryView;
    private ViewGroup countryLayout;
    /**
     * Stays null until a country result arrives in onActivityResult; validateAndSubmit refuses to
     * submit while it is null.
     */
    private Country selectedCountry;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private RadioGroup sexGroup;
    private PortraitChooseDialog photoDialog;
    private LinearLayout heightLayout;
    private TextView heightFootView;
    private TextView heightInchView;
    /**
     * 0 means kilograms and 1 means pounds, set by the weight spinner and sent as the weight type
     * in the request body.
     */
    private int weightUnit;
    /**
     * 0 means the single centimetre field and 1 means the feet/inch pair, set by the height
     * spinner and sent as the height type.
     */
    private int heightUnit;
    private String previousWeight;

    @Override
    public void goNext() {
        // Advancing is deferred: the step only moves on from the success callback of the update
        // request, not here.
        trySubmit();
    }

    @Override
    public void goSkip() {
        // Skipping only dismisses the callback if one is set; nothing entered on this screen is
        // saved.
        if (skipCallback != null) {
            skipCallback.dismiss();
        }
    }

    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        nicknameView = (TextView) view.findViewById(R.id.nickname);
        sexGroup = (RadioGroup) view.findViewById(R.id.rg_sex);
        heightView = (TextView) view.findViewById(R.id.height);
        weightView = (TextView) view.findViewById(R.id.weight);
        maleButton = (RadioButton) view.findViewById(R.id.male);
        femaleButton = (RadioButton) view.findViewById(R.id.female);
        portraitView = (ImageView) view.findViewById(R.id.portrait);
        portraitView.setOnClickListener(this);
        weightUnitView = (TextView) view.findViewById(R.id.weightUnit);
        heightUnitView = (TextView) view.findViewById(R.id.heightUnit);
        heightFootView = (TextView) view.findViewById(R.id.height_ft);
		heightInchView = (TextView) view.findViewById(R.id.height_inch);
        heightLayout = (LinearLayout) view.findViewById(R.id.height_ll);


        // Shows the previously stored portrait URL if there is one; a newly cropped photo later
        // replaces it directly as a bitmap.
        if (!UserInfoCache.getInstance().getPortrait().isEmpty()) {
            Glide.with(this).load(UserInfoCache.getInstance().getPortrait()).into(portraitView);
        }

        countryView = (TextView) view.findViewById(R.id.country);
        countryLayout = (ViewGroup) view.findViewById(R.id.country_rl);
        countryView.setOnClickListener(this);


        String nickName = UserInfoCache.getInstance().getUserName();
        // Cached values are floats truncated to int for display, e.g. 175.6 shows as 175; 0 is
        // treated as not set and leaves the field empty.
        int height = (int) UserInfoCache.getInstance().getHeight();
        int weight = (int) UserInfoCache.getInstance().getWeight();
        int sex = UserInfoCache.getInstance().getSex();
        if (nickName.length() != 0) {
            nicknameView.setText(nickName);
        }
        if (height != 0) {
            heightView.setText("" + height);
        }
        if (weight != 0) {
            weightView.setText("" + weight);
        }
        // Sex is stored as 1 for male and 2 for female; any other value leaves both buttons
        // unchecked, which validateAndSubmit later rejects.
        if (sex == 1) {
            maleButton.setChecked(true);
        } else if (sex == 2) {
            femaleButton.setChecked(true);
        }
        addTextWatchers();

        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Picking a sex closes the soft keyboard, since the sex choice needs no typing.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(sexGroup.getWindowToken(), 0);
            }
        });

        weightUnitSpinner = (Spinner) view.findViewById(R.id.weightSpinner);
        heightUnitSpinner = (Spinner) view.findViewById(R.id.heightSpinner);
        String[] heightentry = getContext().getResources().getStringArray(R.array.heightUnit);;
        String[] weightentry = getContext().getResources().getStringArray(R.array.weightUnit);
        ArrayAdapter<String> weightUnitAdapter = new ArrayAdapter<String>(getContext(),R.layout.simple_spinner_item,weightentry);
        ArrayAdapter<String> heightUnitAdapter = new ArrayAdapter<String>(getContext(),R.layout.simple_spinner_item,heightentry);
        weightUnitAdapter.setDropDownViewResource(R.layout.spinner_dropdown_style);
        heightUnitAdapter.setDropDownViewResource(R.layout.spinner_dropdown_style);
        weightUnitSpinner.setAdapter(weightUnitAdapter);
        heightUnitSpinner.setAdapter(heightUnitAdapter);
        weightUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is kilograms: the field is refilled from the cached weight, which is
                // stored in kilograms, and the choice is recorded in the cache.
                if(position == 0) {
                    weightUnit = 0;
                    weightUnitView.setText("kg");
                    int weight = (int) UserInfoCache.getInstance().getWeight();
                    if (weight != 0) {
                        weightView.setText("" + weight);
                    }
                    previousWeight = weightView.getText().toString().trim();
                    UserInfoCache.getInstance().setWeightType(0);
                } else {
                    // Pounds: the cached kilogram weight is converted for display, and if it
                    // converts to 0 the field keeps whatever text it already held.
                    weightUnit = 1;
                    weightUnitView.setText("Lbs");
                    int weight = UnitConverter.toPounds(UserInfoCache.getInstance().getWeight());
                    if (weight != 0) {
                        weightView.setText("" + weight);
                    }
                    UserInfoCache.getInstance().setWeightType(1);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        heightUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switching height units swaps which inputs are shown: one centimetre field for
                // position 0, or the feet/inch pair for position 1.
                switch (position) {
                    case 0:
                        heightUnit = 0;
                        heightUnitView.setVisibility(View.VISIBLE);
                        heightView.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the hidden views' space, so both
                        // layouts occupy the same area and the form does not shift.
                        heightLayout.setVisibility(View.INVISIBLE);
                        int height = (int) UserInfoCache.getInstance().getHeight();
                        if (height != 0) {
                            heightView.setText("" + height);
                        }
                        UserInfoCache.getInstance().setHeightType(0);
                        break;
                    case 1:
                        heightUnit = 1;
                        heightUnitView.setVisibility(View.INVISIBLE);
                        heightView.setVisibility(View.INVISIBLE);
                        heightLayout.setVisibility(View.VISIBLE);
                        // The cached centimetre height is split into whole feet and inches; a zero
                        // part leaves its field untouched instead of writing "0".
                        int[] feetInch = UnitConverter.cmToFeetInches(UserInfoCache.getInstance().getHeight());
                        int heightft = feetInch[0];
                        int heightinch = feetInch[1];
                        if (heightft != 0) {
                            heightFootView.setText(""+heightft);
                        }
                        if (heightinch != 0) {
                            heightInchView.setText(""+heightinch);
                        }
                        UserInfoCache.getInstance().setHeightType(1);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The default locale's country code picks the initial units, so a lower-cased "us" starts
        // in pounds and feet/inches and every other country starts in metric; each setSelection
        // fires the listeners above, which fill the fields.
        String language = Locale.getDefault().getCountry().toLowerCase();

        if ("us".equals(language)) {
            weightUnitSpinner.setSelection(1);
            heightUnitSpinner.setSelection(1);
        } else {
            weightUnitSpinner.setSelection(0);
            heightUnitSpinner.setSelection(0);
        }

    }

    /**
     * Both watchers close the keyboard as soon as a field reaches three characters, e.g. after
     * typing "175" or "180".
     */
    private void addTextWatchers() {
        heightView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 3) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(heightView.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        weightView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 3) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(weightView.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onChoose(int chooseId) {
        // The chooser dialog is closed before the camera or gallery activity starts.
        if (photoDialog != null) {
            photoDialog.dismiss();
        }
        switch (chooseId) {
            case R.id.camera:
                // The photo file must exist before either launcher runs, because both pass it as
                // the output URI.
                ensurePhotoFile();
                openCamera();
                break;
            case R.id.album:
                ensurePhotoFile();
                openGallery();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.portrait:
                showPhotoDialog();
                break;
            case R.id.country:
                selectCountry();
                break;
        }
    }

    /**
     * Builds the path only on the first call, in the app cache directory, so later picks overwrite
     * the same jpg.
     */
    public void ensurePhotoFile() {
        if (photoPath.equals("")) {
            photoPath = FilePaths.getCacheDir(getContext()) + File.separator + "user_head_photo.jpg";
            photoFile = new File(photoPath);
        }

    }

    /**
     * The camera writes its full-size capture into photoFile; request code 10 routes the result to
     * the crop step.
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, 10);
    }

    /**
     * Launches an image picker on external media; request code 11 makes onActivityResult crop the
     * returned content URI.
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, 11);
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to cropSize on each side, written back into
     * photoFile; request code 12 triggers decode and upload.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", cropSize);
        intent.putExtra("outputY", cropSize);
        startActivityForResult(intent, 12);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both a custom first-user result and any result other than OK end handling here, before
        // the parent class sees the result.
        if (resultCode == Activity.RESULT_FIRST_USER) {
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // The photo flow is a chain: 10 (camera) and 11 (gallery) each lead to cropImage, and 12
        // (crop finished) decodes and uploads the file.
        switch (requestCode) {
            case 10:
                cropImage(Uri.fromFile(photoFile));
                break;
            case 11:
                cropImage(data.getData());
                break;
            case 12:
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decoding at inSampleSize 2 halves each dimension, so a 300x300 crop becomes
                    // a 150x150 bitmap.
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);

                    if (bitmap != null) {
                        portraitView.setImageBitmap(bitmap);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The half-size bitmap is re-encoded as lossless PNG in memory, and these
                        // bytes, not the jpg on disk, are what gets uploaded.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] bytes = baos.toByteArray();
                        // the upload token is a credential, so only its length is logged
                        Log.d(TAG, "qiniu token length:" + UserInfoCache.getInstance().getQiniuToken().toString().length());
                        // The upload runs asynchronously using the cached Qiniu token; if the user
                        // submits before it completes, the request carries the previous portrait
                        // URL.
                        QiniuUploader.getInstance().upload(bytes,
                                null, UserInfoCache.getInstance().getQiniuToken(), new UploadCallback() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response ) {
                                        Log.d(TAG, "responseInfo:" + info.toString());
                                        if (response != null) {
                                            Log.d("qiniu", response.toString());
                                            try {
                                                // The storage key returned by Qiniu is appended to
                                                // the host prefix and stored as the portrait URL
                                                // that validateAndSubmit later sends.
                                                String usercode = response.getString("key");
                                                UserInfoCache.getInstance().setPortrait(ApiConfig.host("http://images.cdn.example/")+usercode);
                                                Log.d("qiniu", "http://images.cdn.example/"+usercode);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Log.e(TAG, "----------------------jsonObject is null");
                                        }

                                    }

                                    @Override
                                    public void onError(String err) {
                                        // Upload failures only show the error text; the local
                                        // preview stays and the cached portrait is unchanged.
                                        Toast.makeText(getContext(), err, Toast.LENGTH_LONG).show();
                                    }
                                }, null);
                    } else {
                        Log.e(TAG, "bit map is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("qiniu", "update failed:" + e.getMessage());
                }
                break;
            case 2001:
                // This result carries a Country in the "country" extra; a null extra keeps the
                // earlier selection.
                Country country = (Country) data.getSerializableExtra("country");
                if (country != null) {
                    selectedCountry = country;
                    countryView.setText(selectedCountry.getName());
                }
                break;
        }
        // The parent class is only notified for results that got past the two early returns.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void selectCountry() {
        CountrySelectActivity.startForResult(this);
    }

    private void showPhotoDialog() {
        photoDialog = new PortraitChooseDialog(getContext(), this);
        photoDialog.show();
    }

    /**
     * The boolean from validateAndSubmit is ignored; feedback comes from its toasts and request
     * callbacks.
     */
    private void trySubmit() {
        validateAndSubmit();
    }

    /**
     * Returns false on the first failing check after showing a toast; true only means the update
     * request was queued, not that it succeeded.
     */
    private boolean validateAndSubmit() {
        String nickName = nicknameView.getText().toString().trim();
        String tempHightStr = heightView.getText().toString().trim();
        String tempWeightStr = weightView.getText().toString().trim();
        String feetSpinner = heightFootView.getText().toString().trim();
        String inchSpinner = heightInchView.getText().toString().trim();
        float weight = 0;
        float height = 0;
        // Fields are parsed as integers, so text such as "70.5" or an empty field fails silently
        // and leaves 0, which the empty checks below then report.
        try {
            weight = Integer.valueOf(tempWeightStr);
        } catch (Exception e) {

        }
        try {
            height = Integer.valueOf(tempHightStr);
        } catch (Exception e) {

        }
        // In pounds mode the entered value is converted to kilograms and cached, so the range
        // checks and the request always use kilograms.
        if (weightUnit == 1)  {
            try {
                weight = UnitConverter.toKilograms(Integer.valueOf(tempWeightStr));
                UserInfoCache.getInstance().setWeightFloat(weight);
            } catch (Exception e) {
            }
        }
         // Both the feet and inch fields must parse, an empty inch field counting as 0: 5 ft 10 in
         // is 70 inches, about 178 cm. If either fails, height keeps whatever the centimetre field
         // held.
         if (heightUnit == 1 ) {
            try {
                height = UnitConverter.feetInchesToCm(Integer.valueOf(feetSpinner), Integer.valueOf(inchSpinner.isEmpty() ? "0" : inchSpinner));
                UserInfoCache.getInstance().setHeightFloat(height);
            } catch (Exception e) {
            }
        }

        // Checks run in a fixed order (nickname, sex, weight, height, country), and only the first
        // failure is shown.
        if (nickName.length() == 0) {
            String msg = getString(R.string.user_info_nickname) + " " + getString(R.string.can_not_empty);
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            return false;
        }

        // Maps the checked button back to the cache encoding: 1 male, 2 female, 0 when nothing is
        // checked.
        int sex = 0;
        switch (sexGroup.getCheckedRadioButtonId()) {
            case R.id.male:
                sex = 1;
                break;
            case R.id.female:
                sex = 2;
                break;
        }
        if (sex == 0) {
            String msg = getString(R.string.user_info_sex) + " " + getString(R.string.can_not_empty);
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            return false;
        }

        if (weight == 0) {
            String msg = getString(R.string.user_info_weight) + " " + getString(R.string.can_not_empty);
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            return false;
        }

        // The limits apply to the converted values, so 300 is in kilograms and 250 in centimetres,
        // whichever unit the user typed in.
        if (weight > 300) {
            String msg = getString(R.string.user_info_weight) + " " + getString(R.string.illegal);
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            return false;
        }

        if (height == 0) {
            String msg = getString(R.string.user_info_height) + " " + getString(R.string.can_not_empty);
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            return false;
        }
        if (height > 250) {
            String msg = getString(R.string.user_info_height) + " " + getString(R.string.illegal);
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            return false;
        }

        // Country is required, and only the picker result can set it, because no cached country is
        // loaded into selectedCountry.
        if (selectedCountry == null) {
            Toast.makeText(getContext(), R.string.select_country, Toast.LENGTH_LONG).show();
            return false;
        }

        // The body sends the unit types alongside the converted metric values, plus whatever
        // portrait URL the cache holds at this moment.
        UpdateUserInfoReqBody reqBody = new UpdateUserInfoReqBody(UserInfoCache.getInstance().getUserId(), nickName, sex, weightUnit, (float) weight, heightUnit, (float) height, UserInfoCache.getInstance().getPortrait());
        reqBody.setISOCountryCode(selectedCountry.getNameCode());

        progressDialog = NetworkProgressDialog.create(getContext());
        progressDialog.show();

        UpdateUserInfoRequest request = new UpdateUserInfoRequest(reqBody,
                new Response.Listener<UpdateUserInfoResponse>() {
                    @Override
                    public void onResponse(UpdateUserInfoResponse response) {
                        // An error code of 0 is success: training data is prepared first, then the
                        // dialog closes, then the flow advances.
                        if (0 == response.getErrCode()) {
                            finishOnboarding();
                            progressDialog.dismiss();
                            // Calls the base class goNext directly, because this class's own
                            // goNext would call trySubmit and send the request again.
                            ProfileFragment.super.goNext();
                        } else {
                            progressDialog.dismiss();
                            // The server's error code is appended to the message so the user can
                            // see which error occurred.
                            Toast.makeText(getContext(), getContext().getString(R.string.err_server)
                                    + response.getErrCode(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Network or transport failures show a generic communication error and
                        // keep the user on this step.
                        Toast.makeText(getContext(), getContext().getString(R.string.err_comm),
                                Toast.LENGTH_LONG).show();
                    }
                });
        VolleyRequestManager.addRequest(request);
        return true;
    }

    /**
     * Seeds training data and reloads categories from the server only when the local database
     * looks incomplete.
     */
    private void finishOnboarding() {
        if (needsCourseSelection()) {
            AppHelper.seedTrainingData();
            new CategoryPresenter(VirgoApp.getInstance(), null).loadCategories(true);
        }
    }

    /**
     * Returns true if there are no stored categories, if any category has no courses, or if a
     * category has fewer stored courses than its course_num.
     */
    private boolean needsCourseSelection() {
        List<Category> categories = new CategoryDao(getContext()).getCategoryList();
        if (categories == null || categories.isEmpty()) {
            return true;
        }

        CourseDao courseDao = new CourseDao(getContext());
        for (Category category : categories) {
            List<Course> courses = courseDao.getCourseList(category.getId());
            if (courses == null || courses.isEmpty()) {
                return true;
            }
            // For example, a category whose course_num is 5 but has only 3 stored courses counts
            // as incomplete and triggers a reload.
            if (courses.size() < category.course_num) {
                return true;
            }
        }
        return false;
    }
}
