/*
 * Offline leaderboard screen: it reads all stored OfflineRank entries, sorts them by OfflineRank's
 * own ordering and shows them in a RecyclerView, with a challenge button that opens MovingActivity
 * and a close icon. The cached BLE device is connected when the screen is created and disconnected
 * when it is destroyed. When an intent reaches the existing instance instead of creating a new
 * one, the ranks are read again and the list is redrawn.
 */
package com.obmevia.virgo.ui.activity.offline;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.rank.OfflineRank;
import com.obmevia.virgo.model.db.rank.OfflineRankDao;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;

import java.util.Collections;
import java.util.List;

import app.ui.adapter.DividerDecoration;
import app.ui.adapter.RankListAdapter;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class HKOfflineRankingActivity extends AppCompatActivity implements View.OnClickListener {

    protected SystemBarTintManager helper;

    private RecyclerView rankList;
    private Button challengeButton;
    private ImageView closeButton;
    private RankListAdapter adapter;
    private List<OfflineRank> ranks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The device link is started before the layout is set, and onDestroy ends it, so it lasts
        // as long as this screen.
        MoveITBLEManager.getInstance().connectToCachedDevice();
        setTranslucentStatus(true);
        helper = new SystemBarTintManager(this);
        setContentView(R.layout.activity_hk_offline_ranking);

        OfflineRankDao dao = new OfflineRankDao(this);
        ranks = dao.getAll();
        initViews();
        initRecyclerView();
    }

    @Override
    protected void onDestroy() {
        MoveITBLEManager.getInstance().disconnect();
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {

        // Only Android 4.4, API 19 and 20, takes this branch; other versions leave the window
        // flags untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // true sets the translucent status bit and false clears it, leaving the other window
            // flags as they were.
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reloadRanks();
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        challengeButton = (Button) findViewById(R.id.btn_challenge);
        rankList = (RecyclerView) findViewById(R.id.rank_list);
        challengeButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
    }

    private void reloadRanks() {
        OfflineRankDao dao = new OfflineRankDao(this);
        List<OfflineRank> newRanks = dao.getAll();
        // The list object is refilled in place instead of replaced, so the reference already
        // handed to RankListAdapter stays the one being updated.
        this.ranks.clear();
        this.ranks.addAll(newRanks);
        // Collections.sort uses the natural ordering of OfflineRank, so the display order is
        // whatever its compareTo defines.
        Collections.sort(this.ranks);
    }

    private void initRecyclerView() {
        // The list loaded in onCreate is cleared, loaded again and sorted here before the adapter
        // is given it.
        reloadRanks();
        adapter = new RankListAdapter(this, ranks);
        LinearLayoutManager rankLayoutManager = new LinearLayoutManager(this);
        rankList.setLayoutManager(rankLayoutManager);
        DividerDecoration dividerDecoration = new DividerDecoration(this, 1, R.drawable.fan_list_divider);
        rankList.addItemDecoration(dividerDecoration);
        rankList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;

            case R.id.btn_challenge:
                Intent intent = new Intent(this, MovingActivity.class);
                startActivity(intent);
                break;
        }
    }
}
