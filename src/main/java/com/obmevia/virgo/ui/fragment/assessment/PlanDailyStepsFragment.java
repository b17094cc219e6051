/*
 * Lists one day's steps of a training plan and, when a row is tapped, opens the video preview
 * screen at that row's course. onCreate reads the plan and its steps from the arguments.
 * onCreateView fills the adapter from them, so the arguments must be read first. onItemClick
 * passes the tapped position to startVideoPreview. startVideoPreview bundles the adapter's
 * courses, the plan owner id, a day title and the start index into the intent.
 */
package com.obmevia.virgo.ui.fragment.assessment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.model.db.training.PlanStep;
import com.obmevia.virgo.ui.activity.quickstart.VideoPreViewActivity;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.PlanDailyAdapter;

/**
 * A fragment of training plan.
 */
public class PlanDailyStepsFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Builds the rows from the steps and later supplies the course list for the preview, so the
     * preview gets the same courses the list shows.
     */
    private PlanDailyAdapter adapter;

    private Plan plan;
    private List<PlanStep> planSteps;

    public PlanDailyStepsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plan and its steps come in the arguments, under the keys DoAssessmentFragment uses.
        if (getArguments() != null) {
            plan = getArguments().getParcelable("plan");
            planSteps = getArguments().getParcelableArrayList("plan_step_list_key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan_daily_steps, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        adapter = new PlanDailyAdapter(getContext());
        listView.setAdapter(adapter);
        // The steps are handed over after setAdapter, together with the plan's owner id.
        adapter.setSteps(planSteps, plan.getOwnerId());
        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * off is the list position and is sent as "courseinitposition", so the preview opens at that
     * course; tapping the third row gives 2. Nothing starts when the plan or the steps are missing
     * or empty.
     */
    public void startVideoPreview(int off) {
        if (plan == null || planSteps == null || planSteps.isEmpty()) {
            return;
        }

        Intent intent = new Intent(getContext(), VideoPreViewActivity.class);
        Bundle bundle = new Bundle();
        // The courses come from the adapter rather than from planSteps; the cast is needed because
        // putParcelableArrayList takes an ArrayList.
        ArrayList<Course> courseList = (ArrayList) adapter.getCourses();
        bundle.putInt("owner_id", plan.getOwnerId());
        bundle.putParcelableArrayList("courselist", courseList);
        // The training_day format string is filled with the plan's day number, so day 3 puts 3 in
        // its placeholder.
        bundle.putString("coursetitle", String.format(getString(R.string.training_day), plan.getDay()));
        bundle.putInt("courseinitposition", off);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used directly as the course index.
        startVideoPreview(position);
    }
}
