/*
 * Asks the upgrade service for the newest firmware build registered under the
 * "moveit_firmware_x64" soft id and keeps a matching binary on disk. The constructor fills the
 * form parameters. parseNetworkResponse decodes the JSON with Gson and, on an OK code, records the
 * version and MD5 in the 64k preference keys. It then deletes any local .BIN whose digest differs
 * and queues a DownloadTask when no matching file remains. The parsed response is passed on to the
 * listener whatever its error code.
 */
package com.obmevia.virgo.net.update;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.net.BaseRequest;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;
import com.tong.rainstorm.core.RainstormException;

import java.io.File;
import java.io.UnsupportedEncodingException;

import app.ui.adapter.DownloadParams;
import app.ui.adapter.DownloadTask;
import app.ui.adapter.FilePaths;
import com.android.volley.toolbox.HttpHeaderParser;
import app.ui.adapter.Md5Util;
import com.android.volley.NetworkResponse;
import app.ui.adapter.ApiConfig;
import app.ui.adapter.AppPreferences;
import com.android.volley.Response;
import app.ui.adapter.TaskListener;
import app.ui.adapter.TaskManager;

public class FW64KVerCheckRequest extends BaseRequest<VersionCheckResponse> {
    public static final String RELATIVE_URI = "/fitness/upgrade/get";

    /**
     * curVer is sent as the installed firmware version; the user id comes from UserInfoCache at
     * construction time, not when the request is sent.
     */
    public FW64KVerCheckRequest(String curVer, Response.Listener<VersionCheckResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.upgradeApiUrl + RELATIVE_URI, listener, errorListener);

        mParams.put("softId", "moveit_firmware_x64");
        // Concatenating with "" turns a null curVer into the text "null" instead of putting a null
        // into the map.
        mParams.put("version", "" + curVer);
        mParams.put("uid", "" + UserInfoCache.getInstance().getUserId());
    }

    @Override
    protected Response<VersionCheckResponse> parseNetworkResponse(NetworkResponse response) {
        // The base class sees the raw response first; the body is then decoded here independently
        // of whatever it does.
        super.parseNetworkResponse(response);
        try {
            // Without a charset in Content-Type, Volley's parseCharset falls back to ISO-8859-1,
            // so the server must name UTF-8 for non-Latin text to survive.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            VersionCheckResponse rsp = gson.fromJson(jsonString, VersionCheckResponse.class);

            // Preferences are updated and a download started only for an OK code; any other code
            // leaves stored versions and files untouched.
            if (rsp.getErrCode() == ErrCode.OK.Code()) {

                // remember the latest firmware version and its md5
                final String newVer = rsp.getUpdateInfo().getLatestVersion();
                // The MD5 is lowercased once here, and every comparison below lowercases the local
                // digest too, so hex case from the server never causes a mismatch.
                final String fullPathMd5 = rsp.getUpdateInfo().getFullPathMD5().toLowerCase();

                AppPreferences.getInstance().setFirmwareVersion64k(newVer);
                AppPreferences.getInstance().setFirmwareVersion64kMd5(fullPathMd5);

                // Dots become underscores to form the file name, e.g. version "1.2.3" gives
                // "<firmware dir>/1_2_3.BIN".
                String binName = newVer.replace(".", "_");
                String firmwarePath = FilePaths.getFirmwareDir(VirgoApp.getInstance()) + "/" + binName + ".BIN";
                final File file = new File(firmwarePath);
                // A file already at that path is kept only if its digest equals the server's;
                // otherwise it is deleted so the check below triggers a fresh download.
                if (file.exists()) {
                    if (!Md5Util.md5(file).toLowerCase().equals(fullPathMd5)) {
                        file.delete();
                    }
                }

                // Re-tested after the possible delete, so this branch covers both "never
                // downloaded" and "stale copy just removed".
                if (!file.exists()) {
                    // download the latest firmware
                    DownloadParams params = new DownloadParams(firmwarePath, rsp.getUpdateInfo().getFullPath());
                    TaskListener listener = new TaskListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onProgress(long bytesRead, long contentLength, int progress) {
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            if (file.exists()) {
                                if (Md5Util.md5(file).toLowerCase().equals(fullPathMd5)) {
                                }
                            }
                        }

                        @Override
                        public void onFailed(RainstormException err) {
                        }
                    };
                    DownloadTask downloadTask = new DownloadTask(params, listener);
                    // The download is queued on TaskManager rather than run here;
                    // parseNetworkResponse runs on a Volley network thread and returns without
                    // waiting for it.
                    TaskManager.getInstance().add(downloadTask);
                }
            }


            // Cache headers are parsed from the same response so Volley can apply its normal HTTP
            // caching rules.
            return Response.success(rsp,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
