/*
 * Centered dialog that announces an unlocked medal. Its image and name come from the medal bean,
 * and a button opens the medal list for the current user. Everything is set up in the constructor,
 * so the views exist before show is called. A null medal leaves the image and name at their layout
 * defaults, and the button still works.
 */
package app.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgo.ui.activity.medal.MedalListActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.bumptech.glide.Glide;

public class MedalUnlockedDialog extends Dialog {
    public Context context;
    public UserMedalShowBean medal;
    private ImageView medalImage;
    private TextView medalName;
    private Button checkoutButton;
    private TextView tipsView;

    public MedalUnlockedDialog(Context context, UserMedalShowBean medal) {
        super(context, R.style.dialog);
        this.context = context;
        this.medal = medal;
        setContentView(R.layout.medal_unlocked_dialog);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Width is 90% of the screen width, read from the dialog's own context resources.
        params.width = (int) (this.context.getResources().getDisplayMetrics().widthPixels * 0.9);
        params.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(params);
        medalImage = (ImageView) findViewById(R.id.img_medal);
        medalName = (TextView) findViewById(R.id.medal_name);
        checkoutButton = (Button) findViewById(R.id.btn_checkout);
        tipsView = (TextView) findViewById(R.id.medal_tips);
        if (this.medal != null) {
            // Glide is bound to the application instance rather than to this dialog's context, so
            // the load follows the application lifecycle. The badge placeholder shows until the
            // image arrives.
            Glide.with(VirgoApp.getInstance()).load(this.medal.getImg())
                    .placeholder(R.mipmap.badge).dontAnimate().centerCrop().into(medalImage);
            medalName.setText(this.medal.getName());
        }
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MedalUnlockedDialog.this.context, MedalListActivity.class);
                // User id and name are read from the global user cache at click time, not at
                // construction, under the keys "uid_key" and "name_key".
                intent.putExtra("uid_key", UserInfoCache.getInstance().getUserId());
                intent.putExtra("name_key", UserInfoCache.getInstance().getUserName());
                MedalUnlockedDialog.this.context.startActivity(intent);
                MedalUnlockedDialog.this.dismiss();
            }
        });
    }
}
