/*
 * Collects a cart, a delivery contact and a payment method, checks them, and asks the order
 * presenter to create an order. Each order callback stores the order and creates a PayPresenter
 * bound to its id on first use. That presenter then runs a WeChat or Alipay wallet payment, or
 * loads a Braintree token for the PayPal choice. Wallet results arrive through EventBus on the
 * main thread and drop-in results through onActivityResult; failed results and wallet results
 * query the order again. A returned order is handed to openOrderDetail, which replaces this screen
 * with OrderDetailActivity. While the presenter shows progress, toolbar navigation and the back
 * key are ignored.
 */
package com.obmevia.virgo.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.braintreepayments.api.models.PaymentMethodNonce;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.event.PayEvent;
import com.obmevia.virgo.model.pay.AliPrepayOrder;
import com.obmevia.virgo.model.pay.WeiXinPrepayOrder;
import com.obmevia.virgo.model.shop.CreateOrderParameter;
import com.obmevia.virgo.model.shop.CurrencyType;
import com.obmevia.virgo.model.shop.Order;
import com.obmevia.virgo.model.shop.OrderCommodityWrap;
import com.obmevia.virgo.model.shop.OrderContact;
import com.obmevia.virgo.model.shop.PayResult;
import com.obmevia.virgo.model.shop.Payment;
import com.obmevia.virgo.model.shop.PaymentEnum;
import com.obmevia.virgo.model.shop.ServerOrderStatus;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.adapter.shop.ShopAddressAdapter;
import com.obmevia.virgo.ui.widget.shop.OrderAddressCommodityView;
import com.obmevia.virgo.ui.widget.shop.PaymentListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.AppHelper;
import app.ui.adapter.AppPreferences;
import app.ui.adapter.CreateOrderView;
import app.ui.adapter.JsonUtils;
import app.ui.adapter.OrderDetailView;
import app.ui.adapter.OrderPresenter;
import app.ui.adapter.OrderView;
import app.ui.adapter.PayPresenter;
import app.ui.adapter.PrepayView;

/**
 * Implements OrderView and OrderDetailView so the order and pay presenters, both given this, can
 * report results back here.
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener ,OrderView, OrderDetailView {


  private TextView titleView;
  private OrderAddressCommodityView addressCommodity;
  private PaymentListView paymentList;

  private Button confirmButton;
  private TextView totalPriceView;
  private ProgressBar progressBar;

  /**
   * Holds the commodity list and currency type. It is read from saved state on recreation,
   * otherwise from the "shop_cart_wrap" intent extra.
   */
  private OrderCommodityWrap commodityWrap;
  private CreateOrderView orderPresenter;
  /**
   * Created lazily by the first order callback, because it needs an order id that exists only
   * after creation. Later callbacks reuse it, so it stays bound to the first order's id.
   */
  private PrepayView payPresenter;
  /**
   * Stays null until a presenter callback delivers an order. Wallet events are ignored and
   * onPayFailed skips its query while it is null.
   */
  private Order order = null;

  /**
   * True between showProgressDialog and hideProgressDialog; the toolbar listener and onKeyDown
   * read it to block leaving mid-request.
   */
  private boolean progressShowing = false;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_order_confirm;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registering here and unregistering in onDestroy limits event delivery to this instance's
    // lifetime.
    EventBus.getDefault().register(this);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!progressShowing) {
          finish();
        }
      }
    });
    // Saved state wins over the intent, so a recreated screen restores the cart written by
    // onSaveInstanceState under the same key.
    if (savedInstanceState != null) {
      commodityWrap =
        (OrderCommodityWrap) JsonUtils.unwrap(savedInstanceState.getParcelable("shop_cart_wrap"));
    } else {
      commodityWrap =
        (OrderCommodityWrap) JsonUtils.unwrap(getIntent().getParcelableExtra("shop_cart_wrap"));
    }
    // initViews must run first, because initPayments uses the paymentList and addressCommodity
    // fields it fills.
    initViews();
    initPayments();
    orderPresenter = new OrderPresenter(this);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Without a cart nothing is saved, and the next onCreate reads the key as absent.
    if (commodityWrap != null) {
      outState.putParcelable("shop_cart_wrap", JsonUtils.wrap(commodityWrap));
    }
  }

  private void initViews() {
    titleView = (TextView) findViewById(R.id.toolbar_title);
    titleView.setText(R.string.order_confirm);
    addressCommodity = (OrderAddressCommodityView) findViewById(R.id.address_commodity);
    addressCommodity.setAddressClickable(true);
    paymentList = (PaymentListView) findViewById(R.id.payment_list);
    confirmButton = (Button) findViewById(R.id.confirm_btn);
    confirmButton.setOnClickListener(this);
    totalPriceView = (TextView) findViewById(R.id.order_total_price);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
  }

  private void initPayments() {
    List<Payment> datas = new ArrayList<>();
    datas.add(new Payment(PaymentEnum.WXPAY, R.mipmap.icon64_appwx_logo, getString(R.string.wxpay),
      getString(R.string.wxpay_s)));
    datas.add(
      new Payment(PaymentEnum.ALIPAY, R.mipmap.icon64_appalipay_logo, getString(R.string.alipay),
        getString(R.string.alipay_s)));
    datas.add(new Payment(PaymentEnum.PAYPAL, R.mipmap.paypal_logo, getString(R.string.paypal),
      getString(R.string.paypal_s)));
    paymentList.addData(datas);
    // Index 0 preselects WeChat Pay, the first entry added above.
    paymentList.setSelectedPayment(0);

    if (commodityWrap != null) {
      addressCommodity.setCommodityList(commodityWrap.getCommodityList(),
        commodityWrap.getCurrencyType());
    }
    addressCommodity.initContacts();
    // The view reports totals as ints, which AppHelper formats in the cart's currency type.
    addressCommodity.setOnTotalPriceChangeListener(
      new OrderAddressCommodityView.OnTotalPriceChangeListener() {
        @Override
        public void onTotalPriceChanged(int total) {
          AppHelper.setTotalPrice(totalPriceView, total, commodityWrap.getCurrencyType());
        }
      });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      case R.id.confirm_btn:
        submitOrder();
        break;
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Re-read on every resume, so a contact chosen on another screen shows when the user returns.
    // A negative id clears the contact. A stored id the adapter no longer knows falls back to
    // initContacts.
    int orderContactId = AppPreferences.getInstance().getOrderContactId();
    if (orderContactId < 0) {
      addressCommodity.setOrderContact(null);
    } else {
      OrderContact contact =
        ShopAddressAdapter.getInstance().getContactById(orderContactId);
      if (contact == null) {
        addressCommodity.initContacts();
      } else {
        addressCommodity.setOrderContact(contact);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning false while progress shows swallows the back key instead of letting the base class
    // finish the screen.
    if (keyCode == KeyEvent.KEYCODE_BACK && progressShowing) {
      return false;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  /**
   * Checks run in order and the first failure shows its toast and stops. A negative ship fee
   * reuses the missing-address message. A commodity total of zero or less means nothing was chosen
   * to buy.
   */
  private void submitOrder() {
    if (addressCommodity.getChosenOrderContact() == null) {
      Toast.makeText(getApplicationContext(), R.string.set_shop_address, Toast.LENGTH_SHORT).show();
    } else if (paymentList.getSelectPayment() == null) {
      Toast.makeText(getApplicationContext(), R.string.select_payment, Toast.LENGTH_SHORT).show();
    } else if (addressCommodity.getShipFee() < 0) {
      Toast.makeText(getApplicationContext(), R.string.set_shop_address, Toast.LENGTH_SHORT).show();
    } else if (addressCommodity.getCommodityTotalPrice() <= 0) {
      Toast.makeText(getApplicationContext(), R.string.choose_buy_commodity, Toast.LENGTH_SHORT)
        .show();
    } else {
      CreateOrderParameter createOrderParameter = buildCreateOrderParameter();
      Log.e("OrderConfirm", "-----CreateOrderParameter:" + createOrderParameter.toString());
      orderPresenter.createOrder(createOrderParameter);
    }
  }

  private CreateOrderParameter buildCreateOrderParameter() {
    // Current time in whole seconds, truncated by integer division; for example, 5,999 ms gives 5.
    int deliveryTime = (int) (System.currentTimeMillis() / 1000);
    PaymentEnum payType = paymentList.getSelectPayment().getType();
    int shipFee = addressCommodity.getShipFee();
    int total = addressCommodity.getCommodityTotalPrice();
    int currencyType = commodityWrap.getCurrencyType();
    int addressId = addressCommodity.getSelectedContactId();
    String descrip = addressCommodity.getBuyItems();
    CreateOrderParameter createOrderParameter =
      new CreateOrderParameter(deliveryTime, payType, shipFee, total, addressId, descrip, null,
        currencyType);
    return createOrderParameter;
  }

  @Override public void showProgressDialog() {
    progressShowing = true;
    progressBar.setVisibility(View.VISIBLE);
  }

  @Override public void hideProgressDialog() {
    progressShowing = false;
    progressBar.setVisibility(View.GONE);
  }

  /**
   * Retry only acts for CREATE_ORDER and resends args[0], which must then be the
   * CreateOrderParameter. For other request codes the retry action does nothing.
   */
  @Override public void showError(final RequestCode requestCode, ErrCode errCode,
    final Object... args) {

    Snackbar.make(addressCommodity, errCode.Msg(), Snackbar.LENGTH_LONG)
      .setAction(getString(R.string.retry), new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          switch (requestCode) {
            case CREATE_ORDER:
              orderPresenter.createOrder((CreateOrderParameter) args[0]);
              break;
          }
        }
      })
      .show();
  }

  /**
   * Keeps the order so later wallet events can query it by id.
   */
  @Override public void onGetWeiXinPrepay(Order order, WeiXinPrepayOrder prepayOrder) {
    this.order = order;
    if (payPresenter == null) {
      payPresenter = new PayPresenter(this, this, this.order.getOrderId());
    }
    payPresenter.payWithWeixin(prepayOrder);
  }

  @Override public void onGetAliPrepay(Order order, AliPrepayOrder prepayOrder) {
    this.order = order;
    if (payPresenter == null) {
      payPresenter = new PayPresenter(this, this, this.order.getOrderId());
    }
    payPresenter.payWithAlipay(prepayOrder);
  }

  /**
   * This callback leads to the Braintree path; the token comes back through onGetBraintreeToken,
   * which starts the drop-in.
   */
  @Override public void onGetOrder(Order order) {
    this.order = order;
    if (payPresenter == null) {
      payPresenter = new PayPresenter(this, this, this.order.getOrderId());
    }
    payPresenter.loadBraintreeToken();
  }

  @Override public void onOrderCancelled(Order order) {

  }

  @Override public void onReceiptConfirmed(Order order) {

  }

  /**
   * onOrderReceived and onGetOrderWithMessage both leave this screen through openOrderDetail.
   */
  @Override public void onOrderReceived(Order order) {
    openOrderDetail(order);
  }

  /**
   * Both wallet results are handled alike. A failure only shows a toast, and the order is always
   * queried again so the server status decides what follows. Without an order (none made yet, or
   * lost on recreation) the event is ignored.
   */
  @Override public void onEventMainThread(Object object) {
    if (order == null) {
      return;
    }
    // Exact class comparison, so only these two event classes are handled and any other posted
    // object is ignored.
    if (object.getClass() == PayEvent.WxPayEvent.class) {
      PayEvent.WxPayEvent wxPayEvent = (PayEvent.WxPayEvent) object;
      if (wxPayEvent.errCode != 0) {
        Toast.makeText(getApplicationContext(), R.string.order_pay_failed, Toast.LENGTH_SHORT)
          .show();
      }
      orderPresenter.queryOrder(order.getOrderId());
    } else if (object.getClass() == PayEvent.AliPayEvent.class) {
      PayResult payResult = ((PayEvent.AliPayEvent) object).result;
      String resultStatus = payResult.getResultStatus();
      // Any status other than these two counts as a failure. The order is still queried so the
      // server status decides what follows.
      if (!TextUtils.equals(resultStatus, "9000") && !TextUtils.equals(resultStatus, "8000")) {
        Toast.makeText(getApplicationContext(), R.string.order_pay_failed, Toast.LENGTH_SHORT)
          .show();
      }
      orderPresenter.queryOrder(order.getOrderId());
    }
  }

  @Override public void onGetBraintreeToken(String text) {
    // The amount is the order's int total as text; a total of 1250 is sent as "1250", together
    // with the currency's short name.
    CurrencyType currencyType = CurrencyType.getCurrencyType(order.getCurrencyType());
    payPresenter.startBraintreePayment(text, String.valueOf(order.getTotal()),
      currencyType.shortName());
  }

  @Override public void onGetOrderWithMessage(Order order, String message) {
    openOrderDetail(order);
  }

  /**
   * Queries only when an order exists, so a failure before creation shows just the toast.
   */
  @Override public void onPayFailed() {
    Toast.makeText(getApplicationContext(), R.string.order_pay_failed, Toast.LENGTH_SHORT).show();
    if (order != null) {
      orderPresenter.queryOrder(order.getOrderId());
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // request code 1: Braintree drop-in payment
    if (requestCode == 1) {
      // On success, the drop-in nonce is submitted with the order id. Any other result code
      // queries the order so the server status is shown.
      if (RESULT_OK == resultCode) {
        PaymentMethodNonce nonce =
          data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE");
        String stringNonce = nonce.getNonce();
        payPresenter.submitBraintreePayment(order.getOrderId(), stringNonce);
      } else {
        orderPresenter.queryOrder(order.getOrderId());
      }
    }
  }

  /**
   * Hides progress first so the flag is clear, then passes the order under "order_key", which
   * OrderDetailActivity reads. finish() removes this form so back does not return to it.
   */
  private void openOrderDetail(Order order) {
    this.order = order;
    if (ServerOrderStatus.ORDER_SUCCESSPAY
      .equals(ServerOrderStatus.getStatusEnum(order.getStatus()))) {
      Toast.makeText(getApplicationContext(), R.string.pay_success, Toast.LENGTH_SHORT).show();
    }
    hideProgressDialog();

    Intent orderDetailIntent = new Intent(OrderConfirmActivity.this, OrderDetailActivity.class);
    orderDetailIntent.putExtra("order_key", JsonUtils.wrap(this.order));
    startActivity(orderDetailIntent);
    finish();
  }
}
