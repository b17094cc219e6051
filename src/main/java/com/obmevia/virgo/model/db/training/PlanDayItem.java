/*
 * ORMLite entity for table plan_day_item, one row per day of a plan. Rows belong to a plan through
 * plan_id, and PlanStep rows point back to this row's id. It is also Parcelable so it can be
 * passed between Android components. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.obmevia.virgo.model.db.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = PlanDayItem.TABLE_NAME)
public class PlanDayItem implements Parcelable {
	/**
	 * Foreign key to the plan, which PlanDayItemDao filters on through PLAN_ID_COLUMN.
	 */
	@DatabaseField(columnName = PLAN_ID_COLUMN)
	private int plan_id;
	/**
	 * 每日唯一角标
	 */
	@DatabaseField(id = true)
	private int id;// day_item_id
	/**
	 * 步数
	 */
	@DatabaseField
	private int steps;
	/**
	 * 总时间
	 */
	@DatabaseField
	private int total_time;

	@DatabaseField
	private int day;
	
	@DatabaseField
	private int kcal;
	@DatabaseField
	private int finish_times;
	
	@DatabaseField
	/*每日循环次数*/
	private int loops;
	
	// 刷新时间
	@DatabaseField
	private long refresh_time;
	
	/**
	 * ORMLite needs the no-argument constructor to build objects for rows it reads.
	 */
	public PlanDayItem() {}
	
	/**
	 * kcal, finish_times and refresh_time stay 0 with this constructor.
	 */
	public PlanDayItem(int id, int steps, int total_time, int plan_id, int day, int loops) {
		this.id = id;
		this.steps = steps;
		this.total_time = total_time;
		this.plan_id = plan_id;
		this.day = day;
		this.loops = loops;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSteps() {
		return steps;
	}
	public void setSteps(int steps) {
		this.steps = steps;
	}
	public int getTotal_time() {
		return total_time;
	}
	public void setTotal_time(int total_time) {
		this.total_time = total_time;
	}
	public int getPlan_id() {
		return plan_id;
	}
	public void setPlan_id(int plan_id) {
		this.plan_id = plan_id;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public int getKcal() {
		return kcal;
	}
	public void setKcal(int kcal) {
		this.kcal = kcal;
	}
	public int getFinish_times() {
		return finish_times;
	}
	public void setFinish_times(int finish_times) {
		this.finish_times = finish_times;
	}
	/**
	 * Reads and writes the loops field; the accessor name has no trailing s.
	 */
	public int getLoop() {
		return loops;
	}
	public void setLoop(int loop) {
		this.loops = loop;
	}
	
	public long getRefresh_time() {
		return refresh_time;
	}

	public void setRefresh_time(long refresh_time) {
		this.refresh_time = refresh_time;
	}

	/**
	 * refresh_time is left out of this text.
	 */
	@Override
	public String toString() {
		return "PlanDayItem{" +
				"id=" + id +
				", steps=" + steps +
				", total_time=" + total_time +
				", plan_id=" + plan_id +
				", day=" + day +
				", kcal=" + kcal +
				", finish_times=" + finish_times +
				", loops=" + loops +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Eight ints and then one long. The Parcel constructor below must read them in this same
		// order, or the values land in the wrong fields.
		dest.writeInt(this.id);
		dest.writeInt(this.steps);
		dest.writeInt(this.total_time);
		dest.writeInt(this.plan_id);
		dest.writeInt(this.day);
		dest.writeInt(this.kcal);
		dest.writeInt(this.finish_times);
		dest.writeInt(this.loops);
		dest.writeLong(this.refresh_time);
	}

	/**
	 * Compile-time constants, so the annotations above can use them before this point.
	 */
	public static final String PLAN_ID_COLUMN = "plan_id";
	public static final String TABLE_NAME = "plan_day_item";

	protected PlanDayItem(Parcel in) {
		this.id = in.readInt();
		this.steps = in.readInt();
		this.total_time = in.readInt();
		this.plan_id = in.readInt();
		this.day = in.readInt();
		this.kcal = in.readInt();
		this.finish_times = in.readInt();
		this.loops = in.readInt();
		this.refresh_time = in.readLong();
	}

	/**
	 * Android uses CREATOR to rebuild instances from a Parcel and to make typed arrays.
	 */
	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<PlanDayItem> CREATOR = new Parcelable.Creator<PlanDayItem>() {
		@Override
		public PlanDayItem createFromParcel(Parcel source) {
			return new PlanDayItem(source);
		}

		@Override
		public PlanDayItem[] newArray(int size) {
			return new PlanDayItem[size];
		}
	};
	
}
