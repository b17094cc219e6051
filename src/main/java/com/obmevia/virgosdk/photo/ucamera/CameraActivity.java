/*
 * The camera is opened in onResume and released in onPause, so it is held only while the screen is
 * in front. The preview starts from whichever happens last: opening the camera when the surface
 * already exists, or surfaceCreated when the camera is already open. A shutter tap takes one JPEG.
 * The callback saves it and finishes with RESULT_OK and the file Uri, or with RESULT_CANCELED if
 * saving failed.
 */
package com.obmevia.virgosdk.photo.ucamera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.ui.adapter.FilePaths;

/**
 * Takes one photo with the camera: a full-screen preview (the front camera when the intent asks
 * for "open_front_camera") and a shutter button. The JPEG is saved as a new picture file and
 * returned as RESULT_OK with its Uri as the intent data; RESULT_CANCELED when no camera could be
 * used.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = CameraActivity.class.getSimpleName();
    public static final String EXTRA_OPEN_FRONT_CAMERA = "open_front_camera";

    private Camera camera;
    private SurfaceView preview;
    /**
     * Set from the shutter tap until the picture callback or release, so repeated taps start no
     * second capture.
     */
    private boolean capturing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        preview = new SurfaceView(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageButton shutter = new ImageButton(this);
        shutter.setImageResource(android.R.drawable.ic_menu_camera);
        shutter.setContentDescription("shutter");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 32 dp in pixels; for example, 64 px at density 2.0.
        params.bottomMargin = (int) (32 * getResources().getDisplayMetrics().density);
        root.addView(shutter, params);
        setContentView(root);

        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If no camera can be opened, the screen ends at once with RESULT_CANCELED.
        if (!openCamera(getIntent().getBooleanExtra(EXTRA_OPEN_FRONT_CAMERA, false))) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    private boolean openCamera(boolean front) {
        // A camera that is already open is kept and reported as success.
        if (camera != null) {
            return true;
        }
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
                break;
            }
        }
        // If no camera faces the wanted way, camera 0 is used instead; with no cameras at all, id
        // stays -1 and nothing is opened.
        if (id < 0 && Camera.getNumberOfCameras() > 0) {
            id = 0;
        }
        try {
            camera = id >= 0 ? Camera.open(id) : null;
        } catch (RuntimeException e) {
            Log.e(TAG, "camera " + id + " can't be opened", e);
            camera = null;
        }
        // On the first resume the surface usually does not exist yet, and surfaceCreated starts
        // the preview instead.
        if (camera != null && preview.getHolder().getSurface() != null && preview.getHolder().getSurface().isValid()) {
            startPreview(preview.getHolder());
        }
        return camera != null;
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // Failure is only logged; the camera stays open and a shutter tap still tries to take
            // a picture.
            Log.e(TAG, "preview failed", e);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview stops before release, and capturing is reset so that a new session can
            // shoot.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        capturing = false;
    }

    private void takePhoto() {
        if (camera == null || capturing) {
            return;
        }
        capturing = true;
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                capturing = false;
                Uri uri = save(data);
                if (uri != null) {
                    setResult(RESULT_OK, new Intent().setData(uri));
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
    }

    private Uri save(byte[] jpeg) {
        if (jpeg == null) {
            return null;
        }
        File file = FilePaths.createOutputFile(1);
        // A null file yields null, which the picture callback turns into RESULT_CANCELED.
        if (file == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(jpeg);
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.e(TAG, "photo not saved", e);
            return null;
        } finally {
            // Closed in finally so the stream is released on both the success and the failure
            // path; a close error is ignored because the return value is already decided.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops; the camera itself stays open until onPause.
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
