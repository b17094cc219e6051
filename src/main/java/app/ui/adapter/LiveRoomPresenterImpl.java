/*
 * Queries one live room by id and hands the result to a LiveRoomView. The dialog is shown before
 * the request is queued and hidden on every outcome. A server error and a transport failure both
 * reach showError with RequestCode.QUERY_LIVE_ROOM and the room id. A success goes to
 * onGetLiveRoom.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.live.LiveRoomRequest;
import com.obmevia.virgo.net.live.LiveRoomResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.android.volley.Response;

public class LiveRoomPresenterImpl implements LiveRoomPresenter {
    private static final String TAG = LiveRoomPresenterImpl.class.getSimpleName();
    private LiveRoomView view;
    private Context context;

    public LiveRoomPresenterImpl(Context context, LiveRoomView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadLiveRoom(final long roomId) {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new LiveRoomRequest(roomId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                LiveRoomResponse r = (LiveRoomResponse) response;
                // A normal reply can still carry a failure code; anything other than ErrCode.OK is
                // treated as an error.
                if (r.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "query liveRoom failed, " + r.getErrMsg());
                    view.hideProgressDialog();
                    view.showError(RequestCode.QUERY_LIVE_ROOM, ErrCode.getErrCode(r.getErrCode()), roomId);
                } else {
                    view.hideProgressDialog();
                    // The room is passed as the reply holds it, with no null check here.
                    view.onGetLiveRoom(r.getLiveRoom());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "query liveRoom failed, " + error.getMessage());
                view.hideProgressDialog();
                // Transport failures map to NETWORK_ERR, and the room id is passed back.
                view.showError(RequestCode.QUERY_LIVE_ROOM, ErrCode.NETWORK_ERR, roomId);
            }
        }));
    }
}
