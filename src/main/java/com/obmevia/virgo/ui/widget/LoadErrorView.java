/*
 * Error panel that inflates load_error_view into itself, keeps its tip text and icon views, and
 * shows an ErrCode's message through setError.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.net.ErrCode;

public class LoadErrorView extends RelativeLayout {

	private Context mContext;
	private TextView errTipView;
	private ImageView errIconView;

	public LoadErrorView(Context context) {
		this(context, null);
	}

	public LoadErrorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The one- and two-argument constructors both chain here, so setup runs once per instance.
	 */
	public LoadErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// mContext is set before initViews, which inflates with it.
		mContext = context;
		initViews();
	}


	private void initViews() {
		LayoutInflater.from(mContext).inflate(R.layout.load_error_view, this, true);
		errTipView = (TextView) findViewById(R.id.err_tip);
		errIconView = (ImageView) findViewById(R.id.err_icon);

	}

    public void setError(ErrCode code) {
        // Only the tip text changes, and a null code throws NullPointerException.
        errTipView.setText(code.Msg());
    }
}
