/*
 * Builds the order confirmation block: the shipping contact, the commodities being bought, the
 * shipping fee and the total. It is also the view side for a contact presenter and a ship fee
 * presenter. Contacts are requested at construction; when they arrive, the stored order contact is
 * chosen, and a chosen contact starts a cached ship fee lookup by its country. Each fee or
 * commodity change recomputes the total as the commodity sum plus the fee and reports it to an
 * optional listener. Getters expose the chosen contact, the fee, the totals and a JSON string of
 * the bought items.
 */
package com.obmevia.virgo.ui.widget.shop;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.shop.CountryShipFee;
import com.obmevia.virgo.model.shop.OrderCommodityEntity;
import com.obmevia.virgo.model.shop.OrderContact;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.shop.AddressManagerActivity;
import com.obmevia.virgo.ui.adapter.shop.ShopAddressAdapter;

import java.util.List;
import java.util.Locale;

import app.ui.adapter.AppHelper;
import app.ui.adapter.AppPreferences;
import app.ui.adapter.ContactPresenter;
import app.ui.adapter.ContactView;
import app.ui.adapter.CountryShipFeePresenter;
import app.ui.adapter.OrderCommodityAdapter;
import app.ui.adapter.OrderContactView;
import app.ui.adapter.ShipFeeView;
import app.ui.adapter.SimpleDividerDecoration;
import app.ui.adapter.ToggleView;

public class OrderAddressCommodityView extends FrameLayout implements View.OnClickListener,
		ContactView, ShipFeeView {

	private static final String TAG = OrderAddressCommodityView.class.getSimpleName();

	private Context mContext;

	private TextView mAddressee;
	private TextView mPhoneNumber;
	private TextView mCountry;
	private TextView mAddressDetail;
	private TextView mSetAddressedTip;
	private RecyclerView commoditRecyclerView;
	private TextView mShippingPrice;
	private TextView mShippingPriceUnit;
	private TextView mTotalPriceUnit;
	private TextView mTotalPrice;
	private ViewGroup mAddressParent;
	private View mAddressArrow;
	private ProgressBar mProgressBar;

	private OrderCommodityAdapter commodityAdapter;

	private OrderContactView orderContactPresenter;
	private ToggleView shipFeePresenter;

	private OnTotalPriceChangeListener totalPriceChangedListenr;

	/**
	 * State read back by the getters. The chosen contact is null until one is set, prices and
	 * currency start at 0, and the buy items string stays null until a non-empty commodity list is
	 * given.
	 */
	private OrderContact mSelectedContact = null;
	private int mTotalPriceValue = 0;
	private int mCurrecyType = 0;
	private int mShipFeeValue = 0;
	private String mBuyItems = null;

	/**
	 * Called from updateTotalPrice with the new total each time it is recomputed.
	 */
	public interface OnTotalPriceChangeListener {
		void onTotalPriceChanged(int totalPrice);
	}

	public OrderAddressCommodityView(Context context) {
		super(context);
		initView(context, null, 0);
	}

	public OrderAddressCommodityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	public OrderAddressCommodityView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs, defStyleAttr);
	}

	/**
	 * Contacts are requested last, after every view and both presenters exist. The presenter
	 * callbacks write to these views, and a received contact starts a ship fee lookup.
	 */
	private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.order_address_commodity_layout, this, true);

		mAddressParent = (ViewGroup) findViewById(R.id.order_addr_rl);
		mAddressee = (TextView) findViewById(R.id.addressee);
		mPhoneNumber = (TextView) findViewById(R.id.phoneNum);
		mCountry = (TextView) findViewById(R.id.country);
		mAddressDetail = (TextView) findViewById(R.id.address);
		mSetAddressedTip = (TextView) findViewById(R.id.set_addressee_tip);
		commoditRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mShippingPrice = (TextView) findViewById(R.id.shipping_price);
		mShippingPriceUnit = (TextView) findViewById(R.id.shipping_price_unit);
		mTotalPrice = (TextView) findViewById(R.id.total_price);
		mTotalPriceUnit = (TextView) findViewById(R.id.total_price_unit);
		mAddressArrow = findViewById(R.id.arrow);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

		mAddressParent.setOnClickListener(this);
		mSetAddressedTip.setOnClickListener(this);

		commoditRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		SimpleDividerDecoration itemDecoration = new SimpleDividerDecoration(
				mContext, LinearLayoutManager.VERTICAL, R.drawable.product_list_divider);
		commoditRecyclerView.addItemDecoration(itemDecoration);
		commodityAdapter = new OrderCommodityAdapter(mContext);
		commoditRecyclerView.setAdapter(commodityAdapter);

		orderContactPresenter = new ContactPresenter(this);
		shipFeePresenter = new CountryShipFeePresenter(mContext, this);

		orderContactPresenter.loadContacts();
	}

	/**
	 * The address block and the set-address tip both open the same address manager screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_addr_rl:
			case R.id.set_addressee_tip:
				openAddressManager();
				break;
		}
	}

	/**
	 * Requests contacts again; the answer goes through onGetContactsSuccess, just like the request
	 * made at construction.
	 */
	public void initContacts() {
		if (orderContactPresenter != null) {
			orderContactPresenter.loadContacts();
		}
	}

	/**
	 * Only the address block is affected; the set-address tip keeps its own click listener. The
	 * arrow is shown only while the block is clickable.
	 */
	public void setAddressClickable(boolean clickable){
		mAddressParent.setClickable(clickable);
		mAddressArrow.setVisibility(clickable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Copies the stored order contact id into the shared address adapter's selection before
	 * starting the address manager screen.
	 */
	private void openAddressManager() {
		ShopAddressAdapter.getInstance().setSelectedContactId(AppPreferences.getInstance().getOrderContactId());

		Intent intent = new Intent(mContext, AddressManagerActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * A null contact shows the set-address tip and hides the address block, leaving the old text
	 * fields and the current ship fee as they were. A non-null contact fills the fields and asks
	 * for its country's ship fee.
	 */
	public void setOrderContact(OrderContact orderContact) {
		mSelectedContact = orderContact;
		mSetAddressedTip.setVisibility(orderContact == null ? View.VISIBLE : View.GONE);
		mAddressParent.setVisibility(orderContact == null ? View.GONE : View.VISIBLE);
		if (orderContact != null) {
			mAddressee.setText(mSelectedContact.getName());
			mPhoneNumber.setText(mSelectedContact.getPhone());
			mCountry.setText(mSelectedContact.getCountry());
			mAddressDetail.setText(mSelectedContact.getAddress());

			setShipFee(orderContact);
		}
	}

	public OrderContact getChosenOrderContact() {
		return mSelectedContact;
	}

	public void setOnTotalPriceChangeListener(OnTotalPriceChangeListener listenr) {
		totalPriceChangedListenr = listenr;
	}

	/**
	 * A null or empty list is ignored. Otherwise the currency type is stored before
	 * updateTotalPrice, so the total uses it, and later fee updates reuse it.
	 */
	public void setCommodityList(List<OrderCommodityEntity> data,
								 int currencyType) {
		if (data != null && !data.isEmpty()) {
			commodityAdapter.setItems(data, currencyType);
			commodityAdapter.notifyDataSetChanged();
			mCurrecyType = currencyType;
			updateTotalPrice();

			// Builds a JSON array with one object per entity, with no comma after the last one.
			// For skuId 5 with number 2 and skuId 7 with number 1 it yields
			// [{"skuId":5,"number":2},{"skuId":7,"number":1}]. Locale.US keeps the digits ASCII
			// whatever the device locale.
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			int i = 0;
			for (OrderCommodityEntity entity : data) {
				builder.append(String.format(Locale.US, "{\"skuId\":%d,\"number\":%d}", entity.getSkuId(),
						entity.getNumber()));
				if (i < data.size() - 1) {
					builder.append(",");
				}
				i++;
			}
			builder.append("]");
			mBuyItems = builder.toString();
		}
	}

	/**
	 * Only a contact with a positive id starts a lookup. The fee comes back through
	 * onQueryCountryShipFeeSuccess, which hands it to setShipFee(int).
	 */
	public void setShipFee(OrderContact contact) {
		if (contact != null && contact.getContactId() > 0) {
			shipFeePresenter.loadCountryShipFeeFromCache(contact.getCountryId());
		}
	}

	/**
	 * The fee is shown in the currency last given to setCommodityList, which is 0 until then.
	 */
	public void setShipFee(int fee) {
		mShipFeeValue = fee;
		AppHelper.setPriceText(mShippingPrice, mShipFeeValue, mShippingPriceUnit, mCurrecyType, true);
		updateTotalPrice();
	}

	/**
	 * The total is the adapter's commodity sum plus the stored fee. For example, commodities of
	 * 1500 and a fee of 200 give 1700, in the adapter's integer units.
	 */
	private void updateTotalPrice() {
		mTotalPriceValue = commodityAdapter.getTotalPrice() + mShipFeeValue;

		AppHelper.setPriceText(mTotalPrice, mTotalPriceValue, mTotalPriceUnit, mCurrecyType, true);
		if (totalPriceChangedListenr != null) {
			totalPriceChangedListenr.onTotalPriceChanged(mTotalPriceValue);
		}
	}

	/**
	 * Returns -1 when no contact is chosen.
	 */
	public int getSelectedContactId() {
		return mSelectedContact == null ? -1 : mSelectedContact.getContactId();
	}

	public int getShipFee() {
		return mShipFeeValue;
	}

	public int getCommodityTotalPrice() {
		return commodityAdapter.getTotalPrice();
	}

	public String getBuyItems() {
		return mBuyItems;
	}

	/** get contacts response **/

	@Override
	public void onGetContactsSuccess(List<OrderContact> orderContactList) {
		// The received contacts go into the shared address adapter. The one whose id is stored in
		// preferences then becomes the chosen contact through setOrderContact.
		ShopAddressAdapter.getInstance().addContacts(orderContactList);
		setOrderContact(ShopAddressAdapter.getInstance().getContactById(AppPreferences.getInstance().getOrderContactId()));
	}

	@Override
	public void onAddContactSuccess(OrderContact orderContact) {
		// do nothing
	}

	@Override
	public void onDeleteContactSuccess(String contactId) {
		// do nothing
	}

	@Override
	public void onUpdateContactSuccess(OrderContact contact) {
		// do nothing
	}

	@Override
	public void showProgressDialog() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideProgressDialog() {
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void showError(final RequestCode requestCode, ErrCode err, final Object... args) {
		// Shows the error message with a retry action that re-issues the failed request by its
		// request code. For a single country's ship fee, args[0] must hold the country id as an
		// Integer. For any other request code, the retry button does nothing.
		Snackbar.make(this, err.Msg(), Snackbar.LENGTH_SHORT)
				.setAction(mContext.getString(R.string.retry), new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (requestCode) {
							case GET_ORDER_CONTACTS: {
								orderContactPresenter.loadContacts();
							}
							break;
							case GET_COUNTRY_SHIP_FEE_LIST: {
								shipFeePresenter.loadCountryShipFeeList();
							}
							break;
							case GET_COUNTRY_SHIP_FEE: {
								int countryId = (Integer) args[0];
								shipFeePresenter.loadCountryShipFee(countryId);
							}
							break;
						}
					}
				})
				.show();
	}

	@Override
	public void onEmpty() {

	}

	@Override
	public void onQueryCountryShipFeeListSuccess(List<CountryShipFee> countryShipfeeList) {
	}

	@Override
	public void onQueryCountryShipFeeSuccess(int shipFee) {
		setShipFee(shipFee);
		updateTotalPrice();
	}

}
