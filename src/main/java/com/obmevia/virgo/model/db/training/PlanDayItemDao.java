/*
 * Reads, saves and deletes PlanDayItem rows and passes saves and deletes on to each day's PlanStep
 * rows through PlanStepDao. Saving takes DayDetail objects, each giving a day item and its step
 * list. SQL errors are printed and swallowed, so failed reads return null.
 */
package com.obmevia.virgo.model.db.training;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.obmevia.virgo.net.training.DayDetail;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class PlanDayItemDao {
	private Context mContext;
	
	private DatabaseHelper mHelper;
	private Dao<PlanDayItem, Integer> mPlanDayItemDaoOpe;

	public PlanDayItemDao(Context context) {
		mContext = context;
		try {
			mHelper = DatabaseHelper.getInstance();
			mPlanDayItemDaoOpe = mHelper.getDao(PlanDayItem.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public List<PlanDayItem> getPlanDayItem(int planId) {
		List<PlanDayItem> planDayItems = null;
		
		try {
			// Every day item of the plan, in no set order, or null on error.
			planDayItems = mPlanDayItemDaoOpe.queryBuilder().where().eq(PlanDayItem.PLAN_ID_COLUMN, planId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return planDayItems;
	}
	
	public PlanDayItem getPlanDayItem(int planId, int day) {
		PlanDayItem item = null;
		
		try {
			// First row matching both the plan and the day number, or null if there is none.
			item = mPlanDayItemDaoOpe.queryBuilder().where()
				.eq(PlanDayItem.PLAN_ID_COLUMN, planId).and()
				.eq("day", day).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return item;
	}
	
	public void savePlanDayItem(List<DayDetail> dayDetailList) {
		if (dayDetailList != null) {
			for (DayDetail dayDetail : dayDetailList) {
				savePlanDayItem(dayDetail);
			}
		}
		
	}
	
	public void savePlanDayItem(DayDetail dayDetail) {
		if(dayDetail != null) {
			try {
				PlanDayItem dayItem = dayDetail.getDayItem();
				// Stamps the item with the current time before the upsert, so refresh_time shows
				// when it was last saved.
				dayItem.setRefresh_time(System.currentTimeMillis());
				mPlanDayItemDaoOpe.createOrUpdate(dayItem);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			// This is outside the try, so the steps are still saved when the day item's upsert
			// fails.
			new PlanStepDao(mContext).savePlanSteps(dayDetail.getStepList());
		}
	}
	
	public void deletePlanDayItem(int planId) {
		try {
			List<PlanDayItem> deleteList = getPlanDayItem(planId);
			// The steps are found through these items' ids, so they are deleted before the items
			// themselves.
			if(deleteList!=null&&!deleteList.isEmpty()){
				new PlanStepDao(mContext).deletePlanSteps(deleteList);
				mPlanDayItemDaoOpe.delete(deleteList);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
