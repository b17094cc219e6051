/*
 * Builds a Volley POST request for the course list endpoint, either by category or by a course ID
 * string, and parses the JSON reply into a CourseListResponse. Both query constructors delegate to
 * the general constructor, which turns caching off, and then add one parameter to the inherited
 * mParams map. During parsing, when the server's error code equals ErrCode.OK, each returned
 * Course is written through CourseDao.createOrUpdate before the response is handed to the
 * listener.
 */
package com.obmevia.virgo.net.course;

import com.android.volley.ParseError;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.net.BaseRequest;
import com.obmevia.virgo.net.ErrCode;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class CourseListRequest extends BaseRequest<CourseListResponse> {

    /**
     * Joined to ApiConfig.apiBaseUrl in both query constructors.
     */
    private static final String RELATIVE_URI = "/fitness/quickstart/courselist";

    /**
     * 查询分类课程
     * @param categoryId
     * @param listener
     * @param errorListener
     */
    public CourseListRequest(int categoryId, Listener<CourseListResponse> listener, ErrorListener errorListener) {
        // Method 1 is Volley's POST; the parameter is added only after this() returns, because the
        // constructor call must come first.
        this(1, ApiConfig.apiBaseUrl + RELATIVE_URI, listener, errorListener);

        // The int is sent as its decimal text, for example 12 becomes "12".
        mParams.put("categoryId", "" + categoryId);
    }

    /**
     * 根据课程ID列表查询课程
     * @param courseIds
     * @param listener
     * @param errorListener
     */
    public CourseListRequest(String courseIds, Listener<CourseListResponse> listener, ErrorListener errorListener) {
        this(1, ApiConfig.apiBaseUrl + RELATIVE_URI, listener, errorListener);

        // String concatenation turns a null courseIds into the text "null" rather than failing
        // here.
        mParams.put("courseIds", "" + courseIds);
    }

    public CourseListRequest(int method, String url, Listener<CourseListResponse> listener, ErrorListener errorListener) {
        super(method, url, listener, errorListener);

        // With caching off, Volley does not store the cache entry that parseNetworkResponse builds
        // from the headers.
        setShouldCache(false);
    }

    @Override
    protected Response<CourseListResponse> parseNetworkResponse(NetworkResponse response) {

        // The base result is ignored; the Response built below is what Volley delivers.
        super.parseNetworkResponse(response);

        Response<CourseListResponse> result;

        try {
            // parseCharset takes the charset from the Content-Type header and falls back to
            // Volley's default when none is given.
            String json_str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            CourseListResponse courseListResponse = new Gson().fromJson(json_str, CourseListResponse.class);

            // Only a successful reply is saved locally; any other error code is still delivered to
            // the listener unchanged.
            if (courseListResponse.getErrCode() == ErrCode.OK.Code()) {
                if (null != courseListResponse.getData()) {
                    CourseDao dao = new CourseDao(VirgoApp.getInstance());

                    // Volley parses on its network thread, so these database writes finish before
                    // the listener runs on the main thread.
                    for (Course course : courseListResponse.getData()) {
                        dao.createOrUpdate(course);
                    }
                }
            }

            result = Response.success(courseListResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Either decoding failure becomes a ParseError, so the ErrorListener is called instead
            // of the Listener.
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            result = Response.error(new ParseError(je));
        }

        return result;
    }
}
