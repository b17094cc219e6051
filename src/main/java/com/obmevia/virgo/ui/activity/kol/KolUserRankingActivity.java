/*
 * Shows a paged ranking of users within one KOL, chosen by the kol id given to the activity, with
 * a header showing the current user's place in it. onCreate reads the kol id and joined flag,
 * builds the views and asks KolUserMonthRankingPresenter for the first page at once; scrolling to
 * the end asks for the next page. Results return through KolUserRankingView, where
 * onGetKolUserRanking appends rows and toggles an empty view. It also compares the user's rank
 * with the one cached per KOL in UserInfoCache to draw an up or down arrow with the difference.
 * Failures show either a full error view or a Snackbar, and both offer a retry.
 */
package com.obmevia.virgo.ui.activity.kol;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.kol.KolUserRanking;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.DownTriangleDrawable;
import com.obmevia.virgo.ui.widget.LoadErrorView;
import com.obmevia.virgo.ui.widget.TriangleDrawable;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.List;

import app.ui.adapter.EndlessScrollListener;
import app.ui.adapter.KolUserMonthRankingPresenter;
import app.ui.adapter.KolUserRankAdapter;
import app.ui.adapter.KolUserRankingPresenter;
import app.ui.adapter.KolUserRankingView;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.SimpleDividerDecoration;

public class KolUserRankingActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener, KolUserRankingView {
    private static final String TAG = KolUserRankingActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kol_user_ranking;
    }

    @Override
    protected void initStatusBar() {
        setStatusBarColor(getResources().getColor(R.color.default_bg_color));
    }

    private TextView toolbarTitle;
    private RecyclerView rankList;
    private KolUserRankAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RelativeLayout myRankLayout;
    private TextView myRankView;
    private View toTopButton;
    private LoadErrorView errorView;
    private NetworkProgressDialog progressDialog;
    private KolUserRankingPresenter presenter;

    /**
     * kolId and joined come from the intent or saved state and stay fixed for the activity's life;
     * myRanking holds the last own ranking received.
     */
    private int kolId;
    private boolean joined;
    private KolUserRanking myRanking;
    private View emptyView;
    private ImageView iconView;
    private TextView tipView;
    private View addButton;

    private ImageView arrowView;
    private TextView changeRankView;
    private Drawable upDrawable;
    private Drawable downDrawable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.default_bg_color);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Saved state takes precedence over the intent, so a recreated activity keeps the same
        // KOL. With neither source, kolId is -1 and joined is false, and the first request still
        // goes out with those values.
        if (savedInstanceState != null) {
            kolId = savedInstanceState.getInt("kol_id_key");
            joined = savedInstanceState.getBoolean("kol_joined_key");
        } else {
            kolId = getIntent().getIntExtra("kol_id_key", -1);
            joined = getIntent().getBooleanExtra("kol_joined_key", false);
        }
        initViews();
        // The first page is requested once here, not on every resume, so coming back to this
        // screen does not reload it.
        presenter = new KolUserMonthRankingPresenter(this, this);
        presenter.loadUserRanking(kolId, 0, 10);

    }

    /**
     * Stores the same two keys that onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("kol_id_key", kolId);
        outState.putBoolean("kol_joined_key", joined);
    }

    /**
     * Also prepares the empty view shown when there are no rows: the rank image, the
     * R.string.excise_rank_now tip and a hidden add button.
     */
    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.team_user_ranking);

        rankList = (RecyclerView) findViewById(R.id.swipe_target);
        myRankLayout = (RelativeLayout) findViewById(R.id.myRankRl);
        myRankView = (TextView) findViewById(R.id.my_rank);
        toTopButton = findViewById(R.id.to_top_btn);

        errorView = (LoadErrorView) findViewById(R.id.err_view);

        layoutManager = new LinearLayoutManager(this);
        rankList.setLayoutManager(layoutManager);
        rankList.setHasFixedSize(true);

        SimpleDividerDecoration dividerDecoration =
                new SimpleDividerDecoration(this,
                        LinearLayoutManager.VERTICAL, R.drawable.fan_list_divider);
        rankList.addItemDecoration(dividerDecoration);

        adapter = new KolUserRankAdapter(this);
        rankList.setAdapter(adapter);

        adapter.setFooterEnabled(true);
        adapter.setHeaderEnabled(false);

        rankList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                KolUserRankingActivity.this.loadMore();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isTop = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
                if (isTop) {
                    toTopButton.setVisibility(View.GONE);
                } else {
                    toTopButton.setVisibility(View.VISIBLE);
                }
            }
        });

        arrowView = (ImageView) findViewById(R.id.arrow);
        changeRankView = (TextView) findViewById(R.id.change_rank);

        upDrawable = new TriangleDrawable(getResources().getColor(R.color.green));
        downDrawable = new DownTriangleDrawable(getResources().getColor(R.color.red));

        arrowView.setImageDrawable(downDrawable);

        emptyView = findViewById(R.id.empty);
        iconView = (ImageView) findViewById(R.id.icon_view);
        tipView = (TextView) findViewById(R.id.tip);
        addButton = findViewById(R.id.add_btn);

        iconView.setImageResource(R.mipmap.rank_img);
        tipView.setText(R.string.excise_rank_now);
        addButton.setVisibility(View.GONE);

        myRankLayout.setOnClickListener(this);
        toTopButton.setOnClickListener(this);

        // Hidden from the start; the scroll listener shows it once row 0 is no longer completely
        // visible.
        toTopButton.setVisibility(View.GONE);
    }

    /**
     * Returns true without inflating any menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("onOptionsItemSelected", "" + item.getItemId());
        switch (item.getItemId()) {
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_top_btn:
                layoutManager.scrollToPosition(0);
                break;
            default:
                break;
        }
    }

    /**
     * There is no canLoadMore check here; any non-empty list requests from the last row's rank,
     * e.g. a last rank of 20 gives loadUserRanking(kolId, 20, 10).
     */
    public void loadMore() {
        // load the next page starting after the last ranking shown
        if (adapter.getDataCount() > 0) {
            presenter.loadUserRanking(kolId, adapter.getDataItem(adapter.getDataCount() - 1).getRanking(), 10);
        }
    }

    /**
     * Hides the error view before showing the lazily created dialog, and shows the dialog only if
     * it is not already showing.
     */
    @Override
    public void showProgressDialog() {
        errorView.setVisibility(View.GONE);
        if (progressDialog == null) {
            progressDialog = NetworkProgressDialog.create(this);
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the field makes the next showProgressDialog create a fresh dialog.
            progressDialog = null;
        }
    }

    @Override
    public void showError(final RequestCode requestCode, final ErrCode errCode,
                          final Object... args) {

        // retries the failed request with its original arguments
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (requestCode) {
                    case KOL_USER_MONTH_RANK:
                        // The three args are unboxed from Integer and passed back in order to the
                        // three-int loadUserRanking, e.g. the first page's (kolId, 0, 10).
                        if (args.length == 3) {
                            presenter.loadUserRanking((int)args[0], (int)args[1], (int)args[2]);
                        } else if (args.length == 5) {
                            // Five args go to the five-int overload in the same order; any other
                            // count does nothing.
                            presenter.loadUserRanking((int)args[0],
                                    (int)args[1],
                                    (int)args[2],
                                    (int)args[3],
                                    (int)args[4]);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        if (adapter.getItemCount() == 0) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setError(errCode);
            errorView.setOnClickListener(retryListener);
        } else {
            // The message joins the loading-error text with the string form of the ErrCode.
            Snackbar.make(myRankLayout,
                    getString(R.string.common_loading_error) + errCode,
                    Snackbar.LENGTH_SHORT).setAction(getString(R.string.retry),
                    retryListener).show();
        }

    }

    @Override
    public void onGetKolUserRanking(List<KolUserRanking> rankings, KolUserRanking myUserRanking, int count) {
        // Rows are appended, never replaced; a null list leaves the adapter as it was, and the
        // empty-view check below still runs.
        if (rankings != null) {
            adapter.addData(rankings);
            adapter.notifyDataSetChanged();
        }

        // The empty view is chosen after appending, from the adapter's item count.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        if (myUserRanking != null) {
            myRanking = myUserRanking;
            // A rank of 0 means the user has no place in this KOL; the text then depends on
            // joined, and the cache is left untouched.
            if (myUserRanking.getRanking() == 0) {
                arrowView.setVisibility(View.GONE);
                changeRankView.setVisibility(View.GONE);
                myRankView.setText(joined ? R.string.excise_rank_now : R.string.not_join_this_team);
            } else {
                // E.g. rank 4 with count 120 shows the your_rank string followed by 4/120.
                String rank = String.format("%s%d/%d", getResources().getString(R.string.your_rank),
                        myUserRanking.getRanking(),  count);
                // compare with the previously cached rank; a larger number means the rank dropped
                int preRank = UserInfoCache.getInstance().getMyRankInKol(myUserRanking.getKolId());
                // The cache is keyed by KOL id and updated after preRank is read. E.g. cached 10
                // and now 6 shows the green up triangle with 4; cached 6 and now 10 shows the red
                // down triangle with 4.
                UserInfoCache.getInstance().setKolAndRankInKol(myUserRanking.getKolId(), myUserRanking.getRanking());
                // A negative cached rank means no earlier rank is known for this KOL, so no arrow
                // is drawn.
                if (preRank < 0) {
                    arrowView.setVisibility(View.GONE);
                    changeRankView.setVisibility(View.GONE);
                } else if (preRank < myUserRanking.getRanking()) {
                    arrowView.setVisibility(View.VISIBLE);
                    arrowView.setImageDrawable(downDrawable);
                    changeRankView.setVisibility(View.VISIBLE);
                    changeRankView.setText((myUserRanking.getRanking() - preRank) +"");
                } else if (preRank > myUserRanking.getRanking()) {
                    arrowView.setVisibility(View.VISIBLE);
                    changeRankView.setVisibility(View.VISIBLE);
                    arrowView.setImageDrawable(upDrawable);
                    changeRankView.setText((preRank - myUserRanking.getRanking()) +"");
                } else {
                    arrowView.setVisibility(View.GONE);
                    changeRankView.setVisibility(View.GONE);
                }
                myRankView.setText(rank);

            }
        }
    }

    @Override
    public void hideLoading() {
        adapter.setLoadState(false, true);
    }
}
