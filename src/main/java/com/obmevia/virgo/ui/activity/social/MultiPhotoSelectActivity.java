/*
 * Lets the user pick images from the device gallery, or take one with the camera, and returns the
 * chosen file paths to the caller under "extra_image_urls". All gallery paths are read from
 * MediaStore newest first and shown in a three-column PhotoPickerAdapter. That adapter is handed
 * the same selectedImagePaths list and reports camera clicks and selection changes back through
 * PhotoPickListener. The OK label is rebuilt from that list's size. The selection and the pending
 * camera output URI are kept in the saved instance state, so both survive the activity being
 * recreated while the camera app is in front.
 */
package com.obmevia.virgo.ui.activity.social;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.setting.FeedbackAnSuggestionsActivity;

import java.util.ArrayList;

import app.ui.adapter.FilePaths;
import app.ui.adapter.DividerItemDecoration;
import app.ui.adapter.PhotoPickerAdapter;

public class MultiPhotoSelectActivity extends BaseActivity
        implements PhotoPickerAdapter.PhotoPickListener {
    private String TAG = MultiPhotoSelectActivity.class.getSimpleName();

    private TextView okButton;
    private TextView toolbarTitle;
    private RecyclerView imageGrid;
    private ArrayList<String> allImagePaths;
    private ArrayList<String> selectedImagePaths;
    private PhotoPickerAdapter photoAdapter;
    /**
     * Where the camera app is told to write the photo; set in openCamera and read back when the
     * capture result arrives.
     */
    private Uri cameraImageUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_photo_select;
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

        // Saved state wins over the intent extra, so picks made before a recreation are not reset
        // to the caller's original list.
        if (savedInstanceState != null) {
            selectedImagePaths = savedInstanceState.getStringArrayList("image_to_post");
            cameraImageUri = savedInstanceState.getParcelable("camera_image_uri");
        } else
            selectedImagePaths = getIntent().getStringArrayListExtra("image_to_post");

        // Guarantees a non-null list before initViews, since updateOkButton and the adapter both
        // use it directly.
        if (selectedImagePaths == null)
            selectedImagePaths = new ArrayList<>();

        // Must run before initViews, because the adapter is constructed with allImagePaths.
        loadGalleryImages();
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putStringArrayList("image_to_post", selectedImagePaths);
        outState.putParcelable("camera_image_uri", cameraImageUri);
        Log.d("test", "------onSaveInstanceState------");
    }

    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_activity_photo_multi_select);

        okButton = (TextView) findViewById(R.id.ok_btn);
        updateOkButton();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // FeedPostActivity reads this key in its onActivityResult.
                intent.putStringArrayListExtra("extra_image_urls", selectedImagePaths);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        imageGrid = (RecyclerView) findViewById(R.id.img_grid);
        imageGrid.addItemDecoration(new DividerItemDecoration(this, R.drawable.multi_photo_select_divider));
        imageGrid.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new PhotoPickerAdapter(this, allImagePaths, selectedImagePaths, this);
        imageGrid.setAdapter(photoAdapter);
    }

    private void loadGalleryImages() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // Only the file path column is read below; sorting on DATE_TAKEN descending puts the
        // newest photos at the top of the grid.
        Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,   //Which columns to return
                null,       //Which rows to return (all rows)
                null,       //Selection arguments (none)
                MediaStore.Images.Media.DATE_TAKEN + " DESC");  //Newest first
        allImagePaths = new ArrayList<>();

        // An empty cursor leaves allImagePaths empty, giving a grid with no gallery photos.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            allImagePaths.add(cursor.getString(dataColumnIndex));
            Log.d("test", cursor.getString(dataColumnIndex));
        }
    }

    @Override
    public void onCameraClick() {
        openCamera();
    }

    @Override
    public void onSelectionChanged() {
        updateOkButton();
    }

    private void updateOkButton() {
        // Shows the count against a limit of nine; for example, three picks give the btn_ok text
        // followed by "(3/9)".
        okButton.setText(getString(R.string.btn_ok) + "(" + selectedImagePaths.size() + "/9)");
    }

    @Override
    public void openCamera() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra("camerasensortype", 2);// 调用前置摄像头
        takePhotoIntent.putExtra("autofocus", true);// 自动对焦
        // The URI is kept in a field because the capture result is read from it later; the saved
        // state keeps it if this activity is rebuilt meanwhile.
        cameraImageUri = FilePaths.getOutputFileUri(1);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

        // 10 is the request code matched in onActivityResult.
        startActivityForResult(takePhotoIntent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);

        // Only a successful capture is handled; a cancelled camera leaves the screen open with the
        // selection untouched.
        if (10 == requestCode) {
            Log.d(TAG, "CAPTURE_IMAGE");

            // The scanner broadcast makes the new file show up in later MediaStore queries. The
            // path is also put at the front of the grid at once, matching the newest-first order.
            if (RESULT_OK == resultCode) {
                Log.d(TAG, "RESULT_OK");
                // notify system
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cameraImageUri));
                // add image
                allImagePaths.add(0, cameraImageUri.getPath());

                // The photo joins the selection only while fewer than nine are picked; with nine
                // already chosen it appears in the grid but stays unselected.
                if (selectedImagePaths.size() < 9) {
                    selectedImagePaths.add(cameraImageUri.getPath());
                    updateOkButton();
                }
                // After a capture the screen returns at once with the selection, using the same
                // "extra_image_urls" key as the OK button, so the user does not have to press OK.
                photoAdapter.notifyDataSetChanged();
                Intent intent = new Intent(this, FeedbackAnSuggestionsActivity.class);
                intent.putStringArrayListExtra("extra_image_urls", selectedImagePaths);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
