/*
 * Centered dialog offering two choices, random and friend, whose buttons report to a
 * PkModeListener. It also holds a pkEnabled flag set and read by callers. The constructors chain
 * down to one that sets the layout, the size and the click wiring.
 */
package app.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obmevia.virgo.R;

public class PkModeDialog extends Dialog implements View.OnClickListener{

    private View randomPkButton;
    private View friendPkButton;

    public PkModeDialog(Context context) {
        // Uses the default mode layout and dialog style.
        this(context, R.layout.pk_mode_layout, R.style.dialog);
    }

    public PkModeDialog(Context context, int layoutRes, int theme) {
        // Passing -1 for both sizes selects wrap-content sizing.
        this(context, -1, -1, layoutRes, theme);
    }

    public PkModeDialog(Context context, int width, int height, int layoutRes, int theme) {
        super(context, theme);
        setContentView(layoutRes);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A -1 in either dimension wraps content; otherwise both values are dp scaled by density,
        // e.g. 280 at density 3.0 becomes 840 px.
        if (width == -1 || height == -1) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            float density = getDensity(context);
            lp.width = (int) (width * density);
            lp.height = (int) (height * density);
        }
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        randomPkButton = findViewById(R.id.start_random_pk);
        friendPkButton = findViewById(R.id.start_friend_pk);
        // Both buttons share this dialog as their click handler, and onClick tells them apart by
        // view id.
        friendPkButton.setOnClickListener(this);
        randomPkButton.setOnClickListener(this);
        window.setWindowAnimations(R.style.AnimBottom);
    }

    private float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    private PkModeListener listener;

    public void setListener(PkModeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when no listener has been set.
        switch (v.getId()) {
            case R.id.start_random_pk:
                if (listener != null) {
                    listener.onRandomPk();
                }
                break;
            case R.id.start_friend_pk:
                if (listener != null) {
                    listener.onFriendPk();
                }
                break;
            default:
        }
    }

    public interface PkModeListener {
        void onRandomPk();
        void onFriendPk();
    }

    private boolean pkEnabled = false;
    public void setPkEnabled(boolean pkEnabled) {
        this.pkEnabled = pkEnabled;
    }

    public boolean isPkEnabled() {
        return pkEnabled;
    }
}
