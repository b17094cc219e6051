/*
 * Tracks a user's progress through one day of a training plan and scores it. The day's steps
 * repeat for a number of loops, and each step has a number of groups. A loop/step/group cursor
 * walks through them, and one ScoreItem per group is stored in a loop → step → list map. The
 * per-loop step lists and the per-step courses feed the counters, calorie and score totals and the
 * JSON export. The whole state travels between components as a Parcelable, with fields written and
 * read back in one fixed order.
 */
package com.obmevia.virgo.net.training;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.model.db.training.PlanDayItem;
import com.obmevia.virgo.model.db.training.PlanStep;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.adapter.CalorieFormatter;

/**
 * Holds the plan, the day item, cloned steps per loop, courses per step index and recorded
 * results. Callers move the cursor through the setters and then read the derived counts and
 * scores. Most methods assume the cursor points at an existing step of an existing loop.
 */
public class PlanStepWrapper implements Parcelable {
    private static final String TAG = PlanStepWrapper.class.getSimpleName();
    /**
     * Zero-based cursor. curLoop is allowed to reach getTotalLoop(), which is the state isOver()
     * reports as finished.
     */
    private int curStep, curGroup, curLoop;
    /**
     * Start time and duration are only stored and parceled here; nothing in this class computes
     * them.
     */
    private long startTimeInMs = 0;
    private long durationTimeInMs = 0;
    /**
     * planDayItem supplies the loop count and the step count; while it is null both count as zero,
     * so every per-loop loop in this class does nothing.
     */
    private Plan plan;
    private PlanDayItem planDayItem;
    /*
        key is loop
        all steps in the loop
     */
    private HashMap<Integer, List<PlanStep>> planStepMap = new HashMap<>();
    /*
        key is the step No.
        value is the course of that step
     */
    private HashMap<Integer, Course> courseMap = new HashMap<>();

    /* key:loop,key:step, value:score items of the groups**/
    private HashMap<Integer, Map<Integer, List<ScoreItem>>> groupResult = new HashMap<>();

    /**
     * Leaves plan and planDayItem null, so the wrapper has zero loops until they are set and steps
     * are added.
     */
    public PlanStepWrapper() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (group, step, loop, times, plan,
     * day item, then the three maps); reordering either side would assign values to the wrong
     * fields.
     */
    protected PlanStepWrapper(Parcel in) {
        curGroup = in.readInt();
        curStep = in.readInt();
        curLoop = in.readInt();
        startTimeInMs = in.readLong();
        durationTimeInMs = in.readLong();
        plan = in.readParcelable(Plan.class.getClassLoader());
        planDayItem = in.readParcelable(PlanDayItem.class.getClassLoader());
        planStepMap = readPlanStepMap(in);
        courseMap = readCourseMap(in);
        groupResult = readGroupResultMap(in);
    }

    /**
     * Rebuilds a wrapper from a parcel via the protected parcel constructor.
     */
    public static final Creator<PlanStepWrapper> CREATOR = new Creator<PlanStepWrapper>() {
        @Override
        public PlanStepWrapper createFromParcel(Parcel in) {
            return new PlanStepWrapper(in);
        }

        @Override
        public PlanStepWrapper[] newArray(int size) {
            return new PlanStepWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Primitives first, then the two parcelables, then the three maps; the sequence must stay in
     * step with the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(curGroup);
        dest.writeInt(curStep);
        dest.writeInt(curLoop);
        dest.writeLong(startTimeInMs);
        dest.writeLong(durationTimeInMs);
        dest.writeParcelable(plan, flags);
        dest.writeParcelable(planDayItem, flags);
        writePlanStepMap(dest);
        writeCourseMap(dest, flags);
        writeGroupResultMap(dest, flags);
    }

    /**
     * Layout is the entry count, then for each entry the loop key followed by the typed list of
     * that loop's steps; readPlanStepMap consumes the same layout.
     */
    private void writePlanStepMap(Parcel dest) {
        dest.writeInt(planStepMap.size());
        for (Map.Entry<Integer, List<PlanStep>> item : planStepMap.entrySet()) {
            dest.writeInt(item.getKey());
            dest.writeTypedList(item.getValue());
        }
    }

    /**
     * Reads the count written by writePlanStepMap, then that many key/list pairs into a fresh map;
     * a count of 0 yields an empty map.
     */
    private HashMap<Integer, List<PlanStep>> readPlanStepMap(Parcel in) {
        HashMap<Integer, List<PlanStep>> map = new HashMap<>();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            int key = in.readInt();
            List<PlanStep> values = new ArrayList<>();
            // Each list element is rebuilt with the PlanStep(Parcel) constructor, so that
            // constructor must read what PlanStep writes.
            in.readTypedList(values, new Creator<PlanStep>() {
                @Override
                public PlanStep createFromParcel(Parcel source) {
                    return new PlanStep(source);
                }

                @Override
                public PlanStep[] newArray(int size) {
                    return new PlanStep[0];
                }
            });
            map.put(key, values);
        }

        return map;
    }

    /**
     * writeParcelable records the class together with the data, which is why readCourseMap passes
     * Course's class loader when reading it back.
     */
    private void writeCourseMap(Parcel dest, int flags) {
        dest.writeInt(courseMap.size());
        for (Map.Entry<Integer, Course> item : courseMap.entrySet()) {
            dest.writeInt(item.getKey());
            dest.writeParcelable(item.getValue(), flags);
        }
    }

    /**
     * Restores step index → Course pairs in the same count-then-pairs layout as writeCourseMap.
     */
    private HashMap<Integer, Course> readCourseMap(Parcel in) {
        HashMap<Integer, Course> map = new HashMap<>();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            int key = in.readInt();
            Course value = in.readParcelable(Course.class.getClassLoader());
            map.put(key, value);
        }

        return map;
    }

    /**
     * Same layout as the step map: entry count, then step key and the typed list of that step's
     * group results.
     */
    private void writeScoreItemMap(Parcel dest, Map<Integer, List<ScoreItem>> scoreItemMap) {
        dest.writeInt(scoreItemMap.size());
        for (Map.Entry<Integer, List<ScoreItem>> item : scoreItemMap.entrySet()) {
            dest.writeInt(item.getKey());
            dest.writeTypedList(item.getValue());
        }
    }

    /**
     * Inverse of writeScoreItemMap; each ScoreItem is rebuilt through ScoreItem's parcel
     * constructor.
     */
    private HashMap<Integer, List<ScoreItem>> readScoreItemMap(Parcel in) {
        HashMap<Integer, List<ScoreItem>> map = new HashMap<>();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            int key = in.readInt();
            List<ScoreItem> values = new ArrayList<>();
            in.readTypedList(values, new Creator<ScoreItem>() {
                @Override
                public ScoreItem createFromParcel(Parcel source) {
                    return new ScoreItem(source);
                }

                @Override
                public ScoreItem[] newArray(int size) {
                    return new ScoreItem[0];
                }
            });
            map.put(key, values);
        }

        return map;
    }

    /**
     * Writes the outer loop count, then each loop key followed by that loop's inner step map via
     * writeScoreItemMap.
     */
    private void writeGroupResultMap(Parcel dest, int flags) {
        dest.writeInt(groupResult.size());
        for (Map.Entry<Integer, Map<Integer, List<ScoreItem>>> item : groupResult.entrySet()) {
            dest.writeInt(item.getKey());
            writeScoreItemMap(dest, item.getValue());
        }
    }

    /**
     * Two-level read: for each loop key, the nested step map is read with readScoreItemMap.
     */
    private HashMap<Integer, Map<Integer, List<ScoreItem>>> readGroupResultMap(Parcel in) {
        HashMap<Integer, Map<Integer, List<ScoreItem>>> map = new HashMap<>();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            int key = in.readInt();
            HashMap<Integer, List<ScoreItem>> values = readScoreItemMap(in);
            map.put(key, values);
        }

        return map;
    }

    public PlanStepWrapper(Plan plan) {
        this.plan = plan;
    }

    /**
     * planDayItem is assigned before getTotalLoop() is called, because the loop count comes from
     * it. The same input list is cloned once per loop, so each loop gets its own list and PlanStep
     * objects. initGroupResult then needs those lists to create one zero result per group. The
     * cursor finally starts at loop 0, step 0, group 0.
     */
    public PlanStepWrapper(Plan plan, PlanDayItem planDayItem, ArrayList<PlanStep> steps) {
        this.plan = plan;
        this.planDayItem = planDayItem;
        int totalLoop = getTotalLoop();
        for (int loop = 0; loop < totalLoop; loop++) {
            setPlanStepList(loop, steps);
        }
        initGroupResult();
        setCurStep(0);
        setCurGroup(0);
        setCurLoop(0);
    }

    public int getCurStep() {
        return curStep;
    }

    /**
     * Total groups across the day, for example 3 loops of steps with 2 and 3 groups gives 3 × 5 =
     * 15.
     */
    public int getTotalSets() {
        return getTotalLoop() * getTotalSetsInEachLoop();
    }

    /**
     * Counts only loop 0's steps and treats every loop as identical, which holds when the lists
     * come from the constructor; a missing or empty list gives 0.
     */
    public int getTotalSetsInEachLoop() {
        List<PlanStep> steps = getPlanStepList(0);
        int groups = 0;
        if (steps != null && !steps.isEmpty()) {
            for (PlanStep step : steps) {
                groups += step.getGroups();
            }
        }

        return groups;
    }

    /**
     * Counts groups finished before the cursor in the current loop: all groups of earlier steps
     * plus curGroup of the current step. Groups [2, 3] with step 1, group 1 give 2 + 1 = 3.
     * curStep must be inside the list, because get(i) is not range-checked here.
     */
    public int getSetsInCurLoop() {
        int groups = 0;
        int curStep = getCurStep();
        int curGroup = getCurGroup();
        List<PlanStep> stepList = getPlanStepList(getCurLoop());
        if (stepList != null && !stepList.isEmpty()) {
            for (int i = 0; i <= curStep; i++) {
                PlanStep ps = stepList.get(i);
                if (i < curStep) {
                    groups += ps.getGroups();
                } else {
                    groups += curGroup;
                }
            }
        }

        return groups;
    }

    /**
     * For loop 0 this equals the general formula; example: loop 2, 5 sets per loop, 3 done in the
     * current loop gives 2 × 5 + 3 = 13.
     */
    public int getCurSet() {
        int curLoop = getCurLoop();
        int curSet;
        if (curLoop == 0) {
            curSet = getSetsInCurLoop();
        } else {
            int setsInEachLoop = getTotalSetsInEachLoop();
            int setsInCurLoop = getSetsInCurLoop();
            curSet = curLoop * setsInEachLoop + setsInCurLoop;
        }

        return curSet;
    }

    public void setCurStep(int curStep) {
        this.curStep = curStep;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public PlanDayItem getPlanDayItem() {
        return planDayItem;
    }

    public void setPlanDayItem(PlanDayItem planDayItem) {
        this.planDayItem = planDayItem;
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect the wrapper; an unknown
     * loop gives null.
     */
    public List<PlanStep> getPlanStepList(int loop) {
        return planStepMap.get(loop);
    }

    /**
     * A null or empty list is ignored and leaves any existing entry unchanged; otherwise each item
     * is stored as the object returned by clone(), not the caller's instance.
     */
    public void setPlanStepList(int loop, List<PlanStep> stepList) {
        if (stepList == null || stepList.isEmpty()) {
            return;
        }

        List<PlanStep> cloneList = new ArrayList<>();
        for (PlanStep item : stepList) {
            PlanStep newItem = (PlanStep) item.clone();
            cloneList.add(newItem);
        }

        this.planStepMap.put(loop, cloneList);
    }

    /**
     * Null when the loop has no list or curStep is past the end; curStep is assumed non-negative.
     */
    public PlanStep getCurPlanStep() {
        List<PlanStep> steps = getPlanStepList(curLoop);
        return steps != null && curStep <= steps.size() - 1 ? steps.get(curStep) : null;
    }

    /**
     * Finds the step of the group just before the cursor. With curGroup above 0 it is the current
     * step. Otherwise it is the previous step in this loop, or the last step of the previous loop
     * when curStep is 0. For example, loop 1, step 0, group 0 with 4 steps per loop gives loop 0,
     * step 3. At loop 0, step 0, group 0 there is no previous group, so the result is null.
     */
    public PlanStep getPrePlanStep() {
        PlanStep step;
        if (curGroup > 0) {
            step = getCurPlanStep();
        } else {
            int loop;
            int stepNo;
            if (curStep <= 0) {
                //check if curLoop is first loop which is 0
                if (curLoop > 0) {
                    loop = curLoop - 1;
                } else {
                    return null;
                }

                List<PlanStep> steps = getPlanStepList(loop);
                // A missing list gives index 0, which getPlanStep then turns into null because the
                // list is absent.
                stepNo = steps != null ? (steps.size() - 1) : 0;
            } else {
                loop = curLoop;
                stepNo = curStep - 1;
            }
            step = getPlanStep(loop, stepNo);
        }

        return step;
    }

    /**
     * Looks the step up in the current loop; out-of-range indexes on either side give null instead
     * of throwing.
     */
    public PlanStep getPlanStep(int stepNo) {
        List<PlanStep> steps = getPlanStepList(curLoop);
        return steps != null && stepNo <= steps.size() - 1 && stepNo >= 0 ? steps.get(stepNo) : null;
    }

    public PlanStep getPlanStep(int loop, int step) {
        List<PlanStep> steps = getPlanStepList(loop);
        return steps != null && step <= steps.size() - 1 && step >= 0 ? steps.get(step) : null;
    }


    /**
     * Courses are keyed by step index alone, so every loop uses the same course for a given step.
     */
    public Course getCurCourse() {
        return courseMap.containsKey(curStep) ? courseMap.get(curStep) : null;
    }

    public Course getCourse(int curStep) {
        return courseMap.containsKey(curStep) ? courseMap.get(curStep) : null;
    }

    /**
     * Picks the course of the group after the cursor. If more groups remain in the current step,
     * it is the current course. Otherwise it is the next step's course; after the last step with
     * loops remaining, it is step 0's course. At the very last group it is null. The current
     * loop's list and current step must exist, since their results are used without null checks.
     */
    public Course getNextCourse() {
        int curLoop = getCurLoop();
        int curStep = getCurStep();
        int curGroup = getCurGroup();
        int totalLoop = getTotalLoop();
        int totalStepEachLoop = getPlanStepList(curLoop).size();
        Course course = null;
        if (curGroup < getCurPlanStep().getGroups() - 1) {
            course = getCurCourse();
        } else if (curStep < totalStepEachLoop - 1) {
            course = getCourse(curStep + 1);
        } else if (curLoop < totalLoop - 1) {
            course = getCourse(0);
        }

        return course;
    }

    /**
     * Returns the map's live values view, not a copy.
     */
    public Collection<Course> getAllCourses() {
        return courseMap.values();
    }

    public void setCourse(int curStep, Course course) {
        courseMap.put(curStep, course);
    }

    /**
     * Step count as declared by the day item, used by hasNextAction; it can differ from the size
     * of the stored step lists.
     */
    public int totalStep() {
        return planDayItem == null ? 0 : planDayItem.getSteps();
    }

    public int getCurGroup() {
        return curGroup;
    }

    public void setCurGroup(int curGroup) {
        this.curGroup = curGroup;
    }

    public int getCurLoop() {
        return curLoop;
    }

    public void setCurLoop(int curLoop) {
        this.curLoop = curLoop;
    }

    /**
     * Null day item gives 0 loops; a declared loop count below 1 is raised to 1, so loop 0 means a
     * single pass.
     */
    public int getTotalLoop() {
        return planDayItem == null ? 0 : planDayItem.getLoop() < 1 ? 1 : planDayItem.getLoop();
    }

    /**
     * Records the result of one group, creating the loop and step containers on first use. A new
     * ScoreItem is inserted at index group, so positions in the list match group numbers. That
     * insert needs group ≤ list size: groups must arrive in order from 0, or be pre-filled by
     * initGroupResult, or add throws. A repeated loop/step/group updates the existing item's score
     * and times in place.
     */
    public void setGroupResult(int loop, int step, int group, int score, long startTime, long endTime) {
        Map<Integer, List<ScoreItem>> loopResultMap = groupResult.get(loop);
        // When the loop is new, the step list is created along with it, so the lookup below finds
        // it right away.
        if (loopResultMap == null) {
            loopResultMap = new HashMap<>();
            List<ScoreItem> stepResultList = new ArrayList<>();
            loopResultMap.put(step, stepResultList);
            groupResult.put(loop, loopResultMap);
        }

        List<ScoreItem> stepResultList = loopResultMap.get(step);
        if (stepResultList == null) {
            stepResultList = new ArrayList<>();
            loopResultMap.put(step, stepResultList);
        }

        ScoreItem newScoreItem = new ScoreItem(loop, step, group, score, startTime, endTime);
        // contains uses ScoreItem.equals, which compares only loop, step and group, so any earlier
        // record of the same group counts as a duplicate whatever its score.
        if (!stepResultList.contains(newScoreItem)) {
            stepResultList.add(group, newScoreItem);
        } else {
            for (ScoreItem item : stepResultList) {
                if (item.equals(newScoreItem)) {
                    item.score = score;
                    item.startTime = startTime;
                    item.endTime = endTime;
                    break;
                }
            }
        }
    }

    /**
     * Reads a group's score by list position. It returns 0 when the loop, the step or the position
     * is missing, so an unrecorded group reads as 0.
     */
    public int getGroupResult(int loop, int step, int group) {
        int score = 0;
        Map<Integer, List<ScoreItem>> loopResultMap = groupResult.get(loop);
        if (loopResultMap == null) {
            return score;
        }

        List<ScoreItem> stepResultList = loopResultMap.get(step);
        if (stepResultList == null) {
            return score;
        }

        if (group > stepResultList.size() - 1) {
            return score;
        }

        ScoreItem scoreItem = stepResultList.get(group);
        score = scoreItem.score;

        return score;
    }

    /**
     * Records the result at the current cursor position.
     */
    public void setCurGroupResult(int score, long startTime, long endTime) {
        setGroupResult(curLoop, curStep, curGroup, score, startTime, endTime);
    }

    public int getCurGroupResult() {
        return getGroupResult(curLoop, curStep, curGroup);
    }

    public Map<Integer, List<ScoreItem>> getLoopResult(int loop) {
        return groupResult.get(loop);
    }

    /**
     * Returns the live list for one step; a missing loop is logged and gives null, and a missing
     * step also gives null.
     */
    public List<ScoreItem> getStepResult(int loop, int step) {
        Map<Integer, List<ScoreItem>> loopResultMap = getLoopResult(loop);
        List<ScoreItem> stepResultList;
        if (loopResultMap == null) {
            Log.e("getStepResult", "loopResultMap list is nul for loop:" + loop);
            stepResultList = null;
        } else {
            stepResultList = loopResultMap.get(step);
        }

        return stepResultList;
    }

    /**
     * Fills every group of every loop's steps with a zero ScoreItem, in group order 0..n-1 so each
     * add(group) index is valid. Loops without a step list are logged and skipped. When results
     * already exist, it resets their score and times to 0 through the update branch of
     * setGroupResult.
     */
    public void initGroupResult() {
        for (int loop = 0; loop < getTotalLoop(); loop++) {
            List<PlanStep> planSteps = getPlanStepList(loop);
            if (planSteps == null) {
                Log.e("initGroupResult", "planstep list is nul for loop:" + loop);
                continue;
            }

            for (int step = 0; step < planSteps.size(); step++) {
                PlanStep planStep = planSteps.get(step);
                int groups = planStep.getGroups();
                for (int group = 0; group < groups; group++) {
                    setGroupResult(loop, step, group, 0, 0, 0);
                }
            }

        }
    }

    public void setStartTime(long startTime) {
        this.startTimeInMs = startTime;
    }

    public long getStartTime() {
        return startTimeInMs;
    }

    public void setDurationTime(long durationTime) {
        this.durationTimeInMs = durationTime;
    }

    public long getDurationTime() {
        return durationTimeInMs;
    }

    /**
     * Sums calories over every loop and step using the step's own getScore(), not the recorded
     * group results. The course id decides the device type and therefore the formula. Steps with
     * no course are logged and skipped, and device types outside the four listed cases add 0.
     */
    public int getCalorie() {
        int loops = getTotalLoop();
        int calorieCount = 0;
        for (int loop = 0; loop < loops; loop++) {
            List<PlanStep> stepList = getPlanStepList(loop);
            if (stepList == null) {
                Log.e(TAG, "stepList is null for loop:" + loop);
                continue;
            }

            for (int step = 0; step < stepList.size(); step++) {
                Course course = getCourse(step);
                if (course == null) {
                    Log.e(TAG, "course is null for step:" + step);
                    continue;
                }

                PlanStep planStep = stepList.get(step);
                int score = planStep.getScore();
                DeviceType deviceType = DeviceType.getType(course.getId());
                int calorie = 0;
                switch (deviceType) {
                    case JUMP_ROPE:
                        calorie = CalorieFormatter.calcJumpRopeCalories(score);
                        break;
                    case AB_WHEEL:
                        calorie = CalorieFormatter.calcAbWheelCalories(score);
                        break;
                    case PUSH_UP:
                        calorie = CalorieFormatter.calcPushUpCalories(score);
                        break;
                    case RESISTANT_BAND:
                        calorie = CalorieFormatter.calcResistantBandCalories(score);
                        break;
                }

                calorieCount += calorie;
            }
        }


        return calorieCount;
    }

    /**
     * Same traversal as getCalorie, weighting the step score by device type: jump rope ×1, ab
     * wheel ×8, push-up and resistance band ×4; for example a step score of 10 on the ab wheel
     * adds 80.
     */
    public int getTrainingScore() {
        int loops = getTotalLoop();
        int score = 0;
        for (int loop = 0; loop < loops; loop++) {
            List<PlanStep> stepList = getPlanStepList(loop);
            if (stepList == null) {
                Log.e(TAG, "stepList is null for loop:" + loop);
                continue;
            }

            for (int step = 0; step < stepList.size(); step++) {
                Course course = getCourse(step);
                if (course == null) {
                    Log.e(TAG, "course is null for step:" + step);
                    continue;
                }

                PlanStep planStep = stepList.get(step);
                int planScore = planStep.getScore();
                DeviceType deviceType = DeviceType.getType(course.getId());
                int calTrainScore = 0;
                switch (deviceType) {
                    case JUMP_ROPE:
                        calTrainScore = planScore;
                        break;
                    case AB_WHEEL:
                        calTrainScore = planScore * 8;
                        break;
                    case PUSH_UP:
                        calTrainScore = planScore * 4;
                        break;
                    case RESISTANT_BAND:
                        calTrainScore = planScore * 4;
                        break;
                }

                score += calTrainScore;
            }
        }

        return score;

    }

    /**
     * Same value as getTotalSets: loop count times the groups in loop 0.
     */
    public int getTotalTrainCount() {
        return getTotalLoop() * getTotalTarinCountEachLooop();
    }

    /**
     * Identical computation to getTotalSetsInEachLoop.
     */
    public int getTotalTarinCountEachLooop() {
        List<PlanStep> steps = getPlanStepList(0);
        int groups = 0;
        if (steps != null && !steps.isEmpty()) {
            for (PlanStep step : steps) {
                groups += step.getGroups();
            }
        }
        return groups;
    }

    /**
     * Counts groups up to and including the current one, over all loops up to curLoop. Groups [2,
     * 3] at loop 1, step 1, group 0 give 5 + 2 + 1 = 8. Unlike getCurSet, the group under the
     * cursor is included.
     */
    public int getCurTrainCount() {
        int trainCount = 0;
        for (int loop = 0; loop <= getCurLoop(); loop++) {
            List<PlanStep> steps = getPlanStepList(loop);
            if (steps == null || steps.isEmpty()) {
                continue;
            }

            if (loop < getCurLoop()) {
                for (PlanStep step : steps) {
                    trainCount += step.getGroups();
                }
            } else {
                for (int i = 0; i <= getCurStep(); i++) {
                    PlanStep ps = steps.get(i);
                    if (i < getCurStep()) {
                        trainCount += ps.getGroups();
                    } else {
                        trainCount += getCurGroup() + 1;
                    }
                }
            }
        }

        return trainCount;
    }

    /**
     * True once curLoop has been advanced to the loop count; with a null day item the count is 0,
     * so it is true immediately.
     */
    public boolean isOver() {
        return getCurLoop() >= getTotalLoop();
    }

    /**
     * True if another group remains in the current step, another step remains by the day item's
     * step count, or another loop remains; the current step must exist.
     */
    public boolean hasNextAction() {
        int nextGroup = getCurGroup() + 1;
        int nextStep = getCurStep() + 1;
        int nextLoop = getCurLoop() + 1;

        return (nextGroup < getCurPlanStep().getGroups()) || (nextStep < totalStep()) || (nextLoop < getTotalLoop());
    }

    /**
     * Raw sum of every recorded group score across loops, with no cap against the targets.
     */
    public int getTotalScore() {
        int score = 0;
        for (int i = 0; i < getTotalLoop(); i++) {
            Map<Integer, List<ScoreItem>> loopResult = getLoopResult(i);
            if (loopResult != null) {
                for (Map.Entry<Integer, List<ScoreItem>> entry : loopResult.entrySet()) {
                    List<ScoreItem> values = entry.getValue();
                    if (values != null && !values.isEmpty()) {
                        for (ScoreItem item : values) {
                            score += item.score;
                        }
                    }
                }
            }
        }

        return score;
    }

    /**
     * Sums groups × actions for every step in every loop; for example 2 loops with one step of 3
     * groups × 10 actions gives 60. Each loop within the loop count must have a step list.
     */
    public int getTotalTarget() {
        int target = 0;
        for (int i = 0; i < getTotalLoop(); i++) {
            List<PlanStep> planSteps = getPlanStepList(i);
            for (PlanStep planStep : planSteps) {
                int actions = planStep.getActions();
                target += planStep.getGroups() * actions;
            }
        }

        return target;
    }

    /**
     * Averages a completion percentage per course category. Each group's score is capped at its
     * step's actions, and the targets add up those actions. Scores 8 and 12 against 10 actions
     * count as 8 + 10 = 18 of 20. Results whose step or course cannot be found are skipped.
     */
    public int getScore() {
        int resultScore = 0;
        Map<Integer, ScoreItem> tempScores = new HashMap<>();
        for (int i = 0; i < getTotalLoop(); i++) {
            Map<Integer, List<ScoreItem>> loopResult = getLoopResult(i);
            if (loopResult == null) {
                continue;
            }

            for (Map.Entry<Integer, List<ScoreItem>> entry : loopResult.entrySet()) {
                int step = entry.getKey();
                List<ScoreItem> values = entry.getValue();
                if (values == null || values.isEmpty()) {
                    continue;
                }

                PlanStep planStep = getPlanStep(i, step);
                Course course = getCourse(step);
                if (course == null || planStep == null) {
                    continue;
                }

                for (ScoreItem item : values) {
                    int key = course.getCategoryId();
                    ScoreItem scoreItem;
                    // First result seen for a category starts a fresh aggregate; later results for
                    // that category add to it.
                    if (!tempScores.containsKey(key)) {
                        scoreItem = new ScoreItem(0, 0, 0);
                        scoreItem.score = item.score > planStep.getActions() ? planStep.getActions() : item.score;
                        scoreItem.target = planStep.getActions();
                    } else {
                        scoreItem = tempScores.get(key);
                        scoreItem.score += (item.score > planStep.getActions() ? planStep.getActions() : item.score);
                        scoreItem.target += planStep.getActions();
                    }

                    tempScores.put(course.getCategoryId(), scoreItem);
                }

            }
        }

        // 18 of 20 gives 90% after integer truncation, with each category capped at 100. The sum
        // is then divided by the category count, so 90 and 50 average to 70; with no categories
        // the result stays 0.
        if (!tempScores.isEmpty()) {
            for (int key : tempScores.keySet()) {
                ScoreItem item = tempScores.get(key);
                int s = item.score * 100 / item.target;
                if (s > 100) {
                    s = 100;
                }

                resultScore += s;
            }

            //calc average
            resultScore /= tempScores.keySet().size();
        }
        return resultScore;
    }

    /**
     * Highest single group score recorded in any loop, or 0 when nothing has been recorded.
     */
    public int getMaxScore() {
        int score = 0;
        for (int i = 0; i < getTotalLoop(); i++) {
            Map<Integer, List<ScoreItem>> loopResult = getLoopResult(i);
            if (loopResult != null) {
                for (Map.Entry<Integer, List<ScoreItem>> entry : loopResult.entrySet()) {
                    List<ScoreItem> values = entry.getValue();
                    if (values != null && !values.isEmpty()) {
                        for (ScoreItem item : values) {
                            if (score < item.score) {
                                score = item.score;
                            }
                        }
                    }
                }
            }
        }

        return score;
    }

    /**
     * Builds a JSON array with one object per group whose score is at least 1. Each object holds
     * startTime, endTime and an action object that maps the step's course id to the score. Order
     * follows HashMap iteration, not the training sequence. Returns null when no group qualifies.
     * An item whose step is missing or whose JSON put fails is skipped, because the exception is
     * caught.
     */
    public String getActionJson() {
        String actionJson = null;
        JSONArray mArray = null;
        JSONObject mObjAction;
        JSONObject mObjItem;
        //score of action part,json format
        for (Map.Entry<Integer, Map<Integer, List<ScoreItem>>> loopEntry : groupResult.entrySet()) {
            int loop = loopEntry.getKey();
            Map<Integer, List<ScoreItem>> loopResult = loopEntry.getValue();
            for (Map.Entry<Integer, List<ScoreItem>> stepEntry : loopResult.entrySet()) {
                int step = stepEntry.getKey();
                List<ScoreItem> values = stepEntry.getValue();
                for (int g = 0; g < values.size(); g++) {
                    ScoreItem item = values.get(g);
                    // Also drops the zero placeholders created by initGroupResult.
                    if (item.score < 1)
                        continue;

                    PlanStep planStep = getPlanStep(loop, step);
                    try {
                        mObjAction = new JSONObject();
                        mObjAction.put(String.valueOf(planStep.getCourse_id()), item.score);

                        mObjItem = new JSONObject();
                        mObjItem.put("startTime", item.startTime);
                        mObjItem.put("endTime", item.endTime);
                        mObjItem.put("action", mObjAction);

                        if (mArray == null) {
                            mArray = new JSONArray();
                        }

                        mArray.put(mObjItem);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        if (mArray != null) {
            actionJson = mArray.toString();
        }

        return actionJson;
    }

    /**
     * One group's result. Identity is the loop, step and group; score, target and times are public
     * and are changed in place by setGroupResult and getScore.
     */
    public static class ScoreItem implements Parcelable {
        private int loop, step, group;
        public int score;
        public int target;
        public String name;
        public long startTime;
        public long endTime;

        public ScoreItem(int loop, int step, int group) {
            this(loop, step, group, 0, 0, 0);
        }

        public ScoreItem(int loop, int step, int group, int score, long startTime, long endTime) {
            this(loop, step, group, score, 0, "", startTime, endTime);
        }

        /**
         * The shorter constructors delegate here with a target of 0 and an empty name.
         */
        public ScoreItem(int loop, int step, int group, int score, int target, String name, long startTime, long endTime) {
            this.loop = loop;
            this.step = step;
            this.group = group;
            this.score = score;
            this.target = target;
            this.name = name;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        /**
         * Reads in the same order writeToParcel at the end of this class writes.
         */
        protected ScoreItem(Parcel in) {
            loop = in.readInt();
            step = in.readInt();
            group = in.readInt();
            score = in.readInt();
            target = in.readInt();
            name = in.readString();
            startTime = in.readLong();
            endTime = in.readLong();
        }

        public static final Creator<ScoreItem> CREATOR = new Creator<ScoreItem>() {
            @Override
            public ScoreItem createFromParcel(Parcel in) {
                return new ScoreItem(in);
            }

            @Override
            public ScoreItem[] newArray(int size) {
                return new ScoreItem[size];
            }
        };

        /**
         * Equality ignores score, target, name and times, which lets setGroupResult treat a
         * re-recorded group as the same item.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ScoreItem scoreItem = (ScoreItem) o;

            return loop == scoreItem.loop
                    && step == scoreItem.step
                    && group == scoreItem.group;

        }

        public int getLoop() {
            return loop;
        }

        public int getStep() {
            return step;
        }

        public int getGroup() {
            return group;
        }

        /**
         * Built from the same three fields as equals, for example loop 1, step 2, group 3 gives (1
         * × 31 + 2) × 31 + 3 = 1026.
         */
        @Override
        public int hashCode() {
            int result;
            result = loop;
            result = 31 * result + step;
            result = 31 * result + group;
            return result;
        }

        /**
         * Omits name and the times.
         */
        @Override
        public String toString() {
            return "ScoreItem{" +
                    "loop=" + loop +
                    ", step=" + step +
                    ", group=" + group +
                    ", score=" + score +
                    ", target=" + target +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(loop);
            dest.writeInt(step);
            dest.writeInt(group);
            dest.writeInt(score);
            dest.writeInt(target);
            dest.writeString(name);
            dest.writeLong(startTime);
            dest.writeLong(endTime);
        }
    }
}
