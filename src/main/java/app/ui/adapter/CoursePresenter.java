/*
 * Fetches training courses from the server by an id string, by one course id, or by a category id.
 * It can also serve an id list from the local CourseDao when every entry is fresh. Each network
 * method shows a progress dialog if a view is set, sends one CourseListRequest, and on any result
 * hides the dialog and reports through the view. All view calls are skipped when the view is null,
 * which lets CategoryPresenter use this class with no UI. loadCourseById and loadCoursesByCategory
 * write results to the DAO, while loadCourses only delivers them.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.course.CourseListRequest;
import com.obmevia.virgo.net.course.CourseListResponse;
import com.obmevia.virgo.presenter.RequestCode;

import java.util.ArrayList;
import java.util.List;
import com.android.volley.Response;

/**
 * Presenter for courses of training.
 *
 */
public class CoursePresenter implements CourseLoader {
    private static final String TAG = CoursePresenter.class.getSimpleName();
    /**
     * May be null. Requests still run then, and the DAO writes in loadCourseById and
     * loadCoursesByCategory still happen.
     */
    private CourseView view;
    private Context context;
    /**
     * Shared by loadCourseById and loadCoursesByIds. loadCoursesByCategory opens its own CourseDao
     * instead.
     */
    private CourseDao courseDao;

    public CoursePresenter(Context context, CourseView view) {
        this.view = view;
        this.context = context;
        this.courseDao = new CourseDao(this.context);
    }

    /**
     * ids is passed unchanged to CourseListRequest and echoed back to showError on both failure
     * paths.
     */
    public void loadCourses(final String ids) {
        if(view != null){
            view.showProgressDialog();
        }

        VolleyRequestManager.addRequest(new CourseListRequest(ids,
                new Response.Listener(){
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((CourseListResponse) response);
                    }

                    public void handleResponse(CourseListResponse response){
                        if (response.getErrCode() != ErrCode.OK.Code()) {
                            Log.e(TAG, "get failed, " + response.getErrMsg());
                            if (view == null) {
                                return;
                            }

                            view.hideProgressDialog();
                            view.showError(
                                    RequestCode.GET_COURSES,
                                    ErrCode.getErrCode(response.getErrCode()), ids);
                        } else {
                            if (view == null) {
                                return;
                            }

                            view.hideProgressDialog();
                            view.onGetCourses(response.getData());
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        Log.e(TAG, "get failed, " + e.getMessage());
                        if (view == null) {
                            return;
                        }

                        view.hideProgressDialog();
                        view.showError(RequestCode.GET_COURSES,
                                ErrCode.NETWORK_ERR, ids);
                    }
                }
        ));
    }

    public void loadCourseById(final int courseId){
        if(this.view != null){
            this.view.showProgressDialog();
        }

        // The single id is sent as a string through the same request type as loadCourses, so the
        // response is still a list.
        VolleyRequestManager.addRequest(new CourseListRequest(String.valueOf(courseId),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((CourseListResponse) response);
                    }

                    public void handleResponse(CourseListResponse response) {
                        if (response.getErrCode() != ErrCode.OK.Code()) {
                            Log.e(TAG, "get failed, " + response.getErrMsg());
                            if (view == null) {
                                return;
                            }

                            view.hideProgressDialog();
                            view.showError(RequestCode.GET_COURSE,
                                    ErrCode.getErrCode(response.getErrCode()), courseId);
                        } else {
                            ArrayList<Course> courses = response.getData();
                            // Only a non-null list is stored. The view still receives
                            // response.getData(), which may be null.
                            if(courses != null){
                                courseDao.addCourse(courses);
                            }
                            if (view == null) {
                                return;
                            }

                            view.hideProgressDialog();
                            view.onGetCourses(response.getData());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        Log.e(TAG, "get failed, " + e.getMessage());
                        if (view == null) {
                            return;
                        }

                        view.hideProgressDialog();
                        view.showError(RequestCode.GET_COURSE,
                                ErrCode.NETWORK_ERR, courseId);
                    }
                }
        ));
    }

    public void loadCoursesByCategory(final int categoryId) {
        if(this.view != null){
            this.view.showProgressDialog();
        }

        // This constructor overload takes the int category id rather than an id string.
        VolleyRequestManager.addRequest(new CourseListRequest(categoryId,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((CourseListResponse) response);
                    }

                    public void handleResponse(CourseListResponse response) {
                        if (response.getErrCode() != ErrCode.OK.Code()) {
                            Log.e(TAG, "get failed, " + response.getErrMsg());
                            if (view == null) {
                                return;
                            }

                            view.hideProgressDialog();
                            view.showError(RequestCode.GET_COURSES_BY_CATEGORY,
                                    ErrCode.getErrCode(response.getErrCode()), categoryId);
                        } else {
                            // courseDao.delete(categoryId) and addCourse run only when the
                            // response has at least one course. An empty or null list skips both,
                            // so the DAO is left unchanged.
                            if(response.getData() != null && !response.getData().isEmpty()) {
                                CourseDao courseDao = new CourseDao(context);
                                courseDao.delete(categoryId);

                                for (Course c: response.getData()) {
                                    Log.e(TAG, c.toString());
                                }
                                courseDao.addCourse(response.getData());
                            }

                            if (view == null) {
                                return;
                            }

                            view.hideProgressDialog();
                            view.onGetCourses(response.getData());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        Log.e(TAG, "get failed, " + e.getMessage());
                        if (view == null) {
                            return;
                        }

                        view.hideProgressDialog();
                        view.showError(RequestCode.GET_COURSES_BY_CATEGORY,
                                ErrCode.NETWORK_ERR, categoryId);
                    }
                }
        ));
    }

    @Override
    public void loadCoursesByIds(final String ids) {
        // AppHelper.parseIntList decides how the string is split. A null result ends the call with
        // no dialog and no view callback.
        List<Integer>  idList = AppHelper.parseIntList(ids);
        if(idList == null){
            return;
        }
        if(this.view != null){
            this.view.showProgressDialog();
        }
        // Taken once so every course is compared against the same moment.
        long currentTimeMillis = System.currentTimeMillis();
        List<Course> courseList = new ArrayList<>();
        for(int courseId : idList){
            Course course = courseDao.getCourse(courseId);
            // 3600 * 1000 * 2 is 7,200,000 ms, or two hours. For example, a refresh_time of 1,000
            // at now 7,201,001 gives 7,200,001 > 7,200,000, so the course counts as stale. The
            // first missing or stale id abandons the partial list and reloads all ids, not just
            // that one.
            if(course == null || currentTimeMillis - course.getRefresh_time() > 3600 * 1000 * 2){
                Log.e(TAG, "-----coure null or expire");
                // The dialog shown above stays up. loadCourses shows it again and hides it when
                // its request finishes.
                loadCourses(ids);
                return;
            }
            courseList.add(course);
        }
        // Reached only when every id was cached and fresh. An id string that parses to an empty
        // list also reaches here and delivers an empty list.
        if(view != null){
            view.hideProgressDialog();
            view.onGetCourses(courseList);
        }
    }
}
