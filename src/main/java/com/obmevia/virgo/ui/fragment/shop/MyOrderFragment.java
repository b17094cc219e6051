/*
 * Lists the orders of one OrderTypeEnum in a RecyclerView. The type is set through newInstance,
 * kept across recreation through the saved-state bundle, and passed to the presenter on each
 * resume. The presenter answers through onGetOrderList, which accepts results only for the
 * fragment's own type. A failed request shows a short Snackbar whose retry action reloads orders
 * for the type carried in the error's arguments.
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

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.shop.Order;
import com.obmevia.virgo.model.shop.OrderTypeEnum;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.DividerDecoration;
import app.ui.adapter.OrderAdapter;
import app.ui.adapter.OrderListPresenter;
import app.ui.adapter.OrderListView;
import app.ui.adapter.OrderTypeView;

public class MyOrderFragment extends Fragment implements OrderListView {

    private OrderAdapter adapter;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Listener listener;
    private OrderTypeEnum orderType;
    private OrderTypeView presenter;

    /**
     * Bundle key for orderType, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_ORDER_TYPE = "order_type";

    public MyOrderFragment() {
    }

    /**
     * The type is set directly on the instance rather than through fragment arguments, which is
     * why onCreate and onSaveInstanceState carry it in the saved-state bundle.
     */
    public static MyOrderFragment newInstance(OrderTypeEnum orderType) {
        MyOrderFragment fragment = new MyOrderFragment();
        fragment.setOrderType(orderType);
        return fragment;
    }

    public void setOrderType(OrderTypeEnum orderType) {
        this.orderType = orderType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When Android rebuilds the fragment through the empty constructor, orderType is null, so
        // it is taken from the saved bundle; a type already set by newInstance is kept.
        if (orderType == null && savedInstanceState != null) {
            orderType = (OrderTypeEnum) savedInstanceState.getSerializable(KEY_ORDER_TYPE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_ORDER_TYPE, orderType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base, container, false);
        adapter = new OrderAdapter(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        DividerDecoration divider = new DividerDecoration(getActivity(),
                1, R.drawable.my_order_list_divider);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);

        // The presenter is created together with the view, so onResume loads nothing before a view
        // exists.
        presenter = new OrderListPresenter(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference so the fragment holds none after leaving its activity.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
//        初始化请求所有订单信息
        if (presenter != null) {
            // This runs on every resume, so coming back to this screen fetches the list again.
            presenter.loadOrders(orderType);
        }
    }

    public interface Listener {

    }

    @Override
    public void onGetOrderList(OrderTypeEnum orderType, List<Order> orders) {
        // Results for another type are dropped. A null this.orderType never matches, so nothing is
        // shown in that case.
        if (!orderType.equals(this.orderType)) {
            return;
        }
        // An empty or null list clears the adapter, so orders shown earlier leave the screen.
        if (orders == null) {
            orders = new ArrayList<Order>();
        }
        adapter.setOrders(orders);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(RequestCode requestCode, ErrCode err, final Object... args) {
        Snackbar.make(recyclerView, err.Msg(), Snackbar.LENGTH_SHORT)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only QUERY_ORDERS has a retry; for any other request code the action
                        // does nothing.
                        switch (requestCode) {
                            case QUERY_ORDERS:
                                // The type to reload comes from args[0], so the presenter must
                                // pass the OrderTypeEnum as the first argument when it reports
                                // this error.
                                presenter.loadOrders((OrderTypeEnum) args[0]);
                                break;
                        }
                    }
                }).show();
    }
}
