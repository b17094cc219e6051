/*
 * Runs the broadcaster side of a live room: it reads the push URL and room id, routes recording
 * through a Bluetooth headset when supported, and creates a KSYStreamer bound to the camera
 * preview and the on-screen controller. Tapping go-live first sends a GoLiveRequest and starts the
 * stream only after an OK reply. Streamer status codes are relayed through a main-thread Handler
 * as toasts, and unlisted codes start a background loop that retries startStream() every 3 seconds
 * while the screen is in the foreground. Closing through the dialog stops the stream and shows a
 * result summary; onDestroy releases everything and calls stopLive().
 */
package com.obmevia.virgo.ui.activity.live;

import android.content.Context;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.live.GoLiveRequest;
import com.obmevia.virgo.ui.view.video.base.kol.KOLLiveResultView;
import com.obmevia.virgo.ui.view.video.base.kol.LiveCenterPageView;
import com.obmevia.virgo.ui.view.video.base.kol.PreStartStreamView;
import com.obmevia.virgo.ui.view.video.controller.LivePortraitShowController;
import com.ksy.recordlib.service.core.KSYStreamer;
import com.ksy.recordlib.service.core.KSYStreamerConfig;
import com.ksy.recordlib.service.stats.OnLogEventListener;
import com.ksy.recordlib.service.streamer.OnStatusListener;
import com.ksy.recordlib.service.util.audio.OnProgressListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.adapter.NetworkMonitor2;
import com.android.volley.Response;

public class LiveShowActivity extends LiveBaseActivity
{
    /**
     * Key names shared by the launching intent and the saved instance state, so onCreate reads
     * both sources the same way.
     */
    private static String URL_EXTRA = "EXTRA_URL";
    private static String ROOM_ID_EXTRA = "EXTRA_ROOM_ID";
    /**
     * Created in createStreamer() and used from the UI callbacks, the status listener and the
     * reconnect thread.
     */
    private KSYStreamer streamer;
    private KSYStreamerConfig.ENCODE_METHOD encodeMethod = KSYStreamerConfig.ENCODE_METHOD.SOFTWARE;
    private GLSurfaceView cameraPreview;
    private String url;
    /**
     * Volatile because the reconnect thread reads it while onResume and onPause write it on the
     * main thread; retries call startStream() only while this is true.
     */
    private volatile boolean isForeground = false;
    /**
     * Wall-clock milliseconds at which startStream() succeeded after go-live; showCloseDialog()
     * subtracts it to get the broadcast length.
     */
    private long startTime;

    /**
     * One worker thread runs the reconnect loops queued by the status listener; shutdownNow() in
     * onDestroy interrupts a loop that is sleeping.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Created on the main thread in onCreate, so its messages are handled there, where toasts can
     * be shown.
     */
    private Handler handler;

    /**
     * Together with prevAudioMode, records whether SCO routing was switched on and which audio
     * mode to restore; onDestroy uses both to undo initBluetoothMic().
     */
    private boolean bluetoothMicOn = false;
    private int prevAudioMode = AudioManager.MODE_NORMAL;

    private LivePortraitShowController controller;
    private PreStartStreamView preStartView;
    private KOLLiveResultView resultView;

    /**
     * Routes recording through a Bluetooth SCO headset when the platform supports SCO off call,
     * saving the current audio mode before switching to MODE_IN_CALL so it can be restored later.
     */
    private void initBluetoothMic()
    {
        AudioManager sm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (!sm.isBluetoothScoAvailableOffCall()) //判断手机蓝牙录音是否可用
        {
            Log.e("LiveShowActivity", "系统不支持蓝牙录音");
        } else //支持
        {
            Log.e("LiveShowActivity", "系统支持蓝牙录音");
            sm.stopBluetoothSco();
            sm.startBluetoothSco(); //开启蓝牙录音
            sm.setBluetoothScoOn(true);
            prevAudioMode = sm.getMode();
            bluetoothMicOn = true;
            sm.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_show);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initBluetoothMic();

        // A fresh launch reads the push URL and room id from the intent; a recreated activity
        // takes them from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null)
        {
            url = getIntent().getStringExtra(URL_EXTRA);
            roomId = getIntent().getStringExtra(ROOM_ID_EXTRA);
        } else
        {
            url = savedInstanceState.getString(URL_EXTRA);
            roomId = savedInstanceState.getString(ROOM_ID_EXTRA);
        }

        // Runs after the extras are read because it passes roomId to the controller, and before
        // createStreamer(), which needs the preview and controller views it looks up.
        initViews();

        // Created before createStreamer() so the handler exists by the time the streamer can
        // report status.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Each message is expected to carry text in obj; messages without it are dropped.
                if (msg == null || msg.obj == null)
                {
                    return;
                }

                String obj = msg.obj.toString();

                // The codes are streamer status values forwarded by statusListener: 0 (stream
                // opened) shows nothing, 1000 (init done) shows a short toast, and the listed
                // error codes show a long one.
                switch (msg.what)
                {
                    case -1007:
                    case -1006:
                    case -1003:
                        Toast.makeText(LiveShowActivity.this, obj, Toast.LENGTH_LONG).show();
                        break;

                    case -1002:
                        Toast.makeText(LiveShowActivity.this, obj, Toast.LENGTH_LONG).show();
                        break;

                    // 打开串流成功
                    case 0:
                        break;

                    // 初始化完成
                    case 1000:
                        Toast.makeText(getApplicationContext(), "初始化完成", Toast.LENGTH_SHORT).show();
                        Log.e("LiveShowActivity", "---------KSYVIDEO_INIT_DONE");
                        break;

                    // Any other forwarded code, including the network-not-good code 3001 and codes
                    // from the reconnect path, shows its text briefly.
                    default:
                        Toast.makeText(LiveShowActivity.this, obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        createStreamer();
    }

    /**
     * Touches on the activity go to the controller, then to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        Log.e("LiveShowActivity", "onTouchEvent");
        controller.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(URL_EXTRA, url);
        outState.putString(ROOM_ID_EXTRA, roomId);
    }

    /**
     * Wires the views: the result view's finish button ends the activity, the controller's close
     * button asks for confirmation, the pre-start view's go-live button starts broadcasting, the
     * rotate button switches camera, and connectivity changes are listened for.
     */
    private void initViews()
    {
        cameraPreview = (GLSurfaceView) findViewById(R.id.camera_preview);
        controller = (LivePortraitShowController) findViewById(R.id.controller);
        resultView = (KOLLiveResultView) findViewById(R.id.result_view);
        resultView.setOnFinishClickListener(new KOLLiveResultView.OnFinishClickListener()
        {
            @Override
            public void onFinishClick()
            {
                finish();
            }
        });
        controller.initRoom(roomId);
        controller.setOnCloseClickListener(new LiveCenterPageView.OnCloseClickListener()
        {
            @Override
            public void onCloseClick()
            {
                showCloseDialog();
            }
        });
        preStartView = (PreStartStreamView) findViewById(R.id.pre_start_stream_view);
        preStartView.setOnGoLiveListener(new PreStartStreamView.OnGoLiveListener()
        {
            @Override
            public void onGoLive()
            {
                // Go-live needs a created streamer and a non-empty push URL; otherwise the tap
                // does nothing.
                if(streamer != null && url != null && !TextUtils.isEmpty(url))
                {
                    VolleyRequestManager.addRequest(new GoLiveRequest(roomId, new Response.Listener<BaseResponse>()
                    {
                        @Override
                        public void onResponse(BaseResponse baseResponse)
                        {
                            handleGoLiveResponse(baseResponse);
                        }

                        private void handleGoLiveResponse(BaseResponse baseResponse)
                        {
                            // Only an OK reply swaps the pre-start view for the controller; any
                            // other code or a network error leaves the pre-start view up so the
                            // user can tap again.
                            if (baseResponse.getErrCode() == ErrCode.OK.Code())
                            {
                                preStartView.setVisibility(View.GONE);
                                controller.setVisibility(View.VISIBLE);
                                // Reverb and the start time are set only if the streamer accepted
                                // the start; otherwise startTime keeps its earlier value.
                                if (streamer.startStream())
                                {
                                    streamer.setEnableReverb(true);
                                    streamer.setReverbLevel(4);
                                    startTime = System.currentTimeMillis();
                                }
                            }
                        }
                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                        }
                    }
                    ));
                }
            }
        });
        controller.setOnRotateCameraListener(new LivePortraitShowController.OnRotateCameraListener()
        {
            @Override
            public void onRotateCamera()
            {
                // Relies on createStreamer() having run, which onCreate completes before any click
                // can be delivered.
                streamer.switchCamera();
            }
        });

        // Connectivity changes go to onConnectivityChanged(), whose body is empty.
        NetworkMonitor2.register(this, new NetworkMonitor2.OnNetworkChangeListener()
        {

            @Override
            public void onNetworkChange(boolean isConnected)
            {
                onConnectivityChanged(isConnected);
            }
        });
    }

    /**
     * Reads url, so it must run after onCreate has loaded it; the average video bitrate is allowed
     * to move between 200 and 600, starting at 450, at 15 frames per second.
     */
    private void configureStreamer()
    {
        KSYStreamerConfig.Builder builder = new KSYStreamerConfig.Builder();

        builder.setmUrl(url);     // 设置RTMP推流地址
        builder.setFrameRate(15); // 设置推流的平均帧率
        builder.setMaxAverageVideoBitrate(600);   // 设置推流的平均码率上界
        builder.setMinAverageVideoBitrate(200);   // 设置推流的平均码率下界
        builder.setInitAverageVideoBitrate(450);  // 设置推流的平均码率初始值
        builder.setAudioBitrate(32);                   // 设置音频码率
        builder.setVideoResolution(0);      // 设置视频分辨率
        builder.setEncodeMethod(encodeMethod);         // 设置编码模式，硬编/软编
        builder.setSampleAudioRateInHz(44100);         // 设置采集的音频采样率
        builder.setEnableStreamStatModule(true);      // 设置是否打开推流状态统计
        builder.setFrontCameraMirror(true);        // 设置前置摄像头的预览镜像
        builder.setManualFocus(true);           // 设置是否打开手动设置对焦功能

        streamer.setConfig(builder.build());
    }

    //创建推流相关
    private void createStreamer()
    {
        // The streamer is created and configured before the preview, listeners and filter are
        // attached, and it is handed to the controller last, once fully set up.
        streamer = new KSYStreamer(this);

        configureStreamer();

        streamer.setDisplayPreview(cameraPreview);  // 绑定负责预览的view对象
        streamer.setOnStatusListener(statusListener);  // 设置直播状态监听器
        streamer.setOnLogListener(logListener);        // 设置log回调监听器
        streamer.enableDebugLog(true);

        streamer.setBeautyFilter(17);       // 设置美颜滤镜
        controller.bindStreamer(streamer);
    }

    /** 录制状态监听 */
    public OnStatusListener statusListener = new OnStatusListener()
    {
        // Status codes are either ignored, only logged, or forwarded to the handler as text; any
        // code not listed counts as an error that triggers a reconnect.
        @Override
        public void onStatus(final int what, int arg1, int arg2, String msg)
        {
            switch (what)
            {
                // These codes need no action and are neither logged nor shown.
                case -1008:
                case 3002:
                case 3003:
                    break;

                case -1003:
                    Log.e("LiveShowActivity", "---------KSYVIDEO_ENCODED_FRAMES_FAILED");
                    break;

                case -1002:
                    Log.d("LiveShowActivity", "KSYVIDEO_ENCODED_FRAME_THRESHOLD");
                    handler.obtainMessage(what, "KSYVIDEO_ENCODED_FRAME_THRESHOLD").sendToTarget();
                    break;

                case -1001:
                    Log.d("LiveShowActivity", "KSYVIDEO_AUTH_ERROR");
                    break;

                // 打开串流成功
                case 0:
                    Log.d("TAG", "KSYVIDEO_OPEN_STREAM_SUCC");
                    handler.obtainMessage(what, "start stream succ").sendToTarget();
                    break;

                // 初始化完成
                case 1000:
                    handler.obtainMessage(what, "init done").sendToTarget();
                    break;

                //网络环境不佳
                case 3001:
                    if (handler != null)
                    {
                        handler.obtainMessage(what, "network not good").sendToTarget();
                    }
                    break;

                // 其他错误：重新设置推流地址，每3秒尝试重新推流直到成功
                default:
                    // Reconnection is set up only when the callback carries a message; in either
                    // case the code is forwarded to the handler below.
                    if (msg != null)
                    {
                        // An empty url is replaced by a fixed fallback address written in the
                        // code, so the restart has a target.
                        if (TextUtils.isEmpty(url))
                        {
                            String urlHard = "rtmp://test.uplive.ksyun.com/live/androidtest";
                            streamer.updateUrl(urlHard);
                        } else
                        {
                            streamer.updateUrl(url);
                        }

                        // Once onDestroy has shut the executor down, no new loop is queued, which
                        // avoids a RejectedExecutionException from submit().
                        if (!executor.isShutdown())
                        {
                            // Every error that reaches here queues another loop; with a single
                            // worker thread, queued loops run one after another once the current
                            // one ends.
                            executor.submit(new Runnable()
                            {
                                // Loop flag, cleared only once startStream() reports success.
                                boolean issuc = true;
                                @Override
                                public void run()
                                {
                                    boolean startStreamSucc = false;
                                    // Each pass sleeps 3 seconds, then tries startStream() only if
                                    // the activity is in the foreground; an error raised while
                                    // paused is retried within 3 seconds after onResume.
                                    while (issuc)
                                    {
                                        try
                                        {
                                            Thread.sleep(3000);

                                            if (isForeground)
                                            {
                                                startStreamSucc = streamer.startStream();
                                            }

                                            if (startStreamSucc)
                                            {
                                                issuc = false;
                                            }
                                        } catch (InterruptedException e)
                                        {
                                            // Interruption, as from shutdownNow() in onDestroy,
                                            // ends the loop at once.
                                            e.printStackTrace();
                                            break;
                                        }

                                    }
                                }
                            });
                        }
                    }

                    if (handler != null)
                    {
                        handler.obtainMessage(what, msg).sendToTarget();
                    }
                    break;
            }
        }
    };

    /** 混音状态监听 */
    private OnProgressListener progressListener = new OnProgressListener()
    {
        @Override
        public void onMusicProgress(long cur, long total)
        {
            Log.d("LiveShowActivity", "The progress of the currently playing music:" + cur + " duration:" + total);
        }

        @Override
        public void onMusicStopped()
        {
            Log.d("LiveShowActivity", "End of the currently playing music");
        }

        @Override
        public void onMusicError(int err)
        {
            Log.e("LiveShowActivity", "onMusicError: " + err);
        }
    };
    /** log回调监听 */
    private OnLogEventListener logListener = new OnLogEventListener()
    {
        // Passes streamer log events to logcat at debug level; debug logging is enabled in
        // createStreamer().
        @Override
        public void onLogEvent(StringBuffer msg)
        {
            Log.d("LiveShowActivity", "onLogEvent : " + msg.toString());
        }
    };

    private void onConnectivityChanged(boolean isConnected)
    {
    }

    /**
     * The back key is consumed here without calling the superclass, so the default back handling
     * that would finish the activity is skipped; leaving goes through the close dialog and the
     * result view.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resumes the streamer and marks the activity visible, so pending reconnect loops may call
     * startStream() again.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (streamer != null)
        {
            streamer.onResume();
        }
        isForeground = true;
    }

    /**
     * Pauses the streamer and clears isForeground, which holds reconnect loops in their wait.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (streamer != null)
        {
            streamer.onPause();
        }

        isForeground = false;
    }

    /**
     * Teardown order: stop reconnect loops first, restore the audio routing saved in
     * initBluetoothMic(), release the streamer, then send StopLiveRequest for roomId through
     * stopLive().
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        executor.shutdownNow();
        if (bluetoothMicOn)
        {
            AudioManager sm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            sm.stopBluetoothSco();
            sm.setBluetoothScoOn(false);
            sm.setMode(prevAudioMode);
            bluetoothMicOn = false;
        }
        if (null != streamer)
        {
            streamer.onDestroy();
        }

        stopLive();
    }

    /**
     * Asks for confirmation before ending; cancelling does nothing, while confirming hides the
     * controller, stops the stream and shows the result view.
     */
    private void showCloseDialog()
    {
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content(R.string.live_close_alert_content)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which)
                    {

                        controller.setVisibility(View.INVISIBLE);
                        streamer.stopStream();
                        // Broadcast length in whole seconds: if the stream began 125,400 ms ago,
                        // 125400 / 1000 gives 125.
                        int endTime =  (int)((System.currentTimeMillis() - startTime) / 1000);
                        // Audience count and total calories are read from the controller at the
                        // moment of closing.
                        resultView.initResult(endTime
                        , controller.getAudienceNum(), controller.getTotalCalories());
                        resultView.setVisibility(View.VISIBLE);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which)
                    {
                    }
                }).show();
    }
}
