/*
 * Single choice list of payment methods. Payments are appended through addData into a list backed
 * by an ArrayAdapter whose rows are PaymentItemVIew instances. The ListView tracks the checked
 * position, which getSelectPayment and setSelectedPayment translate to and from entries of that
 * list.
 */
package com.obmevia.virgo.ui.widget.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.shop.Payment;

import java.util.ArrayList;
import java.util.List;

public class PaymentListView extends FrameLayout {

	private ListView mListView;

	private Context mContext;
	private ArrayAdapter<Payment> mAdapter;
	private List<Payment> data = new ArrayList<Payment>();

	public PaymentListView(Context context) {
		super(context);
		initView(context);
	}

	public PaymentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PaymentListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		View.inflate(context, R.layout.payment_list_layout, this);
		this.mContext = context;
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// getView builds rows itself and reuses a recycled PaymentItemVIew when given one, so the
		// layout id passed to the ArrayAdapter is not what inflates these rows.
		mAdapter = new ArrayAdapter<Payment>(mContext, R.layout.payment_item_layout, data) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				PaymentItemVIew view;
				if (convertView == null) {
					view = new PaymentItemVIew(mContext);
				} else {
					view = (PaymentItemVIew) convertView;
				}

				Payment payment = data.get(position);
				view.setIconRes(payment.getIconRes());
				view.setName(payment.getName());
				view.setDesc(payment.getDesc());

				return view;
			}
		};

		mListView.setAdapter(mAdapter);
	}

	/**
	 * Null or empty lists are ignored. Others are appended without removing earlier entries or
	 * duplicates.
	 */
	public void addData(List<Payment> list){
		if (list != null && !list.isEmpty()) {
			data.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns null when nothing is checked, since the ListView then reports a negative position,
	 * or when the position is past the end of the list.
	 */
	public Payment getSelectPayment(){
		Payment payment = null;
		int checkedItemPosition = mListView.getCheckedItemPosition();
		if (checkedItemPosition >= 0 &&
				checkedItemPosition <= data.size() - 1) {
			payment = data.get(checkedItemPosition);
		}

		return payment;
	}

	/**
	 * Out-of-range positions are ignored, so with three payments only 0 to 2 check a row.
	 */
	public void setSelectedPayment(int position){
		if (position >= 0 &&
				position <= data.size() - 1) {
			mListView.setItemChecked(position, true);
		}
	}
}
