/*
 * Shows the courses of one training plan, passed in the "plan" intent extra, either all at once or
 * one day at a time. A spinner in the toolbar picks the view. Position 0 lists every course from
 * PlanDao, and position i lists day i from PlanDayItemDao and PlanStepDao. When the local data is
 * missing or incomplete, a progress dialog is shown and a Volley request is sent, and its listener
 * fills the adapter. Tapping a row opens VideoPreViewActivity with the current list and the tapped
 * position.
 */
package com.obmevia.virgo.ui.activity.training;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.model.db.training.PlanDao;
import com.obmevia.virgo.model.db.training.PlanDayItem;
import com.obmevia.virgo.model.db.training.PlanDayItemDao;
import com.obmevia.virgo.model.db.training.PlanStep;
import com.obmevia.virgo.model.db.training.PlanStepDao;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.training.DayDetail;
import com.obmevia.virgo.net.training.PlanDayItemRequest;
import com.obmevia.virgo.net.training.PlanDayItemResponse;
import com.obmevia.virgo.net.training.PlanStepRequest;
import com.obmevia.virgo.net.training.PlanStepResponse;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.quickstart.VideoPreViewActivity;
import com.obmevia.virgosdk.widget.spinner.NiceSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.PlanCourseAdapter;
import app.ui.adapter.PlanDailyAdapter;
import com.android.volley.Response;

public class DailyCourseActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private Toolbar toolbar3;
	private NiceSpinner spinner;
	private ListView stepList;
	private TextView summaryView;
	private PlanDailyAdapter dayAdapter;
	private PlanCourseAdapter courseAdapter;
	private NetworkProgressDialog progressDialog;
	private Plan plan;
	/**
	 * Ten localized names for the numbers one to ten; setupSpinner builds every day label from
	 * them, so this list must be filled before initViews runs.
	 */
	private List<String> dayNames;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_daily_course;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initDayNames();
		super.onCreate(savedInstanceState);
		// initViews uses plan without a null check, so the "plan" extra is required.
		plan = getIntent().getParcelableExtra("plan");
		toolbar3 = (Toolbar) findViewById(R.id.toolbar);
		// The title is left empty because the spinner in the toolbar_title view serves as the
		// heading.
		toolbar3.setTitle("");
		setSupportActionBar(toolbar3);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar3.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		initViews();
	}

	private void initDayNames() {
		dayNames = Arrays.asList(getResources().getString(R.string.one),
				getResources().getString(R.string.two), getResources().getString(R.string.three),
				getResources().getString(R.string.four), getResources().getString(R.string.five),
				getResources().getString(R.string.six), getResources().getString(R.string.seven),
				getResources().getString(R.string.eight), getResources().getString(R.string.nine),
				getResources().getString(R.string.ten));
	}

	private void initViews() {
		summaryView = (TextView) findViewById(R.id.summary);
		stepList = (ListView) findViewById(R.id.steplist);
		dayAdapter = new PlanDailyAdapter(this);
		courseAdapter = new PlanCourseAdapter(this);

		// A single click listener stays set while the list switches between the two adapters.
		stepList.setOnItemClickListener(this);
		spinner = (NiceSpinner) findViewById(R.id.toolbar_title);

		// Entry 0 is the "all" option and entry i is day i, which is why onItemSelected passes i
		// straight to showDay.
		setupSpinner(plan.getDays());
		showAllCourses();
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				if(i == 0) {
					showAllCourses();
				} else {
					showDay(i);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	private void setupSpinner(int days) {
		List<String> data = new ArrayList<String>();
		data.add(getString(R.string.training_plan_all_action));
		for(int i = 0; i < days; i++) {
			String s;
			// Days past the tenth are named from the tens name (from the twentieth on), "ten" and the unit name
			if(i > 9) {
				// Example: i = 24 (day 25) gives tens 2 and units 5, so the name is "two" + "ten"
				// + "five"; i = 10 gives tens 1 and units 1, so "ten" + "one"; i = 19 gives tens 2
				// and units 0, so "two" + "ten".
				int tens = (i + 1) / 10;
				int units = (i + 1) % 10;
				s = (tens > 1 ? dayNames.get(tens - 1) : "") + dayNames.get(9)
						+ (units > 0 ? dayNames.get(units - 1) : "");
			} else {
				s = dayNames.get(i);
			}
			// Each label is the day name put into the training_day format string.
			data.add(String.format(getString(R.string.training_day),
					s));
		}
		spinner.attachDataSource(data);
	}

	private void showAllCourses(){
		summaryView.setText(String.format(getResources().getString(R.string.training_action_num), plan.getAction_num()));
		stepList.setAdapter(courseAdapter);
		PlanDao planDao = new PlanDao(this);

		List<Course> courses = planDao.getPlanCourseList(plan.getId());
		// The cached courses are used only if their count matches the plan's action_num; a null
		// list or a short or long list makes it fetch from the network instead.
		if(courses == null || courses.size() != plan.getAction_num()){
			requestDayItems();
		}else{
			courseAdapter.setData(courses, plan.getOwnerId());
		}
	}

	private void requestDayItems() {
		// Each request creates a new dialog in the shared field, and the listeners dismiss
		// whichever dialog the field holds at that moment.
		progressDialog = NetworkProgressDialog.create(this);
		progressDialog.show();
		PlanDayItemRequest itemRequest = new PlanDayItemRequest(
				plan.getId(),
				new Response.Listener<PlanDayItemResponse>() {
					@Override
					public void onResponse(PlanDayItemResponse response) {
						handleDayItemResponse(response);
					}

					public void handleDayItemResponse(PlanDayItemResponse response) {
						// On success the adapter is refilled from a fresh PlanDao read of the
						// plan's courses rather than from the objects in the response.
						if (response.getErrCode() == ErrCode.OK.Code()) {
							List<DayDetail> details = response.getDayDetails();
							if (details != null) {
								Set<Object> courseIds = new HashSet<Object>();
								for (DayDetail detail : details) {
									List<PlanStep> steps = detail.getStepList();
									for (PlanStep step : steps) {
										courseIds.add(step.getCourse_id());
									}
								}

								PlanDao planDao = new PlanDao(DailyCourseActivity.this);
								List<Course> courses = planDao.getPlanCourseList(plan.getId());
								courseAdapter.setData(courses, plan.getOwnerId());
							}
						}
						// The dialog is dismissed whether or not the response code is OK; the
						// error listener below dismisses it on transport failures.
						progressDialog.dismiss();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
					}
				});
		VolleyRequestManager.addRequest(itemRequest);
	}

	private void showDay(final int day){
		stepList.setAdapter(dayAdapter);
		PlanDayItemDao dayItemDao = new PlanDayItemDao(this);
		// day is the spinner position, so it is 1-based: position 1 asks for the first day.
		PlanDayItem dayItem = dayItemDao.getPlanDayItem(plan.getId(), day);

		if(dayItem == null){
			requestDayDetail(day);
		} else {
			PlanStepDao stepDao = new PlanStepDao(this);
			List<PlanStep> stepList = stepDao.getPlanSteps(dayItem.getId());
			// A null step list triggers a fetch, but an empty list is shown as is.
			if(stepList == null){
				requestDayDetail(day);
			}else{
				// total_time / 60 is integer division, so 150 gives 2.
				summaryView.setText(String.format(getString(R.string.training_dailyCourse_info), dayItem.getLoop(),
						PlanStepDao.getGroupNum(stepList), dayItem.getTotal_time() / 60));
				dayAdapter.setSteps(stepList, plan.getOwnerId());
			}
		}
	}

	private void requestDayDetail(int dayIndex) {
		progressDialog = NetworkProgressDialog.create(this);
		progressDialog.show();
		PlanStepRequest stepReq = new PlanStepRequest(plan.getId(), dayIndex,
				new Response.Listener<PlanStepResponse>() {
					@Override
					public void onResponse(PlanStepResponse response) {
						handleStepResponse(response);
					}

					public void handleStepResponse(PlanStepResponse response) {
						if (response.getErrCode() == ErrCode.OK.Code()) {
							// The fetched day item and steps are displayed directly from the
							// response, with no local DAO read.
							PlanDayItem dayItem = response.getDayDetail().getDayItem();
							List<PlanStep> stepList = response.getDayDetail().getStepList();
							summaryView.setText(String.format(getString(R.string.training_dailyCourse_info), dayItem.getLoop(),
									PlanStepDao.getGroupNum(stepList), dayItem.getTotal_time() / 60));
							dayAdapter.setSteps(stepList, plan.getOwnerId());
						}
						progressDialog.dismiss();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
					}
				});
		VolleyRequestManager.addRequest(stepReq);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_daily_course, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		Intent intent = new Intent(DailyCourseActivity.this,  VideoPreViewActivity.class);
		Bundle bundle = new Bundle();
		// The list follows the spinner: index 0 uses the all-courses adapter and any other index
		// uses the day adapter. The cast requires getCourses to return an ArrayList.
		ArrayList<Course> courseList = (ArrayList<Course>) (spinner.getSelectedIndex() == 0 ?
				courseAdapter.getCourses() : dayAdapter.getCourses());
		bundle.putParcelableArrayList("courselist", courseList);
		// The preview title is the spinner's current label, for example the formatted day name.
		bundle.putString("coursetitle", spinner.getText().toString());
		// i is the tapped row, used as the starting index into courselist.
		bundle.putInt("courseinitposition", i);
		bundle.putInt("owner_id",plan.getOwnerId());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
