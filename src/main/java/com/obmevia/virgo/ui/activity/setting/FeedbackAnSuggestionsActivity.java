/*
 * Collects a feedback form (contact, description and picked photos) and posts it to the server.
 * Photo paths come from saved state, the launching intent or the photo picker result, and the grid
 * adapter shows them. On submit, compressImages reads and JPEG-compresses each path on a
 * background thread while a progress dialog counts up, then calls submitFeedback on the main
 * thread. submitFeedback uploads each compressed image to Qiniu, joins the returned URLs and sends
 * them with the form text in one FeedBackRequest; with no images it sends the text alone. A
 * network listener hides the submit button while offline.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.setting.FeedBackRequest;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.social.MultiPhotoSelectActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.qiniu.android.http.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapter.DividerItemDecoration;
import app.ui.adapter.FeedPhotoAdapter;
import app.ui.adapter.NetworkMonitor2;
import app.ui.adapter.QiniuUploader;
import app.ui.adapter.UploadCallback;
import com.android.volley.Response;
import app.ui.adapter.WaitDialogs;
import app.ui.adapter.ApiConfig;

public class FeedbackAnSuggestionsActivity extends BaseActivity {
    private String title;
    /**
     * Sent as the request's type; read from the "type" extra, 1 when absent.
     */
    private int feedbackType;
    private byte[] compressedBytes;
    /**
     * Trimmed copies of the two inputs, taken in onPreExecute at submit time, so edits made while
     * compressing or uploading do not change the request.
     */
    private String contact, description;
    /**
     * Compressed JPEG bytes, one entry per image that decoded; recreated on each submit and set to
     * null after submitFeedback returns or when the activity is destroyed.
     */
    private ArrayList<byte[]> imageDataList;
    /**
     * Local file paths of the chosen photos; never null after onCreate, and handed to the grid
     * adapter.
     */
    private ArrayList<String> imagePaths;
    /**
     * Uploaded image URLs, each followed by a comma, e.g. two uploads give "u1,u2,"; the string
     * goes into the request as built, trailing comma included.
     */
    private StringBuilder imageUrls;
    /**
     * Wait dialog with a progress count, shown from the start of compression until the request
     * answers or fails.
     */
    private MaterialDialog loadingDialog;
    private TextView titleView;
    private EditText contactInput, descInput;
    private RecyclerView imageGrid;
    private Button submitButton;
    private FeedPhotoAdapter imageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedbackansuggestion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //restore imagePaths
        if (savedInstanceState != null) {
            // On recreation the saved list wins over the launch extra, keeping photos picked after
            // launch.
            imagePaths = savedInstanceState.getStringArrayList("image_to_post");
        } else {
            imagePaths = getIntent().getStringArrayListExtra("image_to_post");
        }
        // Neither source has to hold the key, so fall back to an empty list; the adapter and the
        // compression loop iterate it without null checks.
        imagePaths = (imagePaths == null) ? new ArrayList<>() : imagePaths;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imageDataList = new ArrayList<>();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = this.getIntent();
        title = intent.getStringExtra("title");
        feedbackType = intent.getIntExtra("type", 1);

        // initViews needs title and imagePaths already set, since it shows the title and hands the
        // list to the adapter.
        initViews();

        submitButton.setOnClickListener(submitListener);
        loadingDialog = WaitDialogs.createWaitDialog(this);

        // Registered after initViews, because the callback works on submitButton.
        NetworkMonitor2.setListener(this, new NetworkMonitor2.NetworkStateListener() {
            @Override
            public void onNetworkStateChanged(boolean hasConnection) {
                updateSubmitButton(!hasConnection);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the current photo list across recreation; onCreate reads it back under the same
        // key.
        outState.putStringArrayList("image_to_post", imagePaths);
        outState.putString("contact", contactInput.getText().toString());
        outState.putString("desc", descInput.getText().toString());
    }

    /**
     * initialize views
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(title);
        contactInput = (EditText) findViewById(R.id.contact);
        descInput = (EditText) findViewById(R.id.desc);
        submitButton = (Button) findViewById(R.id.submit_btn);
        imageGrid = (RecyclerView) findViewById(R.id.img_grid);
        imageGrid.addItemDecoration(new DividerItemDecoration(this, R.drawable
                .multi_photo_select_divider));
        // Three photo cells per row.
        imageGrid.setLayoutManager(new GridLayoutManager(this, 3));
        // The add callback launches the picker with the current picks under "image_to_post" and
        // request code 1, which onActivityResult checks.
        imageAdapter = new FeedPhotoAdapter(this, imagePaths, new FeedPhotoAdapter
                .AddPhotoListener() {
            @Override
            public void onAddClick(ArrayList<String> picked) {
                Intent intent = new Intent(FeedbackAnSuggestionsActivity.this,
                        MultiPhotoSelectActivity.class);
                intent.putStringArrayListExtra("image_to_post", picked);
                startActivityForResult(intent, 1);
            }
        });
        imageGrid.setAdapter(imageAdapter);
    }

    private View.OnClickListener openPhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openPhotoSelector();
        }
    };

    /**
     * Launches the picker without the current picks, using the same request code 1, so its result
     * takes the same onActivityResult path.
     */
    private void openPhotoSelector() {
        Intent i = new Intent(this, MultiPhotoSelectActivity.class);
        startActivityForResult(i, 1);
    }

    /**
     * compress images in another thread, then trigger feedback post to server.
     */
    private void compressImages() {
        // onPreExecute and onPostExecute run on the main thread around doInBackground, so the
        // dialog, inputs and lists are set up before the loop reads them, and submitFeedback runs
        // only after every path has been tried.
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // A path that fails to decode, or decodes to null, is skipped but still counted.
                // Progress therefore always reaches imagePaths.size(). The list is held here, as
                // onDestroy drops the field while a user who backed out leaves this still running.
                ArrayList<byte[]> images = imageDataList;
                for (int i = 0; i < imagePaths.size(); i++) {
                    String imagePath = imagePaths.get(i);
                    Bitmap bitmap;
                    try {
                        // Decodes the full-size image from the file path through the content
                        // resolver; an IOException skips just this image.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(imagePath)));
                        if (bitmap != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Quality 30 on the 0 to 100 JPEG scale keeps each upload small.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                            // compressedBytes ends up holding only the last image. imageDataList,
                            // filled through images, is what submitFeedback iterates.
                            compressedBytes = baos.toByteArray();
                            images.add(compressedBytes);
                            bitmap.recycle();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reports a 1-based count: with three paths the dialog shows 1, 2, 3 against
                    // the max set in onPreExecute.
                    publishProgress(i + 1);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // values[0] is the count passed to publishProgress.
                loadingDialog.setProgress(values[0]);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Zero paths give a max of 0 and no progress updates; the loop is skipped and
                // submitFeedback takes the text-only or the error branch.
                loadingDialog.setMaxProgress(imagePaths.size());
                loadingDialog.show();
                description = descInput.getText().toString().trim();
                contact = contactInput.getText().toString().trim();
                // Reset on every submit, so images and URLs from an earlier attempt are not carried
                // over (onPostExecute drops the list).
                imageDataList = new ArrayList<>();
                imageUrls = new StringBuilder();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // compress done, then post feedback to server.
                submitFeedback();
                // Uploads were started inside submitFeedback, which has returned by now; the send
                // runnable reads imageUrls, not this list.
                imageDataList = null;
            }
        }.execute();
    }

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                // Every submit, with or without photos, starts with compression, which also
                // captures the input text.
                compressImages();
        }
    };

    /**
     * first upload images to qiniu, then use the returned image-urls
     * form a comma-separated string, then join that string with other UI information
     * to form a feedback request in server side.
     */
    private void submitFeedback() {
        // Null or empty means nothing was compressed: no photos picked, or none decoded.
        if (imageDataList != null && imageDataList.size() > 0) {
            // upload data to qiniu server; the last upload to answer sends the feedback, so it
            // carries the URLs of the uploads that succeeded
            final int[] uploadsLeft = {imageDataList.size()};
            final Runnable[] sendFeedback = new Runnable[1];
            for (final byte[] picData : imageDataList) {
                // The Qiniu token is read from UserInfoCache for each upload.
                QiniuUploader.getInstance().upload(picData, null,
                        UserInfoCache.getInstance().getQiniuToken(), new UploadCallback() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // A null response adds no URL and dismisses the dialog, yet still
                                // counts down, so the request can still go out with fewer URLs.
                                if (response != null)
                                    try {
                                        // The "key" field of the upload response is appended to
                                        // the configured host to form the image URL.
                                        String url = ApiConfig.host("http://cdn.example/") + response.getString("key");
                                        Log.d("test", url);
                                        imageUrls.append(url + ",");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        loadingDialog.dismiss();
                                    }
                                else
                                    loadingDialog.dismiss();
                                if (--uploadsLeft[0] == 0) {
                                    sendFeedback[0].run();
                                }
                            }

                            @Override
                            public void onError(String key) {
                                Log.d("test", key);
                                if (--uploadsLeft[0] == 0) {
                                    sendFeedback[0].run();
                                }
                            }
                        }, null);
            }

            // The runnable is stored after the uploads have been started; the callbacks read the
            // slot only when the counter reaches zero.
            sendFeedback[0] = new Runnable() {
                @Override
                public void run() {
                    // imageUrls is read when the runnable runs, after every upload has answered,
                    // so it holds every URL appended by then.
                    FeedBackRequest request = new FeedBackRequest(description, contact, feedbackType, imageUrls.toString(),
                        new Response.Listener() {
                            public void handleResponse(BaseResponse response) {
                                // Only an OK code finishes the screen and toasts success; any
                                // other code just dismisses the dialog and leaves the form open.
                                if (response.getErrCode() == ErrCode.OK.Code()) {
                                    finish();
                                    Toast.makeText(getApplicationContext(), getString(R.string.feedback_post_success), Toast.LENGTH_LONG).show();
                                }
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onResponse(Object response) {
                                handleResponse((BaseResponse) response);
                            }

                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("test",error.toString());
                                loadingDialog.dismiss();
                                Toast.makeText(getApplicationContext(), getString(R.string.feedback_submit_err), Toast.LENGTH_LONG).show();
                            }
                        });

                    VolleyRequestManager.addRequest(request);
                }
            };

        } else if (!TextUtils.isEmpty(description)){
            // query server just need word description
                FeedBackRequest request = new FeedBackRequest(
                        description,contact,feedbackType,"",
                        new Response.Listener() {
                            public void handleResponse(BaseResponse response) {
                                if (response.getErrCode() == ErrCode.OK.Code()) {
                                    finish();
                                    Toast.makeText(getApplicationContext(), getString(R.string.feedback_post_success), Toast.LENGTH_LONG).show();
                                }
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onResponse(Object response) {
                                handleResponse((BaseResponse) response);
                            }

                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("test",error.toString());
                                loadingDialog.dismiss();
                                Toast.makeText(getApplicationContext(), getString(R.string.feedback_submit_err), Toast.LENGTH_LONG).show();
                            }
                        });

                // Reached with no images and a non-blank description; the request carries an empty
                // URL string.
                VolleyRequestManager.addRequest(request);
        }else {
            // No images and a blank description: nothing is sent, the dialog closes and a toast
            // asks for the problem description. As description was trimmed, text of only spaces
            // lands here too.
            loadingDialog.dismiss();
            Toast.makeText(FeedbackAnSuggestionsActivity.this,getString(R.string.feedback_problem_description),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * hide the submit button, or show it with the entry animation
     * @param hideSubmitButton hide the submit button or not
     */
    private void updateSubmitButton(boolean hideSubmitButton) {
        // The network listener passes !hasConnection here. Offline hides the button; online plays
        // the entry animation.
        if (hideSubmitButton) {
            submitButton.setVisibility(View.GONE);
        } else {
            animateSubmitButton();
        }
    }

    /**
     * the submitButton entry animation
     */
    private void animateSubmitButton() {
        // Moves the button vertically from one parent height below its place (RELATIVE_TO_PARENT
        // 1f) up to its layout position; X stays at 0.
        TranslateAnimation animSubmit = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f
                , TranslateAnimation.RELATIVE_TO_PARENT, 1f, TranslateAnimation
                .RELATIVE_TO_PARENT, 0f
        );
        animSubmit.setDuration(200);
        // Fill-after keeps the end state, the button at rest and fully opaque.
        animSubmit.setFillAfter(true);
        animSubmit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The button may be GONE after an offline period, so it is made visible when the
                // animation starts.
                submitButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        final AlphaAnimation alphaIn = new AlphaAnimation(0, 1);
        alphaIn.setDuration(200);

        // true shares one interpolator across slide and fade, so both run in step for 200 ms after
        // a 100 ms start offset.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animSubmit);
        set.addAnimation(alphaIn);
        set.setStartOffset(100);
        submitButton.startAnimation(set);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both picker launches use request code 1; a cancelled pick leaves the current photos as
        // they are.
        if (resultCode != RESULT_OK || requestCode != 1) {
            return;
        }
        // update images
        ArrayList<String> photos = intent.getStringArrayListExtra("extra_image_urls");
        if (photos != null) {
            // The returned list replaces the old one, and setting the adapter again makes the grid
            // rebind to it.
            imagePaths = photos;
            imageAdapter.setPhotos(imagePaths);
            imageGrid.setAdapter(imageAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageDataList = null;
    }
}
