/*
 * Dialog with camera, album and cancel entries. It reports the tapped entry to a listener by
 * passing that view's id. It never dismisses itself, so the listener decides what happens next,
 * including for cancel.
 */
package app.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obmevia.virgo.R;

public class PortraitChooseDialog extends Dialog implements View.OnClickListener {
    private TextView cancelView;
    private TextView cameraView;
    private TextView albumView;
    private PortraitChooseListener listener;

    public PortraitChooseDialog(Context context, PortraitChooseListener listener) {
        // Delegates to the themed constructor with the shared dialog style, then stores the
        // listener.
        this(context, R.style.dialog);
        this.listener = listener;
    }

    public PortraitChooseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portrait_choose_dialog);
        cameraView = (TextView) findViewById(R.id.camera);
        albumView = (TextView) findViewById(R.id.album);
        cancelView = (TextView) findViewById(R.id.dialog_cancel);
        cameraView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a null listener, taps do nothing, cancel included.
        if (listener != null)
            listener.onChoose(v.getId());
    }

    public static interface PortraitChooseListener {
        void onChoose(int id);
    }

}
