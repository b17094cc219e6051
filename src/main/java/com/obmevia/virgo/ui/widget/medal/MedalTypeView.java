/*
 * Displays one medal category as a title above a three-column grid of medals, with no tap
 * handling. All three constructors run initView, which inflates the layout and builds the grid and
 * its adapter. addMedal then fills the title and the grid, so it only works after construction has
 * finished.
 */
package com.obmevia.virgo.ui.widget.medal;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.medal.UserMedalShowBean;

import java.util.List;

import app.ui.adapter.MedalTypeAdapter;

public class MedalTypeView extends FrameLayout {

    private static final String TAG = MedalTypeView.class.getSimpleName();

    private Context mContext;

    private TextView mMedalTypeName;

    private RecyclerView mRecyclerView;

    private MedalTypeAdapter mAdapter;

    public MedalTypeView(Context context) {
        super(context);

        initView(context, null, 0);
    }

    public MedalTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs, 0);
    }

    public MedalTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.medal_type_view_layout, this, true);

        mMedalTypeName = (TextView) findViewById(R.id.type_name);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Three columns, so seven medals fill rows of 3, 3 and 1.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));

        mAdapter = new MedalTypeAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Sets the title and hands the list to the adapter, then notifyDataSetChanged makes the grid
     * rebind every cell. Each call overwrites the previous title.
     */
    public void addMedal(String typeName, List<UserMedalShowBean> medals) {
        mMedalTypeName.setText(typeName);

        mAdapter.setMedals(medals);
        mAdapter.notifyDataSetChanged();
    }

}
