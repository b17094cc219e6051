/*
 * Reads and writes Plan rows through an ORMLite Dao from the shared DatabaseHelper singleton, and
 * gathers a plan's courses by walking its day items and their steps. Rows with status 1 are the
 * ones the query methods return, and quitPlan sets status to 0. Each database call catches
 * SQLException, prints it and returns null or whatever was gathered so far, so callers must handle
 * null results.
 */
package com.obmevia.virgo.model.db.training;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PlanDao {
	private Context mContext;
	
	private DatabaseHelper mHelper;
	/**
	 * Stays null if getDao throws in the constructor, and every later call would then fail with a
	 * NullPointerException that no catch here handles.
	 */
	private Dao<Plan, Integer> mPlanDaoOpe;
	
	public PlanDao(Context context) {
		mContext = context;
		try {
			mHelper = DatabaseHelper.getInstance();
			mPlanDaoOpe = mHelper.getDao(Plan.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	

	public List<Plan> getMyPlans() {
		List<Plan> planList = null;
		
		try {
			// Status 1 rows except the one with plan_id 1. The result is empty when nothing
			// matches and null when the query fails.
			planList = mPlanDaoOpe.queryBuilder().where().eq("status", 1).and().ne("plan_id", 1).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return planList;
	}
	
	public List<Integer> getMyPlansId() {
		List<Integer> planList = new ArrayList<Integer>();
		
		GenericRawResults<String[]> rawResults = null;
		try {
			// Unlike getMyPlans this keeps plan_id 1. Each row comes back as a String array whose
			// only selected column is at index 0.
			rawResults = mPlanDaoOpe.queryRaw("select plan_id from plan where status=1");
			for (String[] resultArray : rawResults) {
				if (resultArray != null && resultArray[0] != null) {
					planList.add(Integer.valueOf(resultArray[0]));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// The raw results hold an open cursor, so they are closed in finally even if iteration
			// throws.
			if (rawResults != null) {
				try {
					rawResults.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
		return planList;
	}
	
	public Plan getPlan(int planId) {
		Plan myPlan = null;
		try {
			// Null when no row has this plan_id.
			myPlan = mPlanDaoOpe.queryBuilder().where().eq("plan_id", planId).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return myPlan;
	}
	
	public void save(List<Plan> planList) {
		if (planList != null) {
			for (Plan plan : planList) {
				save(plan);
			}
		}
	}
	
	public void save(Plan plan) {
		
		if(plan != null) {
			
			try {
				mPlanDaoOpe.createOrUpdate(plan);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取计划的课程列表
	 * @param planId
	 * @return
	 */
	public List<Course> getPlanCourseList(int planId) {
		// The set drops repeats: three steps spread over two days that all use course 5 give just
		// {5}, so the set's order says nothing about step order.
		HashSet<Integer> courseIdSet = new HashSet<Integer>();
		List<PlanDayItem> dayItemList = new PlanDayItemDao(mContext).getPlanDayItem(planId);
		if(dayItemList!=null){
			for (PlanDayItem dayItem : dayItemList) {
				
				List<PlanStep> stepList = new PlanStepDao(mContext).getPlanSteps(dayItem.getId());
				if(stepList!=null){
					for (PlanStep planStep : stepList) {
						courseIdSet.add(planStep.getCourse_id());
					}
				}
			}
		}
		
		return new CourseDao(mContext).getCourseList(courseIdSet);
	}
	
	public Plan getLastJoinPlan() {
		Plan plan = null;
		
		try {
			// Among status 1 rows, sorting update_time descending makes queryForFirst return the
			// most recently updated plan, or null if there is none.
			plan = mPlanDaoOpe.queryBuilder().orderBy("update_time", false).where().eq("status", 1).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return plan;
	}
	
	public void quitPlan(int planId) {
		try {
			// The row is kept and only its status changes to 0, which removes it from getMyPlans,
			// getMyPlansId and getLastJoinPlan.
			String quitSql = String.format("UPDATE plan set status=0 where plan_id=%d", planId);
			mPlanDaoOpe.updateRaw(quitSql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
