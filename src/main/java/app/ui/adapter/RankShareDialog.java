/*
 * Share dialog for a ranking result. It shows either the general rank view or the category rank
 * view, snapshots whichever is visible on a tap, and shares that image to WeChat or Facebook. The
 * choice depends on categoryId: zero, the value left by the five-argument constructor, selects the
 * general view. Constructors only store values, and onCreate binds the views and pushes the data,
 * so everything must be set before the dialog is first shown.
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
import com.obmevia.virgo.model.db.rank.RankingBean;
import com.obmevia.virgo.ui.view.share.CategoryRankShareView;
import com.obmevia.virgo.ui.view.share.RankShareView;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class RankShareDialog extends Dialog implements View.OnClickListener {
    private RankingBean ranking;
    private RankingBean categoryRanking;
    private RankShareView rankView;
    private CategoryRankShareView categoryView;
    private double score;
    private int position;
    private ImageView wxShareView;
    private ImageView fbShareView;
    private ImageView sinaShareView;
    private int rankType;
    /**
     * Zero means no category; this value decides both which view is shown and which one is
     * captured.
     */
    private int categoryId;
    private Activity activity;

    public RankShareDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity for this cast; the Facebook share dialog is built from
        // it.
        activity = (Activity) context;
    }

    /**
     * 默认热量榜
     */
    public RankShareDialog(Context context, int rankType, RankingBean ranking, double score, int position) {
        this(context, R.style.dialog);
        this.rankType = rankType;
        this.ranking = ranking;
        this.score = score;
        this.position = position;
    }

    /**
     * Category variant: with a nonzero categoryId the category view and categoryRanking are used,
     * while with zero the general view shows ranking and categoryRanking goes unused.
     */
    public RankShareDialog(Context context, int rankType, int categoryId, RankingBean ranking, RankingBean categoryRanking, double score, int position) {
        this(context, R.style.dialog);
        this.rankType = rankType;
        this.categoryId = categoryId;
        this.ranking = ranking;
        this.categoryRanking = categoryRanking;
        this.score = score;
        this.position = position;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_share_dialog);
        rankView = (RankShareView) findViewById(R.id.share_view);
        categoryView = (CategoryRankShareView) findViewById(R.id.category_share_view);
        wxShareView = (ImageView) findViewById(R.id.wx_share);
        fbShareView = (ImageView) findViewById(R.id.fb_share);
        sinaShareView = (ImageView) findViewById(R.id.sina_share);

        // Exactly one view stays visible, chosen by the same test as in onClick, so the shared
        // snapshot matches what the user sees.
        if (categoryId == 0) {
            rankView.setVisibility(View.VISIBLE);
            categoryView.setVisibility(View.GONE);
            // On this branch only ranking is read, so the null categoryRanking left by the
            // five-argument constructor does no harm.
            rankView.setCaloryRank(rankType, ranking, score, position);
        } else {
            categoryView.setVisibility(View.VISIBLE);
            rankView.setVisibility(View.GONE);
            categoryView.setCategoryRank(rankType, categoryId, categoryRanking, score, position);
        }
        wxShareView.setOnClickListener(this);
        fbShareView.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        Bitmap snapshot;
        // Captures the visible view at scale 1f, before checking which icon was tapped.
        if (categoryId == 0) {
            snapshot = ViewUtils.captureScaledView(rankView, 1f);
        } else {
            snapshot = ViewUtils.captureScaledView(categoryView, 1f);
        }

        switch (v.getId()) {
            case R.id.wx_share:
                IWXAPI weixinApi = WXAPIFactory.createWXAPI(this.getContext(), "YOUR_WECHAT_APP_ID");
                // Shows a toast instead of sharing when WeChat is missing or its API level is
                // below the SDK constant; the toast uses the application context.
                if (!weixinApi.isWXAppInstalled() || weixinApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SDK_INT) {
                    Toast.makeText(this.getContext().getApplicationContext(), R.string.no_install_weixin, Toast.LENGTH_LONG).show();
                } else {
                    weixinApi.registerApp("YOUR_WECHAT_APP_ID");
                    WeChatShareHelper.shareImage(weixinApi, snapshot, true);
                }
                break;

            case R.id.fb_share:

                // Each tap builds a new Facebook share dialog carrying the snapshot as its only
                // photo.
                ShareDialog shareDialog = new ShareDialog(activity);
                SharePhoto sharePhoto = new SharePhoto.Builder()
                        .setBitmap(snapshot)
                        .build();
                SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
                shareDialog.show(content);

                break;
            default:
                break;
        }

    }


}
