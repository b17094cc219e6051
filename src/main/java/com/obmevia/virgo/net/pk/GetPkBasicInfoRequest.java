/*
 * Fetches PK basic info from the inner API and decodes it into an ActivityInfoResponse. On a zero
 * errCode it stores each activity through PkActivityDao and queues a download of its background
 * image when the file is not yet on disk. All of this runs inside parseNetworkResponse, which
 * Volley calls off the main thread, so the database and file checks stay off the UI thread.
 * Encoding and JSON syntax errors become ParseError results for the error listener.
 */
package com.obmevia.virgo.net.pk;

import com.android.volley.ParseError;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.pk.PkActivityDao;
import com.obmevia.virgo.model.db.pk.PkActivityInfo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tong.rainstorm.core.RainstormException;

import java.io.UnsupportedEncodingException;
import java.util.List;

import app.ui.adapter.ApiConfig;
import app.ui.adapter.DownloadParams;
import app.ui.adapter.DownloadTask;
import app.ui.adapter.FilePaths;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import app.ui.adapter.TaskListener;
import app.ui.adapter.TaskManager;
import com.android.volley.Response;

public class GetPkBasicInfoRequest extends BaseWithTokenRequest<ActivityInfoResponse> {
    private static final String RELATIVE_URI = "/fitness/pkmode/basic_info";

    public GetPkBasicInfoRequest(Response.Listener<ActivityInfoResponse> listener,
                              Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
    }

    @Override
    protected Response<ActivityInfoResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<ActivityInfoResponse> result = null;
        try {
            String jsonRet = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            ActivityInfoResponse resp = new Gson().fromJson(jsonRet, ActivityInfoResponse.class);

            // Only a zero errCode touches the database. Other codes go straight to a success
            // result carrying that code, so the listener must check getErrCode itself.
            if (0 == resp.getErrCode()) {
                PkActivityDao dao = new PkActivityDao(VirgoApp.getInstance());

                List<PkActivityInfo> activities = resp.getActivities();
                for (PkActivityInfo p : activities) {
                    // A download is only considered when dao.add returns true, so an activity
                    // whose add returns false gets no image fetch even if its file is missing.
                    if (dao.add(p)) {
                        // 提前下载好活动背景图
                        if (p.getBg_url() != null && !FilePaths.fileExists(VirgoApp.getInstance(), p.getBg_url())) {
                            DownloadParams dp = new DownloadParams(FilePaths.getFilePath(VirgoApp.getInstance(), p.getBg_url()), p.getBg_url());
                            // Every callback is empty, so the download's outcome is never reported
                            // back to this request or its listener.
                            DownloadTask task = new DownloadTask(dp, new TaskListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onProgress(long current, long total, int rate) {
                                }

                                @Override
                                public void onSuccess(Object result) {

                                }

                                @Override
                                public void onFailed(RainstormException e) {
                                }
                            });
                            TaskManager.getInstance().add(task);
                        }
                    }
                }
            }
            result = Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Wrapping the failure in ParseError sends it to the error listener instead of the
            // listener.
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
