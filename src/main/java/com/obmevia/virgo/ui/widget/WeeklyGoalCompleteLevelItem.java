/*
 * Displays one training level card, styled as the current, next or target level. Construction
 * inflates the item layout into this FrameLayout, ButterKnife fills the view fields in
 * onFinishInflate, and setLevel then writes the level's state label, colors, image, number and
 * title. The image URL depends on the sex stored in UserInfoCache and is loaded with Glide.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.level.TrainingLevelDef;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import com.bumptech.glide.Glide;

public class WeeklyGoalCompleteLevelItem extends FrameLayout {

	private Context mContext;
	@BindView(R.id.level_state)
	TextView mLevelState;
	@BindView(R.id.level_img_border)
	View mLevelImgBoder;
	@BindView(R.id.level_img)
	ImageView mLevelImg;
	@BindView(R.id.level)
	TextView mLevelView;
	@BindView(R.id.level_title)
	TextView mLevelTitle;

	public WeeklyGoalCompleteLevelItem(@NonNull Context context) {
		super(context);
		init(context, null, 0);
	}

	public WeeklyGoalCompleteLevelItem(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public WeeklyGoalCompleteLevelItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	/**
	 * Inflating with attachToRoot true makes the item layout's views children of this FrameLayout,
	 * so ButterKnife can find them from this view.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.weekly_goal_complete_info_level_item, this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Binding waits for onFinishInflate, so the @BindView fields stay null until this callback
		// has run, and setLevel would fail if called earlier.
		ButterKnife.bind(this);
	}

	public void setLevel(TYPE type, TrainingLevelDef level) {
		// A null level leaves the item unchanged.
		if (level != null) {
			// Each type sets its own state text, label background, image border and text colors.
			// CURRENT and TARGET use white label text, and NEXT uses the body text color.
			switch (type) {
				case CURRENT:
					mLevelState.setText(R.string.current);
					mLevelState.setTextColor(mContext.getResources().getColor(R.color.white));
					mLevelState.setBackgroundResource(R.drawable.cur_level_bg);
					mLevelImgBoder.setBackgroundResource(R.drawable.cur_level_img_bg);
					mLevelView.setTextColor(mContext.getResources().getColor(R.color.level_complete_info_main_color));
					mLevelTitle.setTextColor(mContext.getResources().getColor(R.color.level_complete_info_main_color));
					break;
				case NEXT:
					mLevelState.setText(R.string.to_get_level);
					mLevelState.setTextColor(mContext.getResources().getColor(R.color.body_text_color));
					mLevelState.setBackgroundResource(R.drawable.next_level_bg);
					mLevelImgBoder.setBackgroundResource(R.drawable.next_level_img_bg);
					mLevelView.setTextColor(mContext.getResources().getColor(R.color.sub_text_color));
					mLevelTitle.setTextColor(mContext.getResources().getColor(R.color.body_text_color));
					break;
				case TARGET:
					mLevelState.setText(R.string.target);
					mLevelState.setTextColor(mContext.getResources().getColor(R.color.white));
					mLevelState.setBackgroundResource(R.drawable.target_level_bg);
					mLevelImgBoder.setBackgroundResource(R.drawable.target_level_img_bg);
					mLevelView.setTextColor(mContext.getResources().getColor(R.color.sub_text_color));
					mLevelTitle.setTextColor(mContext.getResources().getColor(R.color.body_text_color));
					break;
			}
			String levelImg;
			int sex = UserInfoCache.getInstance().getSex();
			// Any sex value other than 1 prefers the female image and falls back to the generic
			// one when the female image is empty. A value of 1 always uses the generic image.
			if (sex != 1) {
				if (TextUtils.isEmpty(level.getLevelImg4female())) {
					levelImg = level.getLevelImg();
				} else {
					levelImg = level.getLevelImg4female();
				}
			} else {
				levelImg = level.getLevelImg();
			}
			// An empty URL skips Glide, so the ImageView keeps whatever image it showed before.
			if (!TextUtils.isEmpty(levelImg)) {
				Glide.with(mContext)
						.load(levelImg)
						.into(mLevelImg);
			}
			mLevelView.setText("LV " + level.getLevel());
			mLevelTitle.setText(level.getTitle());
		}
	}

	/**
	 * Selects which of the three stylings setLevel applies.
	 */
	public enum TYPE {
		CURRENT, NEXT, TARGET
	}
}
