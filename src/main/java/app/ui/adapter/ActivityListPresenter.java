/*
 * Pages through activity info from the server for a callback, keeping its own offset so repeated
 * loadActivities calls continue where the last page ended. Each call requests pageSize items
 * starting at offset. A non-empty OK response is forwarded to the view and advances offset by the
 * count received. detach clears the view so that later responses are dropped.
 */
package app.ui.adapter;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.event.ActivityInfo;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.event.GetActivityListRequest;

import java.util.List;
import com.android.volley.Response;

public class ActivityListPresenter {

    private ActivityInfoListCallback view;
    /**
     * Only successful, non-empty pages move this: pages of 10 and then 4 items leave it at 14. An
     * empty, failed or detached response leaves it unchanged, so the same page is requested again.
     */
    private int offset = 0;
    private int pageSize = 10;

    public ActivityListPresenter(ActivityInfoListCallback callback) {
        this.view = callback;
    }

    public void loadActivities() {

        VolleyRequestManager.addRequest(new GetActivityListRequest(pageSize, offset, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((CommonResponse<List<ActivityInfo>>) response);
            }

            public void handleResponse(CommonResponse<List<ActivityInfo>> response) {

                if (view != null && response.getErrCode() == ErrCode.OK.Code()) {
                    List<ActivityInfo> activities = response.getData();
                    if (activities != null && activities.size() != 0) {
                        view.onGetActivityInfoList(activities);
                        offset += activities.size();
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    public void detach() {
        this.view = null;
    }
}
