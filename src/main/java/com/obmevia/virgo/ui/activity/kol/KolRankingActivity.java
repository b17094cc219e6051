/*
 * Shows a paged list of KOL rankings, a header for the user's own KOL, and an auto-scrolling
 * poster of the top-ranked entries. onResume asks KolMonthRankingPresenter for the first page, and
 * scrolling to the end asks for later pages. The presenter answers through the KolRankingView
 * callbacks: the progress dialog, showError, onGetKolRanking and hideLoading. onGetKolRanking
 * appends rows to KolRankAdapter and feeds ranks 1 to 3 to KolPosterAdapter. It also compares the
 * own KOL's rank with the one stored in UserInfoCache to draw a change arrow. The adapter's
 * selected KOL id is the state that links each response to the reload check in onResume.
 */
package com.obmevia.virgo.ui.activity.kol;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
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
import com.obmevia.virgo.model.db.kol.KolRanking;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.DownTriangleDrawable;
import com.obmevia.virgo.ui.widget.LoadErrorView;
import com.obmevia.virgo.ui.widget.TriangleDrawable;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.widget.autoscrollpager.AutoScrollWidget;

import java.util.List;

import app.ui.adapter.EndlessScrollListener;
import app.ui.adapter.KolMonthRankingPresenter;
import app.ui.adapter.KolPosterAdapter;
import app.ui.adapter.KolRankAdapter;
import app.ui.adapter.KolRankingPresenter;
import app.ui.adapter.KolRankingView;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.SimpleDividerDecoration;

/**
 * KOL排名
 */
public class KolRankingActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener, KolRankingView {
    private static final String TAG = KolRankingActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kol_ranking;
    }

    @Override
    protected void initStatusBar() {
        setStatusBarColor(getResources().getColor(R.color.default_bg_color));
    }

    private TextView toolbarTitle;
    private RecyclerView rankList;
    private KolRankAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RelativeLayout myRankLayout;
    private TextView myRankView;
    private TextView myKolNameView;
    private TextView myKolTitleView;
    private View toTopButton;
    private LoadErrorView errorView;
    private NetworkProgressDialog progressDialog;
    private KolRankingPresenter presenter;
    private KolPosterAdapter posterAdapter;
    private AutoScrollWidget poster;
    private AppBarLayout appBar;
    private ImageView arrowView;
    private TextView changeRankView;
    private Drawable upDrawable;
    private Drawable downDrawable;

    /**
     * Builds the views before the presenter, so the adapters and widgets exist by the time
     * onResume first calls the presenter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.default_bg_color);
        // Up navigation simply finishes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViews();
        initPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate starts no request, so this check is where the first page (start 0, size 10) is
        // asked for. It reloads when no KOL is highlighted yet (id <= 0) or when the cached KOL no
        // longer matches the highlighted one. The first page replaces the rows and poster entries
        // held so far.
        int selectedKolId = adapter.getSelectedKolId();
        int localKolId = UserInfoCache.getInstance().getKolId();
        if (selectedKolId <=0 || selectedKolId != localKolId) {
            adapter.clear();
            adapter.notifyDataSetChanged();
            posterAdapter.clear();
            posterAdapter.notifyDataSetChanged();
            presenter.loadRanking(0, 10);
        }
    }

    /**
     * The activity is passed in both constructor slots; being a KolRankingView, it can receive the
     * presenter's callbacks.
     */
    private void initPresenter() {
        presenter = new KolMonthRankingPresenter(this, this);
    }

    /**
     * Assigns the view fields that onResume and the presenter callbacks later read, and wires the
     * scroll, click and poster setup.
     */
    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.team_ranking);

        rankList = (RecyclerView) findViewById(R.id.swipe_target);
        myRankLayout = (RelativeLayout) findViewById(R.id.myRankRl);
        myRankView = (TextView) findViewById(R.id.my_rank);
        myKolNameView = (TextView) findViewById(R.id.my_kol_name);
        myKolTitleView = (TextView) findViewById(R.id.my_kol_title);
        toTopButton = findViewById(R.id.to_top_btn);
        poster = (AutoScrollWidget) findViewById(R.id.poster);
        appBar = (AppBarLayout) findViewById(R.id.main_appbar);


        errorView = (LoadErrorView) findViewById(R.id.err_view);

        layoutManager = new LinearLayoutManager(this);
        rankList.setLayoutManager(layoutManager);
        // Fixed size tells RecyclerView that content changes do not alter its own dimensions, so
        // updates need no relayout of the list itself.
        rankList.setHasFixedSize(true);

        SimpleDividerDecoration dividerDecoration =
                new SimpleDividerDecoration(this,
                        LinearLayoutManager.VERTICAL, R.drawable.fan_list_divider);
        rankList.addItemDecoration(dividerDecoration);

        adapter = new KolRankAdapter(this);
        rankList.setAdapter(adapter);

        adapter.setFooterEnabled(true);
        adapter.setHeaderEnabled(false);


        // Paging is driven by scrolling: reaching the end calls loadMore, which does nothing
        // while the list is empty.
        rankList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                KolRankingActivity.this.loadMore();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button hides only when item 0 is completely visible; a partly scrolled first
                // row keeps it showing.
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

        // A green up triangle marks a better, smaller rank and a red down triangle a worse one;
        // the down triangle is the initial image.
        upDrawable = new TriangleDrawable(getResources().getColor(R.color.green));
        downDrawable = new DownTriangleDrawable(getResources().getColor(R.color.red));

        arrowView.setImageDrawable(downDrawable);

        myRankLayout.setOnClickListener(this);
        toTopButton.setOnClickListener(this);

        // The poster stays empty until onGetKolRanking delivers rows ranked 1 to 3.
        posterAdapter = new KolPosterAdapter(this);
        poster.setupAdapter(posterAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_kol_rank, menu);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Logs the selected id and leaves all handling to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("onOptionsItemSelected", "" + item.getItemId());
        switch (item.getItemId()) {
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Jumps to row 0 at once, with no smooth scrolling.
     */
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
     * The last row's rank is the start value, e.g. rows ranked 1 to 10 give loadRanking(10, 10);
     * canLoadMore lets the adapter stop further requests.
     */
    public void loadMore() {
        // load the next page starting after the last ranking shown
        if (adapter.getDataCount() > 0 && adapter.canLoadMore()) {
            presenter.loadRanking(adapter.getDataItem(adapter.getDataCount() - 1).getRanking(), 10);
        }
    }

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
            // Nulling the field makes the next showProgressDialog build a new dialog instead of
            // reusing a dismissed one.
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
                    case KOL_MONTH_RANK:
                        if (args.length == 2) {
                            // The Object args are cast to int, which unboxes Integer values; e.g.
                            // a failed first page arrives as (0, 10) and is retried as
                            // loadRanking(0, 10). Any other arg count does nothing.
                            presenter.loadRanking((int) args[0], (int) args[1]);
                        } else if (args.length == 4) {
                            // The four-int overload is retried the same way, with the args in
                            // their given order.
                            presenter.loadRanking((int) args[0], (int) args[1], (int) args[2], (int) args[3]);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // With an empty adapter, the full error view takes the retry click; once rows exist, a
        // short Snackbar with a retry action leaves them on screen.
        if (adapter.getItemCount() == 0) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setError(errCode);
            errorView.setOnClickListener(retryListener);
        } else {
            Snackbar.make(myKolNameView,
                    errCode.Msg(), Snackbar.LENGTH_SHORT).setAction(getString(R.string.retry),
                    retryListener).show();
        }

    }

    @Override
    public void onGetKolRanking(List<KolRanking> rankings, KolRanking myKolRanking) {
        // The header and the rank cache change only when the response carries the user's own KOL.
        if (myKolRanking != null) {
            // Recording this id lets the next onResume skip reloading while UserInfoCache still
            // holds the same KOL id.
            adapter.setSelectedKolId(myKolRanking.getKolId());
            myKolNameView.setText(myKolRanking.getName());
            String rank = String.format("%s:%d", getResources().getString(R.string.rank),
                    myKolRanking.getRanking());

            // compare with the previously cached rank; a larger number means the rank dropped
            int preRank = UserInfoCache.getInstance().getMyKolRank(myKolRanking.getKolId());
            // The new rank is cached after preRank is read, so the arrow shows the change since
            // the last stored rank. E.g. cached 5 and now 8 shows the red down triangle with 3;
            // cached 7 and now 4 shows the green up triangle with 3.
            UserInfoCache.getInstance().setKolAndRank(myKolRanking.getKolId(), myKolRanking.getRanking());
            // A negative cached rank means no earlier rank is known, so no change is drawn.
            if (preRank < 0) {
                arrowView.setVisibility(View.GONE);
                changeRankView.setVisibility(View.GONE);
            } else if (preRank < myKolRanking.getRanking()) {
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setImageDrawable(downDrawable);
                changeRankView.setVisibility(View.VISIBLE);
                changeRankView.setText((myKolRanking.getRanking() - preRank) +"");
            } else if (preRank > myKolRanking.getRanking()) {
                arrowView.setVisibility(View.VISIBLE);
                changeRankView.setVisibility(View.VISIBLE);
                arrowView.setImageDrawable(upDrawable);
                changeRankView.setText((preRank - myKolRanking.getRanking()) +"");
            } else {
                arrowView.setVisibility(View.GONE);
                changeRankView.setVisibility(View.GONE);
            }
            myKolTitleView.setVisibility(View.VISIBLE);
            myRankView.setVisibility(View.VISIBLE);
            myRankView.setText(rank);
        } else if (adapter.getSelectedKolId() <= 0){
            arrowView.setVisibility(View.GONE);
            changeRankView.setVisibility(View.GONE);
            myRankView.setVisibility(View.GONE);
            myKolTitleView.setVisibility(View.GONE);
            myKolNameView.setText(R.string.join_team_now);
        }
        if (rankings != null && !rankings.isEmpty()) {
            adapter.addData(rankings);
            adapter.notifyDataSetChanged();

            for (KolRanking kolRanking : rankings) {
                // Ranks 1 to 3 go to the poster as well as to the list.
                if (kolRanking.getRanking() <= 3) {
                    posterAdapter.addRanking(kolRanking);
                }
            }
            if (posterAdapter.getCount() > 0) {
                posterAdapter.notifyDataSetChanged();
                // Auto-scrolling every 5000 ms starts only once there are at least three poster
                // entries.
                if (posterAdapter.getCount() > 2) {
                    poster.setInterval(5000L);
                    poster.startLoop();
                }
            }
        }
    }

    @Override
    public void hideLoading() {
        adapter.setLoadState(false, true);
    }
}
