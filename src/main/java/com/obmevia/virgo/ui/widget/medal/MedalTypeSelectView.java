/*
 * Shows one medal category as a title above a five-column grid of medals the user can pick from.
 * Every constructor calls initView, which inflates the layout and sets up the grid, its adapter
 * and its touch listener, so addMedal can be called any time after construction. A tap stores the
 * medal as the temporary choice in the shared UserInfoCache and posts an event on the default
 * EventBus, so other code can react without holding a reference to this view.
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
import com.obmevia.virgo.model.event.Event;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import de.greenrobot.event.EventBus;

import java.util.List;

import app.ui.adapter.MedalSelectAdapter;
import app.ui.adapter.RecyclerItemClickListener;

public class MedalTypeSelectView extends FrameLayout {

    private static final String TAG = MedalTypeSelectView.class.getSimpleName();

    private Context mContext;

    private TextView mMedalTypeName;

    private RecyclerView mRecyclerView;

    private MedalSelectAdapter mAdapter;

    public MedalTypeSelectView(Context context) {
        super(context);

        initView(context, null, 0);
    }

    public MedalTypeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs, 0);
    }

    public MedalTypeSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.medal_type_select_view_layout, this, true);

        mMedalTypeName = (TextView) findViewById(R.id.type_name);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Five columns, so a list of 12 medals is laid out in rows of 5, 5 and 2.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));

        mAdapter = new MedalSelectAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                UserMedalShowBean medal = mAdapter.getMedal(position);

                // Tapping the medal that is already the temporary choice does nothing, so repeated
                // taps on it post no further events.
                if (UserInfoCache.getInstance().getChosenMedalIdTmp() != medal.getId()) {
                    UserInfoCache.getInstance().setChosenMedalIdTmp(medal.getId());
                    UserInfoCache.getInstance().setChosenMedalThumbUrlTmp(medal.getIcon());
                    // Posted only after both cache fields are written, so a subscriber that reads
                    // the cache sees the new id and icon together.
                    EventBus.getDefault().post(new Event.MedalChosenEvent());
                }

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {

            }
        });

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
