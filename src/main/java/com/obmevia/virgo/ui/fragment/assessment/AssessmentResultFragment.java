/*
 * Shows the outcome of a finished assessment and submits it as a record. In `onCreate` the step
 * scores of the plan are summed per course and per device type, and the adapter is built from
 * those sums before any view exists. `onCreateView` then binds the views and submits a record
 * built by `buildRecord`; the `RecordHelper` callbacks either fill in score, level and ranking and
 * show a level dialog, or offer a retry. The `hasResult` flag decides whether the share button
 * shares or retries, and the share dialog reads the device totals and the score and level stored
 * on success.
 */
package com.obmevia.virgo.ui.fragment.assessment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.level.UserInfoOfTraining;
import com.obmevia.virgo.model.db.record.DayRecord;
import com.obmevia.virgo.model.db.record.Record;
import com.obmevia.virgo.model.db.record.RecordFromType;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.PlanStep;
import com.obmevia.virgo.net.training.PlanStepWrapper;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgo.ui.view.dialog.AttachTargetLevelShareDialog;
import com.obmevia.virgo.ui.view.dialog.LevelUpgradeShareDialog;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapter.AppHelper;
import app.ui.adapter.AssessmentResultAdapter;
import app.ui.adapter.AssessmentShareDialog;
import app.ui.adapter.DividerDecoration;
import com.bumptech.glide.Glide;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.RecordHelper;

public class AssessmentResultFragment extends Fragment implements RecordHelper.Callback{

    private ImageView exitButton;
    private ImageView coachPortrait;
    private TextView noticeText;
    private TextView scoreText;
    private TextView levelText;
    private RecyclerView resultList;
    private Button shareButton;

    /**
     * Per-device-type sums of step scores over all loops, filled by `prepareData` and passed to
     * the share dialog.
     */
    private int jumpRopeTotal;
    private int pushUpTotal;
    private int abWheelTotal;
    private int resistantBandTotal;

    /**
     * False until a submission returns training info; it picks the share button label and action.
     */
    private boolean hasResult;
    private PlanStepWrapper planStepWrapper;

    private AssessmentResultAdapter resultAdapter;

    private Record record;

    private NetworkProgressDialog loadingDialog;

    /**
     * Set from the server reply in `onSubmitSuccess`; before that the share dialog and notice text
     * would see 0.
     */
    private int score = 0;
    private int level = 0;
    private int ranking;

    public static AssessmentResultFragment newInstance(PlanStepWrapper planStepWrapper) {
        AssessmentResultFragment f = new AssessmentResultFragment();
        Bundle args = new Bundle();
        args.putParcelable("plan_step_wrapper", planStepWrapper);
        f.setArguments(args);
        return f;
    }

    /**
     * Assumes arguments were set through `newInstance`. `prepareData` runs here so `resultAdapter`
     * exists before `onCreateView` attaches it to the list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.planStepWrapper = getArguments().getParcelable("plan_step_wrapper");
        prepareData();
    }

    /**
     * Order matters: views must be bound before `submit`, because the submit callbacks write to
     * `scoreText`, `levelText` and the share button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_assessment_result, container, false);
        bindViews(v);
        setExitButton();
        submit();
        return v;
    }

    private void bindViews(View v){
        exitButton = v.findViewById(R.id.exit_btn);
        coachPortrait = v.findViewById(R.id.coach_portrait);
        noticeText = v.findViewById(R.id.text_notice);
        scoreText = v.findViewById(R.id.score);
        levelText = v.findViewById(R.id.level);
        resultList = v.findViewById(R.id.result_detail);
        shareButton = v.findViewById(R.id.button);
        // The coach portrait is loaded only when the cached URL is non-null and non-empty;
        // otherwise the layout's image stays.
        if (!(UserInfoCache.getInstance().getKolPortrait() == null || UserInfoCache.getInstance().getKolPortrait().isEmpty())) {
            Glide.with(getContext()).load(UserInfoCache.getInstance().getKolPortrait()).into(coachPortrait);
        }
        setShareButton();
        setResultList();
    }

    /**
     * Called once at bind time, when `hasResult` is false and the label is Retry, and again after
     * a successful submit to switch it to Share.
     */
    private void setShareButton(){
        shareButton.setText(hasResult ? R.string.share : R.string.retry);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasResult){
                    showShareDialog();
                } else {
                    submitRecord();
                }
            }
        });
    }

    private void setResultList(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        resultList.setLayoutManager(layoutManager);
        DividerDecoration divider = new DividerDecoration(getActivity(), 1, R.drawable.feed_list_divider);
        resultList.addItemDecoration(divider);
        resultList.setAdapter(resultAdapter);
    }

    /**
     * Leaving opens MainActivity and finishes the host activity rather than just popping this
     * fragment.
     */
    private void setExitButton() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), MainActivity.class));
                getActivity().finish();
            }
        });
    }

    /**
     * The number of rows is the size of loop 0's step list; each row sums that step's scores over
     * every loop. Example: 2 loops where step 0 scores 10 and 12 gives a row score of 22, which is
     * then added to its device total.
     */
    private void prepareData(){
        int stepCount = planStepWrapper.getPlanStepList(0).size();
        List<AssessmentResultAdapter.ResultItem> resultItems = new ArrayList<>();
        int totalLoop = planStepWrapper.getTotalLoop();
        for (int i = 0; i < stepCount; i++) {
            Course course = planStepWrapper.getCourse(i);
            AssessmentResultAdapter.ResultItem resultItem =
                    new AssessmentResultAdapter.ResultItem(course.getName(), 0, course.getCategoryId());
            for (int j = 0; j < totalLoop; j++) {
                for (PlanStepWrapper.ScoreItem scoreItem : planStepWrapper.getStepResult(j, i)) {
                    resultItem.score += scoreItem.score;
                }
            }

            // The device type is looked up by course id; courses that match no listed type still
            // get a row but count toward no total.
            DeviceType type = DeviceType.getType(course.getId());
            switch (type){
                case JUMP_ROPE:
                    jumpRopeTotal += resultItem.score;
                    break;
                case PUSH_UP:
                    pushUpTotal += resultItem.score;
                    break;
                case AB_WHEEL:
                    abWheelTotal += resultItem.score;
                    break;
                case RESISTANT_BAND:
                    resistantBandTotal += resultItem.score;
                    break;
                default:
                    break;
            }
            resultItems.add(resultItem);
        }
        resultAdapter = new AssessmentResultAdapter(getContext(), resultItems);
    }

    /**
     * Submits automatically only when the wrapper reports non-zero calories; otherwise the user
     * must tap Retry.
     */
    private void submit(){
        if (planStepWrapper != null && planStepWrapper.getCalorie() != 0){
            submitRecord();
        }
    }

    /**
     * When `buildRecord` returns null, no loading is shown and no callback will come, so the
     * screen keeps its Retry state.
     */
    private void submitRecord(){
        record = buildRecord(planStepWrapper, RecordFromType.ASSESSMENT);
        if (record != null){
            showLoading();
            RecordHelper.submit(getContext(), record, this);
        }
    }

    /** Also builds the record of a finished plan day (TrainingResultActivity). */
    public static Record buildRecord(PlanStepWrapper planStepWrapper, int fromType) {
        // Sums each course's step scores over every loop into a map keyed by the course of that
        // step index, skipping loops with no step list and indices whose course is null.
        if (planStepWrapper == null) {
            return null;
        }

        Map<Course, Integer> scoreMap = new HashMap<>();
        for (int i = 0; i < planStepWrapper.getTotalLoop(); i++) {
            List<PlanStep> planStepList = planStepWrapper.getPlanStepList(i);
            if(planStepList != null){
                for (int j = 0; j < planStepList.size(); j++) {
                    Course course = planStepWrapper.getCourse(j);
                    PlanStep planStep = planStepList.get(j);
                    if (course != null){
                        int score = scoreMap.containsKey(course) ? scoreMap.get(course) : 0;
                        scoreMap.put(course, score + planStep.getScore());
                    }
                }
            }
        }

        // The score JSON maps each course id, as a string, to that course's summed score.
        JSONObject data = new JSONObject();

        int totalScore = 0;
        for (Map.Entry<Course, Integer> entry : scoreMap.entrySet()) {
            try {
                totalScore += entry.getValue();
                data.put(String.valueOf(entry.getKey().getId()), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A plan whose scores total 0 yields no record, so nothing is submitted.
        if (totalScore == 0){
            return null;
        }

        // Start and duration times are integer-divided by 1000 before storing; for example 90500
        // becomes 90.
        Record record = new Record(fromType,
                planStepWrapper.getStartTime() / 1000,
                planStepWrapper.getDurationTime() / 1000,
                planStepWrapper.getCalorie(),
                data.toString(),
                AppHelper.encodeDeviceCode(UserInfoCache.getInstance().getGripsMac()));
        record.setActionJson(planStepWrapper.getActionJson());
        return record;
    }

    /**
     * Reuses an existing dialog and only shows it if it is hidden, so repeated submits never stack
     * dialogs; it cannot be cancelled by the user.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = NetworkProgressDialog.create(getContext());
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Dismisses and drops the dialog, so the next `showLoading` creates a new one.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Uses the level and score stored by the last successful submit and the device totals computed
     * in `prepareData`.
     */
    private void showShareDialog(){
        AssessmentShareDialog shareDialog = new AssessmentShareDialog(getContext(), level ,score,
                jumpRopeTotal, pushUpTotal, abWheelTotal, resistantBandTotal);
        shareDialog.show();
    }

    /**
     * Compares the level before submission with the returned level. The upgrade notice formats the
     * `level` and `ranking` fields, so they must be set first, as `onSubmitSuccess` does. An
     * upgrade below the goal level shows the upgrade dialog, otherwise the target-level dialog.
     */
    public void showLevelResult(int beforeLevel, UserInfoOfTraining userInfoOfTraining){
        if (beforeLevel < userInfoOfTraining.getLevel()){
            noticeText.setText(String.format(getResources().getString(R.string.assessment_result_notice), level, ranking));
            if (userInfoOfTraining.getLevel() < userInfoOfTraining.getGoalLevel()){
                LevelUpgradeShareDialog shareDialog = LevelUpgradeShareDialog.newInstance(userInfoOfTraining);
                shareDialog.show(getActivity().getFragmentManager(), "level");
            } else {
                boolean isFinished;
                // Marked finished only when the new level is strictly above the cached target
                // level; being equal to it counts as not finished.
                if (userInfoOfTraining.getLevel() > UserInfoCache.getInstance().getTrainingTargetLevel()){
                    isFinished = true;
                } else {
                    isFinished = false;
                }
                AttachTargetLevelShareDialog shareDialog = AttachTargetLevelShareDialog.newInstance(userInfoOfTraining, isFinished);
                shareDialog.show(getActivity().getFragmentManager(), "level");
            }
        } else if (beforeLevel == userInfoOfTraining.getLevel()){
            noticeText.setText(R.string.assessment_draw);
        } else {
            noticeText.setText(R.string.assessment_downgrade);
        }
    }

    /**
     * When the reply carries no training info the loading dialog still closes, but the button
     * stays on Retry and no score is shown.
     */
    @Override
    public void onSubmitSuccess(DayRecord dayRecord) {
        hideLoading();
        if (dayRecord.getUserInfoOfTraining() != null){
            hasResult = true;
            setShareButton();
            score = dayRecord.getUserInfoOfTraining().getScore();
            level = dayRecord.getUserInfoOfTraining().getLevel();
            ranking = dayRecord.getUserInfoOfTraining().getRanking();
            scoreText.setText(score + "");
            levelText.setText("LEVEL " + level);
            // The cached training level is passed as the level before this assessment, so it must
            // not be updated before this call.
            showLevelResult(UserInfoCache.getInstance().getTrainingLevel(), dayRecord.getUserInfoOfTraining());
        }

    }

    /**
     * Resets `hasResult`, then offers a dialog whose positive action resubmits with a newly built
     * record.
     */
    @Override
    public void onSubmitFailed() {
        this.hasResult = false;
        hideLoading();
        new MaterialDialog.Builder(getContext())
                .theme(Theme.LIGHT)
                .title(R.string.commit_failure)
                .content(R.string.assessment_commit_failed)
                .negativeText(R.string.cancel)
                .positiveColorRes(R.color.default_main_color)
                .positiveText(R.string.retry)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        submitRecord();
                    }
                })
                .show();
    }
}
