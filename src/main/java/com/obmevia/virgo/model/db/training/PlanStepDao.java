/*
 * Reads, saves and deletes PlanStep rows through an ORMLite Dao from the shared DatabaseHelper.
 * Reads return a day's steps sorted by ascending step, and deletes remove all steps of one or more
 * day items. SQL errors are printed and swallowed, so a failed read gives null. A static helper
 * adds up the group counts of a step list.
 */
package com.obmevia.virgo.model.db.training;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class PlanStepDao {
	private Context mContext;
	
	private DatabaseHelper mHelper;
	/**
	 * Stays null if getDao throws in the constructor.
	 */
	private Dao<PlanStep, Integer> mPlanStepDaoOpe;

	public PlanStepDao(Context context) {
		mContext = context;
		
		try {
			mHelper = DatabaseHelper.getInstance();
			mPlanStepDaoOpe = mHelper.getDao(PlanStep.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取某日计划的步骤列表，按 step 升序
	 * @param planDayItemId
	 * @return
	 */
	public List<PlanStep> getPlanSteps(int planDayItemId) {
		List<PlanStep> planSteps = null;
		try {
			planSteps = mPlanStepDaoOpe.queryBuilder()
					.orderBy(PlanStep.STEP_COLUMN, true)
					.where().eq(PlanStep.PLAN_DAYITEM_ID_COLUMN, planDayItemId)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return planSteps;
	}
	
	/**
	 * A null item skips the query and returns null.
	 */
	public List<PlanStep> getPlanSteps(PlanDayItem dayItem) {
		List<PlanStep> planSteps = null;
		try {
			if(dayItem!=null){
				planSteps = mPlanStepDaoOpe.queryBuilder()
						.orderBy(PlanStep.STEP_COLUMN, true)
						.where().eq(PlanStep.PLAN_DAYITEM_ID_COLUMN, dayItem.getId())
						.query();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return planSteps;
	}
	
	public void savePlanSteps(List<PlanStep> steps) {
		if (steps != null) {
			// The time is taken once before the loop, so every step in one call gets the same
			// refresh_time. Each step has its own try, so one failed upsert does not stop the
			// rest.
			long currenttime=System.currentTimeMillis();
			for (PlanStep planStep : steps) {
				try {
					planStep.setRefresh_time(currenttime);
					mPlanStepDaoOpe.createOrUpdate(planStep);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Adds each step's groups: steps with 3, 4 and 2 groups give 9. A null list gives 0.
	 */
	public static int getGroupNum(List<PlanStep> steps) {
		int groupNum = 0;
		if (steps != null) {
			for (PlanStep planStep : steps) {
				groupNum += planStep.getGroups();
			}
		}
		return groupNum;
	}
	
	public void deletePlanSteps(PlanDayItem dayItem){
		try {
			// A null item, or one with no steps, deletes nothing.
			List<PlanStep> deleteList=getPlanSteps(dayItem);
			if(deleteList!=null&&!deleteList.isEmpty()){
				mPlanStepDaoOpe.delete(deleteList);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deletePlanSteps(List<PlanDayItem> itemList){
		if(itemList!=null&&!itemList.isEmpty()){
			for(PlanDayItem item:itemList){
				deletePlanSteps(item);
			}
		}
	}

}
