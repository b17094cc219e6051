/*
 * Share dialog that draws a list of personal bests into a share view. On a tap it snapshots that
 * view as a bitmap and sends it to WeChat or Facebook. Views are bound in onCreate, so the list
 * given to the constructor reaches the view only when the dialog is first shown.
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
import com.obmevia.virgo.model.db.common.PersonalBest;
import com.obmevia.virgo.ui.view.share.PersonalBestShareView;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class PersonalBestShareDialog extends Dialog implements View.OnClickListener {
	private List<PersonalBest> bests;
	private PersonalBestShareView shareView;

	private ImageView wxShareView;
	private ImageView fbShareView;
	private ImageView sinaShareView;
	private Activity activity;

	public PersonalBestShareDialog(Context context, int theme) {
		super(context, theme);
		// The context must be an Activity, or this cast throws; the Facebook share dialog is built
		// from it.
		activity = (Activity) context;
	}

	public PersonalBestShareDialog(Context context, List<PersonalBest> bests) {
		this(context, R.style.dialog);
		this.bests = bests;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_best_share_dialog);

		shareView = (PersonalBestShareView) findViewById(R.id.share_view);
		wxShareView = (ImageView) findViewById(R.id.wx_share);
		fbShareView = (ImageView) findViewById(R.id.fb_share);
		sinaShareView = (ImageView) findViewById(R.id.sina_share);


		wxShareView.setOnClickListener(this);
		fbShareView.setOnClickListener(this);

		setCanceledOnTouchOutside(true);
		shareView.setData(bests);
	}

	@Override
	public void onClick(View v) {
		// The snapshot is taken at scale 1f before checking which icon was tapped, so it shows the
		// view as currently drawn.
		Bitmap snapshot = ViewUtils.captureScaledView(shareView, 1f);
		switch (v.getId()) {
			case R.id.wx_share:
				IWXAPI weixinApi = WXAPIFactory.createWXAPI(this.getContext(), "YOUR_WECHAT_APP_ID");
				// Shows a toast instead of sharing when WeChat is not installed or reports an API
				// level below the SDK's build constant.
				if (!weixinApi.isWXAppInstalled() || weixinApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SDK_INT) {
					Toast.makeText(this.getContext().getApplicationContext(), R.string.no_install_weixin, Toast.LENGTH_LONG).show();
				} else {
					// A fresh API object is created and registered on every tap, just before the
					// image is handed to the share helper.
					weixinApi.registerApp("YOUR_WECHAT_APP_ID");
					WeChatShareHelper.shareImage(weixinApi, snapshot, true);
				}
				break;

			case R.id.fb_share:
				// Facebook gets the same snapshot as single-photo content, through a new share
				// dialog bound to the activity.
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
