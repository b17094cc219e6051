package com.obmevia.virgo.ui.activity;

import android.os.Bundle;
import android.util.Log;

import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import app.ui.adapter.ActionData;
import app.ui.adapter.BaseCountPlayer;
import app.ui.adapter.BleHelper;
import app.ui.adapter.CountHolder;
import app.ui.adapter.ExerciseEvents;
import app.ui.adapter.PlayerFactory;

/**
 * Counts repetitions from grip action events that match the current course, and mirrors the count
 * to the first and second counters.
 */
public abstract class BaseGripCounterActivity extends BaseBTActivity implements CountHolder {

    public int count;
    protected Course course;
    protected boolean matchByCategory;

    public long startTime;
    public long endTime;
    public boolean attentionEnabled = false;
    public ActionData lastData;
    public BaseCountPlayer counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        counter = PlayerFactory.create(this);
    }

    @Override
    protected void onDestroy() {
        if (counter != null) {
            counter.release();
            counter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);

        if (event.getClass() == ExerciseEvents.ActionEvent.class) {
            ExerciseEvents.ActionEvent actionEvent = (ExerciseEvents.ActionEvent) event;
            try {
                // lastData is updated in the finally block for every action event, including early
                // returns. The timestamp check therefore compares with the previous event, not the
                // previous counted one.
                if (!attentionEnabled || lastData == null) {
                    counter.resetRates();
                    return;
                }
                // Levels below 3 reset the rates but can still be counted when the level is above
                // 0.
                if (actionEvent.data.level < 3) counter.resetRates();
                if (course == null) {
                    Log.e("BaseGripCounter", "must input Course");
                    return;
                }
                // Bits 12 to 15 of the data id form the category. For example, 0x3012 gives
                // category 3.
                int categoryId = (actionEvent.data.getDataId() & 0xF000) >>> 12;
                boolean idMatched;
                if (matchByCategory) idMatched = categoryId == course.getCategoryId();
                else idMatched = actionEvent.data.getDataId() == course.getId();
                if (!idMatched) return;
                // Needs a positive timestamp, a level above 0, and a timestamp that differs from
                // the previous event. A repeated timestamp is not counted twice.
                boolean actionTypeMatched = actionEvent.data.timestamp > 0 && (actionEvent.data.timestamp != lastData.timestamp) && (actionEvent.data.level > 0);
                if (!actionTypeMatched) return;

                incrementCount(actionEvent.data.getDataId());
                counter.announceCount(count, null);
            } finally {
                lastData = actionEvent.data;
            }
        } else if (event.getClass() == ExerciseEvents.GripsStatusEvent.class) {
            ExerciseEvents.GripsStatusEvent gripsStatusEvent = (ExerciseEvents.GripsStatusEvent) event;
            DeviceType type = gripsStatusEvent.deviceType;
            // State 3 means wearing has started. Band state is reset only for the resistance band.
            boolean hasWearStarted = gripsStatusEvent.state == 3;
            if (hasWearStarted && type.equals(DeviceType.RESISTANT_BAND))
                BleHelper.resetBandState();
        }
    }

    public void setAttention(boolean enabled) {
        this.attentionEnabled = enabled;
        if (getFirstCounter() != null) getFirstCounter().setAttentionCount(enabled);
        if (getSecondCounter() != null) getSecondCounter().setAttentionCount(enabled);
    }

    public void setCourse(Course course, boolean matchByCategory) {
        this.course = course;
        this.matchByCategory = matchByCategory;
        // counter is only non-null between onCreate and onDestroy, so call this within that span.
        if (this.course != null) counter.setCategoryId(this.course.getCategoryId());
    }

    public void resetCounting() {
        count = 0;
        startTime = 0L;
        endTime = 0L;
        counter.resetRates();
        if (getFirstCounter() != null) getFirstCounter().reset();
        if (getSecondCounter() != null) getSecondCounter().reset();
    }

    public void incrementCount(int dataId) {
        count += 1;
        // Times are in epoch seconds, padded by one second on each side. A first count at 1000400
        // ms sets startTime to 999, and a count at 1005900 ms sets endTime to 1006.
        if (startTime == 0) startTime = System.currentTimeMillis() / 1000L - 1L;
        endTime = (System.currentTimeMillis() / 1000L) + 1L;
        if (getFirstCounter() != null) getFirstCounter().setCount(count);
        if (getSecondCounter() != null) getSecondCounter().setCount(count);
    }

}
