/*
 * Lets the user change a profile's name, bio and portrait, saves the changes through an
 * UpdateKolPresenter, and returns the saved values to the caller as an activity result. Starting
 * values come from the launching intent, or after recreation from the saved-state bundle, under
 * the same keys that exitEditing writes back. Dialogs and the portrait upload put pending values
 * into newName, newBio and newBannerUrl. On success the presenter calls refresh, which copies the
 * non-empty pending values into the original fields. exitEditing compares the two sets of fields
 * and the updated flag to choose the result.
 */
package com.obmevia.virgo.ui.activity.kol;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.qiniu.android.http.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;
import app.ui.adapter.PermissionRequester;
import app.ui.adapter.QiniuUploader;
import app.ui.adapter.RefreshView;
import app.ui.adapter.UpdateKolPresenter;
import app.ui.adapter.UpdateKolPresenterImpl;
import app.ui.adapter.UploadCallback;
import app.ui.adapter.ApiConfig;

public class EditKolActivity extends BaseActivity
        implements Toolbar.OnMenuItemClickListener, View.OnClickListener, RefreshView {
    private TextView titleView, nameView, bioView;
    private ProgressBar progressBar;
    private ImageView portraitView;
    private View nameRow, bioRow, portraitRow;
    private String logTag = "EditKolActivity";
    /**
     * Falls back to 0 when the launching intent has no "kol_id_key" extra.
     */
    private int kolId;

    /**
     * Last saved or received values; exitEditing compares them with the pending fields below.
     */
    private String originalName, originalBio, originalBannerUrl;
    /**
     * Pending edits, null until a dialog or a finished upload sets them; empty strings are treated
     * like null by most checks.
     */
    private String newName, newBio, newBannerUrl;
    /**
     * True once a save has succeeded here or before recreation; it decides whether leaving returns
     * RESULT_OK.
     */
    private boolean updated = false;

    private UpdateKolPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_kol;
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
                exitEditing();
            }
        });

        if (savedInstanceState != null) {
            kolId = savedInstanceState.getInt("kol_id_key");
            originalBio = savedInstanceState.getString("kol_bio_key");
            originalName = savedInstanceState.getString("kol_name_key");
            originalBannerUrl = savedInstanceState.getString("kol_banner_key");
            updated = savedInstanceState.getBoolean("kol_update_key");
        } else {
            kolId = getIntent().getIntExtra("kol_id_key", 0);
            originalBio = getIntent().getStringExtra("kol_bio_key");
            originalName = getIntent().getStringExtra("kol_name_key");
            originalBannerUrl = getIntent().getStringExtra("kol_banner_key");
            updated = getIntent().getBooleanExtra("kol_update_key", false);
        }

        // After a successful save, copying the originals into the pending fields keeps exitEditing
        // out of its first branch. Without the copy it would see no edits and return
        // RESULT_CANCELED, losing the saved values. With it, hasUnsavedEdits is false, so the
        // caller gets RESULT_OK.
        if (updated) {
            newName = originalName;
            newBio = originalBio;
            newBannerUrl = originalBannerUrl;
        }
        initViews();
        presenter = new UpdateKolPresenterImpl(this, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("kol_id_key", kolId);
        // Each key stores the pending value if it is non-empty, otherwise the original. After
        // recreation an unsaved edit therefore comes back as an original value, and the pending
        // fields stay null unless updated was true.
        outState.putString("kol_banner_key", TextUtils.isEmpty(newBannerUrl) ? originalBannerUrl : newBannerUrl);
        outState.putString("kol_bio_key", TextUtils.isEmpty(newBio) ? originalBio : newBio);
        outState.putString("kol_name_key", TextUtils.isEmpty(newName) ? originalName : newName);
        outState.putBoolean("kol_update_key", updated);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.title_activity_kol_modify);
        portraitRow = findViewById(R.id.portrait_rl);
        nameRow = findViewById(R.id.name_rl);
        bioRow = findViewById(R.id.bio_rl);
        nameRow.setOnClickListener(this);
        bioRow.setOnClickListener(this);
        portraitRow.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        portraitView = (ImageView) findViewById(R.id.portrait);
        nameView = (TextView) findViewById(R.id.name);
        bioView = (TextView) findViewById(R.id.bio);
        // An empty or missing URL shows the bundled default_profile drawable instead.
        if (!TextUtils.isEmpty(originalBannerUrl)) {
            Glide.with(this).load(originalBannerUrl).into(portraitView);
        } else {
            portraitView.setImageResource(R.drawable.default_profile);
        }
        nameView.setText(originalName);
        bioView.setText(originalBio);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each row opens the dialog for the field it shows; other ids are ignored.
        switch (v.getId()) {
            case R.id.portrait_rl:
                showPortraitSourceDialog();
                break;
            case R.id.name_rl:
                showNameDialog();
                break;
            case R.id.bio_rl:
                showBioDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(logTag, "Activity-onRequestPermissionsResult() PermissionsManager.notifyPermissionsChange()");
        PermissionRequester.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void onCropResult(Intent result) {
        Uri uri = UCrop.getOutput(result);
        if (uri != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                if (bitmap != null) {
                    portraitView.setImageBitmap(bitmap);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    byte[] data = baos.toByteArray();
                    QiniuUploader.getInstance().upload(data, null, UserInfoCache.getInstance().getQiniuToken(), new UploadCallback() {
                        @Override
                        public void complete(String file, ResponseInfo info, JSONObject jsonObject) {
                            Log.e(logTag, info.statusCode + " " + info.toString());
                            if (jsonObject != null) {
                                try {
                                    String key = jsonObject.getString("key");
                                    // The stored URL is the prefix from ApiConfig.host followed by
                                    // the returned key. A response without "key" throws
                                    // JSONException, which is only printed, so newBannerUrl keeps
                                    // its previous value.
                                    newBannerUrl = ApiConfig.host("http://cdn.example/") + key;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else Log.e(logTag, "----------------------jsonObject is null");
                        }

                        @Override
                        public void onError(String err) {
                            Toast.makeText(VirgoApp.getInstance(), err, Toast.LENGTH_LONG).show();
                        }
                    }, null);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 选择头像文件
     */
    public void showPortraitSourceDialog() {
        // The first list item leads to requestPermissions and the second to pickImage; any other
        // position does nothing.
        new MaterialDialog.Builder(this)
                .title(R.string.change_portrait)
                .theme(Theme.LIGHT)
                .items(R.array.photo_source)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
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

    /**
     * 修改昵称
     * 昵称限2-16个字符
     */
    public void showNameDialog() {
        // The name must be 2 to 16 characters long. alwaysCallInputCallback makes onInput run on
        // every change, not only on save.
        new MaterialDialog.Builder(this)
                .title(R.string.change_name)
                .theme(Theme.LIGHT)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                .inputRange(2, 16)
                .alwaysCallInputCallback()
                .positiveText(R.string.save)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Checked again here because the value is trimmed, so a name shorter than
                        // 2 characters after trimming is dropped without a message.
                        String name = dialog.getInputEditText().getText().toString().trim();
                        if (name.length() >= 2) {
                            newName = name;
                            nameView.setText(newName);
                        }
                    }
                })
                .input(originalName, originalName, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Needed because inputRange counts untrimmed characters, so "  a" passes
                        // the range but trims to one character. This callback only disables the
                        // button; it never enables it again.
                        if (input.toString().trim().length() < 2) {
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                        }
                    }
                })
                .show();
    }

    /**
     * 修改简介
     */
    public void showBioDialog() {
        // No onPositive callback is set. Without alwaysCallInputCallback, the input callback runs
        // when the save button is pressed, so it alone stores the bio. The range allows up to 60
        // characters.
        new MaterialDialog.Builder(this)
                .title(R.string.bio)
                .theme(Theme.LIGHT)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(0, 60)
                .positiveText(R.string.save)
                .input(originalBio, originalBio, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        newBio = input.toString().trim();
                        bioView.setText(newBio);
                    }
                })
                .show();
    }

    /**
     * Consumes every toolbar item click without any action; saving goes through
     * onOptionsItemSelected.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action_settings item from menu_save starts a save, and every selection reports
        // itself as handled.
        switch (item.getItemId()) {
            case R.id.action_settings:
                submitChanges();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 保存修改
     */
    private void submitChanges() {
        // Fields the user never touched are passed as null, exactly as they are held.
        presenter.updateKol(kolId, newName, newBio, newBannerUrl);
    }

    @Override
    public void refresh() {
        Toast.makeText(VirgoApp.getInstance(), R.string.save_success, Toast.LENGTH_LONG).show();
        updated = true;
        if (!TextUtils.isEmpty(newName)) originalName = newName;
        if (!TextUtils.isEmpty(newBio)) originalBio = newBio;
        if (!TextUtils.isEmpty(newBannerUrl)) originalBannerUrl = newBannerUrl;
    }

    @Override
    public void showProgressDialog() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressDialog() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode error, final Object... args) {
        // The Snackbar is anchored to the portrait row.
        Snackbar.make(portraitRow, error.Msg(), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry rebuilds the call from args, which must be the id, name, bio and
                        // banner URL in updateKol's order; other request codes get no retry.
                        switch (requestCode) {
                            case UPDATE_KOL:
                                presenter.updateKol((Integer) args[0], (String) args[1], (String) args[2], (String) args[3]);
                                break;
                            default:break;
                        }
                    }
                }).show();
    }

    private boolean hasUnsavedEdits() {
        // Because && binds tighter than ||, each field counts as unsaved only if its pending value
        // is non-null and differs from the original. For example, newName "Ann" with originalName
        // "Ann" adds nothing.
        return newName != null && !newName.equals(originalName) || newBio != null && !newBio.equals(originalBio)
                || newBannerUrl != null && !newBannerUrl.equals(originalBannerUrl);
    }

    private void exitEditing() {
        // No pending value at all means nothing was edited, so the caller gets RESULT_CANCELED.
        if (TextUtils.isEmpty(newBannerUrl) && TextUtils.isEmpty(newBio) && TextUtils.isEmpty(newName)) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (updated && !hasUnsavedEdits()) {
            // Reuses the launching intent so that kol_id_key and any other extras go back to the
            // caller with the new values.
            Intent result = getIntent();
            if (!TextUtils.isEmpty(newBannerUrl)) result.putExtra("kol_banner_key", newBannerUrl);
            if (!TextUtils.isEmpty(newBio)) result.putExtra("kol_bio_key", newBio);
            if (!TextUtils.isEmpty(newName)) result.putExtra("kol_name_key", newName);
            setResult(RESULT_OK, result);
            finish();
        } else if (hasUnsavedEdits()) {
            // Asks before leaving. There is no negative button, so dismissing the dialog keeps the
            // user in the editor.
            new MaterialDialog.Builder(this)
                    .theme(Theme.LIGHT)
                    .content(R.string.are_your_sure_quit_edit)
                    .positiveText(R.string.quit)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // On quit, unsaved edits are discarded. The result holds the last
                            // saved values if any save succeeded; otherwise it is RESULT_CANCELED.
                            if (updated) {
                                Intent result = getIntent();
                                result.putExtra("kol_banner_key", originalBannerUrl);
                                result.putExtra("kol_bio_key", originalBio);
                                result.putExtra("kol_name_key", originalName);
                                setResult(RESULT_OK, result);
                            } else setResult(RESULT_CANCELED);
                            finish();
                        }
                    }).show();
        } else {
            // Reached when pending values only repeat the originals and nothing was saved, for
            // example when the old name is retyped unchanged.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key and the toolbar's up arrow both leave through exitEditing, so they return
        // the same result.
        exitEditing();
    }
}
