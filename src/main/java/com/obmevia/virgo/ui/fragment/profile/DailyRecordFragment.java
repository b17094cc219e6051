/*
 * Shows one user's training summary for one day: calories, duration, per-device counts with
 * personal-best markers, goal progress, clap and stamp counts, and a grouped list of training
 * records. initView binds the views, starts the personal-best request, creates two presenters and
 * embeds a like-list child fragment. loadData then requests the day score and like list, and the
 * results come back through the ScoreView and ScoreLikeView callbacks. The cached dayScore and
 * personalBests fields are filled by separate async replies, so updateBestIcons runs after each
 * one and draws markers only once both exist. Clap and stamp taps go through updateLike, which
 * disables both icons until onLikeChanged or showError re-enables them.
 */
package com.obmevia.virgo.ui.fragment.profile;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.common.PersonalBest;
import com.obmevia.virgo.model.db.record.Record;
import com.obmevia.virgo.model.profile.DayScoreVo;
import com.obmevia.virgo.model.profile.DayScoreVoAndScoreVo;
import com.obmevia.virgo.model.profile.GrandTotalScoreAndFeedCount;
import com.obmevia.virgo.model.profile.ScoreLikeBean;
import com.obmevia.virgo.model.profile.TrainRecord;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.common.PersonalBestRequest;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.setting.ProfileActivity;
import com.obmevia.virgo.ui.activity.user.CheererListActivity;
import com.obmevia.virgo.ui.widget.recycleview.FullyLinearLayoutManager;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;
import com.obmevia.virgosdk.widget.Fragment.LazyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapter.CalorieFormatter;
import app.ui.adapter.DailyScorePresenter;
import app.ui.adapter.DateUtils2;
import app.ui.adapter.DividerDecoration;
import app.ui.adapter.ScoreLikePresenter;
import app.ui.adapter.ScoreLikeView;
import app.ui.adapter.ScoreView;
import app.ui.adapter.TrainRecordAdapter;
import com.android.volley.Response;

/*
 * A simple {@link Fragment} subclass
 * 我的每日运动记录 Fragment
 */
public class DailyRecordFragment extends LazyFragment implements View.OnClickListener, ScoreView,
		ScoreLikeView {

	protected long userId;
	protected TextView caloriesText;
	protected TextView durationText;
	protected TextView dailyDataTitle;
	protected TextView dailyRecordTitle;
	protected TextView jumpRopeCountText;
	protected ImageView jumpRopeBestIcon;
	protected TextView pushUpCountText;
	protected ImageView pushUpBestIcon;
	protected TextView abWheelCountText;
	protected ImageView abWheelBestIcon;
	protected TextView bandCountText;
	protected ImageView bandBestIcon;
	protected ProgressBar progressBar;
	protected TextView progressValueText;
	protected TextView commentCountText;
	protected ImageView clapIcon;
	protected ImageView stampIcon;
	protected View msgIcon;
	protected TextView clapCountText;
	protected TextView stampCountText;
	protected View clapAddOneText;
	protected View stampAddOneText;
	protected RecyclerView recordList;
	protected DailyScorePresenter dailyScorePresenter;
	protected ScoreLikePresenter scoreLikePresenter;
	protected int date;
	/**
	 * Only the values 0 and 2 make onLikeChanged ask the host activity to reload the profile; the
	 * default -1 does not.
	 */
	protected int mode = -1;
	protected UserLikeFragment likeListFragment;
	protected TrainRecordAdapter recordAdapter;
	/**
	 * Holds -1 until the day score reply arrives; onLikeChanged sets 1 after a clap and 2 after a
	 * stamp, and onClick and onEmptyComments read it to block a second vote and to pick the icons.
	 */
	protected int likeFlag = -1;
	protected LinearLayoutManager layoutManager;
	protected ActionListener actionListener;
	protected PersonalBestListener personalBestListener;
	/**
	 * Filled by the personal-best reply; it stays null until then, and is not set if the reply
	 * carries an error code.
	 */
	protected List<PersonalBest> personalBests;
	/**
	 * The last day score shown, kept so updateBestIcons can redraw the markers when personal bests
	 * arrive later.
	 */
	protected DayScoreVo dayScore;

	protected int getLayoutId() {
		return R.layout.fragment_profile_daily_record;
	}

	/**
	 * These keys must match those read in initView and the ones forwarded to the cheerer list.
	 */
	public static DailyRecordFragment newInstance(long uid, int date) {
		DailyRecordFragment dailyFragment = new DailyRecordFragment();

		Bundle args = new Bundle();
		args.putLong("uid_key", uid);
		args.putInt("date_key", date);
		dailyFragment.setArguments(args);
		return dailyFragment;
	}

	@Override protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		// Read with no null check, so instances must come from newInstance or carry the same keys.
		userId = getArguments().getLong("uid_key");
		date = getArguments().getInt("date_key");

		this.setContentView(getLayoutId());

		caloriesText = (TextView) findViewById(R.id.calories);
		durationText = (TextView) findViewById(R.id.duration);
		dailyDataTitle = (TextView) findViewById(R.id.daily_data_title);
		jumpRopeCountText = (TextView) findViewById(R.id.jump_rope_count);
		jumpRopeBestIcon = (ImageView) findViewById(R.id.jump_rope_best_icon);
		pushUpCountText = (TextView) findViewById(R.id.push_up_count);
		pushUpBestIcon = (ImageView) findViewById(R.id.push_up_best_icon);
		abWheelCountText = (TextView) findViewById(R.id.abwheel_count);
		abWheelBestIcon = (ImageView) findViewById(R.id.abwheel_best_icon);
		bandCountText = (TextView) findViewById(R.id.band_count);
		bandBestIcon = (ImageView) findViewById(R.id.band_best_icon);
		dailyRecordTitle = (TextView) findViewById(R.id.daily_record_title);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressValueText = (TextView) findViewById(R.id.progress_value);
		clapCountText = (TextView) findViewById(R.id.clap_count);
		clapIcon = (ImageView) findViewById(R.id.clap_icon);
		stampCountText = (TextView) findViewById(R.id.stamp_count);
		stampIcon = (ImageView) findViewById(R.id.stamp_icon);
		commentCountText = (TextView) findViewById(R.id.comment_count);
		msgIcon = findViewById(R.id.msg_icon);
		clapIcon.setOnClickListener(this);
		stampIcon.setOnClickListener(this);
		msgIcon.setOnClickListener(this);
		clapAddOneText = findViewById(R.id.clap_add_one_txt);
		stampAddOneText = findViewById(R.id.stamp_add_one_txt);
		recordList = (RecyclerView) findViewById(R.id.record_recycleview);
		layoutManager = new FullyLinearLayoutManager(getContext());
		recordList.setLayoutManager(layoutManager);
		DividerDecoration decoration = new DividerDecoration(getContext(), 1,
				R.drawable.fan_list_divider);
		recordList.addItemDecoration(decoration);

		recordAdapter = new TrainRecordAdapter(getAppContext());
		recordList.setAdapter(recordAdapter);
		// Only needs userId, which is already set, so it can start before the presenters exist.
		requestPersonalBests();
		dailyScorePresenter = new DailyScorePresenter(getAppContext(), this);
		scoreLikePresenter = new ScoreLikePresenter(getAppContext(), this);
		likeListFragment = UserLikeFragment.newInstance(userId, date);
		// The child gets this fragment's user and date; onLikeChanged later pushes new votes into
		// it with addLike.
		getChildFragmentManager().beginTransaction().add(R.id.like_list_frame_layout, likeListFragment).commit();
		if (getContentView() != null) {
			getContentView().setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (actionListener != null) {
						actionListener.onHeaderClick();
					}
				}
			});
		}

		// Runs before any score reply, so likeFlag is still -1: a visitor sees the normal clap and
		// stamp icons, and the owner sees both disabled.
		onEmptyComments();
	}

	@Override protected void loadData() {
		super.loadData();
		// The day score arrives in onGetDayScore; onGetLike is empty here, so the like-list reply
		// changes nothing in this fragment.
		dailyScorePresenter.requestDailyScore(date, -1, userId);
		scoreLikePresenter.loadScoreLikes(userId, 0, 6, date);
	}

	@Override protected void onVisibleLazy() {
		super.onVisibleLazy();
	}

	/**
	 * 请求个人最佳分数
	 */
	protected void requestPersonalBests() {
		VolleyRequestManager.addRequest(new PersonalBestRequest(
				userId, 0, new Response.Listener() {
			@Override public void onResponse(Object response) {
				CommonResponse<List<PersonalBest>> personalBestResponse = (CommonResponse<List<PersonalBest>>) response;
				// Only a success code stores the list; other codes and network errors are dropped,
				// so personalBests keeps its old value and no new marker is drawn.
				if (personalBestResponse.getErrCode() == ErrCode.OK.Code()) {
					personalBests = personalBestResponse.getData();
					// The day score may already be on screen, so the markers are redrawn now; if
					// it has not arrived yet, updateBestIcons does nothing and showDayScore draws
					// them later.
					updateBestIcons();
					if (personalBestListener != null) {
						personalBestListener.onPersonalBestsLoaded(personalBests);
					}
				}
			}
		},
				new Response.ErrorListener() {
					@Override public void onErrorResponse(VolleyError error) {

					}
				}));
	}

	protected void showDayScore(DayScoreVo dayScore) {
		// A null day score leaves the previous values and markers in place.
		if (dayScore != null) {
			this.dayScore = dayScore;
			caloriesText.setText(CalorieFormatter.toKilocaloriesTruncated(dayScore.getCalories()) + "");
			// The value from ceilMinutes is multiplied by 60 before formatting, so a result of 3
			// is passed on as 180.
			String duration = DateUtils2.formatDurationAbbr(60L * CalorieFormatter.ceilMinutes(dayScore.getDurationTime()));
			durationText.setText(duration);

			updateBestIcons();
		}
	}

	/**
	 * Personal-best rows whose categories map to the same device are summed, so bests of 40 and 25
	 * for two categories of one device give 65. Returns null when there are no bests, and callers
	 * then treat every best as 0.
	 */
	protected Map<DeviceType, Integer> getBestsByDevice() {
		Map<DeviceType, Integer> bests = null;
		if (personalBests != null && !personalBests.isEmpty()) {
			bests = new HashMap<>();
			for (final PersonalBest pb : personalBests) {
				DeviceType deviceType = DeviceType.getTypeByCategoryId(pb.getCategory());
				if (bests.containsKey(deviceType)) {
					int prev = bests.get(deviceType);
					int cur = prev + pb.getMyBest();
					bests.put(deviceType, cur);
				} else {
					bests.put(deviceType, pb.getMyBest());
				}
			}
		}
		return bests;
	}

	protected void updateBestIcons() {
		// Counts are drawn whenever a day score exists; markers are drawn only when personal bests
		// are also loaded.
		if (dayScore != null) {
			Map<DeviceType, Integer> dayScoreMap = parseDetailMap(dayScore.getDetail());
			int myJumpRope = 0;
			int myPushUp = 0;
			int myAbWheel = 0;
			int myBand = 0;
			// A missing or unparsable detail gives a null map, so all four counts fall back to 0.
			if (dayScoreMap != null && dayScoreMap.containsKey(DeviceType.JUMP_ROPE)) {
				myJumpRope = dayScoreMap.get(DeviceType.JUMP_ROPE);
			}
			if (dayScoreMap != null && dayScoreMap.containsKey(DeviceType.PUSH_UP)) {
				myPushUp = dayScoreMap.get(DeviceType.PUSH_UP);
			}
			if (dayScoreMap != null && dayScoreMap.containsKey(DeviceType.AB_WHEEL)) {
				myAbWheel = dayScoreMap.get(DeviceType.AB_WHEEL);
			}
			if (dayScoreMap != null && dayScoreMap.containsKey(DeviceType.RESISTANT_BAND)) {
				myBand = dayScoreMap.get(DeviceType.RESISTANT_BAND);
			}

			jumpRopeCountText.setText(myJumpRope + "");
			pushUpCountText.setText(myPushUp + "");
			abWheelCountText.setText(myAbWheel + "");
			bandCountText.setText(myBand + "");

			if (personalBests != null && !personalBests.isEmpty()) {
				Map<DeviceType, Integer> bestMap = getBestsByDevice();
				int jumpRopeBest = 0;
				int pushupBest = 0;
				int abWheelBest = 0;
				int bandBest = 0;

				jumpRopeBest = bestMap != null && bestMap.containsKey(DeviceType.JUMP_ROPE) ? bestMap
						.get(DeviceType.JUMP_ROPE) : 0;
				pushupBest = bestMap != null && bestMap.containsKey(DeviceType.PUSH_UP) ? bestMap
						.get(DeviceType.PUSH_UP) : 0;
				abWheelBest = bestMap != null && bestMap.containsKey(DeviceType.AB_WHEEL) ? bestMap
						.get(DeviceType.AB_WHEEL) : 0;
				bandBest = bestMap != null && bestMap.containsKey(DeviceType.RESISTANT_BAND) ? bestMap
						.get(DeviceType.RESISTANT_BAND) : 0;

				// A marker shows only for a nonzero count that reaches the best: 50 against a best
				// of 50 shows it, 49 hides it, and 0 hides it even when the best is also 0.
				jumpRopeBestIcon.setVisibility(myJumpRope > 0 && myJumpRope >= jumpRopeBest ? View.VISIBLE : View.GONE);
				pushUpBestIcon.setVisibility(myPushUp > 0 && myPushUp >= pushupBest ? View.VISIBLE : View.GONE);
				abWheelBestIcon.setVisibility(myAbWheel > 0 && myAbWheel >= abWheelBest ? View.VISIBLE : View.GONE);
				bandBestIcon.setVisibility(myBand > 0 && myBand >= bandBest ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Expects a JSON object whose keys are numeric device type codes and whose values are counts.
	 * Counts whose keys resolve to the same device are summed, so two keys that both resolve to
	 * PUSH_UP with 3 and 5 give 8. On success all four devices are present, with absent ones set
	 * to 0; an empty string or malformed JSON yields null.
	 */
	protected Map<DeviceType, Integer> parseDetailMap(String detailMap) {
		Map<DeviceType, Integer> detailDeviceMap = null;
		if (!TextUtils.isEmpty(detailMap)) {
			try {
				JSONObject jobj = new JSONObject(detailMap);
				detailDeviceMap = new HashMap<>();
				int jumpRopeCnt = 0;
				int pushUpCnt = 0;
				int abwheelCnt = 0;
				int bandCnt = 0;
				for (Iterator<String> iterator = jobj.keys(); iterator.hasNext(); ) {
					final String key = iterator.next();
					DeviceType device = DeviceType.getType(Integer.parseInt(key));
					int count = jobj.getInt(key);
					// Devices other than these four are read but not counted.
					switch (device) {
						case JUMP_ROPE:
							jumpRopeCnt += count;
							break;
						case PUSH_UP:
							pushUpCnt += count;
							break;
						case AB_WHEEL:
							abwheelCnt += count;
							break;
						case RESISTANT_BAND:
							bandCnt += count;
							break;
					}
				}
				detailDeviceMap.put(DeviceType.JUMP_ROPE, jumpRopeCnt);
				detailDeviceMap.put(DeviceType.PUSH_UP, pushUpCnt);
				detailDeviceMap.put(DeviceType.AB_WHEEL, abwheelCnt);
				detailDeviceMap.put(DeviceType.RESISTANT_BAND, bandCnt);
			} catch (JSONException e) {
				e.printStackTrace();
				detailDeviceMap = null;
			}
		}
		return detailDeviceMap;
	}

	/**
	 * Raises the view 100 pixels while fading it out over 1.5 seconds, then hides it.
	 */
	protected void playFadeOutAnimation(final View view) {
		final float startY = view.getTranslationY();

		ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationY", startY, startY - 100);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);

		AnimatorSet animationSet = new AnimatorSet();
		animationSet.setInterpolator(new DecelerateInterpolator());
		animationSet.setDuration(1500);

		animationSet.playTogether(translation, alpha);
		animationSet.addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
				// Restoring the start offset lets the same view replay the effect; alpha needs no
				// reset because the next run starts it at 1.
				view.setTranslationY(startY);
			}

			@Override public void onAnimationCancel(Animator animation) {
			}

			@Override public void onAnimationStart(Animator animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override public void onAnimationRepeat(Animator animation) {

			}
		});
		animationSet.start();
	}

	@Override public void onGetDayScore(DayScoreVoAndScoreVo dayScore) {
		if (dayScore != null) {
			// Progress is a fraction that is scaled to whole percent, truncated and capped at 100:
			// 0.456 gives 45, and 1.37 gives 137, which is shown as 100.
			int trainProgressPercent = (int) (dayScore.getTrainingProgress() * 100.0);
			if (trainProgressPercent > 100) {
				trainProgressPercent = 100;
			}
			progressBar.setProgress(trainProgressPercent);
			progressValueText.setText(VirgoApp.getInstance().getString(R.string.daily_goal_progress) + " "
					+ trainProgressPercent + "%");
			showDayScore(dayScore.getDayScoreVo());
			clapCountText.setText(dayScore.getDayLikeNum() + "");
			stampCountText.setText(dayScore.getDayDisLikeNum() + "");
			commentCountText.setText(dayScore.getDayCommentNum() + "");
			// The viewer's vote as the server reports it; 1 and 2 match the values onLikeChanged
			// writes for a clap and a stamp.
			likeFlag = dayScore.getLikeAndCommentFlag();
			onEmptyComments();
			// Records are grouped per device before display; a null or empty result hides both the
			// title and the list.
			List<TrainRecord> records = buildTrainRecords(dayScore.getScoreVos());
			if (records != null && !records.isEmpty()) {
				dailyRecordTitle.setVisibility(View.VISIBLE);
				recordList.setVisibility(View.VISIBLE);
				recordAdapter.addRecords(records);
				recordAdapter.notifyDataSetChanged();
			} else {
				dailyRecordTitle.setVisibility(View.GONE);
				recordList.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 按点赞状态刷新鼓掌与吐槽图标
	 */
	private void onEmptyComments() {
		// 自己的界面
		if (userId == UserInfoCache.getInstance().getUserId()) {
			// The owner cannot vote on their own day, so both icons use the disabled images
			// whatever likeFlag holds.
			clapIcon.setImageResource(R.mipmap.disable_clap_icon_red_large);
			stampIcon.setImageResource(R.mipmap.disable_dislike_icon_red);
		} else {
			// A value of 1 fills the clap and disables the stamp, and 2 does the reverse; -1 or
			// any other value shows both as available.
			switch (likeFlag) {
				case 1:
					clapIcon.setImageResource(R.mipmap.clapped_icon_red_large);
					stampIcon.setImageResource(R.mipmap.disable_dislike_icon_red);
					break;
				case 2:
					clapIcon.setImageResource(R.mipmap.disable_clap_icon_red_large);
					stampIcon.setImageResource(R.mipmap.disliked_icon_red);
					break;
				default:
					clapIcon.setImageResource(R.mipmap.clap_icon_red_large);
					stampIcon.setImageResource(R.mipmap.dislike_icon_red);
					break;
			}
		}
	}

	@Override public void onGetDayScoreList(List<DayScoreVoAndScoreVo> scores) {
	}

	@Override public void onGetGrandTotalScore(GrandTotalScoreAndFeedCount gtAndFeedCount) {
	}

	@Override public void onGetLike(int total, ScoreLikeBean scoreLike) {
	}

	@Override public void onLikeChanged(boolean liked) {
		// Undoes the disabling done in updateLike now that the vote has succeeded.
		clapIcon.setEnabled(true);
		stampIcon.setEnabled(true);
		likeFlag = liked ? 1 : 2;
		onEmptyComments();
		if (liked) {
			clapAddOneText.setVisibility(View.VISIBLE);
			playFadeOutAnimation(clapAddOneText);
			// The count is read from the displayed text and raised by one locally rather than
			// fetched again; empty text counts as 0, so "12" becomes 13.
			String text = clapCountText.getText().toString();
			int count = 0;
			if (TextUtils.isEmpty(text)) {
				count = 0;
			} else {
				count = Integer.parseInt(text);
			}
			clapCountText.setText((count + 1) + "");
		} else {
			stampAddOneText.setVisibility(View.VISIBLE);
			playFadeOutAnimation(stampAddOneText);
			String text = stampCountText.getText().toString();
			int count = 0;
			if (TextUtils.isEmpty(text)) {
				count = 0;
			} else {
				count = Integer.parseInt(text);
			}
			stampCountText.setText((count + 1) + "");
		}

		// Keeps the embedded like list in step with the new vote.
		if (likeListFragment != null) {
			likeListFragment.addLike(liked);
		}

		// Only modes 0 and 2 refresh the host profile, and the activity is cast to
		// ProfileActivity, so those modes need that host.
		if (mode == 0 || mode == 2) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				ProfileActivity profileActivity = (ProfileActivity) activity;
				profileActivity.requestUserProfile();
			}
		}
	}

	@Override public void showProgressDialog() {
	}

	@Override public void hideProgressDialog() {
	}

	@Override public void showError(final RequestCode requestCode, ErrCode errCode, final Object... args) {
		// Re-enables the icons in every failure case, since updateLike left them disabled.
		clapIcon.setEnabled(true);
		stampIcon.setEnabled(true);
		// caloriesText anchors the snackbar, and it is null until initView has run.
		if (caloriesText != null) {
			// When the server refuses a second vote for the day, a short notice is shown; args[1]
			// is the isLike flag passed to updateScoreLike, and it picks the clapped or stamped
			// message.
			if (requestCode == RequestCode.UPDATE_SCORE_LIKE && errCode.Code() == ErrCode.ONE_DAY_ONE_TIME.Code()) {
				int msgId = (Boolean) args[1] ? R.string.has_clapped : R.string.has_stamped;
				Snackbar.make(caloriesText, msgId, Snackbar.LENGTH_SHORT).show();
			} else {
				// Other failures stay on screen until dismissed, and retry replays the failed
				// request with args cast back in the order each presenter call takes, for example
				// date, -1 and userId for the daily score.
				Snackbar.make(caloriesText, errCode.Msg(), Snackbar.LENGTH_INDEFINITE)
						.setAction(getString(R.string.retry), new View.OnClickListener() {
							@Override public void onClick(View view) {
								switch (requestCode) {
									case GET_DAILY_SCORE:
										dailyScorePresenter.requestDailyScore((int) args[0], (int) args[1], (long) args[2]);
										break;
									case GET_SCORE_LIKE_LIST:
										scoreLikePresenter.loadScoreLikes((long) args[0], (int) args[1], (int) args[2],
												(int) args[3]);
										break;
									case UPDATE_SCORE_LIKE:
										scoreLikePresenter.updateScoreLike((long) args[0], (Boolean) args[1],
												(int) args[2]);
										break;
								}
							}
						}).show();
			}
		}
	}

	protected void openCheererList() {
		// A detached fragment has no context, so a tap arriving then is ignored.
		Context context = getContext();
		if (context != null) {
			Intent intent = new Intent(context, CheererListActivity.class);
			intent.putExtra("uid_key", userId);
			intent.putExtra("date_key", date);
			startActivity(intent);
		}
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.interactive_count_ll: {
				openCheererList();
				break;
			}
			case R.id.clap_icon:
				// The self check comes first; after that an existing vote of either kind blocks a
				// new one, so a viewer who has clapped or stamped cannot vote again here.
				if (userId == UserInfoCache.getInstance().getUserId()) {
					Snackbar.make(caloriesText, R.string.cheer_self, Snackbar.LENGTH_SHORT).show();
				} else if (likeFlag == 1) {
					Snackbar.make(caloriesText, R.string.has_clapped, Snackbar.LENGTH_SHORT).show();
				} else if (likeFlag == 2) {
					Snackbar.make(caloriesText, R.string.has_stamped, Snackbar.LENGTH_SHORT).show();
				} else {
					updateLike(true);
				}
				break;
			case R.id.stamp_icon:
				if (userId == UserInfoCache.getInstance().getUserId()) {
					Snackbar.make(caloriesText, R.string.stamp_self, Snackbar.LENGTH_SHORT).show();
				} else if (likeFlag == 2) {
					Snackbar.make(caloriesText, R.string.has_stamped, Snackbar.LENGTH_SHORT).show();
				} else if (likeFlag == 1) {
					Snackbar.make(caloriesText, R.string.has_clapped, Snackbar.LENGTH_SHORT).show();
				} else {
					updateLike(false);
				}
				break;
			case R.id.msg_icon:
				if (actionListener != null) {
					actionListener.onMessageClick();
				}
				break;
		}
	}

	protected void updateLike(boolean isLike) {
		// Both icons stay disabled until the presenter answers through onLikeChanged or showError,
		// so a second tap cannot send another request while one is pending.
		clapIcon.setEnabled(false);
		stampIcon.setEnabled(false);
		scoreLikePresenter.updateScoreLike(userId, isLike, date);
	}

	public void setPersonalBestListener(PersonalBestListener personalBestListener) {
		this.personalBestListener = personalBestListener;
	}

	/**
	 * 构建训练记录数据
	 */
	protected List<TrainRecord> buildTrainRecords(List<Record> scoreVos) {
		// Null or empty input returns null, which onGetDayScore treats as no records.
		List<TrainRecord> records = null;
		if (scoreVos != null && !scoreVos.isEmpty()) {
			records = new ArrayList<>();

			TrainRecord jumprope = null;
			TrainRecord pushup = null;
			TrainRecord abWheel = null;
			TrainRecord elasticBand = null;
			// Records are merged into one TrainRecord per fromType 0 to 3, and other types are
			// skipped. Two fromType 1 records with 10 and 20 calories become one record with 30
			// calories and times 2, whose lastTime is the later start time.
			for (Record r : scoreVos) {
				int fromType = r.getFromType();
				TrainRecord tr = null;
				switch (fromType) {
					case 0:
						if (jumprope == null) {
							jumprope = new TrainRecord();
							jumprope.setFromType(0);
						}
						tr = jumprope;
						break;
					case 1:
						if (pushup == null) {
							pushup = new TrainRecord();
							pushup.setFromType(1);
						}
						tr = pushup;
						break;
					case 2:
						if (abWheel == null) {
							abWheel = new TrainRecord();
							abWheel.setFromType(2);
						}
						tr = abWheel;
						break;
					case 3:
						if (elasticBand == null) {
							elasticBand = new TrainRecord();
							elasticBand.setFromType(3);
						}
						tr = elasticBand;
						break;
				}
				if (tr != null) {
					tr.setCalories(tr.getCalories() + r.getCalories());
					tr.setDurationTime(tr.getDurationTime() + r.getDurationTime());
					if (r.getStartTime() > tr.getLastTime()) {
						tr.setLastTime(r.getStartTime());
					}
					tr.setTimes(tr.getTimes() + 1);
				}
			}

			// The output order is fixed whatever the input order, and types that had no records
			// are left out.
			if (abWheel != null) {
				records.add(abWheel);
			}
			if (pushup != null) {
				records.add(pushup);
			}
			if (jumprope != null) {
				records.add(jumprope);
			}
			if (elasticBand != null) {
				records.add(elasticBand);
			}
		}
		return records;
	}

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * Host callbacks for the message icon and for taps on the whole content view; each is skipped
	 * when no listener is set.
	 */
	public interface ActionListener {
		void onMessageClick();

		void onHeaderClick();
	}

	/**
	 * Receives the personal-best list after each successful load.
	 */
	public interface PersonalBestListener {
		void onPersonalBestsLoaded(List<PersonalBest> personalBests);
	}
}
