/*
 * Outcome of a QiniuUploader upload: complete on status 200, otherwise onError with a
 * string-resource message.
 */
package app.ui.adapter;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UploadCallback {
    public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject);
    void onError(String message);
}
