/*
 * One selectable payment row with an icon, a name, a description and a radio button. It implements
 * Checkable by handing off to the radio button, so a ListView in single choice mode can check and
 * uncheck the row. Callers fill it through the setters.
 */
package com.obmevia.virgo.ui.widget.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obmevia.virgo.R;

import com.bumptech.glide.Glide;

public class PaymentItemVIew extends FrameLayout implements Checkable {

	private Context mContext;
	private ImageView mPaymentIcon;
	private TextView mPaymentName;
	private TextView mPaymentDesc;
	private RadioButton mRadioButton;

	public PaymentItemVIew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PaymentItemVIew(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public PaymentItemVIew(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * The layout is inflated into this view. Every setter below writes to these children, so each
	 * constructor must run this first.
	 */
	private void initView(Context context) {
		View.inflate(context, R.layout.payment_item_layout, this);
		mContext = context;

		mPaymentIcon = (ImageView) findViewById(R.id.payment_icon);
		mPaymentName = (TextView) findViewById(R.id.name);
		mPaymentDesc = (TextView) findViewById(R.id.desc);
		mRadioButton = (RadioButton) findViewById(R.id.radio_btn);
	}

	public void setName(String name) {
		mPaymentName.setText(name);
	}

	public void setDesc(String desc) {
		mPaymentDesc.setText(desc);
	}

	/**
	 * setIcon loads the icon from a URL through Glide. setIconRes below sets a local
	 * drawable instead.
	 */
	public void setIcon(String url) {
		Glide.with(mContext).load(url).into(mPaymentIcon);
	}

	public void setIconRes(int resid) {
		mPaymentIcon.setImageResource(resid);
	}

	/**
	 * The checked state lives only in the radio button; this view keeps no copy of it.
	 */
	@Override
	public void setChecked(boolean checked) {
		mRadioButton.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return mRadioButton.isChecked();
	}

	@Override
	public void toggle() {
		mRadioButton.toggle();
	}
}
