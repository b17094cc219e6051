/*
 * Wraps one shared Qiniu UploadManager so that byte arrays, file paths and File objects are
 * uploaded the same way and their results reach an UploadCallback through one handler. The
 * instance is built on the first getInstance call through the holder class, and its configuration
 * is fixed at that point. A status of 200 counts as success. An invalid-token or 401 status also
 * asks TokenManager for a new token, and every non-200 status ends in onError.
 */
package app.ui.adapter;

import android.util.Log;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.Zone;

import java.io.File;

import org.json.JSONObject;

/**
 * 封装了七牛云上传文件相关的操作
 **/
public class QiniuUploader {
    private UploadManager uploadManager;

    public static QiniuUploader getInstance() {
        return QiniuUploaderHolder.instance;
    }

    /**
     * The JVM initializes this class on first access and guards that step, so the uploader is
     * created once without explicit locking.
     */
    static class QiniuUploaderHolder {
        public static QiniuUploader instance = new QiniuUploader();
    }

    private QiniuUploader() {
        // Timeouts are in seconds. The zone is Zone.zone0 (the virgo.api host when that is set), so
        // every upload goes to that region.
        java.net.URI api = java.net.URI.create(ApiConfig.api() == null ? "" : ApiConfig.api());
        // When an API address is set, all four zone hosts are its host and the port is its
        // explicit port, or 80 if it has none; for example an address with port 8080 uploads to
        // that host on 8080.
        Configuration config = new Configuration.Builder()
                .connectTimeout(10)           // 链接超时，10秒
                .responseTimeout(60)          // 服务器响应超时，60秒
                .zone(ApiConfig.api() == null ? Zone.zone0 : new Zone(api.getHost(), api.getHost(), api.getHost(), api.getHost()))
                .upPort(ApiConfig.api() == null || api.getPort() == -1 ? 80 : api.getPort())
                .build();
        uploadManager = new UploadManager(config);
    }

    /**
     * The three overloads differ only in the data source passed to put; key, token and options go
     * through unchanged.
     */
    public void upload(byte[] data, String key, String token, final UploadCallback callback, UploadOptions options) {
        uploadManager.put(data, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                handleResult(s, responseInfo, jsonObject, callback);
            }
        }, options);
    }

    public void upload(String filePath, String key, String token, final UploadCallback callback, UploadOptions options) {
        uploadManager.put(filePath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                handleResult(s, responseInfo, jsonObject, callback);
            }
        }, options);
    }

    public void upload(File file, String key, String token, final UploadCallback callback, UploadOptions options) {
        uploadManager.put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                handleResult(s, responseInfo, jsonObject, callback);
            }
        }, options);
    }

    private void handleResult(String s, ResponseInfo responseInfo, JSONObject jsonObject, UploadCallback callback) {
        Log.e("QiniuManager", "statusCode " + responseInfo.statusCode);
        if (responseInfo.statusCode == 200) {
            callback.complete(s, responseInfo, jsonObject);
        } else {
            switch (responseInfo.statusCode) {
                // The failed upload is not retried: the token refresh is only requested, and the
                // caller still receives the upload-photo error string.
                case ResponseInfo.InvalidToken:  // 无效令牌，从服务器重新获取，访问下token刷新请求
                case 401:
                    Log.e("QiniuManager", "invalidtoken:" + responseInfo.statusCode);
                    TokenManager.getInstance().refreshToken();
                    callback.onError(VirgoApp.getInstance().getResources().getString(R.string.err_upload_photo));
                    break;
                default:
                    callback.onError(VirgoApp.getInstance().getResources().getString(R.string.err_server));
                    break;
            }

        }
    }

}
