/*
 * Shows a list of product briefs of one ProductKind and loads it page by page. The kind comes from
 * newInstance and survives recreation through the saved-state bundle. After the view is built, the
 * presenter requests the first page with start id 0. When the scroll listener asks for more,
 * loadNextPage continues from the pid of the last loaded item. Results come back through
 * onGetProductBriefs, onEmptyProducts, the progress calls and showError, whose retry repeats the
 * request for the failed start id.
 */
package com.obmevia.virgo.ui.fragment.shop;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.shop.ProductBrief;
import com.obmevia.virgo.model.shop.ProductKind;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;

import java.util.List;

import app.ui.adapter.CountView;
import app.ui.adapter.DividerDecoration;
import app.ui.adapter.EndlessScrollListener;
import app.ui.adapter.ProductBriefAdapter;
import app.ui.adapter.ProductBriefPresenter;
import app.ui.adapter.ProductBriefView;

public class ProductBriefFragment extends Fragment implements ProductBriefView {
    private ProductBriefAdapter adapter;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ProductKind kind;
    /**
     * Holds the ProductBriefPresenter created in onViewCreated; requestProducts calls it.
     */
    private CountView presenter;
    private ProgressBar progressBar;

    private static final String KEY_KIND = "kind";

    public ProductBriefFragment() {
    }

    public static ProductBriefFragment newInstance(ProductKind kind) {
        ProductBriefFragment fragment = new ProductBriefFragment();
        fragment.setKind(kind);
        return fragment;
    }

    public void setKind(ProductKind kind) {
        this.kind = kind;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As in the order list, kind is null after the system recreates the fragment with the
        // empty constructor, so it is read from the saved bundle.
        if (kind == null && savedInstanceState != null) {
            kind = (ProductKind) savedInstanceState.getSerializable(KEY_KIND);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_KIND, kind);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base, container, false);
        adapter = new ProductBriefAdapter(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        // The presenter shows and hides this bar only through showProgressDialog and
        // hideProgressDialog.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        DividerDecoration divider = new DividerDecoration(getActivity(),
                1, R.drawable.product_list_divider);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);

        // Load-more starts disabled. Until the adapter has it enabled, loadNextPage returns
        // without sending a request.
        adapter.setLoadMoreEnabled(false);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter and the first request start only after onCreateView has set up the adapter
        // and the progress bar that the callbacks use.
        presenter = new ProductBriefPresenter(this);
        requestProducts(0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void loadNextPage() {
        // This needs at least one loaded item and load-more enabled. The next request starts from
        // the pid of the last item: with 20 items loaded, the pid of item 19 becomes the start id.
        if (adapter.getDataCount() < 1 || !adapter.isLoadMoreEnabled()) {
            return;
        }
        // Continue from the id of the last loaded product
        requestProducts(((ProductBrief) adapter.getItem(adapter.getDataCount() - 1)).getPid());
    }

    private void requestProducts(int startId) {
        // kind must be set, because switching on a null enum throws NullPointerException. Any kind
        // other than P_DEVICE and P_COURSE sends no request.
        switch (kind) {
            case P_DEVICE:
                presenter.loadDeviceProducts(startId);
                break;
            case P_COURSE:
                presenter.loadCourseProducts(startId);
                break;
        }
    }

    @Override
    public void onGetProductBriefs(List<ProductBrief> products) {
        // The adapter takes the list as given, and every row is redrawn.
        adapter.setProducts(products);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEmptyProducts() {
        // Only the adapter's loading-finished flag changes here; rows already shown stay.
        adapter.setLoadingFinished(false);
    }

    @Override
    public void showProgressDialog() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressDialog() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError(RequestCode requestCode, ErrCode err, final Object... args) {
        Snackbar.make(recyclerView, err.Msg(), Snackbar.LENGTH_SHORT)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (requestCode) {
                            case QUERY_PRODUCT_BRIEF:
                                // The failed start id is read from args[1] and cast to Integer, so
                                // the presenter must report it as the second argument.
                                requestProducts((Integer) args[1]);
                                break;
                        }
                    }
                }).show();
    }
}
