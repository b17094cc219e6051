/*
 * Shows a one-screen summary of a single activity Record passed as the parcelable "record"
 * argument. onCreate reads the record, and onCreateView inflates the layout and fills the
 * time-since-start, calories and duration texts once. Without a record, all three views keep their
 * layout defaults.
 */
package com.obmevia.virgo.ui.fragment.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.record.Record;

import app.ui.adapter.DateUtils2;

public class NoticeFragment extends Fragment {

    private Record record;

    private TextView recentActivityTimeText;
    private TextView caloriesText;
    private TextView durationText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arg = getArguments();
            record = arg.getParcelable("record");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notice, container, false);
        recentActivityTimeText = (TextView) rootView.findViewById(R.id.recent_activity_time);
        caloriesText = (TextView) rootView.findViewById(R.id.calories);
        durationText = (TextView) rootView.findViewById(R.id.duration);
        updateViews();
        return rootView;
    }

    private void updateViews() {
        if (record != null) {
            // Start time is compared with the current time in seconds, e.g. now 10,000 and start
            // 6,400 gives 3,600 elapsed. Zero or negative elapsed time leaves the text as laid
            // out.
            long recentActivityTime = System.currentTimeMillis() / 1000 - record.getStartTime();
            if (recentActivityTime > 0) {
                String activeTime = DateUtils2.formatDurationAbbr((int) recentActivityTime);
                recentActivityTimeText.setText(String.format(getString(R.string.recent_active_time), activeTime));
            }
            // Calories are shown divided by 1000.
            caloriesText.setText("" + record.getCalories() / 1000);
            String duration = DateUtils2.formatDurationAbbr((int) record.getDurationTime());
            durationText.setText(duration);
        }
    }
}
