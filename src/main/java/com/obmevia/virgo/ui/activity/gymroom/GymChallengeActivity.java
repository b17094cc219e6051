/*
 * Shows a challenge screen with a header for the activity's name and participant count, a ranking
 * list, and a button that opens MovingActivity. onCreate builds the adapter, binds the views and
 * then creates ChallengeRankingPresenter with this activity as its view. It then asks the
 * presenter for the activity info and for the first ranking request. The PkRankingView callbacks
 * onGetActivityInfoForKols and onGetPkActivityRanking fill the header text and the adapter.
 * onNewIntent sends the same ranking request again, so the list is reloaded when the activity is
 * brought back with a new intent.
 */
package com.obmevia.virgo.ui.activity.gymroom;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.challenge.ActivityInfoForKols;
import com.obmevia.virgo.net.challenge.PkActivityRankingResult;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.offline.MovingActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import app.ui.adapter.ChallengeRankingPresenter;
import app.ui.adapter.PkRankingAdapter;
import app.ui.adapter.PkRankingView;

public class GymChallengeActivity extends BaseActivity implements PkRankingView {

    /**
     * Created in onCreate only after initViews, because its callbacks write to nameText,
     * participantText and adapter.
     */
    private ChallengeRankingPresenter presenter;

    private ImageView imageView;
    private Button challengeButton;
    private RecyclerView rankList;
    private PkRankingAdapter adapter;
    private TextView participantText;
    private TextView nameText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gym_challenge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must be created before initViews, which attaches it to rankList.
        adapter = new PkRankingAdapter(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clears the toolbar background so the header image behind it stays visible.
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        initViews();
        initListeners();
        presenter = new ChallengeRankingPresenter(this, this);
        presenter.loadMainActivity();
        Log.e("GymChallengeActivity",""+ UserInfoCache.getInstance().getKolId());
        // The kol id and user id are read from UserInfoCache on every call, so a later load picks
        // up whatever the cache holds at that moment.
        presenter.loadRanking(2L, 0, 20, UserInfoCache.getInstance().getKolId(), UserInfoCache.getInstance().getUserId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the request from onCreate with the same fixed arguments and fresh cached ids.
        presenter.loadRanking(2L, 0, 20, UserInfoCache.getInstance().getKolId(), UserInfoCache.getInstance().getUserId());
    }

    private void initViews(){
        imageView = (ImageView) findViewById(R.id.image);
        challengeButton = (Button) findViewById(R.id.btn_challenge);
        rankList = (RecyclerView) findViewById(R.id.rank_list);
        participantText = (TextView) findViewById(R.id.participant);
        nameText = (TextView) findViewById(R.id.name);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rankList.setLayoutManager(layoutManager);
        rankList.setAdapter(adapter);
    }

    private void initListeners(){
        challengeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GymChallengeActivity.this, MovingActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The loading and error hooks of the view contract do nothing, so a failed request leaves the
     * header and list as they were.
     */
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(RequestCode code, ErrCode errCode, Object... objects) {

    }

    @Override
    public void onGetActivityInfoForKols(ActivityInfoForKols info) {
        // A null info is ignored and the header keeps its layout defaults.
        if (info != null) {
            nameText.setText(info.getProj_name());
            // The count is concatenated with a fixed Chinese label, so a count of 12 reads as "12"
            // followed by that label.
            participantText.setText(info.getUserCount()+"人参与");
        }
    }

    @Override
    public void onGetPkActivityRanking(PkActivityRankingResult rankings) {
        // rankings is dereferenced without a check, so this callback must receive a non-null
        // result.
        adapter.setRankings(rankings.getPkActivityRankingList());
    }
}
