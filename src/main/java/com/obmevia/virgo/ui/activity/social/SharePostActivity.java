/*
 * Builds and publishes a photo post, then shares it to the targets the user checked. An image
 * arrives either from SinglePhotoSelectActivity through onActivityResult and cropping, or from a
 * PostPicEvent. Either path enables the share button. On tap, publishPost uploads the file to
 * Qiniu and sends a FeedPostRequest carrying the photo URL. A successful reply builds shareLink
 * and starts a share sequence. The sequence uses the shareFlags bitmask and the currentFlag
 * cursor, and opens each checked target in turn. onResume drives the sequence forward each time an
 * outside share screen returns, and once no targets remain it opens FeedMainActivity and finishes.
 */
package com.obmevia.virgo.ui.activity.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.event.Event;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.social.FeedPostRequest;
import com.obmevia.virgo.net.social.FeedPostResponse;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.qiniu.android.http.ResponseInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapter.ApiConfig;
import com.yalantis.ucrop.UCrop;
import app.ui.adapter.NetworkMonitor2;
import app.ui.adapter.QiniuUploader;
import app.ui.adapter.UploadCallback;
import com.android.volley.Response;
import app.ui.adapter.WaitDialogs;
import app.ui.adapter.WeChatShareHelper;

public class SharePostActivity extends BaseActivity {
    /**
     * Feed entry the post relates to; it comes from the intent extra on a fresh start or from the
     * saved bundle on restore.
     */
    private long relativeId = 0;
    /**
     * Defaults to 5 when the intent lacks the extra, but to 0 when a restored bundle lacks the
     * key.
     */
    private int feedType = 5;
    private String moveitMsg = "";
    private String thirdMsg = "";
    /**
     * Bitmask of checked targets, filled by collectShareTargets and reset to 0 once the cursor has
     * passed FLAG_SINA.
     */
    private int shareFlags = 0;
    /**
     * Cursor over the flag bits 1, 2 and 4; dispatchNextShare doubles it after testing each bit.
     */
    private int currentFlag = 1;
    /**
     * The flags are distinct powers of two, so they can be OR-ed into shareFlags and tested one at
     * a time with &.
     */
    private final int FLAG_WEIXIN = 1;
    private final int FLAG_FACEBOOK = 2;
    private final int FLAG_SINA = 4;
    private Bitmap selectedBitmap;
    MaterialDialog progressDialog;

    /**
     * Assigned only after the feed post succeeds; both sharers read it.
     */
    private String shareLink;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_post;
    }
    /**
     * Set when the share sequence starts, so that dispatchNextShare opens the feed and finishes
     * only after a post has been published.
     */
    private boolean publishPending = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onEventMainThread to receive PostPicEvent; it is paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        // A fresh start reads the intent extras, while a restore reads the same four keys written
        // by onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            feedType = intent.getIntExtra("feed_type", 5);
            relativeId = intent.getIntExtra("post_relativeid_key", 0);

            if (intent.hasExtra("post_out_moveit_msg")) {
                moveitMsg = getIntent().getStringExtra("post_out_moveit_msg");
            } else {
                moveitMsg = "";
            }
            if (intent.hasExtra("post_out_3rd_msg")) {
                thirdMsg = getIntent().getStringExtra("post_out_3rd_msg");
            } else {
                thirdMsg = "";
            }
        } else {
            feedType = savedInstanceState.getInt("feed_type", 0);
            relativeId = savedInstanceState.getLong("post_relativeid_key", 0);
            thirdMsg = savedInstanceState.getString("post_out_3rd_msg", "");
            moveitMsg = savedInstanceState.getString("post_out_moveit_msg", "");
        }

        initViews();

        // The connectivity flag is passed straight to setLoadingState: true hides the picker and
        // bottom bar, and false shows them with the slide-in.
        NetworkMonitor2.register(this, new NetworkMonitor2.NetworkListener() {
            @Override
            public void onNetworkChange(boolean connected) {
                setLoadingState(connected);
            }
        });
        // Created once here and shown and dismissed by publishPost on each attempt.
        progressDialog = WaitDialogs.createCancelableWaitDialog(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("feed_type", feedType);
        outState.putLong("post_relativeid_key", relativeId);
        outState.putString("post_out_moveit_msg", moveitMsg);
        outState.putString("post_out_3rd_msg", thirdMsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. Code 0x01 is the picker started by pickPhoto,
        // whose file URI goes to cropping, and 0x45 hands the crop output to openPostEdit.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x01) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    cropImage(selectedImage);
                }
            } else if (requestCode == 0x45) {
                openPostEdit(data);
            }
        }
    }

    TextView toolbarTitle;
    @Override
    public void onResume() {
        super.onResume();
        // Returning from the WeChat or Facebook share screen lands here and moves the sequence to
        // the next target. On the first show, shareFlags is 0 and publishPending is false, so the
        // call does nothing.
        dispatchNextShare();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private ImageView selectAlbumBtn;
    private TextView shareOutText;
    private EditText contentEdit;
    private View closeButton;
    private TextView doneText;
    private View bottomLayout;
    private Button shareButton;
    private void initViews() {
        selectPhotoView = findViewById(R.id.select_photo_view);
        selectAlbumBtn = (ImageView) findViewById(R.id.image);

        shareOutText = (TextView) findViewById(R.id.share_out_content);
        shareOutText.setText(thirdMsg);
        contentEdit = (EditText) findViewById(R.id.content);

        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePostActivity.this.finish();
            }
        });
        doneText = (TextView) findViewById(R.id.done);
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard; HIDE_NOT_ALWAYS keeps it from being hidden if the
                // user opened it explicitly.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.post);
        toolbar.setBackgroundResource(R.color.default_toolbar_color);

        bottomLayout = findViewById(R.id.bottom_ll);

        shareButton = (Button) findViewById(R.id.share_btn);
        // The share button stays disabled and gray-tinted until an image is set by onCropResult or
        // a PostPicEvent, which also attach publishListener.
        shareButton.setEnabled(false);
        shareButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        selectPhotoView.setOnClickListener(pickPhotoListener);

        fbCheck = (CheckBox) findViewById(R.id.fb_share);
        wxCheck = (CheckBox)findViewById(R.id.wx_share);
        sinaCheck = (CheckBox)findViewById(R.id.sina_share);
    }

    private CheckBox fbCheck;
    private CheckBox wxCheck;
    private CheckBox sinaCheck;
    /**
     * Called only after a successful feed post. It resets the cursor to the lowest bit and ORs in
     * each checked box; for example, WeChat and Sina checked give shareFlags = 1 | 4 = 5.
     */
    private void collectShareTargets() {
        publishPending = true;
        currentFlag = FLAG_WEIXIN;
        if (sinaCheck.isChecked()) {
            shareFlags |= FLAG_SINA;
        }
        if (wxCheck.isChecked()) {
            shareFlags |= FLAG_WEIXIN;
        }
        if (fbCheck.isChecked()) {
            shareFlags |= FLAG_FACEBOOK;
        }
        dispatchNextShare();
    }

    // Starts the next checked share target; once none are left, opens the feed.
    private void dispatchNextShare() {
        if (shareFlags != 0) {
            // Trace with shareFlags = 5: bit 1 matches, the cursor becomes 2, and WeChat opens. On
            // resume, bit 2 is unset, the cursor moves to 4, bit 4 matches, and the cursor becomes
            // 8. The Sina case then re-enters this method, the loop is skipped, the flags clear,
            // and the feed opens.
            while (currentFlag <= FLAG_SINA) {
                if ((shareFlags & currentFlag) != 0) {
                    int flag = currentFlag;
                    // The cursor advances before dispatching, so a re-entry from onResume or from
                    // the Sina case starts at the next bit instead of repeating this one.
                    currentFlag *= 2;
                    dispatchShare(flag);
                    return;
                }
                currentFlag *= 2;
            }
            if (currentFlag > FLAG_SINA) {
                // Clearing the mask lets later onResume calls skip the loop and go straight to the
                // publishPending check.
                shareFlags = 0;
            }
        }
        // Reached once no targets are left, or immediately when no box was checked.
        if (publishPending) {
            Intent intent = new Intent(this, FeedMainActivity.class);
            intent.putExtra("add_post", "add");
            startActivity(intent);
            finish();
        }
    }

    private void dispatchShare(int flag) {
        switch (flag) {
            case FLAG_WEIXIN:
                shareToWeChat();
                break;
            case FLAG_FACEBOOK:
                shareToFacebook();
                break;
            // Sina has no sharer here. Its bit is consumed without leaving this screen, so the
            // next target runs at once.
            case FLAG_SINA:
                dispatchNextShare();
                break;
            default:
                break;
        }
    }

    private void shareToWeChat() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // When the app is missing or its supported API level is too low, no outside screen opens
        // to trigger onResume, so the sequence continues here directly.
        if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SDK_INT) {
            Toast.makeText(this, R.string.no_install_weixin, Toast.LENGTH_LONG).show();
            dispatchNextShare();
            return;
        }

        api.registerApp("YOUR_WECHAT_APP_ID");

        // Shares shareLink with the selected bitmap and thirdMsg; the next target runs when this
        // activity resumes.
        WeChatShareHelper.shareWebpage(api, shareLink, true, selectedBitmap, thirdMsg, "");
    }

    private void shareToFacebook() {
        Uri uri = Uri.parse(shareLink);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(uri)
                .setContentTitle(thirdMsg)
                .build();
        ShareDialog shareDialog = new ShareDialog(this);
        // The next target runs from onResume after the dialog's screen returns.
        shareDialog.show(content);
    }

    private void publishPost() {
        // Every path dismisses the dialog: upload error, null upload response, JSONException,
        // Volley error, and after handleResponse. A non-OK error code only dismisses it, which
        // leaves the user on this screen.
        progressDialog.show();
        final String content = contentEdit.getText().toString().trim();
        String uploadFilename;
        // The local file path comes from cropUri, which onEventMainThread assigns.
        uploadFilename = cropUri.getPath();
        QiniuUploader.getInstance().upload(uploadFilename, null, UserInfoCache.getInstance().getQiniuToken(), new UploadCallback() {
            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(VirgoApp.getInstance(), message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (response != null) {
                    String photoUrl = null;
                    try {
                        // The photo URL is the CDN host prefix followed by the stored key, so key
                        // "a.jpg" gives the host plus "a.jpg". getString throws JSONException when
                        // the key is absent, and the catch below handles it.
                        photoUrl = ApiConfig.host("http://cdn.example/") + response.getString("key");
                        VolleyRequestManager.addRequest(new FeedPostRequest(relativeId, feedType, moveitMsg,
                                content, photoUrl, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleResponse((FeedPostResponse) response);
                            }

                            public void handleResponse(FeedPostResponse response) {
                                if (response.getErrCode() == ErrCode.OK.Code()) {
                                    // For example, feed id 42 gives baseDomain +
                                    // "/fitness/feed/entry/42", which becomes the link both
                                    // sharers send.
                                    shareLink = ApiConfig.baseDomain + "/fitness/feed/entry/" + response.getFeedId();
                                    collectShareTargets();
                                }
                                progressDialog.dismiss();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressDialog.dismiss();
                            }
                        }));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }

                } else {
                    progressDialog.dismiss();
                }
            }
        }, null);
    }


    private View selectPhotoView;
    private View.OnClickListener pickPhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pickPhoto();
        }
    };

    private void pickPhoto() {
        // Request code 0x01 matches the picker branch in onActivityResult.
        startActivityForResult(new Intent(this, SinglePhotoSelectActivity.class), 0x01);
    }

    @Override
    protected void onCropResult(Intent data) {
        // Loads the cropped image and unlocks the share button. If decoding throws IOException,
        // the button is left as it was.
        Uri croppedImageUri = UCrop.getOutput(data);
        if (croppedImageUri != null) {
            try {
                selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                        croppedImageUri);
                selectAlbumBtn.setImageBitmap(selectedBitmap);
                shareButton.setEnabled(true);
                shareButton.getBackground().setColorFilter(null);
                shareButton.setOnClickListener(publishListener);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    protected void openPostEdit(Intent data) {
        Uri croppedImageUri = UCrop.getOutput(data);
        if (croppedImageUri != null) {
            // Hands the crop output to PostEditActivity without finishing this screen.
            Intent intent = new Intent(this, PostEditActivity.class);
            intent.setData(croppedImageUri);
            startActivity(intent);
        }
    }

    private View.OnClickListener publishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Publishing proceeds only once an image has been loaded.
            if (selectedBitmap != null) {
                SharePostActivity.this.publishPost();
            }
        }
    };

    private void setLoadingState(boolean loading) {
        if (loading) {
            // In the loading state the picker and bottom bar are removed and the done label
            // replaces the close button.
            selectPhotoView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.INVISIBLE);
            doneText.setVisibility(View.VISIBLE);
        } else {
            selectPhotoView.setVisibility(View.VISIBLE);
            animateBottomIn();
            closeButton.setVisibility(View.VISIBLE);
            doneText.setVisibility(View.INVISIBLE);
        }
    }

    private void animateBottomIn() {
        // Moves the view from one parent height below its place up to its resting position, while
        // a fade runs from transparent to opaque. Both last 200 ms and start after the set's 100
        // ms offset.
        TranslateAnimation slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0);
        slideInAnim.setDuration(200);
        slideInAnim.setFillAfter(true);
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible when the slide starts, because setLoadingState(true) left the
                // layout GONE.
                bottomLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AlphaAnimation fadeInAnim = new AlphaAnimation(0, 1);
        fadeInAnim.setDuration(200);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(slideInAnim);
        animationSet.addAnimation(fadeInAnim);
        animationSet.setStartOffset(100);

        bottomLayout.startAnimation(animationSet);
    }

    /**
     * EventBus calls this method on the main thread. A null or empty path is ignored. Otherwise
     * the path sets cropUri for publishPost and is decoded straight into the preview.
     */
    public void onEventMainThread(Event.PostPicEvent event) {
        String uri = event.picPath;
        if (!TextUtils.isEmpty(uri)) {
            cropUri = Uri.parse(uri);
            selectedBitmap = BitmapFactory.decodeFile(uri);
            selectAlbumBtn.setImageBitmap(selectedBitmap);
            shareButton.setEnabled(true);
            shareButton.getBackground().setColorFilter(null);
            shareButton.setOnClickListener(publishListener);
        }
    }
}
