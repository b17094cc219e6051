/*
 * A Parcelable holder that pairs one day's PlanDayItem with its list of PlanStep objects so both
 * can travel together between Android components. writeToParcel and the Parcel constructor must
 * use the same order: the step list first, then the day item.
 */
package com.obmevia.virgo.net.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmevia.virgo.model.db.training.PlanDayItem;
import com.obmevia.virgo.model.db.training.PlanStep;

import java.util.List;

public class DayDetail implements Parcelable{

    private List<PlanStep> stepList;
    private PlanDayItem dayItem;

    public List<PlanStep> getStepList() {
        return stepList;
    }

    public void setStepList(List<PlanStep> stepList) {
        this.stepList = stepList;
    }

    public PlanDayItem getDayItem() {
        return dayItem;
    }

    public void setDayItem(PlanDayItem dayItem) {
        this.dayItem = dayItem;
    }

    @Override
    public String toString() {
        return "DayDetail{" +
                "stepList=" + stepList +
                ", dayItem=" + dayItem +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a null list as a marker that createTypedArrayList reads back as
        // null; each step is written through its own writeToParcel.
        dest.writeTypedList(stepList);
        dest.writeParcelable(dayItem, flags);
    }

    public DayDetail() {
    }

    protected DayDetail(Parcel in) {
        this.stepList = in.createTypedArrayList(PlanStep.CREATOR);
        // Passing PlanDayItem's class loader lets readParcelable resolve that class when it reads
        // the item back.
        this.dayItem = in.readParcelable(PlanDayItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<DayDetail> CREATOR = new Parcelable.Creator<DayDetail>() {
        public DayDetail createFromParcel(Parcel source) {
            return new DayDetail(source);
        }

        public DayDetail[] newArray(int size) {
            return new DayDetail[size];
        }
    };
}
