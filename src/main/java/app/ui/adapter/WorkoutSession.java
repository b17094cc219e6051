/*
 * Holds the state of the current workout as one process-wide instance. That state covers the
 * chosen category and course, counting, pause and sync flags, the device type, and per-action
 * counts grouped into ActionRecord entries. reset restores the defaults and reloads totalTime from
 * the latest database rows, and the private constructor calls it on the first getInstance.
 * ActionRecord.addAction updates both its own map and the shared actionCounts totals, and
 * toJsonString turns the records into a JSON array.
 */
package app.ui.adapter;

import android.text.TextUtils;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.level.TrainingLevelDef;
import com.obmevia.virgo.model.db.record.DayRecordDao;
import com.obmevia.virgo.model.db.record.RecordDao;
import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutSession {
    private static Logger logger = Logger.getLogger(WorkoutSession.class);

    public TrainingLevelDef trainingLevel;

    // Lazily created singleton instance
    static class InstanceHolder{
        /**
         * The holder class is loaded on the first getInstance, which builds the one instance and,
         * through reset, runs the database reads.
         */
        public static WorkoutSession instance = new WorkoutSession();
    }
    public int totalTime;
    private WorkoutSession()
    {
        // Field initializers such as actionRecords and actionCounts run before this constructor
        // body, whatever their place in the class, so reset can clear them.
        reset();
    }

    public static WorkoutSession getInstance(){
        return InstanceHolder.instance;
    }

    public void reset(){

        currentCategory = null;
        currentCourse = null;

        isCounting = false;
        isPaused = false;
        isFirstLoad = true;
        isCompleted = false;
        lastCategory = null;
        isSynced = false;

        sessionCount = 0;
        actionCount = 0;

        trainingLevel = null;
        // Each DAO array adds its second entry to totalTime. With record [x, 300] and day [y,
        // 120], totalTime becomes 420. A missing record array leaves the previous totalTime, which
        // the day value is then added to.
        loadLatestTotals();

        deviceType = DeviceType.NON;
        resetDeviceMaps();
        actionRecords.clear();
        actionCounts.clear();

        currentRecord = null;
        isSyncing = false;

    }

    /**
     * After this call, every DeviceType maps to its own empty list, so a lookup by any type never
     * returns null.
     */
    private void resetDeviceMaps() {
        if(actionsByDevice != null)
            actionsByDevice.clear();
        else
            actionsByDevice =  new HashMap<>();

        for(DeviceType type: DeviceType.values()) {
            actionsByDevice.put(type, new ArrayList<ActionRecord>());
        }
    }

    private void loadLatestTotals(){
        RecordDao recordDao = new RecordDao(VirgoApp.getInstance());
        int[] recordParas = recordDao.getLatestTotalTimeAndCal();

        DayRecordDao dayRecordDao = new DayRecordDao(VirgoApp.getInstance());
        int[] dayRecordParas = dayRecordDao.getLatestTotalTimeAndCal();

        if(recordParas!=null&&recordParas.length>1)
            totalTime = recordParas[1];
        if(dayRecordParas!=null&&dayRecordParas.length>1)
            totalTime +=dayRecordParas[1];
    }

    /**
     * Returns "" when there are no records. Each record's JSON is put as a string, so the array
     * holds quoted strings rather than nested objects, and records without actions are skipped.
     */
    public String toJsonString() {
        if (actionRecords.size() == 0) {
            return "";
        }

        JSONArray records = new JSONArray();
        for (WorkoutSession.ActionRecord record : actionRecords) {
            String json = record.toJsonString();
            if (!TextUtils.isEmpty(json)) {
                records.put(json);
            }
        }
        return records.toString();
    }

    public List<ActionRecord> actionRecords = new ArrayList<>();
    public Category currentCategory;
    public Category lastCategory;
    public Course currentCourse;

    public HashMap<DeviceType, List<ActionRecord>> actionsByDevice;

    public boolean isCounting;
    public boolean isPaused;

    public DeviceType deviceType;
    public int actionCount;
    public int sessionCount;

    public boolean isFirstLoad;
    public boolean isCompleted;
    public boolean isSynced;

    /**
     * Totals per action id for the whole session, added to by every ActionRecord.addAction.
     */
    public HashMap<Integer, Integer> actionCounts = new HashMap<>();
    public ActionRecord currentRecord;

    public boolean isSyncing;

    public static class ActionRecord {
        public DeviceType deviceType;
        public HashMap<Integer, Integer> actions;
        public long startTime;
        public long endTime;

        public ActionRecord(DeviceType deviceType){
            this.deviceType = deviceType;
            this.actions = new HashMap<>();
        }
        public void addActions(HashMap<Integer, Integer> actionCount){
            for(Map.Entry<Integer, Integer> entry: actionCount.entrySet()){
                addAction(entry.getKey(), entry.getValue());
            }
        }

        /**
         * Adds the count both to this record and to the shared totals. Calling addAction(3, 5)
         * twice gives 10 for id 3 in the record, and adds 10 to the session total.
         */
        public void addAction(int actionId, int count){
            if(actions.containsKey(actionId)){
                actions.put(actionId, actions.get(actionId)+count);
            } else {
                actions.put(actionId, count);
            }
            if(WorkoutSession.getInstance().actionCounts.containsKey(actionId)){
                WorkoutSession.getInstance().actionCounts.put(actionId, WorkoutSession.getInstance().actionCounts.get(actionId)+count);
            } else
                WorkoutSession.getInstance().actionCounts.put(actionId, count);

        }

        public int getTotalCount() {
            int total = 0;
            for (Integer count : actions.values()) {
                total += count;
            }
            return total;
        }

        /**
         * Start is moved one second earlier and end one second later, so marks 10 s apart give a
         * duration of 12 s.
         */
        public void markStart() {
            this.startTime = System.currentTimeMillis() - 1000;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public void markEnd() {
            this.endTime = System.currentTimeMillis() + 1000;
        }

        public int getDurationSeconds() {
            // The absolute difference is truncated by integer division, so 12.9 s gives 12.
            return (int)(Math.abs(this.endTime - this.startTime) / 1000L);
        }

        /**
         * Produces {"action":{"<id>":count,...},"startTime":s,"endTime":s} with times in whole
         * seconds cast to int. It returns "" when there are no actions or when the outer fields
         * cannot be written.
         */
        public String toJsonString() {
            if (actions.size() == 0) {
                return "";
            }

            JSONObject entry = new JSONObject();
            JSONObject megaJson = new JSONObject();
            for(Map.Entry<Integer,Integer> set: actions.entrySet()){
                try{
                    megaJson.put(""+set.getKey(), set.getValue());
                } catch(JSONException e){
                    logger.error("Wrong action set in GYM Room"+e.toString());
                }
            }
            try{
                entry.put("action", megaJson);
                entry.put("startTime", (int)(startTime/1000));
                entry.put("endTime", (int)(endTime/1000));
            } catch (JSONException e) {
                logger.fatal("bad set in GYM Room" + e.toString());
                return "";
            }
            return entry.toString();
        }
    }
}
