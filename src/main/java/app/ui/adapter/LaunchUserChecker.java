package app.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;

import com.obmevia.virgo.model.login.LoginFlag;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

public class LaunchUserChecker {
    private ProgressTracker callback;
    private Context context;

    public LaunchUserChecker(Context context,ProgressTracker callback) {
        this.context=context;
        this.callback=callback;
    }

    /**
     * An AsyncTask can execute only once, so each start() builds a new task.
     */
    public void start() {
        new CheckUserTypeTask().execute();
    }

    class CheckUserTypeTask extends AsyncTask<Void,Void , UserInfoCache.USERTYPE> {
        @Override
        protected UserInfoCache.USERTYPE doInBackground(Void... params) {
            return checkUserType(params);
        }

        @Override
        protected void onPostExecute(UserInfoCache.USERTYPE playerUserType) {
            showResult(playerUserType);
        }

        protected UserInfoCache.USERTYPE checkUserType(Void... params) {
            long startTime = System.currentTimeMillis();
            UserInfoCache.USERTYPE userType;
            // Measured right after startTime, so dur is close to 0. The sleep is then nearly the
            // whole getSplashMillis() value, e.g. 2000 gives about 2000 ms.
            long dur = System.currentTimeMillis() - startTime;
            UserInfoCache userInfo = UserInfoCache.getInstance();

            long uid = userInfo.getUserId();
            // Wait out the rest of the duration given by the callback.
            long lent=  callback.getSplashMillis();
            if (dur < lent) {
                try {
                    Thread.sleep(callback.getSplashMillis() - dur);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (uid == 0) {
                userType = UserInfoCache.USERTYPE.GUEST;
            } else {
                userType = UserInfoCache.USERTYPE.LOGINED;
            }
            return userType;

        }

        /**
         * Re-reads the cache rather than using userType. A uid of 0 calls onGuest(), a complete
         * login flag calls onProfileComplete(), and anything else calls onProfileIncomplete().
         */
        protected void showResult(UserInfoCache.USERTYPE userType) {
            UserInfoCache cache = UserInfoCache.getInstance();
            if (cache.getUserId() == 0) {
                callback.onGuest();
            }else{
                if(LoginFlag.isUserInfoComplete(cache.getLoginFlag()) ){
                    callback.onProfileComplete();
                }else{
                    callback.onProfileIncomplete();
                }
            }
        }
    }
}
