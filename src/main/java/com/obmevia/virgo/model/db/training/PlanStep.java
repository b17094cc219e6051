/*
 * ORMLite entity for table planStep, one exercise step of a plan day. It points to its day through
 * plan_day_item_id and to a course through course_id, and the step column orders the steps within
 * a day. step_type chooses between the two TYPE_ constants. The class is Parcelable so it can
 * travel between Android components, and Cloneable to make copies. writeToParcel and the Parcel
 * constructor use their own field order, which matches neither the declarations nor the long
 * constructor, so those two must be changed together.
 */
package com.obmevia.virgo.model.db.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = PlanStep.TABLE_NAME)
public class PlanStep implements Parcelable, Cloneable
{
	public static final String PLAN_DAYITEM_ID_COLUMN = "plan_day_item_id";
	public static final String COURSE_ID_COLUMN = "course_id";
	public static final String STEP_COLUMN = "step";
	public static final String TABLE_NAME = "planStep";
	/**
	 * Values stored in step_type: 0 when a step is counted in actions, 1 when it is timed.
	 */
	public static final int TYPE_BASE_ON_COUNT = 0;
	public static final int TYPE_BASE_ON_TIME = 1;
	/**
	 * Foreign key to PlanDayItem.id, used by PlanStepDao for lookups and deletes.
	 */
	@DatabaseField(columnName = PLAN_DAYITEM_ID_COLUMN)
	private int plan_day_item_id;
	
	/**
	 * 步数唯一标示符
	 */
	@DatabaseField(id = true)
	private int id;
	
	/**
	 * PlanDao.getPlanCourseList gathers this column into a set of course ids.
	 */
	@DatabaseField(columnName = COURSE_ID_COLUMN)
	private int course_id;
	
	/**
	 * 动作类型(0 按次，1 按时间)
	 */
	@DatabaseField
	private int step_type;
	
	/**
	 * 组数
	 */
	@DatabaseField
	private int groups;
	
	/**
	 * 每组动作个数
	 */
	@DatabaseField
	private int actions;
	
	/**
	 * 动作间休息时长
	 */
	@DatabaseField
	private int inner_rest;
	
	/**
	 * 动作结束后休息时长
	 */
	@DatabaseField
	private int outer_rest;
	
	/**
	 * Sort key: PlanStepDao returns a day's steps in ascending order of this value.
	 */
	@DatabaseField
	private int step;
	
	/**
	 * 单步得分
	 */
	@DatabaseField
	private int score;
	
	/**
	 * 时间
	 */
	@DatabaseField
	private int time;
	
	@DatabaseField
	private int duration;

	// 刷新时间
	@DatabaseField
	private long refresh_time;
	
	/**
	 * ORMLite needs the no-argument constructor to build objects for rows it reads.
	 */
	public PlanStep() {}
	
	/**
	 * step_type and refresh_time are not set here, so step_type stays 0, which is
	 * TYPE_BASE_ON_COUNT.
	 */
	public PlanStep(int id, int plan_day_item_id, int course_id, int groups, int actions, int inner_rest, int outer_rest, int step, int score, int time, int duration) {
		this.id = id;
		this.plan_day_item_id = plan_day_item_id;
		this.course_id = course_id;
		this.groups = groups;
		this.actions = actions;
		this.inner_rest = inner_rest;
		this.outer_rest = outer_rest;
		this.step = step;
		this.score = score;
		this.time = time;
		this.duration = duration;
	}
	
	/**
	 * Reads twelve ints and then one long, in exactly the order writeToParcel writes them.
	 */
	public PlanStep(Parcel in) {
		this.id = in.readInt();
		this.plan_day_item_id = in.readInt();
		this.course_id = in.readInt();
		this.step_type = in.readInt();
		this.time = in.readInt();
		this.groups = in.readInt();
		this.actions = in.readInt();
		this.inner_rest = in.readInt();
		this.outer_rest = in.readInt();
		this.step = in.readInt();
		this.score = in.readInt();
		this.duration = in.readInt();
		this.refresh_time = in.readLong();
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getPlan_day_item_id() {
		return plan_day_item_id;
	}
	public void setPlan_day_item_id(int plan_day_item_id) {
		this.plan_day_item_id = plan_day_item_id;
	}
	public int getCourse_id() {
		return course_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public int getStep_type() {
		return step_type;
	}

	public void setStep_type(int step_type) {
		this.step_type = step_type;
	}

	public int getGroups() {
		return groups;
	}

	public void setGroups(int groups) {
		this.groups = groups;
	}

	/**
	 * Same field as getActions and setActions. The two accessor pairs are interchangeable.
	 */
	public int getAction_per_group() {
		return actions;
	}

	public void setAction_per_group(int actions) {
		this.actions = actions;
	}

	/**
	 * Same field as getInner_rest and setInner_rest.
	 */
	public int getStep_inner_rest() {
		return inner_rest;
	}

	public void setStep_inner_rest(int inner_rest) {
		this.inner_rest = inner_rest;
	}

	/**
	 * Same field as getOuter_rest and setOuter_rest.
	 */
	public int getStep_outer_rest() {
		return outer_rest;
	}

	public void setStep_outer_rest(int outer_rest) {
		this.outer_rest = outer_rest;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getActions() {
		return actions;
	}

	public void setActions(int actions) {
		this.actions = actions;
	}

	public int getInner_rest() {
		return inner_rest;
	}

	public void setInner_rest(int inner_rest) {
		this.inner_rest = inner_rest;
	}

	public int getOuter_rest() {
		return outer_rest;
	}

	public void setOuter_rest(int outer_rest) {
		this.outer_rest = outer_rest;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public long getRefresh_time() {
		return refresh_time;
	}

	public void setRefresh_time(long refresh_time) {
		this.refresh_time = refresh_time;
	}

	@Override
	public String toString() {
		// refresh_time is left out of this text.
		return "PlanStep{" +
				"id=" + id +
				", plan_day_item_id=" + plan_day_item_id +
				", course_id=" + course_id +
				", step_type=" + step_type +
				", time=" + time +
				", groups=" + groups +
				", actions=" + actions +
				", inner_rest=" + inner_rest +
				", outer_rest=" + outer_rest +
				", step=" + step +
				", score=" + score +
				", duration=" + duration +
				'}';
	}

	@Override
	public Object clone()
	{
		PlanStep planStep = null;
		try {
			// Object.clone makes a field-by-field copy. Every field is a primitive, so the copy
			// shares no state with the original. PlanStep implements Cloneable, so the catch is
			// not reached in practice, and callers must cast the returned Object.
			planStep = (PlanStep)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		return planStep;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order is id, plan_day_item_id, course_id, step_type, time, groups, actions,
		// inner_rest, outer_rest, step, score, duration, then the long refresh_time. It must match
		// the Parcel constructor.
		dest.writeInt(this.id);
		dest.writeInt(this.plan_day_item_id);
		dest.writeInt(this.course_id);
		dest.writeInt(this.step_type);
		dest.writeInt(this.time);
		dest.writeInt(this.groups);
		dest.writeInt(this.actions);
		dest.writeInt(this.inner_rest);
		dest.writeInt(this.outer_rest);
		dest.writeInt(this.step);
		dest.writeInt(this.score);
		dest.writeInt(this.duration);
		dest.writeLong(this.refresh_time);
	}


	/**
	 * Android uses CREATOR to rebuild instances from a Parcel and to make typed arrays.
	 */
	@SuppressWarnings("hiding")
	public static final Creator<PlanStep> CREATOR = new Creator<PlanStep>() {
		@Override
		public PlanStep createFromParcel(Parcel source) {
			return new PlanStep(source);
		}

		@Override
		public PlanStep[] newArray(int size) {
			return new PlanStep[size];
		}
	};
}
