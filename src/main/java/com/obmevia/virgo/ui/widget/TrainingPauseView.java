/*
 * Overlay shown while training is paused. It displays the course name with a default image and a
 * play button, and consumes every touch so views beneath it get no input. setOnClickListener is
 * overridden to store the listener for the play button only.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.common.util.TrainingHelper;
import com.obmevia.virgo.model.db.training.Course;

import org.apache.log4j.Logger;

public class TrainingPauseView extends RelativeLayout {
	private static final String TAG = TrainingPauseView.class.getSimpleName();
	private Context mContext;
	private Logger mLog = Logger.getLogger(TAG);

	private ImageView mPlayBtn;
	private ImageView mActionImg;
	private TextView mActionName;
	private View.OnClickListener mClickListener;

	public TrainingPauseView(Context context) {
		super(context);
		initView(context, null, 0);
	}

	public TrainingPauseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	public TrainingPauseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	private void initView(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.training_pause_layout, this, true);
		mPlayBtn = (ImageView) findViewById(R.id.play_btn);
		mActionImg = (ImageView) findViewById(R.id.action_img);
		mActionName = (TextView) findViewById(R.id.train_name);
		mPlayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are passed on only from the play button and only once a listener has been
				// stored.
				if (mClickListener != null && v.getId() == R.id.play_btn) {
					mClickListener.onClick(v);
				}
			}
		});
	}

	/**
	 * A null course leaves the previous name and image in place.
	 */
	public void setData(Course data) {
		if (data != null) {
			mActionName.setText(TrainingHelper.getCourseName(mContext, data));
			mActionImg.setImageResource(R.mipmap.program_default_bg);
		}
	}

	/**
	 * Overriding means the overlay itself never gets a click listener, so taps outside the play
	 * button do nothing.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		mClickListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
