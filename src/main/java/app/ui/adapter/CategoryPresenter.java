/*
 * Fetches the training category list from the server and, on success, stores it through
 * CategoryDao, refreshes course data when the store reports a change, and starts a background
 * download through NetworkSourceManager. loadCategories is the only public method. Its listener
 * chooses between one bulk add call and a per-item AddAfterCheckVersion call. It then reuses
 * CoursePresenter with a null view, so course refreshes run without any UI. The view is optional:
 * each callback checks it for null, so the database work still happens when nothing is shown.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.model.db.training.CategoryDao;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.category.CategoryListRequest;
import com.obmevia.virgo.net.category.CategoryListResponse;
import com.obmevia.virgo.net.sourcemanager.NetworkSourceManager;
import com.obmevia.virgo.presenter.RequestCode;
import com.tong.rainstorm.core.RainstormException;

import java.util.List;
import com.android.volley.Response;

/**
 * Presenter for Categories of training.
 *
 */
public class CategoryPresenter {
    private static final String TAG = CategoryPresenter.class.getSimpleName();
    /**
     * May be null. In that case every callback skips all view calls but still finishes its storage
     * and download work.
     */
    private CategoryView view;
    /**
     * Used to open a CategoryDao and to build the CoursePresenter that reloads courses.
     */
    private Context context;

    public CategoryPresenter(Context context, CategoryView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * bulkAdd true inserts every returned category with one add call and always counts as an
     * update. False checks each category with AddAfterCheckVersion and counts an update only if at
     * least one of those calls returns true.
     */
    public void loadCategories(final boolean bulkAdd) {
        if(this.view != null){
            this.view.showProgressDialog();
        }

        // The request runs asynchronously, and Volley calls exactly one of the two listeners below
        // with the result.
        VolleyRequestManager.addRequest(new CategoryListRequest(
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The raw listener receives Object, so the cast relies on the request
                        // delivering a CategoryListResponse.
                        handleResponse((CategoryListResponse) response);
                    }

                    public void handleResponse(CategoryListResponse response) {
                        // A response that arrives with a non-OK code is reported with the server's
                        // code mapped through ErrCode.getErrCode. Transport failures in the error
                        // listener always report NETWORK_ERR instead.
                        if (response.getErrCode() != ErrCode.OK.Code()) {
                            Log.e(TAG, "get categories failed, " + response.getErrMsg());

                            if (view == null) {
                                return;
                            }

                            view.hideProgressDialog();
                            view.showError(RequestCode.GET_ALL_CATEGORY,
                                    ErrCode.getErrCode(response.getErrCode()));
                        } else {
                            // Starting from bulkAdd means bulk mode always triggers the course
                            // refresh below.
                            boolean hasUpdate = bulkAdd;

                            List<Category> categories = response.getData();
                            CategoryDao categoryDao = new CategoryDao(context);
                            if (bulkAdd) {
                                categoryDao.add(categories);
                            } else {
                                // One true result is enough to set hasUpdate, but the loop still
                                // visits every category, so each one gets its own
                                // AddAfterCheckVersion call.
                                for (Category c: categories) {
                                    if (categoryDao.AddAfterCheckVersion(c)) {
                                        // update Category data
                                        hasUpdate = true;
                                    }
                                }
                            }

                            if (hasUpdate) {
                                // With a null view, CoursePresenter skips its own progress and
                                // result callbacks. Each loadCoursesByCategory call sends one
                                // request, so three categories mean three requests. Each of those
                                // rewrites that category's stored courses when it returns data.
                                CoursePresenter coursePresenter = new CoursePresenter(context, null);
                                for (Category c : categories) {
                                    coursePresenter.loadCoursesByCategory(c.getId());
                                }
                            }
                            // Started on every successful response, before the view check, so it
                            // also runs when no view is attached. The listener only logs progress.
                            NetworkSourceManager.getInstance().downloadUncachedDeviceBg(
                                    new TaskListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onProgress(long count, long totalLength,
                                                               int progress) {
                                            Log.d("downloadBg", String.format("download device background, finished: %d,total:%d",count, totalLength));
                                        }

                                        @Override
                                        public void onSuccess(Object o) {

                                        }

                                        @Override
                                        public void onFailed(RainstormException e) {

                                        }
                                    }
                            );
                            // Returning here skips only the UI calls. Storage, the course refresh
                            // and the download have already been started.
                            if (view == null) {
                                return;
                            }

                            view.hideProgressDialog();
                            view.onGetCategories(response.getData());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        Log.e(TAG, "get categories failed, " + e.getMessage());
                        if (view == null) {
                            return;
                        }

                        view.hideProgressDialog();

                        view.showError(RequestCode.GET_ALL_CATEGORY, ErrCode.NETWORK_ERR);
                    }
                }
        ));
    }
}
