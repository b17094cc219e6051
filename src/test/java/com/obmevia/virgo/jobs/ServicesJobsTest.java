/*
 * Checks the work that starts around login and the main screen: friends synced into the local user
 * table, music files downloaded, the upload token service, session-token refresh before and after
 * a request, and IM relogin with a new token. Most tests trigger the work through mainAfterLogin
 * or logIn. They then poll UserInfoCache, the database or the file system with waitFor, so each
 * assertion waits on asynchronous results instead of a fixed delay.
 */
package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.mainAfterLogin;
import static com.obmevia.virgo.jobs.JobScreens.nextService;
import static com.obmevia.virgo.jobs.JobScreens.waitFor;
import static com.obmevia.virgo.jobs.JobScreens.waitForPart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.model.db.user.UserInfoDao;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.calibration.GetBandCalibrationListRequest;
import com.obmevia.virgo.net.category.CategoryListRequest;
import com.obmevia.virgo.service.tokenservice.UpdateTokenService;
import com.obmevia.virgo.ui.activity.setting.ProfileActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.ApiConfig;
import app.ui.adapter.FilePaths;
import app.ui.adapter.ImManager;

/** The background services, receivers and syncs the main screen starts, run against the backend and IM stand-ins. */
public class ServicesJobsTest extends AppTestBase {

    @Test
    public void mainScreenSyncsTheFriendList() throws Exception {
        Activity main = mainAfterLogin("13800000002", "mia12345");
        // The DAO is read only after ChatJobsTest's helper has waited for the friends to arrive.
        ChatJobsTest.waitForFriends(main);
        List<UserInfo> friends = new UserInfoDao(main).getFriends();
        // The first friend stored for this user must be "Leo".
        assertEquals("Leo", friends.get(0).getNickName());
    }

    @Test
    public void mainScreenDownloadsTheBackgroundMusic() throws Exception {
        mainAfterLogin();
        File dir = new File(FilePaths.ensureSubDir(VirgoApp.getInstance(), ".music"));
        // dir.list() is checked for null before its length is read, since it can return null; the
        // wait ends when exactly two files are present.
        waitFor(() -> dir.list() != null && dir.list().length == 2);
    }

    @Test
    public void uploadTokenServiceFetchesAQiniuToken() throws Exception {
        Activity main = mainAfterLogin();
        // nextService takes the intent the main screen used to start the service; Robolectric
        // records it without running the service.
        Intent started = nextService(main, UpdateTokenService.class);
        // The service is built and started by hand, with start flags 0 and start id 1.
        Robolectric.buildService(UpdateTokenService.class, started).create().startCommand(0, 1);
        // Done once the service has stored a non-empty upload token in the cache.
        waitFor(() -> !TextUtils.isEmpty(UserInfoCache.getInstance().getQiniuToken()));
    }

    @Test
    public void aSessionTokenAboutToExpireIsRefreshedBeforeTheRequest() throws Exception {
        Activity main = mainAfterLogin();
        String old = UserInfoCache.getInstance().getToken();
        // The expiry is set five seconds ahead, so the next request must refresh the token first.
        UserInfoCache.getInstance().setTokenExpiration(System.currentTimeMillis() + 5000);
        // Opening a profile sends a request that must succeed and show the name "Mia".
        waitForPart(launch(new Intent(main, ProfileActivity.class).putExtra("uid", 2L)), "Mia");
        // The stored token must differ from the one read before, proving it was refreshed.
        waitFor(() -> !old.equals(UserInfoCache.getInstance().getToken()));
    }

    @Test
    public void aRefusedTokenRefreshFailsTheHeldRequest() throws Exception {
        logIn();
        UserInfoCache.getInstance().setSysToken("revoked");
        // The sys token is set to "revoked" and the expiry five seconds ahead, so the request
        // below waits on a refresh that is refused.
        UserInfoCache.getInstance().setTokenExpiration(System.currentTimeMillis() + 5000);
        VolleyError[] failed = {null};
        // The success listener is empty; only the error listener records anything.
        VolleyRequestManager.addRequest(new GetBandCalibrationListRequest(r -> { }, e -> failed[0] = e));
        waitFor(() -> failed[0] != null);
    }

    @Test
    public void aPlainRequestRefusedForItsTokenIsSentAgainWithTheRefreshedOne() throws Exception {
        logIn();
        // Only the session token goes stale, so the backend refuses the request and the app must
        // refresh the token and resend.
        UserInfoCache.getInstance().setToken("stale");
        List<Integer> answers = new ArrayList<>();
        VolleyRequestManager.addRequest(new CategoryListRequest(Request.Method.POST, ApiConfig.innerApiUrl + "/fitness/user/queryFansAndCare",
                r -> answers.add(r.getErrCode()), e -> { }));
        // Uses contains, so the test passes once any answer with error code 0 is recorded,
        // whatever answers came before it.
        waitFor(() -> answers.contains(0));
    }

    @Test
    public void imLoginWithAStaleTokenFetchesANewOne() throws Exception {
        mainAfterLogin();
        String issued = UserInfoCache.getInstance().getNimToken();
        // Logging out first makes autoLogin do a real login with the stale token set below.
        NIMClient.getService(AuthService.class).logout();
        UserInfoCache.getInstance().setNimToken("stale");
        ImManager.getInstance().autoLogin();
        // The IM refuses the stale token; the app fetches a new one from the backend and logs in with it.
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED && !"stale".equals(UserInfoCache.getInstance().getNimToken()));
        // The token in use after relogin must also differ from the one issued at login.
        assertNotEquals(issued, UserInfoCache.getInstance().getNimToken());
    }
}
