/*
 * Fragment showing one ranking list, global or friend, chosen by the int type in its arguments. It
 * creates a RankPresenter in onCreate and requests data when the page becomes visible, either
 * through setUserVisibleHint or right after its views are inflated. The presenter answers through
 * the RankingListView callbacks. Each result callback acts only for its own type: it passes the
 * user's own entry to the RankListener, fills the CaloriesRankAdapter and toggles the empty view.
 * Errors show a Snackbar with retry over a non-empty list, or a full error view otherwise.
 */
package com.obmevia.virgo.ui.adapter.rank;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.rank.RankingBean;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.widget.LoadErrorView;

import java.util.List;

import app.ui.adapter.CaloriesRankAdapter;
import app.ui.adapter.RankApi;
import app.ui.adapter.RankPresenter;
import app.ui.adapter.RankingListView;

public class PageFragment extends Fragment implements RankingListView
{

    private static final String TAG = PageFragment.class.getSimpleName();
    private static final String ARG_TYPE = "ARG_TYPE";
    /**
     * 0 loads the global ranking and 1 the friend ranking; other values load nothing.
     */
    private int type;

    private RankListener listener;

    private RankApi presenter;

    private CaloriesRankAdapter adapter;
    private ListView listView;
    private LoadErrorView errorView;

    private ViewGroup emptyView;
    private ImageView iconView;
    private ViewGroup addButton;

    /**
     * The type goes through the arguments bundle so it survives the system recreating the
     * fragment.
     */
    public static PageFragment newInstance(int type)
    {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle saveInstanceState)
    {
        super.onCreate(saveInstanceState);
        type = getArguments().getInt(ARG_TYPE);
        // The presenter is created here, so the null check makes setUserVisibleHint ignore
        // visibility changes that arrive before onCreate.
        presenter = new RankPresenter(getContext(), this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads every time the page becomes visible again, not only the first time.
        if (isVisibleToUser && presenter != null)
        {
            loadRanking();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_page_ranking, container, false);
        listView = (ListView) view.findViewById(R.id.user_list);
        emptyView = (ViewGroup) view.findViewById(R.id.empty);
        iconView = (ImageView) view.findViewById(R.id.icon_view);
        errorView = (LoadErrorView) view.findViewById(R.id.err_view);
        addButton = (ViewGroup) view.findViewById(R.id.add_btn);
        adapter = new CaloriesRankAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setEmptyView(listView);
        // Covers the case where the page was already visible when its views were created.
        if (getUserVisibleHint())
        {
            loadRanking();
        }
        return view;
    }

    public void loadRanking()
    {
        switch (type)
        {
            case 0:
                presenter.loadGlobalRank(50);
                break;
            case 1:
                presenter.loadFriendRank();
                break;

        }
    }

    public void setListener(RankListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onGetRankingListByScore(List<RankingBean> rankings, RankingBean mine,
                                        double addScore)
    {

        // The type check makes this page ignore global results unless it is the global page.
        if (type == 0)
        {
            if (listener != null)
            {
                listener.onGlobalRankChanged(type, mine, addScore);
            }

            // A null or empty result keeps the rows already shown, so the empty view appears only
            // if the adapter has nothing at all.
            if (rankings != null && !rankings.isEmpty())
            {
                adapter.updateRankings(rankings);
            }

            // The global empty state hides the add button, while the friend page shows it.
            if (adapter.getCount() == 0)
            {
                emptyView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.mipmap.all_rank_img);
                addButton.setVisibility(View.GONE);
            }
            else
            {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGetRankingListByRank(List<RankingBean> rankings, RankingBean mine,
                                       int addScore)
    {
        if (type == 1)
        {
            if (listener != null)
            {
                listener.onFriendRankChanged(type, mine, addScore);
            }

            if (rankings != null && !rankings.isEmpty())
            {
                adapter.updateRankings(rankings);
            }
            if (adapter.getCount() == 0)
            {
                emptyView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.mipmap.rank_img);
                addButton.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showProgressDialog()
    {
        // A new request hides any earlier error page; no other progress indicator is shown.
        if (errorView != null)
        {
            errorView.setVisibility(View.GONE);
        }

    }

    @Override
    public void hideProgressDialog()
    {
    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode,
                          final Object... args)
    {
        // 处理错误
        View.OnClickListener retryListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Retry repeats the failed request. For the global rank it casts args[0] to
                // Integer as the count to load; other request codes do nothing.
                switch (requestCode)
                {
                    case GET_PERSONAL_GLOBAL_RANK:
                        presenter.loadGlobalRank((Integer) args[0]);
                        break;
                    case GET_FRIEND_RANK:
                        presenter.loadFriendRank();
                        break;
                }
            }
        };
        // Rows already loaded stay visible, so the error goes in a Snackbar with a retry action
        // instead of replacing the list.
        if (adapter.getCount() != 0)
        {
            Snackbar.make(listView, errCode.Msg(), Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.retry), retryListener).show();
        }
        else
        {
            // 列表为空时显示固定的错误页面
            errorView.setVisibility(View.VISIBLE);
            errorView.setError(errCode);
            errorView.setOnClickListener(retryListener);
        }
    }

    /**
     * Lets a host receive the current user's own ranking entry and score change from each page;
     * global scores arrive as double and friend scores as int.
     */
    public interface RankListener
    {
        void onGlobalRankChanged(int type, RankingBean mine, double addScore);

        void onFriendRankChanged(int type, RankingBean mine, int addScore);
    }
}
