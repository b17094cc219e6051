/*
 * Shows the payment details of one order: its number, creation time and payment method, plus
 * payment time and completion time depending on its status. setOrder drives the private setters.
 * Times arrive in seconds and are scaled to milliseconds before being formatted as year-month-day
 * hour:minute.
 */
package com.obmevia.virgo.ui.widget.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.shop.Order;
import com.obmevia.virgo.model.shop.PaymentEnum;
import com.obmevia.virgo.model.shop.ServerOrderStatus;

import app.ui.adapter.DateUtils2;

public class OrderPaymentInfoView extends FrameLayout {

	private Context mContext;
	private TextView mOrderNum;
	private TextView mOrderTime;
	private TextView mPaymentMethod;
	private TextView mEndTime;
	private TextView mPayTime;
	private ViewGroup mEndTimeTR;
	private ViewGroup mPayTimeTR;

	public OrderPaymentInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public OrderPaymentInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public OrderPaymentInfoView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * The payment time and end time rows are only ever made visible in this class, never hidden,
	 * so their starting visibility comes from the layout.
	 */
	private void initView(Context context) {
		View.inflate(context, R.layout.order_info_layout, this);
		mContext = context;

		mOrderNum = (TextView) findViewById(R.id.order_num);
		mOrderTime = (TextView) findViewById(R.id.create_time);
		mPaymentMethod = (TextView) findViewById(R.id.payment_method);
		mPayTimeTR = (ViewGroup) findViewById(R.id.pay_time_tr);
		mPayTime = (TextView) findViewById(R.id.payment_time);
		mEndTimeTR = (ViewGroup) findViewById(R.id.end_time_tr);
		mEndTime = (TextView) findViewById(R.id.end_time);
	}

	private void setOrderNumber(String number) {
		mOrderNum.setText(number);
	}

	/**
	 * Times are in seconds, so 1500000000 becomes 1500000000000 milliseconds before formatting.
	 */
	private void setCreateTime(long time) {
		mOrderTime.setText(DateUtils2.formatTime(time * 1000, "yyyy-MM-dd HH:mm"));
	}

	private void setPaymentTime(long time) {
		mPayTimeTR.setVisibility(VISIBLE);
		mPayTime.setText(DateUtils2.formatTime(time * 1000, "yyyy-MM-dd HH:mm"));
	}

	private void setEndTime(long time) {
		mEndTimeTR.setVisibility(VISIBLE);
		mEndTime.setText(DateUtils2.formatTime(time * 1000, "yyyy-MM-dd HH:mm"));
	}

	/**
	 * A null payment leaves the text untouched. An enum value other than the three handled sets
	 * the text to null.
	 */
	private void setPaymentMethod(PaymentEnum payment) {
		if (payment != null) {
			String name = null;
			switch (payment) {
				case WXPAY:
					name = mContext.getString(R.string.wxpay);
					break;
				case ALIPAY:
					name = mContext.getString(R.string.alipay);
					break;
				case PAYPAL:
					name = mContext.getString(R.string.paypal);
					break;
			}
			mPaymentMethod.setText(name);
		}
	}

	public void setOrder(Order order) {
		if (order != null) {
			setOrderNumber(order.getOrderId());
			setCreateTime(order.getCreateTime());
			setPaymentMethod(PaymentEnum.getPayment(order.getPayType()));
			// A completed order shows both payment and receipt time, with the receipt time in the
			// end time row. Sent-out and paid orders show only the payment time. Any other or
			// unknown status shows neither.
			ServerOrderStatus status = ServerOrderStatus.getStatusEnum(order.getStatus());
			if (status != null) {
				switch (status){
					case ORDER_SUCCESS_COMPLETE:{
						setPaymentTime(order.getPayTime());
						setEndTime(order.getReceiptTime());
						break;
					}
					case ORDER_SENDOUT:
					case ORDER_SUCCESSPAY:{
						setPaymentTime(order.getPayTime());
						break;
					}
				}
			}
		}
	}
}
