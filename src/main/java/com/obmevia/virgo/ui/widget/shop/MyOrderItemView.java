/*
 * Shows one placed order as a row: the order id, the list of ordered commodities, the settled
 * total with its currency unit, and a status label. The layout and commodity list are set up once
 * at construction. setOrder then fills every part from an Order and can be called again on the
 * same view to show another order.
 */
package com.obmevia.virgo.ui.widget.shop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.shop.Order;
import com.obmevia.virgo.model.shop.ServerOrderStatus;

import app.ui.adapter.AppHelper;
import app.ui.adapter.OrderCommodityAdapter;
import app.ui.adapter.SimpleDividerDecoration;

public class MyOrderItemView extends FrameLayout {

	private static final String TAG = MyOrderItemView.class.getSimpleName();

	private Context mContext;
	private TextView mOrderNumber;
	private TextView mTotalPrice;
	private TextView mTotalPriceUnit;
	private TextView mOrderState;
	private RecyclerView commoditRecyclerView;
	private OrderCommodityAdapter commodityAdapter;
	private Order mOrder;

	public MyOrderItemView(Context context) {
		super(context);
		initView(context, null, 0);
	}

	public MyOrderItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	public MyOrderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs, defStyleAttr);
	}

	/**
	 * All three constructors end here. The layout is attached to this view itself, so the
	 * findViewById lookups below search its inflated children. The adapter starts empty and is
	 * filled later by setOrder.
	 */
	private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.my_order_item_layout, this, true);

		mOrderNumber = (TextView) findViewById(R.id.order_num_value);
		commoditRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mTotalPrice = (TextView) findViewById(R.id.total_price);
		mTotalPriceUnit = (TextView) findViewById(R.id.total_price_unit);
		mOrderState = (TextView) findViewById(R.id.order_state);

		commoditRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		SimpleDividerDecoration itemDecoration = new SimpleDividerDecoration(
				mContext, LinearLayoutManager.VERTICAL, R.drawable.product_list_divider);
		commoditRecyclerView.addItemDecoration(itemDecoration);
		commodityAdapter = new OrderCommodityAdapter(mContext);
		commoditRecyclerView.setAdapter(commodityAdapter);
	}

	/**
	 * A null order is ignored, and the view keeps what it showed before. The order's currency type
	 * goes to both the adapter and the price helper, so item prices and the total use the same
	 * unit.
	 */
	public void setOrder(Order order) {
		if (order == null) {
			return;
		}
		mOrder = order;
		mOrderNumber.setText(mOrder.getOrderId());
		commodityAdapter.setItems(mOrder.getDescrip(), mOrder.getCurrencyType());
		commodityAdapter.notifyDataSetChanged();

		AppHelper.setPriceText(mTotalPrice, mOrder.getSettlePrice(), mTotalPriceUnit,
				mOrder.getCurrencyType(), true);
		// A status code the enum does not recognise gives null and is shown as the unknown string.
		ServerOrderStatus statusEnum = ServerOrderStatus.getStatusEnum(mOrder.getStatus());
		if (statusEnum == null) {
			mOrderState.setText(R.string.unknown);
		} else {
			mOrderState.setText(statusEnum.statResId());
		}
	}
}
