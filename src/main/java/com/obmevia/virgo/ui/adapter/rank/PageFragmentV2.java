/*
 * Shows one page of a ranking screen. The page's type is fixed when the fragment is created and
 * selects between the loadGlobal* and loadFriend* presenter calls, while a spinner in the host
 * activity selects the category. When the page becomes visible it reads the spinner, starts a load
 * and takes over the spinner's listener. Three presenters call back into this fragment through the
 * view interfaces. Each callback first drops results whose kind does not match the type, then
 * fills one of two adapters, swaps it into the shared list and toggles the empty view, while a
 * registered Callback receives the user's own entry and score or rank.
 */
package com.obmevia.virgo.ui.adapter.rank;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.rank.RankingBean;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.widget.LoadErrorView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.List;

import app.ui.adapter.CaloriesRankAdapter;
import app.ui.adapter.CategoryRankApi;
import app.ui.adapter.CategoryRankPresenter;
import app.ui.adapter.RankAdapter;
import app.ui.adapter.RankApi;
import app.ui.adapter.RankPresenter;
import app.ui.adapter.RankingListView;
import app.ui.adapter.RankingTopView;
import app.ui.adapter.RankingView;
import app.ui.adapter.TrainingRankPresenter;

public class PageFragmentV2 extends Fragment implements RankingView, RankingListView, RankingTopView {
    private final static String TAG = PageFragmentV2.class.getSimpleName();

    private ListView userList;
    private ViewGroup emptyView;
    private ImageView emptyIcon;
    private ViewGroup addButton;
    private LoadErrorView errorView;
    private ProgressBar progressBar;
    /**
     * rankAdapter holds results from the onGetRankingList* callbacks and pagedRankAdapter those
     * from onGetRanking* and onGetTop*. The list view shows whichever was set last, and both are
     * emptied when the spinner selection changes.
     */
    private CaloriesRankAdapter rankAdapter;
    private RankAdapter pagedRankAdapter;

    /**
     * 0 routes loads and results to the score-based path and 1 to the rank-based path; any other
     * value loads nothing and accepts no result.
     */
    private int type;

    private RankApi globalRankPresenter;
    private CategoryRankApi categoryRankPresenter;
    private TrainingRankPresenter friendRankPresenter;

    /**
     * Spinner position used for the last load, reported to the Callback as the category of
     * onRankingLoaded* results.
     */
    private int selectedPosition = 0;
    private ListView spareListView = null;
    private Callback callback;

    /**
     * The Updated methods fire from list results shown through rankAdapter, and the Loaded methods
     * from paged and top results, which also carry the selected category. Score versions come from
     * type 0 pages and position versions from type 1 pages.
     */
    public static interface Callback {
         public void onRankingUpdated(int type, RankingBean userInfo, double score);
         public void onRankingUpdatedByPosition(int type, RankingBean userInfo, int myRank);
         public void onRankingLoaded(int type, int category, RankingBean userInfo, double score);
         public void onRankingLoadedByPosition(int type, int category, RankingBean userInfo, int myRank);
    }

    /**
     * Arguments survive fragment recreation, which is why type is read back from them in onCreate
     * instead of being passed to a setter.
     */
    public static PageFragmentV2 newInstance(int type, int category) {
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_TYPE", type);
        bundle.putInt("ARG_CATEGORY", category);
        PageFragmentV2 pageFragment = new PageFragmentV2();
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, so the fragment has to be built through
        // newInstance.
        type = getArguments().getInt("ARG_TYPE");

        // Every presenter is handed this fragment as its view, so all results arrive through the
        // callbacks below whichever presenter made the request.
        globalRankPresenter = new RankPresenter(getContext(), this);
        categoryRankPresenter = new CategoryRankPresenter(getContext(), this);
        friendRankPresenter = new TrainingRankPresenter(getContext(), this);

        // On recreation, reapplies the hidden or shown state stored by onSaveInstanceState, so a
        // page hidden before the restart does not reappear.
        if(savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                fragmentTransaction.hide(this);
            } else {
                fragmentTransaction.show(this);
            }
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleHint) {
        super.setUserVisibleHint(isVisibleHint);
        // The pager marks its first page visible before adding it; that page loads from onCreateView.
        if(isVisibleHint && getActivity() != null) {
            Spinner typeSelect = (Spinner) getActivity().findViewById(R.id.type_select);
            selectedPosition = typeSelect.getSelectedItemPosition();
            loadRanking(selectedPosition);
            // Setting the listener replaces any earlier one, so the page made visible last is the
            // one that reacts to later selections.
            typeSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Both adapters are emptied before the new load so rows of the old category do
                    // not linger and showError can tell that nothing is on screen.
                    rankAdapter.clearRankings();
                    pagedRankAdapter.clearRankings();
                    loadRanking(position);
                    selectedPosition = position;
                    // Save selection
                    UserInfoCache.getInstance().setLastShowRankType(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_ranking, container, false);
        userList = (ListView) view.findViewById(R.id.user_list);
        emptyView = (ViewGroup) view.findViewById(R.id.empty);
        emptyIcon = (ImageView) view.findViewById(R.id.icon_view);
        errorView = (LoadErrorView) view.findViewById(R.id.err_view);
        addButton = (ViewGroup) view.findViewById(R.id.add_btn);
        progressBar = (ProgressBar) view.findViewById(R.id.refresh);

        rankAdapter = new CaloriesRankAdapter(getActivity());
        pagedRankAdapter = new RankAdapter(getActivity());

        userList.setEmptyView(userList);
        // Views and adapters must exist before this call, because the visible path's listener
        // clears both adapters.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return view;
    }

    /**
     * Sends the load for this page's type to one of three presenters: category 0 goes to the
     * RankPresenter, 5 to the TrainingRankPresenter, and anything else to the
     * CategoryRankPresenter with the category passed along. For example, type 1 with category 3
     * calls categoryRankPresenter.loadFriendRank(3), while type 0 with category 5 calls
     * loadGlobalTrainingRank(50). Global loads always ask for 50 entries and friend loads take no
     * count.
     */
    public void loadRanking(int category) {
        switch (type) {
            case 0:
                switch (category) {
                    case 0: {
                        globalRankPresenter.loadGlobalRank(50);
                        break;
                    }
                    case 5: {
                        friendRankPresenter.loadGlobalTrainingRank(50);
                        break;
                    }
                    default: {
                        categoryRankPresenter.loadGlobalRank(50, category);
                        break;
                    }
                }
                break;
            case 1:
                switch (category) {
                    case 0: {
                        globalRankPresenter.loadFriendRank();
                        break;
                    }
                    case 5: {
                        friendRankPresenter.loadFriendTrainingRank();
                        break;
                    }
                    default: {
                        categoryRankPresenter.loadFriendRank(category);
                        break;
                    }
                }
                break;
        }
    }

    public void setCallback(Callback c) {
        callback = c;
    }

    @Override
    public void onGetRankingListByScore(List<RankingBean> rankingList, RankingBean userInfo, double score) {
        // The presenters answer through the same interface methods, so a page accepts the score
        // form of results only when its type is 0.
        if(type != 0) return ;

        if(callback != null) {
            callback.onRankingUpdated(type, userInfo, score);
        }

        // A null or empty list leaves the adapter's previous rows in place. For example, 10 rows
        // from an earlier reply stay visible after an empty one, and the empty view appears only
        // if the adapter already had nothing.
        if (rankingList != null && !rankingList.isEmpty()) {
            rankAdapter.updateRankings(rankingList);
            userList.setAdapter(rankAdapter);
        }

        if (rankAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(R.mipmap.all_rank_img);
            addButton.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetRankingListByRank(List<RankingBean> rankingList, RankingBean userInfo, int myRank) {
        if(type != 1) return ;

        if(callback != null) {
            callback.onRankingUpdatedByPosition(type, userInfo, myRank);
        }

        if (rankingList != null && !rankingList.isEmpty()) {
            rankAdapter.updateRankings(rankingList);
            userList.setAdapter(rankAdapter);
        }

        if (rankAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            // This is the only empty state that shows the add button; every other result handler
            // hides it.
            emptyIcon.setImageResource(R.mipmap.rank_img);
            addButton.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressDialog() {
        // The error view is hidden so that a retry shows the progress bar in its place.
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressDialog() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object... args) {
        // The retry replays the failed request from the presenter's args, using args[0] as the
        // entry count and args[1] as the category, with the same category routing as loadRanking.
        // Request codes other than the two handled here make the retry do nothing.
        View.OnClickListener reloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (requestCode) {
                    case GET_PERSONAL_GLOBAL_RANK: {
                        switch((int)args[1]) {
                            case 0: {
                                globalRankPresenter.loadGlobalRank((int)args[0]);
                                break;
                            }
                            case 5: {
                                friendRankPresenter.loadGlobalTrainingRank((int)args[0]);
                                break;
                            }
                            default: {
                                categoryRankPresenter.loadGlobalRank((int)args[0], (int)args[1]);
                                break;
                            }
                        }
                        break;
                    }
                    case GET_FRIEND_RANK: {
                        switch((int)args[1]) {
                            case 0: {
                                globalRankPresenter.loadFriendRank();
                                break;
                            }
                            case 5: {
                                friendRankPresenter.loadFriendTrainingRank();
                                break;
                            }
                            default: {
                                categoryRankPresenter.loadFriendRank((int)args[1]);
                                break;
                            }
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };

        // The full-page error view is used only when nothing is listed. Otherwise a long Snackbar
        // on the list keeps the current rows visible and offers the same retry.
        if (rankAdapter.getCount() == 0 && pagedRankAdapter.getCount() == 0) { // 两个列表均无数据
            errorView.setVisibility(View.VISIBLE);
            errorView.setError(errCode);
            errorView.setOnClickListener(reloadListener);
        } else {
            Snackbar.make(userList, errCode.Msg(),
                    Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.retry), reloadListener)
                    .show();
        }
    }

    @Override
    public void onGetRankingByScore(List<RankingBean> rankingList, RankingBean userInfo, double score) {
        if(type != 0) return ;

        if(callback != null) {
            // selectedPosition is reported as the category, so the callback sees the spinner
            // position stored when this result arrives.
            callback.onRankingLoaded(type, selectedPosition, userInfo, score);
        }

        // Paged and top results share pagedRankAdapter and differ in the count mode set here: true
        // for these handlers and false for onGetTop*. The mode changes only when a non-empty list
        // arrives.
        if (rankingList != null && !rankingList.isEmpty()) {
            pagedRankAdapter.updateRankings(rankingList);
            pagedRankAdapter.setCountMode(true);
            userList.setAdapter(pagedRankAdapter);
        }

        if (pagedRankAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(R.mipmap.all_rank_img);
            addButton.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetRankingByRank(List<RankingBean> rankingList, RankingBean userInfo, int myRank) {
        if(type != 1) return ;

        if(callback != null) {
            callback.onRankingLoadedByPosition(type, selectedPosition, userInfo, myRank);
        }

        if (rankingList != null && !rankingList.isEmpty()) {
            pagedRankAdapter.updateRankings(rankingList);
            pagedRankAdapter.setCountMode(true);
            userList.setAdapter(pagedRankAdapter);
        }

        if (pagedRankAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(R.mipmap.all_rank_img);
            addButton.setVisibility(View.GONE);
            // Unlike the score-based handlers, an empty rank result also hides the list view
            // itself.
            userList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetTopByScore(List<RankingBean> rankingList, RankingBean userInfo, double score) {
        if(type != 0) return ;

        if(callback != null) {
            callback.onRankingLoaded(type, selectedPosition, userInfo, score);
        }

        if(rankingList != null && rankingList.size() > 0) {
            pagedRankAdapter.updateRankings(rankingList);
            pagedRankAdapter.setCountMode(false);
            userList.setAdapter(pagedRankAdapter);
        }

        if (pagedRankAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(R.mipmap.all_rank_img);
            addButton.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetTopByRank(List<RankingBean> rankingList, RankingBean userInfo, int myRank) {
        if(type != 1) return ;

        if(callback != null) {
            callback.onRankingLoadedByPosition(type, selectedPosition, userInfo, myRank);
        }

        if (rankingList != null && !rankingList.isEmpty()) {
            pagedRankAdapter.updateRankings(rankingList);
            pagedRankAdapter.setCountMode(false);
            userList.setAdapter(pagedRankAdapter);
        }

        if (pagedRankAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(R.mipmap.all_rank_img);
            addButton.setVisibility(View.GONE);
            userList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
