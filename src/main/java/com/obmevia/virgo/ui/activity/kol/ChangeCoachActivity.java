/*
 * Hosts the coach list fragment in change-coach mode for a given KOL id and lends it this screen's
 * confirm button as a footer. start puts the id in the intent. initViews passes the id and a
 * change_coach flag to the fragment as arguments and places the fragment in the content container.
 * initListeners then gives the fragment a footer provider, so it must run after initViews has
 * created the fragment.
 */
package com.obmevia.virgo.ui.activity.kol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.oob.CoachListV2Fragment;

import app.ui.adapter.ButtonViewHolder;

public class ChangeCoachActivity extends BaseActivity {


    @BindView(R.id.confirm_btn)
    Button mConfirmBtn;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    private Unbinder unbinder;
    private CoachListV2Fragment coachListFragment;

    public static void start(Activity activity, int kol_id) {
        Intent intent = new Intent(activity, ChangeCoachActivity.class);
        intent.putExtra("kol_id", kol_id);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_coach;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
    }

    private void initViews() {
        unbinder = ButterKnife.bind(this);
        //回退按钮
        mToolbarTitle.setText(R.string.select_coach);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //教练列表
        coachListFragment = CoachListV2Fragment.newInstance();
        //标记是否是更换教练
        Bundle bundle = new Bundle();
        bundle.putBoolean("change_coach", true);
        // Without a kol_id extra the fragment receives -1; start writes one.
        bundle.putInt("kol_id", getIntent().getIntExtra("kol_id", -1));
        // Arguments are set before the transaction commits, so the fragment can read them once it
        // is attached.
        coachListFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.coach_list_content, coachListFragment, "tag_change_coach")
                .commit();
    }

    private void initListeners() {

        //回退键
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //添加尾部
        coachListFragment.setFooterProvider(new ButtonViewHolder() {
            @Override
            public Button getButton() {
                return mConfirmBtn;
            }

            @Override
            public View getRootView() {
                return null;
            }

        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

}
