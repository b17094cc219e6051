/*
 * Checks whether a newer app build exists and acts on the answer: it shows a dialog, installs an
 * already cached APK, or tells the user the app is current. checkVersion builds a request carrying
 * the installed version name and enqueues it through VolleyRequestManager. parseNetworkResponse
 * only decodes the JSON, and every decision is made in the response listener. A static dialog
 * reference is shared by all calls so that a dialog already on screen blocks both new checks and
 * new dialogs.
 */
package com.obmevia.virgo.net.update;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.net.BaseRequest;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import app.ui.adapter.AppPreferences;
import app.ui.adapter.ChannelHelper;
import app.ui.adapter.FilePaths;
import app.ui.adapter.FileUtils;
import com.android.volley.toolbox.HttpHeaderParser;
import app.ui.adapter.Md5Util;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import app.ui.adapter.VersionComparator;
import app.ui.adapter.VersionUpdateDialog;

public class VersionCheckRequest extends BaseRequest<VersionCheckResponse> {
    public static final String RELATIVE_URI = "/fitness/upgrade/get";
    /**
     * Static so every checkVersion call, from any screen, sees the same dialog; it is only
     * assigned when a dialog for a newer version is shown.
     */
    private static VersionUpdateDialog mVersionCheckDialog;

    /**
     * Sent with soft id "moveit"; the user id is taken from UserInfoCache when the request is
     * constructed.
     */
    public VersionCheckRequest(String curVer, Response.Listener<VersionCheckResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.upgradeApiUrl + RELATIVE_URI, listener, errorListener);

        mParams.put("softId", "moveit");
        mParams.put("version", "" + curVer);
        mParams.put("uid", "" + UserInfoCache.getInstance().getUserId());
    }

    @Override
    protected Response<VersionCheckResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            VersionCheckResponse rsp = gson.fromJson(jsonString, VersionCheckResponse.class);
            // No side effects here; all handling of the result happens in the listener set up by
            // checkVersion.
            return Response.success(rsp,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void checkVersion(final Context context) {
        // Defaults to showing the "already newest" toast, suitable for a check the user started
        // explicitly.
        checkVersion(context, true);
    }

    /**
     * 检查版本更新
     *
     * @param context
     */
    public static void checkVersion(final Context context, final boolean isShowToast) {
        //如果之前弹出框还在显示，则不再弹出
        if (mVersionCheckDialog != null && mVersionCheckDialog.isShowing()) {
            return;
        }
        // Kept for the local comparison in the callback; the same name is fetched again below as
        // the value sent to the server.
        final String version = ChannelHelper.getVersionName(context, context.getPackageName());
        VersionCheckRequest request = new VersionCheckRequest(
                ChannelHelper.getVersionName(context, context.getPackageName()),
                new Response.Listener<VersionCheckResponse>() {
                    @Override
                    public void onResponse(VersionCheckResponse rsp) {
                        if (rsp.getErrCode() == ErrCode.OK.Code()) {
                            //如果之前弹出框还在显示，则不再弹出
                            if (mVersionCheckDialog != null
                                    && mVersionCheckDialog.isShowing()) {
                                // Checked again because another check may have opened a dialog
                                // while this request was in flight.
                                return;
                            }

                            VersionCheckResponse.UpdateInfo updateInfo = rsp.getUpdateInfo();
                            try {
                                // A negative comparison result is the only case treated as an
                                // available update; otherwise the user may get the "newest" toast.
                                if (VersionComparator.compareVersion(
                                        version, updateInfo.getLatestVersion())
                                        < 0) {
                                    // A cached download is looked for at a name built from the
                                    // server version, e.g. "<apk dir>/moveit-3.1.0.apk".
                                    String localFileName = FilePaths.getApkDir(context) + "/moveit-" + updateInfo.getLatestVersion() + ".apk";
                                    File file = new File(localFileName);
                                    String md5 = Md5Util.md5(file);
                                    // The dialog is offered whenever the file is missing, either
                                    // MD5 is null or the digests differ; only an exact MD5 match
                                    // skips it.
                                    if (!file.exists() || null == updateInfo.getFullPathMD5() || null == md5 || !md5.equals(updateInfo.getFullPathMD5())) {
                                        FileUtils.deleteUnlisted(localFileName, null);
                                        mVersionCheckDialog = new VersionUpdateDialog(
                                                context, updateInfo);
                                        mVersionCheckDialog.show();
                                    } else {
                                        // A verified cached APK is installed directly, and the
                                        // current time is stored as the new-version ignore time.
                                        ChannelHelper.installApk(context, localFileName);
                                        AppPreferences.getInstance().setNewVersionIgnoreTime(System.currentTimeMillis());
                                    }
                                } else if (isShowToast) {
                                    //给用户提示，告诉他已经是最新版
                                    Toast.makeText(VirgoApp.getInstance().getApplicationContext(), R.string.newest_ver, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (rsp.getErrCode() == ErrCode.RECORD_NOTFOUND.Code()) {
                            //给用户提示，告诉他已经是最新版
                            if (isShowToast) {
                                Toast.makeText(VirgoApp.getInstance().getApplicationContext(), R.string.newest_ver, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // Nothing is sent until the request is queued here; the listener above runs once Volley
        // delivers the parsed result.
        VolleyRequestManager.addRequest(request);

    }

}
