/*
 * Shows the current state of an order as a tip text and image. It also shows either a countdown
 * until an unpaid order expires or the shipping company and tracking number for a sent order.
 * setOrder maps the raw status to ServerOrderStatus, and setState picks which extra part to show.
 * The copy button puts the shown tracking number on the clipboard.
 */
package com.obmevia.virgo.ui.widget.shop;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.shop.Order;
import com.obmevia.virgo.model.shop.ServerOrderStatus;

import app.ui.adapter.AppHelper;
import app.ui.adapter.DateUtils2;

public class OrderStateView extends FrameLayout implements View.OnClickListener {

	/**
	 * In seconds, matching the second-based creation time it is added to.
	 */
	private static final int EXPIRE_TIME = 3 * 60 * 60; // 3 hours
	private Context mContext;
	private TextView mStateTipView;
	private TextView mTimeupTipView;
	private ImageView mStateImgView;
	private ViewGroup mExpressGroup;
	private TextView mExpressCompany;
	private TextView mExpressNum;
	private View mCopyBtn;
	private Order mOrder;
	private ServerOrderStatus mOrderStatus;

	public OrderStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public OrderStateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public OrderStateView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		View.inflate(context, R.layout.order_state_layout, this);
		mContext = context;
		mStateTipView = (TextView) findViewById(R.id.state_tip);
		mTimeupTipView = (TextView) findViewById(R.id.time_up);
		mStateImgView = (ImageView) findViewById(R.id.state_img);
		mExpressGroup = (ViewGroup) findViewById(R.id.express_ll);
		mExpressCompany = (TextView) findViewById(R.id.express_name);
		mExpressNum = (TextView) findViewById(R.id.express_number);
		mCopyBtn = findViewById(R.id.copy_btn);

		mCopyBtn.setOnClickListener(this);
	}

	public void setOrder(Order order){
		if (order != null) {
			mOrder = order;
			setState(ServerOrderStatus.getStatusEnum(mOrder.getStatus()));
		}
	}

	/**
	 * Unknown statuses are ignored and leave the view as it was. Only the default branch hides
	 * both the countdown and express rows. The created or failed-pay branch and the sent-out
	 * branch each only make their own part visible.
	 */
	private void setState(ServerOrderStatus status) {
		if (status != null) {
			mOrderStatus = status;
			mStateTipView.setText(mOrderStatus.statResId());
			mStateImgView.setImageResource(mOrderStatus.statImgId());
			switch (mOrderStatus) {
				case ORDER_CREATE:
				case ORDER_FAILPAY: {
					showTimeUpTip();
				}
				break;
				case ORDER_SENDOUT: {
					showExpressInfo();
				}
				break;
				default: {
					mTimeupTipView.setVisibility(GONE);
					mExpressGroup.setVisibility(GONE);
					break;
				}
			}
		}
	}

	/**
	 * The deadline is the creation time plus three hours, both in seconds. For an order created at
	 * 1000 with now at 5000, endTime is 11800 and diff is 6800 seconds. Once the deadline has
	 * passed, diff is negative and the tip is left as it was.
	 */
	private void showTimeUpTip() {
		long endTime = mOrder.getCreateTime() + EXPIRE_TIME;
		long now = System.currentTimeMillis() / 1000;
		int diff = (int) (endTime - now);
		if (diff >= 0) {
			mTimeupTipView.setVisibility(VISIBLE);
			String format = String.format(mContext.getString(R.string.order_time_up_str),
					DateUtils2.formatDurationAbbr(diff));
			mTimeupTipView.setText(format);
		}
	}

	private void showExpressInfo() {
		mExpressGroup.setVisibility(VISIBLE);
		mExpressCompany.setText(mOrder.getExpressCompany());
		mExpressNum.setText(mOrder.getExpressNumber());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.copy_btn: {
				copyExpressNumber();
			}
			break;
		}
	}

	/**
	 * Copies whatever the tracking number field shows, so it has content only after
	 * showExpressInfo. An empty field gives no copy and no toast.
	 */
	private void copyExpressNumber() {
		String expressNum = mExpressNum.getText().toString();
		if (!TextUtils.isEmpty(expressNum)) {
			AppHelper.copyToClipboard(mContext, expressNum);
			Toast.makeText(mContext, R.string.copy_success, Toast.LENGTH_SHORT).show();
		}
	}
}
