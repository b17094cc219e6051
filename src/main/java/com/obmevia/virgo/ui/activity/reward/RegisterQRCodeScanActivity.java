/*
 * Scans a device registration QR code from the camera preview in portrait mode and, on a match,
 * opens the device registration screen with the scanned serial number. onResume opens the camera
 * through the camera helper, attaches a preview that feeds every frame to previewCallback, and
 * starts the scan-line animation; onPause undoes all of this. Each frame is rotated 90 degrees,
 * cropped to the on-screen frame region from calculateCropRect, and decoded with ZBar. The
 * scanning flag is shared by the frame callback, the autofocus loop and releaseCamera, so
 * autofocus requests stop once a code matches or the camera is released.
 */
package com.obmevia.virgo.ui.activity.reward;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dtr.zbar.build.ZBarDecoder;
import com.dtr.zbar.scan.CameraPreview;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.grip.GetGripNameRequset;
import com.obmevia.virgo.net.grip.GetGripNameResponse;
import com.obmevia.virgo.ui.activity.BaseActivity;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.adapter.CameraManager;
import com.android.volley.Response;

public class RegisterQRCodeScanActivity extends BaseActivity {

    private FrameLayout previewContainer;
    private TextView scanResultView;
    private TextView deviceCodeView;
    private RelativeLayout containerLayout;
    private RelativeLayout cropView;
    private ImageView scanLineView;
    private Camera camera;
    private CameraManager cameraHelper;
    private CameraPreview cameraPreview;
    private Rect cropRect = null;
    private Handler handler;
    private TextView titleView;

    /**
     * Set to true after a matching code has been handled.
     */
    private boolean scanned = false;

    /**
     * Gates the autofocus loop: autoFocusRunnable asks the camera to focus only while this is
     * true. onResume sets it, and releaseCamera and a successful match clear it.
     */
    private boolean scanning = true;

    /**
     * Forms a repeating cycle with autoFocusCallback: each finished focus posts this runnable one
     * second later, and it focuses again only while scanning is still true.
     */
    private Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (scanning) {
                camera.autoFocus(autoFocusCallback);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_device_capture;
    }

    @Override
    protected void initStatusBar() {
        setStatusBarColor(getResources().getColor(R.color.black));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The frame rotation in previewCallback and the crop mapping in calculateCropRect both
        // assume this portrait layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initViews();
    }

    private void initViews() {
        previewContainer = (FrameLayout) findViewById(R.id.capture_preview);
        scanResultView = (TextView) findViewById(R.id.capture_scan_result);
        containerLayout = (RelativeLayout) findViewById(R.id.capture_container);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLineView = (ImageView) findViewById(R.id.capture_scan_line);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        deviceCodeView = (TextView) findViewById(R.id.device_code);


        titleView.setText(R.string.scan_qrcode);


        // Created on the main thread, so the delayed autofocus runnables run there too.
        handler = new Handler();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
        cameraHelper.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new helper is made on every resume because onPause releases the previous one; if
        // opening fails, the activity finishes with a camera error result and no preview is built.
        cameraHelper = new CameraManager(this);
        try {
            cameraHelper.open();
        } catch (Exception e) {
            e.printStackTrace();
            finishWithCameraError();
            return;
        }
        camera = cameraHelper.getCamera();
        scanning = true;
        // The preview gets both callbacks, so frames reach the decoder and the first focus starts
        // the autofocus cycle.
        cameraPreview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
        previewContainer.addView(cameraPreview);


        // Moves the scan line from the top of its parent down to 85% of the parent's height over 3
        // seconds, then back, repeating forever because -1 means infinite.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.85f);
        translateAnimation.setDuration(3000);
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        scanLineView.startAnimation(translateAnimation);
    }

    /**
     * Clearing the preview callback before release keeps frames from reaching previewCallback on a
     * released camera. The null check makes repeated calls harmless for the camera, while the
     * preview view and the animation are removed on every call.
     */
    private void releaseCamera() {
        if (camera != null) {
            scanning = false;
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        previewContainer.removeView(cameraPreview);
        scanLineView.clearAnimation();
    }

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Rotates clockwise by writing source pixel (x, y) to index x * height + height - y -
            // 1. For a 640x480 frame, pixel (0, 0) lands at index 479, the end of the first row of
            // a 480-wide, 640-tall image. Only the first width * height bytes (the luminance
            // plane) are copied, and the rest of rotatedData stays zero.
            Camera.Size size = camera.getParameters().getPreviewSize();

            // Rotate the frame by 90 degrees so it matches the portrait layout
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    rotatedData[x * size.height + size.height - y - 1] = data[x + y * size.width];
                }
            }

            // Swaps the dimensions so the decoder sees the rotated portrait frame, e.g. 640x480
            // becomes width 480 and height 640.
            int tmp = size.width;
            size.width = size.height;
            size.height = tmp;

            // The crop is recomputed on every frame from the current positions of the views.
            calculateCropRect();


            ZBarDecoder decoder = new ZBarDecoder();
            String result = decoder.decodeCrop(rotatedData, size.width, size.height, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());

            if (TextUtils.isEmpty(result)) {
                return;
            }
            // Accepts only the download address whose SN parameter is exactly eight digits. With
            // find() and the trailing $, text before the address is allowed, but any text after
            // the digits makes the match fail.
            Pattern pattern = Pattern.compile("http://app\\.example/download\\?SN=([0-9]{8})$");
            Matcher matcher = pattern.matcher(result);

            if (matcher.find()) {
                // Preview and callback stop on a matching result only, so the handling below runs
                // once; any other code leaves the scan running.
                scanning = false;
                RegisterQRCodeScanActivity.this.camera.setPreviewCallback(null);
                RegisterQRCodeScanActivity.this.camera.stopPreview();
                // The pattern has one capturing group, so group(1) is the eight-digit serial. It
                // starts the grip-name request and is passed to RegisterDeviceActivity under
                // "register_sn_key".
                if(matcher.groupCount() == 1){
                    String registerSN = matcher.group(1);
                    RegisterQRCodeScanActivity.this.requestGripName(registerSN);
                    Intent intent = new Intent(RegisterQRCodeScanActivity.this, RegisterDeviceActivity.class);
                    intent.putExtra("register_sn_key", matcher.group(1));
                    startActivity(intent);
                    finish();
                }
                scanned = true;
                finish();
            }
        }
    };

    /**
     * Reschedules the next focus one second later whether or not focusing succeeded.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            handler.postDelayed(autoFocusRunnable, 1000);
        }
    };

    // 二维码扫描的边框
    private void calculateCropRect() {
        // Maps the crop view from view coordinates into pixel coordinates of the rotated frame.
        // The helper's preview x is used as the frame height and its y as the frame width, so
        // horizontal values scale by previewHeight / containerWidth. For example, with a preview
        // of 1280x720 and a container 1080 wide, a crop left of 270 maps to 270 * 720 / 1080 =
        // 180.
        int previewHeight = cameraHelper.getPreviewSize().y;
        int previewWidth = cameraHelper.getPreviewSize().x;

        int[] location = new int[2];
        cropView.getLocationInWindow(location);

        int cropLeft = location[0];
        // Window coordinates start at the window top, so the status bar height is subtracted from
        // the crop view's vertical position.
        int cropTop = location[1] - getStatusBarHeight();
        int cropWidth = cropView.getWidth();
        int cropHeight = cropView.getHeight();

        int containerWidth = previewContainer.getWidth();
        int containerHeight = previewContainer.getHeight();
        // Integer division truncates, so the edges round toward zero by up to one pixel.
        int x = cropLeft * previewHeight / containerWidth;
        int y = cropTop * previewWidth / containerHeight;
        int width = cropWidth * previewHeight / containerWidth;
        int height = cropHeight * previewWidth / containerHeight;

        cropRect = new Rect(x, y, width + x, height + y);
    }

    /**
     * Looks up the platform's internal status_bar_height dimension id by reflection and resolves
     * it to pixels. Any failure is printed and 0 is returned, which leaves the crop top
     * unadjusted.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            int temp = Integer.parseInt(field.get(object).toString());
            statusBarHeight = getResources().getDimensionPixelSize(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }


    /**
     * The caller receives RESULT_CANCELED with the extra "camera_permission_key" set to 1, which
     * sets this case apart from an ordinary cancel.
     */
    private void finishWithCameraError() {
        Intent intent = new Intent();
        intent.putExtra("camera_permission_key", 1);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }


    /**
     * Set only by a successful response with non-empty data; otherwise it stays null.
     */
    String gripName;

    /**
     * Queues the request through VolleyRequestManager; the response or error arrives
     * asynchronously after this method returns.
     */
    private void requestGripName(String registerSN) {
        VolleyRequestManager.addRequest(new GetGripNameRequset(registerSN,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        GetGripNameResponse response = (GetGripNameResponse) result;
                        handleGripName(response);
                    }

                    public void handleGripName(GetGripNameResponse response) {
                        String gripID = response.getData();
                        if (!TextUtils.isEmpty(gripID)) {
                            gripName = gripID;
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are ignored; the grip name is optional
            }
        }));
    }
}
