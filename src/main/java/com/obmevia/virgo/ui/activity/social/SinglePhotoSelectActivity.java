/*
 * Lists the device's images newest first in a three-column grid and returns the one the user
 * chooses. Tapping a photo, or capturing a new one, sets its file URI as the data of a RESULT_OK
 * result and finishes. SharePostActivity starts this screen with request code 0x01.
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

import java.io.File;
import java.util.ArrayList;

import app.ui.adapter.DividerItemDecoration;
import app.ui.adapter.SinglePhotoAdapter;

public class SinglePhotoSelectActivity extends BaseActivity implements
        SinglePhotoAdapter.SinglePhotoListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_photo_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SinglePhotoSelectActivity.this.finish();
            }
        });
        // loadPhotos must run before initViews, because the adapter is built from photoPaths.
        loadPhotos();

        initViews();
    }

    private RecyclerView photoGrid;
    private SinglePhotoAdapter photoAdapter;
    private ArrayList<String> photoPaths;
    private TextView okButton;

    private TextView toolbarTitle;

    private String logTag = "SinglePhotoSelectActivity";

    private Uri selectedUri;

    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_activity_photo_multi_select);

        okButton = (TextView) findViewById(R.id.ok_btn);
        // This click listener has an empty body.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        photoGrid = (RecyclerView) findViewById(R.id.img_grid);
        photoGrid.addItemDecoration(new DividerItemDecoration(this,
                R.drawable.multi_photo_select_divider));
        photoGrid.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new SinglePhotoAdapter(this, photoPaths, this);
        photoGrid.setAdapter(photoAdapter);
    }

    private void finishWithResult() {
        Intent resultIntent = new Intent().setData(selectedUri);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void loadPhotos() {
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns._ID};
        // Queries external images sorted by datetaken, newest first; the DATA column holds each
        // file's path.
        Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "datetaken DESC");
        photoPaths = new ArrayList<String>();
        // Each row's path is appended in query order, so grid position follows the sort.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            photoPaths.add(cursor.getString(dataColumnIndex));
        }
    }

    @Override
    public void onCameraClick() {
        // The camera tile leads to requestPermissions rather than opening the camera directly.
        requestPermissions();
    }

    @Override
    public void onPhotoClick(String photoPath) {
        // The tapped path becomes a file URI, which the caller reads with getData.
        selectedUri = Uri.fromFile(new File(photoPath));
        finishWithResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On request code 10 with RESULT_OK, the captured file is sent to the media scanner, added
        // to the head of the list, and returned as the result.
        if ((10 == requestCode)) {
            Log.d(logTag, "CAPTURE_IMAGE");

            if (RESULT_OK == resultCode) {
                Log.d(logTag, "RESULT_OK");
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                photoPaths.add(0, fileUri.getPath());
                selectedUri = fileUri;
                finishWithResult();
            }
        }
    }
}
