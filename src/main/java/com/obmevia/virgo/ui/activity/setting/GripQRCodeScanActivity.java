/*
 * Runs a portrait QR scan screen that shows the camera preview, turns each preview frame 90
 * degrees, decodes only the part under the on-screen crop frame with ZBar, and returns an
 * eight-digit serial to the caller when the text matches. onResume opens the camera through
 * CameraManager, attaches a CameraPreview wired to previewCallback and autoFocusCallback, and
 * starts the scan-line animation; onPause tears all of this down again. autoFocusCallback and
 * autoFocusRunnable form a loop that refocuses one second after each focus ends, for as long as
 * autoFocusEnabled is set. The caller gets RESULT_OK with "grip_sn_key", or RESULT_CANCELED with a
 * camera-permission or "to_scan_bt_key" flag.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dtr.zbar.build.ZBarDecoder;
import com.dtr.zbar.scan.CameraPreview;
import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.adapter.CameraManager;

/**
 * 扫码添加设备界面
 */
public class GripQRCodeScanActivity extends BaseActivity {
    /**
     * Set from cameraHelper in onResume and reset to null by releaseCamera, so it is only non-null
     * while the screen is resumed and the open succeeded.
     */
    private Camera camera;
    private CameraManager cameraHelper;
    private TextView scanResultView;
    private FrameLayout previewContainer;
    private CameraPreview cameraPreview;
    private RelativeLayout containerLayout;
    private RelativeLayout cropView;
    /**
     * Stays null until the first preview frame arrives, then is rebuilt on every frame in
     * preview-frame pixel coordinates.
     */
    private Rect cropRect = null;
    private boolean scanFinished = false;
    private Handler handler;
    private ImageView scanLineView;
    /**
     * Gates the autofocus loop: set in onResume, cleared by releaseCamera and by a matching scan
     * so that pending runnables stop refocusing.
     */
    private boolean autoFocusEnabled = true;
    private TextView titleView;
    private Button pairButton;
    private ViewGroup scanButtonLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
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
            public void onClick(View v) {
                finish();
            }
        });
        // The crop mapping and the 90 degree frame turn both assume a portrait layout, so the
        // orientation is fixed here.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();
        initListeners();
    }

    private void initListeners() {
        pairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToScanBt();
            }
        });
    }

    private void initViews() {
        previewContainer = findViewById(R.id.capture_preview);
        scanResultView = findViewById(R.id.capture_scan_result);
        containerLayout = findViewById(R.id.capture_container);
        cropView = findViewById(R.id.capture_crop_view);
        scanLineView = findViewById(R.id.capture_scan_line);
        titleView = findViewById(R.id.toolbar_title);
        pairButton = findViewById(R.id.bt_pair_btn);
        scanButtonLayout = findViewById(R.id.bt_scan_rl);
        titleView.setText(R.string.grip_scan_add);
        handler = new Handler();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera and preview are dropped on every pause and rebuilt in onResume, so the camera
        // is held only while the screen is visible.
        releaseCamera();
        cameraHelper.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new helper is made on each resume because onPause released the previous one.
        cameraHelper = new CameraManager(this);
        try {
            cameraHelper.open();
        } catch (Exception e) {
            e.printStackTrace();
            // If the camera cannot be opened, the caller receives RESULT_CANCELED with
            // camera_permission_key = 1 and the screen closes without attaching a preview.
            returnCameraPermissionDenied();
            return;
        }
        camera = cameraHelper.getCamera();
        // Turned back on because releaseCamera or a successful match cleared it.
        autoFocusEnabled = true;
        cameraPreview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
        previewContainer.addView(cameraPreview);
        // Moves the scan line from its own position down by 85% of its parent's height over 3 s,
        // repeating without end and reversing direction each time.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation
                .RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.85f);
        animation.setDuration(3000L);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);
        scanLineView.startAnimation(animation);
    }

    private void releaseCamera() {
        if (camera != null) {
            autoFocusEnabled = false;
            // The preview callback is detached before release so that onPreviewFrame stops
            // receiving frames from this camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        // Runs even when camera was already null, so the preview view and animation are always
        // cleared on pause.
        previewContainer.removeView(cameraPreview);
        scanLineView.clearAnimation();
    }

    private void updateCropRect() {
        // x and y are swapped because frames are turned 90 degrees before decoding: a 1920x1080
        // preview gives a decoded frame 1080 wide and 1920 tall.
        int previewWidth = cameraHelper.getPreviewSize().y;
        int previewHeight = cameraHelper.getPreviewSize().x;
        int[] location = new int[2];
        cropView.getLocationInWindow(location);
        //获取扫描框在屏幕窗口的左上角坐标
        int cropLeft = location[0];
        // getLocationInWindow counts the status bar, so its height is subtracted to make the top
        // relative to a container that starts below it.
        int cropTop = location[1] - getStatusBarHeight();
        int cropWidth = cropView.getWidth();
        int cropHeight = cropView.getHeight();
        int containerWidth = previewContainer.getWidth();
        int containerHeight = previewContainer.getHeight();
        // Scales view pixels to frame pixels with integer division: cropLeft 90 in a 540-wide
        // container over a 1080-wide frame gives x = 90 * 1080 / 540 = 180.
        int x = cropLeft * previewWidth / containerWidth;
        int y = cropTop * previewHeight / containerHeight;
        int width = cropWidth * previewWidth / containerWidth;
        int height = cropHeight * previewHeight / containerHeight;
        // Rect takes right and bottom, so width and height are added to the origin.
        cropRect = new Rect(x, y, width + x, height + y);
    }

    /**
     * Reads the system dimension resource by reflection and returns 0 if any step throws, in which
     * case cropTop is left unadjusted.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object obj = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            int temp = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 预览帧回调
     */
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // Only the first width*height bytes are moved by the loop; the rest of the new buffer
            // stays zero.
            byte[] rotatedData = new byte[data.length];
            // 将竖屏图像转成横屏
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    // Turns the frame 90 degrees clockwise: for a 4x3 frame, source pixel (x=1,
                    // y=0) lands at 1*3 + 3 - 0 - 1 = 5, which is row 1, column 2 of the 3-wide
                    // result.
                    rotatedData[x * size.height + size.height - y - 1] = data[x + y * size.width];
                }
            }
            // 宽高也要调整
            int temp = size.width;
            // Swapping makes the width and height passed to the decoder match the turned buffer.
            size.width = size.height;
            size.height = temp;
            //更新扫描框切割参数
            updateCropRect();
            ZBarDecoder decoder = new ZBarDecoder();
            // Only the crop rectangle is decoded, so codes outside the on-screen frame are
            // ignored.
            String result = decoder.decodeCrop(rotatedData, size.width, size.height, cropRect.left, cropRect.top,
                    cropRect.width(), cropRect.height());
            if (!TextUtils.isEmpty(result)) {
                // Only text that matches the pattern stops focusing and the preview, sets a result
                // and closes the screen.
                // find() is not anchored at the start. The text must end with SN= followed by
                // exactly eight digits, and group 1 carries those digits.
                String regex = "http://vendor\\.example/download\\?SN=([0-9]{8})$";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(result);
                if (matcher.find()) {
                    autoFocusEnabled = false;
                    GripQRCodeScanActivity.this.camera.setPreviewCallback(null);
                    GripQRCodeScanActivity.this.camera.stopPreview();
                    // The pattern has exactly one group, so this check passes whenever find()
                    // succeeds and the serial is always put in the result.
                    if (matcher.groupCount() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("grip_sn_key", matcher.group(1));
                        GripQRCodeScanActivity.this.setResult(RESULT_OK, intent);
                    }
                    scanFinished = true;
                    finish();
                }
            }
        }
    };

    /**
     * 自动对焦回调
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Each completed focus, successful or not, schedules another focus attempt one second
            // later.
            handler.postDelayed(autoFocusRunnable, 1000);
        }
    };

    private Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked at run time so a runnable posted before a pause or a match does nothing.
            if (autoFocusEnabled) {
                camera.autoFocus(autoFocusCallback);
            }
        }
    };

    private void returnCameraPermissionDenied() {
        Intent intent = new Intent();
        intent.putExtra("camera_permission_key", 1);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Tells the caller to switch to the other scan path by returning RESULT_CANCELED with
     * to_scan_bt_key = true.
     */
    private void returnToScanBt() {
        Intent intent = new Intent();
        intent.putExtra("to_scan_bt_key", true);
        setResult(RESULT_CANCELED, intent);
        finish();
        finish();
    }
}
