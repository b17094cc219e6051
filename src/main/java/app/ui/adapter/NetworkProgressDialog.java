/*
 * Centered loading dialog that plays a frame animation from the loading drawable. Instances come
 * from create, which applies the NetworkProgressDialog style. show and dismiss do nothing once the
 * owning Activity is finishing.
 */
package app.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;

public class NetworkProgressDialog extends Dialog {

    private AnimationDrawable loadingAnimation;
    private ImageView loadingImage;
    private TextView loadingText;
    private Context context;

    private NetworkProgressDialog(Context context, int res) {
        super(context, res);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set in onCreate, which runs on first show, so the views found in initViews
        // exist only after that.
        setContentView(R.layout.network_processing_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        initViews();
    }

    private void initViews() {
        loadingImage = (ImageView) findViewById(R.id.loadingImageView);
        loadingText = (TextView) findViewById(R.id.loadingTextView);
    }

    public static NetworkProgressDialog create(Context context) {
        return new NetworkProgressDialog(context, R.style.NetworkProgressDialog);
    }

    /**
     * Runs on every focus gain and loss: it reassigns the background and starts the animation each
     * time, since the frames cannot be started before the window is attached.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
        loadingImageView.setBackgroundResource(R.drawable.loading);
        loadingAnimation = (AnimationDrawable) loadingImageView.getBackground();
        loadingAnimation.start();
    }

    @Override
    public void dismiss() {
        // The context is cast to Activity, so this dialog must be created with an Activity
        // context.
        if (!((Activity)context).isFinishing())
        super.dismiss();
    }

    @Override
    public void show() {
        if (!((Activity)context).isFinishing())
            super.show();
    }
}
