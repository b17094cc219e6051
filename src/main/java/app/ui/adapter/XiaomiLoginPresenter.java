/*
 * Runs Xiaomi OAuth for this login presenter. startOAuth configures the authorization and starts
 * it from context, which is cast to Activity. The blocking future.getResult runs in an AsyncTask
 * background thread, and onPostExecute on the main thread either passes the code to
 * requestAccessToken, inherited from LoginPresenter, or reports the mapped error to the view.
 */
package app.ui.adapter;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.obmevia.virgo.model.login.ThirdPartAuthErrCode;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;

public class XiaomiLoginPresenter extends LoginPresenter{

    public XiaomiLoginPresenter(Context context, ThirdPartAuthView view) {
        super(context, view);
        retryCount = 2;
    }

    public void login() {
        startOAuth();
    }

    private void startOAuth() {
        XiaomiOAuthorize xo = new XiaomiOAuthorize()
                .setAppId(ApiConfig.appId)
                .setRedirectUrl("http://login-host.example:8080/auth/callback")
                .setScope(new int[]{1, 3})
                .setKeepCookies(false)
                .setNoMiui(false)
                .setSkipConfirm(false);

        // The cast throws ClassCastException unless the presenter was built with an Activity
        // context.
        XiaomiOAuthFuture<XiaomiOAuthResults> future = xo.startGetOAuthCode((Activity) context);
        handleOAuthFuture(future);
    }

    private void handleOAuthFuture(final XiaomiOAuthFuture<XiaomiOAuthResults> future) {

        new AsyncTask<Void, Void, XiaomiOAuthResults>() {
            // Written on the background thread and read in onPostExecute; AsyncTask runs these in
            // order, so deliverResult sees the value set by getResultInBackground.
            private ThirdPartAuthErrCode authErrCode;
            Exception exception;


            @Override
            protected XiaomiOAuthResults doInBackground(Void... params) {
                return getResultInBackground(params);
            }

            @Override
            protected void onPostExecute(XiaomiOAuthResults result) {
                deliverResult(result);
            }

            protected XiaomiOAuthResults getResultInBackground(Void... params) {
                try {
                    // getResult blocks until the user finishes the authorization, which is why it
                    // runs in doInBackground rather than on the main thread.
                    XiaomiOAuthResults result = future.getResult();
                    authErrCode = ThirdPartAuthErrCode.ERR_OK;
                    return result;
                } catch (IOException ioe) {
                    exception = ioe;
                    authErrCode = ThirdPartAuthErrCode.ERR_COMM;
                } catch (OperationCanceledException oce) {
                    exception = oce;
                    authErrCode = ThirdPartAuthErrCode.ERR_USER_CANCEL;
                } catch (XMAuthericationException xae) {
                    exception = xae;
                    authErrCode = ThirdPartAuthErrCode.ERR_AUTH_DENIED;
                }

                return null;
            }

            protected void deliverResult(XiaomiOAuthResults result) {
                // A non-null result carries the authorization code that is passed on; a null
                // result reports the code recorded by the catch blocks.
                if (result != null) {
                    String code = result.getCode();
                    requestAccessToken(code);
                } else {
                    view.onAuthError(authErrCode);
                }
            }
        }.execute();
    }
}
