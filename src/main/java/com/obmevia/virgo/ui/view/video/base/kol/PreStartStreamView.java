/*
 * Builds a pre-broadcast screen with an editable stream title and a go-live button. Tapping the
 * title opens a text-input dialog, and accepted input replaces the shown title. Tapping the button
 * only forwards to an optional OnGoLiveListener; the view never starts anything itself.
 */
package com.obmevia.virgo.ui.view.video.base.kol;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;

public class PreStartStreamView extends RelativeLayout {

    private Context mContext;
    private TextView mStreamTitleView;
    private Button mGoLiveBtn;

    private OnGoLiveListener mOnGoLiveListener;

    public OnGoLiveListener getOnGoLiveListener() {
        return mOnGoLiveListener;
    }

    public void setOnGoLiveListener(OnGoLiveListener onGoLiveListener) {
        mOnGoLiveListener = onGoLiveListener;
    }

    public PreStartStreamView(Context context) {
        this(context, null);
    }

    public PreStartStreamView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreStartStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.pre_start_stream_view, this);

        initViews();
    }

    private void initViews() {
        mStreamTitleView = (TextView) findViewById(R.id.title);
        mGoLiveBtn = (Button) findViewById(R.id.go_live_btn);

        mGoLiveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null-safe: with no listener set, the tap does nothing.
                if (mOnGoLiveListener != null) {
                    mOnGoLiveListener.onGoLive();
                }
            }
        });

        mStreamTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTitleDialog();
            }
        });
    }

    private void showTitleDialog() {
        // inputRange bounds the entered length to between 5 and 16 characters, and the callback
        // below adds its own check on the trimmed text.
        new MaterialDialog.Builder(mContext)
                .title(R.string.live_title)
                .theme(Theme.LIGHT)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                .inputRange(5, 16)
                .positiveText(R.string.save)
                .input("", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The check uses the trimmed text, so padding cannot satisfy it: "  abc  "
                        // has 7 characters but trims to "abc" of length 3, which leaves the title
                        // unchanged and disables the positive button.
                        if (input.toString().trim().length() >= 5) {
                            mStreamTitleView.setText(input.toString().trim());
                        } else {
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                        }
                    }
                })
                .show();
    }

    public interface OnGoLiveListener {
        void onGoLive();
    }
}
