/*
 * Sets up the screen that runs an assessment: it reads the plan, day item and step list from the
 * arguments or saved state, creates the music and voice players and a step wrapper from that data,
 * and binds the training views. The players are made in `onCreate` and released in `onDestroy`, so
 * they outlive any single view. Only the pause button is wired; pausing stops the video,
 * countdown, device view and all three players together.
 */
package com.obmevia.virgo.ui.fragment.assessment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.model.db.training.PlanDayItem;
import com.obmevia.virgo.model.db.training.PlanStep;
import com.obmevia.virgo.net.training.PlanStepWrapper;
import com.obmevia.virgo.ui.widget.CounterAndMotionView;
import com.obmevia.virgo.ui.widget.DeviceErrorView;
import com.obmevia.virgo.ui.widget.TextureVideoView;
import com.obmevia.virgo.ui.widget.TrainingChangeDeviceView;
import com.obmevia.virgo.ui.widget.TrainingPauseView;
import com.obmevia.virgo.ui.widget.TrainingProgressBar;
import com.obmevia.virgo.ui.widget.countwidget.CountDownView;
import com.obmevia.virgo.ui.widget.countwidget.TrainingProgressView;

import java.util.ArrayList;

import app.ui.adapter.BackgroundMusicPlayer;
import app.ui.adapter.BasePromptPlayer;
import app.ui.adapter.DefaultCallback;
import app.ui.adapter.Marker;
import app.ui.adapter.VoicePlayerFactory;

public class DoAssessmentFragment extends Fragment {
    /**
     * Holds the class's simple name, set in the constructor.
     */
    private String tag;

    private View toolbarLayout;
    private TextView titleText;
    private ImageView infoButton;
    private ImageView musicButton;
    private View videoAreaParent;
    private TextureVideoView previewVideo;
    private View previewMask;
    private DeviceErrorView actionErrorTip;
    private View trainDataParent;
    private CountDownView countDownView;

    private View showDataView;
    private TrainingProgressView roundProgressView;
    private CounterAndMotionView trainDataView;
    private TextView nextActionName;

    private TrainingChangeDeviceView installDeviceView;
    private TrainingPauseView pauseView;

    private TextView curStepText;
    private ImageView exitButton;
    private CheckBox pauseButton;
    private ImageView nextButton;

    private TrainingProgressBar progressBar;

    private BasePromptPlayer firstSensor;
    private BasePromptPlayer secondSensor;

    private Plan plan;
    private ArrayList<PlanStep> planSteps;
    private PlanDayItem dayItem;
    private Marker callback;
    private PlanStepWrapper stepWrapper;
    private BackgroundMusicPlayer soundController;

    public DoAssessmentFragment() {
        this.tag = DoAssessmentFragment.class.getSimpleName();
    }

    /**
     * Arguments win over saved state: the saved bundle is read only when there are no arguments.
     * If neither exists, plan, steps and day item stay null and the step wrapper is built from
     * nulls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            plan = getArguments().getParcelable("plan");
            planSteps = getArguments().getParcelableArrayList("plan_step_list_key");
            dayItem = getArguments().getParcelable("plan_day_item_key");
        } else if (savedInstanceState != null) {
            plan = savedInstanceState.getParcelable("plan");
            dayItem = savedInstanceState.getParcelable("plan_day_item_key");
            planSteps = savedInstanceState.getParcelableArrayList("plan_step_list_key");

        }

        // Players are created before the wrapper, and the default callback is set here, before any
        // view exists.
        initControllers();
        setCallback(new DefaultCallback());
        // create step wrapper
        createStepWrapper();
    }


    /**
     * Saves the same three values under the same keys used for arguments, which `onCreate` reads
     * back when there are no arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("plan", plan);
        outState.putParcelable("plan_day_item_key", dayItem);
        outState.putParcelableArrayList("plan_step_list_key", planSteps);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_do_assessment, container, false);
        bindViews(v);
        setListeners();
        return v;
    }

    /**
     * The players made in onCreate are released with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        soundController.release();
        firstSensor.release();
        secondSensor.release();
    }

    private void initControllers() {
        this.soundController = new BackgroundMusicPlayer(getContext());
        this.firstSensor = VoicePlayerFactory.create(getContext());
        this.secondSensor = VoicePlayerFactory.create(getContext());
    }

    private void bindViews(View v) {
        toolbarLayout = v.findViewById(R.id.toolbar_ll);
        titleText = v.findViewById(R.id.train_title);
        infoButton = v.findViewById(R.id.info_btn);
        musicButton = v.findViewById(R.id.music_btn);
        videoAreaParent = v.findViewById(R.id.video_area_parent);
        previewVideo = v.findViewById(R.id.preview_video);
        previewMask = v.findViewById(R.id.preview_video_mask);
        exitButton = v.findViewById(R.id.exit_btn);
        pauseButton = v.findViewById(R.id.pause_btn);
        nextButton = v.findViewById(R.id.next_btn);
        trainDataParent = v.findViewById(R.id.train_data_parent);
        nextActionName = v.findViewById(R.id.next_action_name);
        curStepText = v.findViewById(R.id.cur_step);

        countDownView = v.findViewById(R.id.count_time_view);
        showDataView = v.findViewById(R.id.show_data_view);
        roundProgressView = v.findViewById(R.id.round_progress_view);
        trainDataView = v.findViewById(R.id.train_data_view);
        installDeviceView = v.findViewById(R.id.install_device_view);
        pauseView = v.findViewById(R.id.pause_view);
        progressBar = v.findViewById(R.id.progress_bar);
        actionErrorTip = v.findViewById(R.id.action_err_tip);
    }

    private void setListeners() {
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
    }

    /**
     * Pauses every running source together so video, countdown, device animation, voice prompts
     * and background music stay in step.
     */
    private void pause() {
        previewVideo.pause();
        countDownView.pause();
        installDeviceView.pause();
        firstSensor.pause();
        secondSensor.pause();
        soundController.pause();
    }


    /**
     * Built from whatever `onCreate` restored, so it reflects arguments or saved state, whichever
     * was used.
     */
    private void createStepWrapper(){
        stepWrapper = new PlanStepWrapper(this.plan, this.dayItem, this.planSteps);
    }


    private void setCallback(Marker callback){
        this.callback = callback;
    }
}
