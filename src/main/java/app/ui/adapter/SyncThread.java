/*
 * Runs two background syncs in turn. First it pages through the friend list from the server into
 * the local friend table, then it uploads every locally stored run-time record not yet uploaded.
 * userInfos is shared across the chained friend requests and gathers pages until the last one
 * arrives. The run-time upload does not depend on the friends result.
 */
package app.ui.adapter;

import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.common.RunTime;
import com.obmevia.virgo.model.db.common.RunTimeDao;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.model.db.user.UserInfoDao;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.common.RunTimeRequest;
import com.obmevia.virgo.net.fans.QueryFriendsRequest;
import com.obmevia.virgo.net.fans.QueryUsersResponse;

import java.util.ArrayList;
import java.util.List;
import com.android.volley.Response;

/**
 * 启动后台任务
 **/
public class SyncThread extends Thread {

    private List<UserInfo> userInfos = new ArrayList<>();

    public SyncThread() {
    }

    @Override
    public void run() {
        super.run();
        syncFriends(0l);
        syncRunTimes();
    }

    private void syncFriends(long uid) {
        VolleyRequestManager.addRequest(new QueryFriendsRequest(uid, 50, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((QueryUsersResponse) o);
            }

            public void handleResponse(QueryUsersResponse response) {
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    List<UserInfo> userInfoList = response.getUserList();
                    // A full page of 50 means more may follow, so the next request starts after
                    // the page's last uid. For 120 friends that gives pages of 50, 50 and 20, and
                    // exactly 100 friends needs a third, empty request before saving.
                    if (userInfoList != null && userInfoList.size() >= 50) {
                        userInfos.addAll(userInfoList);
                        syncFriends(userInfoList.get(userInfoList.size() - 1).getUid());
                    } else {
                        if (userInfoList != null) {
                            userInfos.addAll(userInfoList);
                        }
                        // The table is cleared and rewritten only when something was gathered, so
                        // an empty friend list leaves the stored friends as they were. A failed
                        // page or error response also leaves them, and keeps the pages gathered so
                        // far in userInfos.
                        if (!userInfos.isEmpty()) {
                            UserInfoDao userInfoDao = new UserInfoDao(VirgoApp.getInstance().getApplicationContext());
                            userInfoDao.cleanFriends();
                            userInfoDao.add(userInfos);
                            userInfos.clear();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    private void syncRunTimes() {
        final RunTimeDao runTimeDao = new RunTimeDao(VirgoApp.getInstance());
        List<RunTime> runTimeList = runTimeDao.getUnuploadRunTime();
        if (runTimeList == null || runTimeList.isEmpty()) {
            return;
        }

        for (final RunTime runTime : runTimeList) {
            // Times are sent in whole seconds by integer division, so 90,500 ms becomes 90.
            RunTimeRequest runTimeRequest = new RunTimeRequest(
                    (int) (runTime.getDayTimeMs() / 1000), (int) (runTime.getTotalRunTimeMs() / 1000),
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object o) {
                            handleResponse((BaseResponse) o);
                        }

                        public void handleResponse(BaseResponse response) {
                            // A row is deleted only after the server accepts it; on any failure it
                            // stays and is sent again on the next run.
                            if (response.getErrCode() == ErrCode.OK.Code()) {
                                runTime.setUpload(true);
                                runTimeDao.delete(runTime);
                            } else {
                                Log.e("StartupTask", "upload fail:" + runTime.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("StartupTask", "upload fail:" + runTime.toString());
                }
            });
            VolleyRequestManager.addRequest(runTimeRequest);
        }
    }

}
