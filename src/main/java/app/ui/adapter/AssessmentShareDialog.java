/*
 * Shows an assessment result card in a dialog and shares a snapshot of it as an image. The
 * constructor stores the level, the score and four counts, and onCreate pushes them into
 * AssessmentShareView once the layout is inflated. Each click captures the card as a bitmap. The
 * bitmap then goes to WeChat, when WeChat is installed and recent enough, or to a Facebook
 * ShareDialog hosted by the owning Activity.
 */
package app.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.view.share.AssessmentShareView;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AssessmentShareDialog extends Dialog implements View.OnClickListener {

    private AssessmentShareView shareView;
    private ImageView wxShareButton;
    private ImageView fbShareButton;
    private ImageView sinaShareButton;
    /**
     * Cast from the constructor's context, so this dialog can only be built with an Activity, or
     * the cast throws. The Facebook ShareDialog is created on it.
     */
    private Activity activity;
    private int level;
    private int score;
    private int countA;
    private int countB;
    private int countC;
    private int countD;

    public AssessmentShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        activity = (Activity) context;
    }

    /**
     * Values are only copied into fields here. They reach the share view once, in onCreate, after
     * setContentView has created it.
     */
    public AssessmentShareDialog(Context context, int level, int score, int countA, int countB, int countC, int countD) {
        this(context, R.style.dialog);
        this.level = level;
        this.score = score;
        this.countA = countA;
        this.countB = countB;
        this.countC = countC;
        this.countD = countD;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.assessment_share_dialog);
        shareView = (AssessmentShareView) findViewById(R.id.share_view);
        wxShareButton = (ImageView) findViewById(R.id.wx_share);
        fbShareButton = (ImageView) findViewById(R.id.fb_share);
        sinaShareButton = (ImageView) findViewById(R.id.sina_share);

        wxShareButton.setOnClickListener(this);
        fbShareButton.setOnClickListener(this);

        setCanceledOnTouchOutside(true);

        // Must follow setContentView and findViewById, since shareView is null until the layout is
        // inflated.
        shareView.setLevel(level);
        shareView.setScore(score);
        shareView.setCount(countA, countB, countC, countD);
    }

    @Override
    public void onClick(View v) {
        // The card is captured once per click at scale 1.0, before the share target is chosen, so
        // both targets receive the same bitmap.
        Bitmap bitmap = ViewUtils.captureScaledView(shareView, 1.0f);
        switch (v.getId()) {
            case R.id.wx_share:

                IWXAPI iwxapi = WXAPIFactory.createWXAPI(this.getContext(), "YOUR_WECHAT_APP_ID");
                // Two checks must pass: WeChat must be installed, and its supported API level must
                // be at least the level of the bundled SDK. Otherwise a long toast is shown and
                // nothing is shared.
                boolean isInstalled = iwxapi.isWXAppInstalled() && iwxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SDK_INT;
                if (isInstalled) {
                    // The app is registered with WeChat just before sharing, on the same API
                    // object that sends the image.
                    iwxapi.registerApp("YOUR_WECHAT_APP_ID");
                    WeChatShareHelper.shareImage(iwxapi, bitmap, true);
                } else {
                    Toast.makeText(getContext().getApplicationContext(), R.string.no_install_weixin, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.fb_share:
                // The photo content wraps the captured bitmap directly, with no file written, and
                // the dialog is shown over the owning Activity.
                ShareDialog shareDialog = new ShareDialog(activity);
                SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
                SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                shareDialog.show(content);

                break;
            case R.id.sina_share:

                break;
        }
    }
}
