/*
 * Loads the user's training level, the level definitions and the target level, and reports them to
 * a TrainingLevelView. The view can be replaced or cleared through setView, and every callback
 * checks it for null before use. The definitions are read first from a local TrainingLevelDefDao.
 * A network fetch is made only when the cache is missing, too small or older than four hours.
 * Fetch results and setTargetLevel results come back through Volley callbacks. Errors carry the
 * RequestCode of the operation, plus the level where one applies.
 */
package app.ui.adapter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.level.TrainingLevelDef;
import com.obmevia.virgo.model.db.level.TrainingLevelDefDao;
import com.obmevia.virgo.model.db.level.UserInfoOfTraining;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.level.GetTrainingLevelDefRequest;
import com.obmevia.virgo.net.level.GetTrainingLevelRequest;
import com.obmevia.virgo.net.level.SetTargetLevelRequest;
import com.obmevia.virgo.presenter.RequestCode;

import java.util.List;
import com.android.volley.Response;

public class TrainingLevelPresenter {
    private static final String TAG = TrainingLevelPresenter.class.getSimpleName();
    private Context context;
    /**
     * May be null or swapped at any time through setView, so callbacks read it when they fire, not
     * when the request is made.
     */
    private TrainingLevelView view;

    public TrainingLevelPresenter(Context context, TrainingLevelView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * The null check lets a request started while a view was attached finish quietly after the
     * view is cleared.
     */
    private void showProgress() {
        if (view != null) {
            view.showProgressDialog();
        }
    }

    private void hideProgress() {
        if (view != null) {
            view.hideProgressDialog();
        }
    }

    /**
     * Replacing the view redirects any requests still in flight to the new view, because each
     * callback reads this field.
     */
    public void setView(TrainingLevelView view) {
        this.view = view;
    }

    public void loadTrainingLevel() {
        showProgress();

        VolleyRequestManager.addRequest(new GetTrainingLevelRequest(
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        CommonResponse<UserInfoOfTraining> r = (CommonResponse<UserInfoOfTraining>) response;

                        if (view != null) {
                            hideProgress();

                            // A reply with an OK code but no data is also reported as an error,
                            // using the code the reply carried.
                            if (r.getErrCode() != ErrCode.OK.Code() || r.getData() == null) {
                                view.hideProgressDialog();
                                view.showError(RequestCode.GET_TRAINING_LEVEL,
                                        ErrCode.getErrCode(r.getErrCode()));

                            } else {
                                view.onGetLevelSuccess(r.getData());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (view != null) {
                    hideProgress();
                    view.showError(RequestCode.GET_TRAINING_LEVEL, ErrCode.NETWORK_ERR);
                }
            }
        }));
    }

    public void loadLevelDef(int level) {
        // A database read on the calling thread; a cached row is used only if it is newer than the
        // limit below.
        TrainingLevelDef levelDef = new TrainingLevelDefDao(context).getLevel(level);

        if (levelDef == null) {
            fetchLevelDef(level);

        } else if ((System.currentTimeMillis() - levelDef.getTime()) > 4*60*60*1000) {
            fetchLevelDef(level);

        } else if (view != null) {
            // A fresh cached definition is delivered at once, with no request made and no progress
            // dialog.
            view.onGetLevelDefSuccess(levelDef);
        }
    }

    /**
     * Fetches the full definition list and picks out the requested level from it.
     */
    public void fetchLevelDef(final int level) {
        showProgress();

        VolleyRequestManager.addRequest(new GetTrainingLevelDefRequest(
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        CommonResponse<List<TrainingLevelDef>> r = (CommonResponse<List<TrainingLevelDef>>) response;

                        // Runs even when the view is null, because hideProgress has its own guard.
                        hideProgress();

                        if (r.getErrCode() != ErrCode.OK.Code() || r.getData() == null
                                || r.getData().isEmpty()) {
                            if (view != null) {
                                view.hideProgressDialog();
                                view.showError(RequestCode.GET_LEVEL_GOAL,
                                        ErrCode.getErrCode(r.getErrCode()), level);
                            }

                        } else {
                            TrainingLevelDef levelDef = null;
                            List<TrainingLevelDef> levelDefs = r.getData();

                            if (levelDefs != null) {
                                // There is no break, so the last matching entry wins if a level
                                // appears twice.
                                for (TrainingLevelDef def : levelDefs) {
                                    if (def.getLevel() == level) {
                                        levelDef = def;
                                    }
                                }
                            }
                            // If no entry matches the level, the view gets neither a success nor
                            // an error; only the dialog is hidden.
                            if (view != null && levelDef != null) {
                                view.onGetLevelDefSuccess(levelDef);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (view != null) {
                    hideProgress();
                    view.showError(RequestCode.GET_LEVEL_GOAL, ErrCode.NETWORK_ERR, level);
                }
            }
        }));
    }

    public void loadAllLevelDefs() {
        TrainingLevelDefDao dao = new TrainingLevelDefDao(context);
        // The cache is treated as complete only when it holds at least 6 rows. For example, 5
        // cached rows always trigger a fetch.
        List<TrainingLevelDef> defs = dao.getAll();

        if (defs == null || defs.isEmpty() || defs.size() < 6) {
            fetchAllLevelDefs();

        } else if ((System.currentTimeMillis() - defs.get(0).getTime()) > 4*60*60*1000) {
            fetchAllLevelDefs();

        } else if (view != null) {
            view.onGetAllLevelDefSuccess(defs);
        }
    }

    /**
     * Shows no progress dialog itself, although its reply still calls hideProgress.
     */
    public void fetchAllLevelDefs() {
        VolleyRequestManager.addRequest(new GetTrainingLevelDefRequest(
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        if (view != null) {
                            // The cast happens only when a view is attached; with no view, the
                            // reply is dropped.
                            CommonResponse<List<TrainingLevelDef>> r = (CommonResponse<List<TrainingLevelDef>>) response;

                            hideProgress();

                            if (r.getErrCode() != ErrCode.OK.Code() || r.getData() == null
                                    || r.getData().isEmpty()) {
                                view.hideProgressDialog();
                                view.showError(RequestCode.GET_ALL_LEVEL_DEF,
                                        ErrCode.getErrCode(r.getErrCode()));

                            } else {
                                // The server list is passed as received, with no filtering by
                                // level.
                                view.onGetAllLevelDefSuccess(r.getData());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (view != null) {
                    hideProgress();
                    view.showError(RequestCode.GET_ALL_LEVEL_DEF, ErrCode.NETWORK_ERR);
                }
            }
        }));
    }

    /**
     * Sends the chosen level. On success, the view receives the updated training info returned by
     * the server.
     */
    public void setTargetLevel(final int level) {
        showProgress();

        VolleyRequestManager.addRequest(new SetTargetLevelRequest(level,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        CommonResponse<UserInfoOfTraining> r = (CommonResponse<UserInfoOfTraining>) response;

                        if (view != null) {
                            hideProgress();

                            if (r.getErrCode() != ErrCode.OK.Code() || r.getData() == null) {
                                view.hideProgressDialog();
                                view.showError(RequestCode.SET_TARGET_LEVEL,
                                        ErrCode.getErrCode(r.getErrCode()), level);

                            } else {
                                view.onSetTargetLevelSuccess(r.getData());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (view != null) {
                    hideProgress();
                    // The requested level is echoed with NETWORK_ERR.
                    view.showError(RequestCode.SET_TARGET_LEVEL, ErrCode.NETWORK_ERR, level);
                }
            }
        }));
    }
}
