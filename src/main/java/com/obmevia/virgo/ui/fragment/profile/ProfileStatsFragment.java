/*
 * Shows a user's training totals, a per-device score list and up to eight medal badges.
 * onViewCreated starts two presenters, which call back into the ScoreView and MedalListView
 * methods; only onGetGrandTotalScore and onGetMedalList act on their data. The totals callback
 * fills three counters. It then parses a JSON detail string, groups its numeric keys by device
 * bits, and hands the resulting records to DeviceRecordAdapter. Tapping the badge row or the more
 * link opens the medal list for the same user, with the name from setUserName when one was set.
 */
package com.obmevia.virgo.ui.fragment.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgo.model.profile.DayScoreVoAndScoreVo;
import com.obmevia.virgo.model.profile.GrandTotalScore;
import com.obmevia.virgo.model.profile.GrandTotalScoreAndFeedCount;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.medal.MedalListActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapter.DailyScorePresenter;
import app.ui.adapter.DeviceRecordAdapter;
import com.bumptech.glide.Glide;
import app.ui.adapter.MedalListView;
import app.ui.adapter.ScoreView;
import app.ui.adapter.UserMedalPresenter;

public class ProfileStatsFragment extends Fragment implements View.OnClickListener,ScoreView,MedalListView {
    private static final String TAG = ProfileStatsFragment.class.getSimpleName();

    //这个fragment显示"训练统计"和"训练记录"
    private RecyclerView recyclerView;

    private DeviceRecordAdapter scoreAdapter;

    /**
     * Read from the "uid_key" argument in onCreate. It is used for both presenter requests and
     * passed on to the medal list.
     */
    private long userId;
    private int scoreType;
    private float scoreRatio;

    private TextView totalTimesText;
    private TextView totalDaysText;
    private TextView continuousDaysText;
    private ImageView badge1;
    private ImageView badge2;
    private ImageView badge3;
    private ImageView badge4;
    private ImageView badge5;
    private ImageView badge6;
    private ImageView badge7;
    private ImageView badge8;

    private DailyScorePresenter scorePresenter;
    private UserMedalPresenter feedPresenter;

    /**
     * The eight badge views in layout order; onGetMedalList shows medal i in badgeViews.get(i). It
     * is cleared before refilling in onCreateView, so a recreated view does not append a second
     * set.
     */
    private ArrayList<ImageView> badgeViews = new ArrayList<>();

    /**
     * Optional; openMedalList adds it to the intent only when it is non-empty.
     */
    private String userName;

    public static ProfileStatsFragment newInstance(long userId) {
        Bundle args = new Bundle();
        args.putLong("uid_key", userId);
        ProfileStatsFragment fragment = new ProfileStatsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getLong("uid_key");
    }

    public void setScoreType(int scoreType) {
        this.scoreType = scoreType;
    }

    public void setScoreRatio(float scoreRatio) {
        this.scoreRatio = scoreRatio;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_training_v2, container, false);

        totalTimesText = (TextView) rootView.findViewById(R.id.training_times);
        totalDaysText = (TextView) rootView.findViewById(R.id.training_days);
        continuousDaysText = (TextView) rootView.findViewById(R.id.training_continuous);
        badge1 = (ImageView) rootView.findViewById(R.id.badge1);
        badge2 = (ImageView) rootView.findViewById(R.id.badge2);
        badge3 = (ImageView) rootView.findViewById(R.id.badge3);
        badge4 = (ImageView) rootView.findViewById(R.id.badge4);
        badge5 = (ImageView) rootView.findViewById(R.id.badge5);
        badge6 = (ImageView) rootView.findViewById(R.id.badge6);
        badge7 = (ImageView) rootView.findViewById(R.id.badge7);
        badge8 = (ImageView) rootView.findViewById(R.id.badge8);
        TextView moreBadge = (TextView) rootView.findViewById(R.id.moreBadge);
        LinearLayout badgell = (LinearLayout) rootView.findViewById(R.id.badgell);

        moreBadge.setOnClickListener(this);
        badgell.setOnClickListener(this);

        badgeViews.clear();
        badgeViews.add(badge1);
        badgeViews.add(badge2);
        badgeViews.add(badge3);
        badgeViews.add(badge4);
        badgeViews.add(badge5);
        badgeViews.add(badge6);
        badgeViews.add(badge7);
        badgeViews.add(badge8);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_device);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        scoreAdapter = new DeviceRecordAdapter(getContext());
        recyclerView.setAdapter(scoreAdapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both presenters are built here, after onCreateView, because their callbacks write to the
        // text views, adapter and badge list created there.
        scorePresenter = new DailyScorePresenter(getActivity(), this);
        scorePresenter.requestGrandTotalScore(userId);

        feedPresenter = new UserMedalPresenter(getActivity(), this);
        feedPresenter.requestUserMedals(userId, 7, 1);
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... args) {

    }

    @Override
    public void onGetDayScore(DayScoreVoAndScoreVo dayScore) {

    }

    @Override
    public void onGetDayScoreList(List<DayScoreVoAndScoreVo> dayScoreList) {

    }
    @Override
    public void onGetGrandTotalScore(GrandTotalScoreAndFeedCount data) {
        Log.d("test", String.valueOf(data));
        // Each of the three checks returns early and leaves the counters and records as they were.
        // The cases are a null response, a null grand total and an empty detail string.
        if (data == null) {
            Log.e(TAG, "get month score & feed is null");
            return;
        }

        GrandTotalScore grandTotalScore = data.getGrandTotalScore();
        if (grandTotalScore == null) {
            return;
        }

        String detail = grandTotalScore.getDetail();
        if (TextUtils.isEmpty(detail)) {
            Log.e(TAG, "get month score detail is null");
            return;
        }
        // Concatenating with an empty string passes a String to setText, so an int total is shown
        // as digits rather than looked up as a resource id.
        totalDaysText.setText(""+ grandTotalScore.getTotalDay());

        totalTimesText.setText(""+ grandTotalScore.getTotalTraining());

        continuousDaysText.setText(""+ grandTotalScore.getContinuousDay());

        // sums the scores per device type, taken from bits 12-15 of each key
        Map<Integer, Integer> deviceScoreMap = new ArrayMap<>();
        int deviceId;
        try {
            JSONObject detailJson = new JSONObject(detail);
            Iterator itr = detailJson.keys();
            while (itr.hasNext()) {
                String key = (String) itr.next();
                deviceId = Integer.parseInt(key);
                // Masks bits 12 to 15 and shifts them down. Example: key "20481" is 0x5001, which
                // gives device 5; key "20482" also gives 5, so the two scores are added under one
                // entry.
                deviceId = (deviceId & 0xF000) >>> 12;

                int totalScore = detailJson.getInt(key);
                if (!deviceScoreMap.containsKey(deviceId)) {
                    deviceScoreMap.put(deviceId, totalScore);
                }
                else {
                    deviceScoreMap.put(deviceId, (deviceScoreMap.get(deviceId) + totalScore));
                }
            }

            // Builds one record per device id, in the map's iteration order, and hands the list to
            // the adapter.
            List<DeviceRecordAdapter.DeviceRecord> records = new ArrayList<>();
            for (Map.Entry<Integer, Integer> entry : deviceScoreMap.entrySet()) {
                deviceId = entry.getKey();
                int totalScore = entry.getValue();

                records.add(new DeviceRecordAdapter.DeviceRecord(deviceId, totalScore));
            }
            scoreAdapter.updateRecords(records);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetMedalList(List<UserMedalShowBean> data) {
        // With no medals, only the first badge view is made visible and nothing is loaded into it.
        if(data==null||data.size()==0) {
            badge1.setVisibility(View.VISIBLE);
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            String icon= data.get(i).getIcon();
            data.get(i).getType();
            ImageView badge = badgeViews.get(i);
            badge.setVisibility(View.VISIBLE);
            // Loading through the application context keeps the Glide request apart from this
            // fragment's lifecycle. Badge i shows medal i in list order.
            Glide.with(VirgoApp.getInstance().getApplicationContext()).load(icon).into(badge);
        }

    }

    @Override
    public void onSelectMedal(int result) {

    }
    @Override
    public void onClick(View v) {
        // Both the more link and the badge row open the same medal list.
        switch (v.getId()){
            case R.id.moreBadge:
                openMedalList();
                break;
            case R.id.badgell:
                openMedalList();
                break;
        }
    }

    /**
     * Passes the user id under "uid_key", and the name under "name_key" when setUserName supplied
     * one.
     */
    private void openMedalList() {
        Intent intent = new Intent(getActivity(), MedalListActivity.class);
        intent.putExtra("uid_key", userId);
        if (!TextUtils.isEmpty(userName)) {
            intent.putExtra("name_key", userName);
        }
        getActivity().startActivity(intent);
    }
}
