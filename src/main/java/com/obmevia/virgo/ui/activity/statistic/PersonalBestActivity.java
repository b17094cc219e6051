/*
 * onCreate sets up the RecyclerView and PersonalBestAdapter once, and onResume reloads every
 * stored best from PersonalBestDao and toggles the empty view. Reloading on each resume means a
 * best saved by another screen appears as soon as the user returns, at the cost of a full getAll()
 * read on the UI thread every time.
 */
package com.obmevia.virgo.ui.activity.statistic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.common.PersonalBest;
import com.obmevia.virgo.model.db.common.PersonalBestDao;
import com.obmevia.virgo.ui.activity.BaseActivity;

import java.util.List;

import app.ui.adapter.PersonalBestAdapter;

/**
 * The user's personal best of each device, as stored on this phone; an empty view shows while
 * there is none yet.
 */
public class PersonalBestActivity extends BaseActivity {

    private PersonalBestAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_best;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up arrow is wired only when an action bar exists, and it just finishes.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        RecyclerView list = (RecyclerView) findViewById(R.id.records_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PersonalBestAdapter(this);
        list.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new dao per resume; getAll() runs on the UI thread before anything is drawn.
        List<PersonalBest> bests = new PersonalBestDao(this).getAll();
        // The adapter receives the list as returned, even null; the check below covers both null
        // and empty.
        adapter.setBests(bests);
        // Null or an empty list shows the empty view; one or more bests hide it.
        findViewById(R.id.empty_view).setVisibility(bests == null || bests.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
