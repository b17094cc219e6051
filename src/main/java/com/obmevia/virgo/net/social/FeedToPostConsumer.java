/*
 * Runs a background worker thread that drains a shared priority queue of pending feed posts. Each
 * entry passes through the queue twice. While at upload priority, its images are compressed to
 * JPEG and sent through QiniuUploader, and the upload callbacks collect the resulting URLs. The
 * callbacks then put the entry back at post priority. On that second pass, postFeed sends the text
 * and comma-joined URLs as a FeedPostRequest through Volley, and the entry's listener receives the
 * result. quit sets a flag before interrupting, which is the only way the loop ends.
 */
package com.obmevia.virgo.net.social;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.qiniu.android.http.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapter.QiniuUploader;
import app.ui.adapter.TextUtils2;
import app.ui.adapter.UploadCallback;
import com.android.volley.Response;
import app.ui.adapter.ApiConfig;

public class FeedToPostConsumer extends Thread {
    private String TAG = "FeedToPostConsumer";
    private PriorityBlockingQueue<FeedToPost> mQueue;

    /**
     * Read only when take() is interrupted; setting it alone does not stop the loop.
     */
    private boolean mQuit = false;
    public FeedToPostConsumer(PriorityBlockingQueue<FeedToPost> queue) {
        mQueue = queue;
    }

    @Override
    public void run() {
        // Lowers this thread's scheduling priority so compression and decoding compete less with
        // other threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            Log.d(TAG, "waitting for feed to post");
            FeedToPost feedToPost;
            try {
                // Blocks until an entry is available; the queue returns the lowest entry per
                // FeedToPost.compareTo, so entries ready to post go before uploads.
                feedToPost = mQueue.take();
            } catch(InterruptedException e) {
                // An interrupt without quit() having been called is ignored and the thread waits
                // again.
                if (mQuit) {
                    return;
                }
                continue;
            }

            // Any exception from one entry is logged and dropped so the thread keeps serving the
            // queue.
            try {
                if (feedToPost.getPriority() == FeedToPost.PRIORITY_UPLOAD) {
                    uploadPhoto(feedToPost);
                } else {
                    postFeed(feedToPost);
                }
            } catch (Exception e) {
                Log.e(TAG, "post feed error");
            }
        }
    }

    private void postFeed(final FeedToPost feedToPost) {
        // For example, URLs a and b become "a,b"; with no uploaded images the join is over an
        // empty list.
        String imageUrls = TextUtils2.join(feedToPost.getmUploadedImageUrls(), ",");
        FeedPostRequest request = new FeedPostRequest(feedToPost.getRelativeId(), feedToPost.getPostType(),
                feedToPost.getTitle(), feedToPost.getContent(), imageUrls,
                new Response.Listener<FeedPostResponse>() {
                    @Override
                    public void onResponse(FeedPostResponse response) {
                        if (feedToPost.getFeedToPostListener() != null) {
                            feedToPost.getFeedToPostListener().onSuccess(response.getFeedId());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (feedToPost.getFeedToPostListener() != null) {
                            feedToPost.getFeedToPostListener().onFailed();
                        }
                    }
                });
        // The request runs asynchronously, so this returns at once and the listener fires later
        // from Volley's callbacks.
        VolleyRequestManager.addRequest(request);
    }

    private void uploadPhoto(final FeedToPost feedToPost) {
        if (feedToPost.getBitmap() != null) {
            Bitmap bitmap = feedToPost.getBitmap();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Compresses at JPEG quality 80 into memory so the uploader receives a byte array.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
            byte[] bs = byteArrayOutputStream.toByteArray();
            QiniuUploader.getInstance().upload(bs,null, UserInfoCache.getInstance().getQiniuToken(), new UploadCallback() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
                    Log.e(TAG, info.toString());
                    if(jsonObject != null){
                        try {
                            // The stored URL is the configured image host followed by the key
                            // returned in the upload reply.
                            String imageUrl = ApiConfig.host("http://images.example/") + jsonObject.getString("key");
                            feedToPost.getmUploadedImageUrls().add(imageUrl);
                            // A bitmap entry has exactly one image, so it is switched to post
                            // priority directly instead of counting through addUploadedImageUrl.
                            feedToPost.setPriority(FeedToPost.PRIORITY_POST);
                            mQueue.offer(feedToPost);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e(TAG, "----------------------jsonObject is null");
                    }
                }

                @Override
                public void onError(String error) {
                }
            }, null);
            // The compressed bytes are already in bs, so the pixels can be freed; the entry still
            // references the recycled bitmap.
            bitmap.recycle();
        } else {
            // Each path is decoded, compressed and uploaded independently; completions can arrive
            // in any order.
            for (String f : feedToPost.getmImages()) {
                try {
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    // Decodes at half width and height, a quarter of the pixels, e.g. 4000x3000
                    // becomes 2000x1500.
                    option.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeFile(f, option);
                    if (bitmap != null) {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
                                byteArrayOutputStream);
                        byte[] bs = byteArrayOutputStream.toByteArray();
                        QiniuUploader.getInstance().upload(bs,
                                null, UserInfoCache.getInstance().getQiniuToken(), new UploadCallback() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
                                        Log.e(TAG, info.toString());
                                        if (jsonObject != null) {
                                            try {
                                                String imageUrl = ApiConfig.host("http://images.example/")
                                                        + jsonObject.getString("key");
                                                // This call also sets the entry's priority to
                                                // PRIORITY_POST at the same count, so it is queued
                                                // already at post priority.
                                                int uploadedCount = feedToPost.addUploadedImageUrl(imageUrl);
                                                // queue the feed for posting once every image is uploaded
                                                if (uploadedCount == feedToPost.getmImages().size()) {
                                                    mQueue.offer(feedToPost);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Log.e(TAG, "----------------------jsonObject is null");
                                        }
                                    }

                                    @Override
                                    public void onError(String error) {
                                        if (feedToPost.getFeedToPostListener() != null) {
                                            feedToPost.getFeedToPostListener().onFailed();
                                        }
                                    }
                                }, null);
                        bitmap.recycle();
                    } else {
                        // A path that fails to decode adds no URL, so the uploaded count cannot
                        // reach the list size and the entry is not queued for posting.
                        Log.e(TAG, "bitmap is null");
                        if (feedToPost.getFeedToPostListener() != null) {
                            feedToPost.getFeedToPostListener().onFailed();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The flag is set before the interrupt so the interrupted take() sees it. If the thread is
     * busy, its interrupt status stays set and the next take() throws at once.
     */
    public void quit() {
        mQuit = true;
        interrupt();
    }
}
