/*
 * Share dialog for a statistic. A title, a bitmap and two counts are drawn by a share view, which
 * is then snapshotted on a tap and shared to WeChat or Facebook. The constructor stores the values
 * and onCreate applies them, so they reach the view only when the dialog is first shown.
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
import com.obmevia.virgo.ui.view.share.StatisticShareView;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class StatisticShareDialog extends Dialog implements View.OnClickListener {
	/**
	 * Public field; it stays null until onCreate binds it.
	 */
	public StatisticShareView statisticView;

	private String title;
	private Bitmap bitmap;
	private int count;
	private int total;

	private ImageView wxShareView;
	private ImageView fbShareView;
	private ImageView sinaShareView;
	private Activity activity;

	public StatisticShareDialog(Context context, int theme) {
		super(context, theme);
		activity = (Activity) context;
	}

	public StatisticShareDialog(Context context, String title, Bitmap bitmap, int residual, int total) {
		this(context, R.style.dialog);
		this.title = title;
		this.bitmap = bitmap;
		// The residual argument is stored as count and becomes the first count handed to the view.
		this.count = residual;
		this.total = total;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistic_share_dialog);
		statisticView = (StatisticShareView) findViewById(R.id.share_view);
		statisticView.setTitle(title);
		// The title and statistic are set after setContentView, because the view is looked up in
		// that layout.
		statisticView.setStatistic(bitmap, count, total);
		wxShareView = (ImageView) findViewById(R.id.wx_share);
		fbShareView = (ImageView) findViewById(R.id.fb_share);
		sinaShareView = (ImageView) findViewById(R.id.sina_share);


		wxShareView.setOnClickListener(this);
		fbShareView.setOnClickListener(this);
		setCanceledOnTouchOutside(true);

	}

	@Override
	public void onClick(View v) {
		// The snapshot captures the view with the data already applied in onCreate.
		Bitmap snapshot = ViewUtils.captureScaledView(statisticView, 1f);
		switch (v.getId()) {
			case R.id.wx_share:
				IWXAPI weixinApi = WXAPIFactory.createWXAPI(this.getContext(), "YOUR_WECHAT_APP_ID");
				// If WeChat is missing or its API level is too old, a toast appears and nothing is
				// shared.
				if (!weixinApi.isWXAppInstalled() || weixinApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SDK_INT) {
					Toast.makeText(this.getContext().getApplicationContext(), R.string.no_install_weixin, Toast.LENGTH_LONG).show();
				} else {
					weixinApi.registerApp("YOUR_WECHAT_APP_ID");
					WeChatShareHelper.shareImage(weixinApi, snapshot, true);
				}
				break;

			case R.id.fb_share:

				// Facebook receives the same snapshot through a dialog built on the activity taken
				// in the themed constructor.
				ShareDialog shareDialog = new ShareDialog(activity);
				SharePhoto sharePhoto = new SharePhoto.Builder()
					.setBitmap(snapshot)
					.build();
				SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
				shareDialog.show(content);
				break;
		}

	}

}
