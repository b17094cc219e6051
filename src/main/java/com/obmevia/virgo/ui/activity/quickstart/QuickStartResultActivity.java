/*
 * Shows a finished quick-start workout. onCreate takes the exercise map, start time, duration and
 * calories from the launching intent, or from the saved bundle after recreation, and then builds
 * the views. While initViews fills one row per map entry, initResultList tallies reward points
 * through addPoints, so totalPoints is rebuilt from resultMap on every creation rather than saved.
 * uploadRecord turns the map into a Record and passes it, together with the shared WorkoutSession
 * data, to RecordHelper. The share button sends rounded calorie and minute figures to
 * SharePostActivity.
 */
package com.obmevia.virgo.ui.activity.quickstart;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.record.Record;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.social.SharePostActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapter.AppHelper;
import app.ui.adapter.CalorieFormatter;
import app.ui.adapter.DateUtils2;
import app.ui.adapter.DensityUtil;
import app.ui.adapter.RecordHelper;
import app.ui.adapter.WorkoutSession;

/**
 * Shows the summary of a finished quick-start workout, built from a map of exercise key to count.
 * It saves the workout record once, on first creation.
 */
public class QuickStartResultActivity extends BaseActivity implements View
		.OnClickListener {

	/**
	 * Each key is an exercise key whose bits from 12 upward hold a DeviceType ordinal, and each
	 * value is the count done. initViews and uploadRecord both iterate it, so it must be non-null
	 * before they run.
	 */
	private HashMap<Integer, Integer> resultMap;
	private Logger logger = Logger.getLogger(QuickStartResultActivity.class);
	private TextView timeView;
	private TextView calorieView;
	private TextView mcoinView;
	private LinearLayout resultContainer;
	private Button okButton;
	private Button shareButton;
	/**
	 * Starts at 0 in every instance and only grows through addPoints, which initResultList calls
	 * once per entry.
	 */
	private int totalPoints;
	private int totalCalories;
	private int totalTime;
	/**
	 * Held in milliseconds; uploadRecord divides it by 1000 before storing it.
	 */
	private long startTime;
	private CourseDao courseDao;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_quick_start_result;
	}

	@Override
	protected void initStatusBar() {
		setStatusBarColor(getResources().getColor(R.color.default_bg_color));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		courseDao = new CourseDao(this);
		// Missing int and long extras default to 0, while a missing result_map yields null.
		if (savedInstanceState == null) {
			resultMap = (HashMap<Integer, Integer>) getIntent().getSerializableExtra("result_map");
			startTime=getIntent().getLongExtra("start_time", 0);
			totalTime=getIntent().getIntExtra("total_time", 0);
			totalCalories=getIntent().getIntExtra("total_calories", 0);
		}else{
			resultMap = (HashMap<Integer, Integer>) savedInstanceState.getSerializable("result_map");
			startTime=savedInstanceState.getLong("start_time", 0);
			totalTime=savedInstanceState.getInt("total_time", 0);
			totalCalories=savedInstanceState.getInt("total_calories", 0);
		}

		initViews();
		// This runs only on first creation, not on recreation from saved state.
		if (savedInstanceState == null) {
			// Skipping this on recreation keeps a rotation from saving the same workout a second
			// time.
			uploadRecord();   //添加上传记录
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These four keys match the ones onCreate reads back. totalPoints is left out because
		// initResultList recomputes it.
		outState.putSerializable("result_map", resultMap);
		outState.putInt("total_time", totalTime);
		outState.putLong("start_time", startTime);
		outState.putInt("total_calories", totalCalories);
	}

	private void initViews() {
		okButton = (Button) findViewById(R.id.ok_btn);
		okButton.setOnClickListener(this);

		shareButton = (Button) findViewById(R.id.share_btn);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// share the workout result
				Intent intent = new Intent(QuickStartResultActivity.this, SharePostActivity.class);
				intent.putExtra("feed_type", 4);
				intent.putExtra("post_relativeid_key", 0);
				// (totalTime + 59)/60 rounds up to whole units of 60: 61 gives 2, 60 gives 1 and 0
				// gives 0.
				String moveit = String.format(getResources().getString(R.string.share_out_quickstart),
						CalorieFormatter.toKilocalories(totalCalories),
						(totalTime + 59)/60);
				String thirdOut = getResources().getString(R.string.share_out_3rd_quickstart);
				intent.putExtra("post_out_moveit_msg", moveit);
				intent.putExtra("post_out_3rd_msg", thirdOut);
				startActivity(intent);

			}
		});

		resultContainer = (LinearLayout) findViewById(R.id.result_list_container);
		mcoinView = (TextView) findViewById(R.id.mcoin);
		// Runs before calorieView and timeView are looked up, which works because it touches only
		// resultContainer and mcoinView.
		initResultList();
		calorieView = (TextView) findViewById(R.id.calorie_burning);
		timeView = (TextView) findViewById(R.id.time_duration);

		calorieView.setText(CalorieFormatter.toKilocalories(totalCalories) + "");
		timeView.setText(DateUtils2.formatHourMinute(totalTime));

	}

	private void initResultList() {
		for (Map.Entry<Integer, Integer> resultEntry : resultMap.entrySet()) {
			int fkey = resultEntry.getKey();
			// The row is inflated with no parent, so the explicit LayoutParams below supply its
			// size: full width and 48 dp high.
			View view = LayoutInflater.from(this).inflate(R.layout
					.quickstart_result_item_view, null);
			view.setLayoutParams(new LinearLayout.LayoutParams
					(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this,48.0F)));
			ImageView deviceIcon = (ImageView) view.findViewById(R.id.device_img);
			TextView motionName = (TextView) view.findViewById(R.id.motion_name);
			TextView motionCount = (TextView) view.findViewById(R.id.count);

			// When no course matches the key, the row keeps the layout's default name text.
			Course course = courseDao.getCourse(fkey);
			if (course != null) {
				motionName.setText(course.getName());
			}
			motionCount.setText(resultEntry.getValue() + "");
			setDeviceImage(fkey, deviceIcon);
			addPoints(resultEntry);
			resultContainer.addView(view);
			// 添加item分隔线
			View divider = new View(this);
			divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup
					.LayoutParams.MATCH_PARENT, 1));
			divider.setBackgroundColor(0x7f777777);
			resultContainer.addView(divider);
		}
		mcoinView.setText(totalPoints + "");

	}

	private void setDeviceImage(int fkey, ImageView deviceIcon) {
		// The upper bits select the device, used as an index into DeviceType.values(). For
		// example, key 8195 (0x2003) >> 12 gives 2. A code past the end of the enum throws
		// ArrayIndexOutOfBoundsException.
		int deviceCode = fkey >> 12;
		DeviceType type = DeviceType.values()[deviceCode];
		switch (type) {
			case JUMP_ROPE:
				deviceIcon.setImageResource(R.mipmap.db_rope);
				break;
			case PUSH_UP:
				deviceIcon.setImageResource(R.mipmap.db_pu);
				break;
			case AB_WHEEL:
				deviceIcon.setImageResource(R.mipmap.db_wheel);
				break;
			case RESISTANT_BAND:
				deviceIcon.setImageResource(R.mipmap.db_band);
				break;
			// Other device types keep whatever image the row layout sets.
			default:
				break;
		}
	}

	/**
	 * Points per repetition are 4 for push-up, 1 for jump rope, 8 for ab wheel and 4 for
	 * resistance band, so 10 push-ups and 30 rope jumps add 70. Other device types add nothing.
	 */
	public void addPoints(Map.Entry<Integer, Integer> resultEntry) {
		int deviceCode = resultEntry.getKey() >> 12;
		int workout = resultEntry.getValue();
		DeviceType type = DeviceType.values()[deviceCode];
		switch (type) {
			// 俯卧撑奖励4个点
			case PUSH_UP:
				totalPoints += (4 * workout);
				break;
			case JUMP_ROPE:
				// 跳绳奖励1个点
				totalPoints += workout;
				break;
			// 健腹轮奖励8个点
			case AB_WHEEL:
				totalPoints += (8 * workout);
				break;
			// 弹力带奖励4个点
			case RESISTANT_BAND:
				totalPoints += (4 * workout);
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.ok_btn:
				finishActivity();
				break;
			default:
				break;
		}
	}

	private void finishActivity() {
		finish();
	}

	private void uploadRecord() {
		// An empty map saves nothing and leaves WorkoutSession untouched.
		if (resultMap.size() > 0) {
			JSONObject actionDetail = new JSONObject();
			for(Map.Entry<Integer, Integer> entry : resultMap.entrySet()){
				try {
					// Keys become JSON field names in decimal string form, for example
					// {"8195":12}.
					actionDetail.put(String.valueOf(entry.getKey()), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// startTime is converted from milliseconds to seconds, and the grip MAC from
			// UserInfoCache is encoded by AppHelper.
			Record record = new Record(2, startTime/1000L, totalTime, totalCalories, actionDetail.toString(),AppHelper.encodeDeviceCode(UserInfoCache.getInstance().getGripsMac()));
			record.setActionJson(WorkoutSession.getInstance().toJsonString());
			RecordHelper.saveRecord(this, record,null);
			// The reset comes after setActionJson has read the session, so the saved record still
			// carries the session data.
			WorkoutSession.getInstance().reset();

		}
	}
}
