/*
 * start() packs the LiveRoom into the intent, and onCreate reads it back, from saved state on
 * recreation. onCreate then builds LivePortraitWatchController as the content, wires close and
 * keyboard events to it, connects the grip and queues a join request. onSaveInstanceState stores
 * the room again so a recreated screen finds it, and onDestroy queues the matching quit. The
 * inherited roomId is assigned here only once a room is found, so in this class it also marks that
 * a join went out and a quit is owed.
 */
package com.obmevia.virgo.ui.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.live.LiveRoom;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.live.JoinLiveRoomRequest;
import com.obmevia.virgo.net.live.JoinLiveRoomResponse;
import com.obmevia.virgo.net.live.QuitLiveRoomRequest;
import com.obmevia.virgo.net.live.QuitLiveRoomResponse;
import com.obmevia.virgo.ui.view.video.controller.LivePortraitWatchController;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;

import app.ui.adapter.KeyboardVisibilityWatcher;

/**
 * Watching a coach's live room: joins the room on the server when opened, shows the audience
 * controller (header, chat, counting and calories) and leaves the room when closed.
 */
public class LiveVideoActivity extends LiveBaseActivity {
    private static final String TAG = LiveVideoActivity.class.getSimpleName();
    /**
     * One key serves both the intent extra and the saved-state bundle.
     */
    private static final String ROOM_EXTRA = "EXTRA_LIVE_ROOM";

    private LiveRoom liveRoom;
    private LivePortraitWatchController controller;

    /**
     * The room travels as a Serializable extra; onCreate reads it back with getSerializableExtra
     * under the same key.
     */
    public static void start(Context context, LiveRoom liveRoom) {
        Intent intent = new Intent(context, LiveVideoActivity.class);
        intent.putExtra(ROOM_EXTRA, liveRoom);
        // Starting an activity from a non-activity Context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Saved state wins over the intent, so a recreated screen reopens the same room.
        liveRoom = (LiveRoom) (savedInstanceState != null
                ? savedInstanceState.getSerializable(ROOM_EXTRA)
                : getIntent().getSerializableExtra(ROOM_EXTRA));
        // With no room there is nothing to join; finishing before roomId is set also makes
        // onDestroy skip the quit request.
        if (liveRoom == null) {
            finish();
            return;
        }
        roomId = liveRoom.getRoomId();

        controller = new LivePortraitWatchController(this);
        // setContentView replaces any earlier content with the controller view itself.
        setContentView(controller);
        controller.initRoom(liveRoom);
        controller.setControllerListener(new LivePortraitWatchController.ControllerListener() {
            @Override
            public void onCloseClicked() {
                finish();
            }
        });
        // Built on the controller view; open and close reach the controller as a boolean, and the
        // keyboard height is not used.
        KeyboardVisibilityWatcher watcher = new KeyboardVisibilityWatcher(controller);
        watcher.addListener(new KeyboardVisibilityWatcher.SoftKeyboardListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {
                controller.onKeyboardVisibilityChanged(true);
            }

            @Override
            public void onSoftKeyboardClosed() {
                controller.onKeyboardVisibilityChanged(false);
            }
        });

        // The grip connection is requested before the join request is queued; neither waits for
        // the other.
        onPrepareLive();
        // The join result is only logged; a failed join neither closes the screen nor stops the
        // later quit request.
        VolleyRequestManager.addRequest(new JoinLiveRoomRequest(roomId, new Response.Listener<JoinLiveRoomResponse>() {
            @Override
            public void onResponse(JoinLiveRoomResponse response) {
                Log.d(TAG, "join " + roomId + ": " + response.getErrCode());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "join " + roomId + " failed: " + error.getMessage());
            }
        }));
    }

    /** The audience trains along: the room connects to the user's own grip, whose state LiveMoveItView shows. */
    @Override
    protected void onPrepareLive() {
        // Asks the MoveITBLEManager singleton to connect to its cached device; no scan or device
        // picker runs here.
        MoveITBLEManager.getInstance().connectToCachedDevice();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key, so onCreate's saved-state branch finds the room on recreation.
        outState.putSerializable(ROOM_EXTRA, liveRoom);
    }

    @Override
    protected void onDestroy() {
        // In this class roomId is set only after a room was found, so a screen that finished early
        // sends no quit.
        if (roomId != null) {
            // Released before the quit request is queued, and both happen before
            // super.onDestroy().
            onReleaseLive();
            VolleyRequestManager.addRequest(new QuitLiveRoomRequest(roomId, new Response.Listener<QuitLiveRoomResponse>() {
                @Override
                public void onResponse(QuitLiveRoomResponse response) {
                    // The callbacks may run after the activity is destroyed; they touch only the
                    // captured roomId and the log.
                    Log.d(TAG, "quit " + roomId + ": " + response.getErrCode());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "quit " + roomId + " failed: " + error.getMessage());
                }
            }));
        }
        super.onDestroy();
    }
}
