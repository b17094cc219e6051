/*
 * Lists training records, one row per TrainRecord. Each row shows a type label, a summary line,
 * and how long ago the record happened. addRecords replaces the list, getRecord reads it with a
 * bounds check, and bindRecord formats each row with CalorieFormatter and DateUtils2.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.profile.TrainRecord;

import java.util.ArrayList;
import java.util.List;

public class TrainRecordAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts empty so getItemCount and getRecord work before any data arrives.
     */
    private List<TrainRecord> records = new ArrayList<>();

    public TrainRecordAdapter(Context context) {
        this.context = context;
    }

    public TrainRecord getRecord(int position) {
        // Any position outside the list, including negatives or any position in an empty list,
        // returns null.
        if (position < 0 || position > records.size() - 1) {
            return null;
        }

        return records.get(position);
    }

    public void addRecords(List<TrainRecord> data) {
        // Replaces the contents rather than appending, and a null or empty list keeps the old
        // rows. No change notification is sent here.
        if (data != null && !data.isEmpty()) {
            records.clear();
            records.addAll(data);
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public TrainRecordViewHolder createRecordViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_daily_records_item_layout,
                parent, false);
        return new TrainRecordViewHolder(itemView);
    }

    public void bindRecord(TrainRecordViewHolder holder, int position) {
        TrainRecord record = getRecord(position);
        // fromType 0 to 3 picks the label and background for challenge, plan, quick start and
        // assessment. Other values set neither.
        switch (record.getFromType()) {
            case 0:
                holder.typeView.setText(R.string.title_activity_pk);
                holder.typeView.setBackgroundResource(R.drawable.profile_challenge_item_bg);
                break;

            case 1:
                holder.typeView.setText(R.string.title_activity_my_plans);
                holder.typeView.setBackgroundResource(R.drawable.profile_training_item_bg);
                break;

            case 2:
                holder.typeView.setText(R.string.entry_quickstart_title);
                holder.typeView.setBackgroundResource(R.drawable.profile_gym_item_bg);
                break;

            case 3:
                holder.typeView.setText(R.string.assessment);
                holder.typeView.setBackgroundResource(R.drawable.profile_assessment_item_bg);
                break;
        }


        // Seconds elapsed since lastTime become a whole-minute count through ceilMinutes. At 804
        // that count is multiplied back to seconds, so formatDuration always gets a multiple of
        // 60.
        long minutesAgo = CalorieFormatter.ceilMinutes(System.currentTimeMillis() / 1000 - record.getLastTime());
        // The duration is likewise turned into whole minutes and then back into seconds for
        // formatDurationAbbr.
        long durationSeconds = CalorieFormatter.ceilMinutes(record.getDurationTime()) * 60;

        // The format receives the count, the duration text and the calorie text in that order,
        // which must match the placeholders in profile_record_info_format.
        String info = String.format(context.getString(R.string.profile_record_info_format), record.getTimes(),
                DateUtils2.formatDurationAbbr(durationSeconds),
                CalorieFormatter.formatCalorieCount(record.getCalories()));
        holder.infoView.setText(info);

        String time = DateUtils2.formatDuration(minutesAgo * 60);
        holder.timeView.setText(time + context.getResources().getString(R.string.ago));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecordViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecord((TrainRecordViewHolder) holder, position);
    }

    class TrainRecordViewHolder extends BaseViewHolder {
        public TextView typeView;
        public TextView infoView;
        public TextView timeView;

        public TrainRecordViewHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.record_type);
            infoView = (TextView) itemView.findViewById(R.id.record_info);
            timeView = (TextView) itemView.findViewById(R.id.record_time);
        }
    }
}
