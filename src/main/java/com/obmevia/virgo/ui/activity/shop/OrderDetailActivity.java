/*
 * Shows one existing order and offers payment, cancellation or receipt confirmation according to
 * its server status. The order is read from saved state first, then from the "order_key" intent
 * extra; without one, no presenter or view is set up. bindOrder copies order fields into the
 * widgets and updateActionButtons chooses the visible buttons, and both run again whenever a
 * callback delivers a newer order. The stored pay type decides the payment flow: WeChat and Alipay
 * fetch pay info through the order presenter, and PayPal loads a Braintree token. Wallet results
 * arrive through EventBus and trigger a fresh query of the order.
 */
package com.obmevia.virgo.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.event.PayEvent;
import com.obmevia.virgo.model.pay.AliPrepayOrder;
import com.obmevia.virgo.model.pay.WeiXinPrepayOrder;
import com.obmevia.virgo.model.shop.CurrencyType;
import com.obmevia.virgo.model.shop.Order;
import com.obmevia.virgo.model.shop.PayResult;
import com.obmevia.virgo.model.shop.PaymentEnum;
import com.obmevia.virgo.model.shop.ServerOrderStatus;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.shop.OrderAddressCommodityView;
import com.obmevia.virgo.ui.widget.shop.OrderPaymentInfoView;
import com.obmevia.virgo.ui.widget.shop.OrderStateView;

import de.greenrobot.event.EventBus;

import app.ui.adapter.CreateOrderView;
import app.ui.adapter.JsonUtils;
import app.ui.adapter.OrderDetailView;
import app.ui.adapter.OrderPresenter;
import app.ui.adapter.OrderView;
import app.ui.adapter.PayPresenter;
import app.ui.adapter.PrepayView;

public class OrderDetailActivity extends BaseActivity
  implements View.OnClickListener, OrderView, OrderDetailView {

  private TextView titleView;
  private OrderAddressCommodityView addressCommodity;
  private OrderStateView stateView;

  private OrderPaymentInfoView paymentInfoView;
  private TextView serviceNumView;
  private Button cancelButton;
  private Button payButton;
  /**
   * Latest snapshot of the order; each presenter callback replaces it and the button listeners
   * read it at click time.
   */
  private Order order;
  private ViewGroup buttonsGroup;
  private ViewGroup waitPayGroup;
  private Button otherCommandButton;
  private ProgressBar progressBar;
  private boolean progressShowing = false;
  private CreateOrderView orderPresenter;
  private PrepayView payPresenter;
  /**
   * Set in bindOrder from the order's pay type; onPayClick switches on it to pick the payment
   * flow.
   */
  private PaymentEnum paymentType;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_order_detail;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!progressShowing) {
          finish(); // back button
        }
      }
    });

    EventBus.getDefault().register(this);
    if (savedInstanceState != null) {
      order = (Order) JsonUtils.unwrap(savedInstanceState.getParcelable("order_key"));
    }
    // Falls back to the intent when saved state is absent or unwraps to null.
    if (order == null) {
      order = (Order) JsonUtils.unwrap(getIntent().getParcelableExtra("order_key"));
    }
    // The PayPresenter is bound to this order's id once. initViews must run before bindOrder and
    // updateActionButtons, which use the view fields.
    if (order != null) {
      orderPresenter = new OrderPresenter(this);
      payPresenter = new PayPresenter(this, this, order.getOrderId());
      initViews();
      bindOrder();
      updateActionButtons();
    }
  }

  private void initViews() {
    titleView = (TextView) findViewById(R.id.toolbar_title);
    titleView.setText(R.string.order_detail);
    addressCommodity = (OrderAddressCommodityView) findViewById(R.id.address_commodity);
    addressCommodity.setAddressClickable(false);
    stateView = (OrderStateView) findViewById(R.id.state_view);
    buttonsGroup = (ViewGroup) findViewById(R.id.btns_fl);
    waitPayGroup = (ViewGroup) findViewById(R.id.wait_pay_ll);
    otherCommandButton = (Button) findViewById(R.id.other_cmd_btn);
    paymentInfoView = (OrderPaymentInfoView) findViewById(R.id.payment_info);
    serviceNumView = (TextView) findViewById(R.id.service_num);
    cancelButton = (Button) findViewById(R.id.cancel_btn);
    payButton = (Button) findViewById(R.id.pay_btn);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);

    payButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
  }

  /**
   * Maps the server status to button visibility. For example, ORDER_FAILPAY shows the pay and
   * cancel group and hides the extra button, and ORDER_SENDOUT shows the extra button wired to
   * confirmReceipt. Closed, completed and cancelled orders hide the whole group. A status with no
   * enum leaves visibility as it was. Listeners are replaced on each call, so the latest status
   * wins.
   */
  private void updateActionButtons() {
    if (order != null) {
      ServerOrderStatus serverOrderStatus = ServerOrderStatus.getStatusEnum(order.getStatus());
      if (serverOrderStatus != null) {
        switch (serverOrderStatus) {
          case ORDER_CREATE:
          case ORDER_FAILPAY:
            buttonsGroup.setVisibility(View.VISIBLE);
            waitPayGroup.setVisibility(View.VISIBLE);
            otherCommandButton.setVisibility(View.GONE);
            break;

          case ORDER_SUCCESSPAY:
            buttonsGroup.setVisibility(View.VISIBLE);
            waitPayGroup.setVisibility(View.GONE);
            otherCommandButton.setVisibility(View.VISIBLE);
            otherCommandButton.setText(R.string.notify_shipping);
            otherCommandButton.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                Toast.makeText(getApplicationContext(), R.string.notify_shipping_success,
                  Toast.LENGTH_SHORT).show();
              }
            });
            break;

          case ORDER_SENDOUT:
            buttonsGroup.setVisibility(View.VISIBLE);
            waitPayGroup.setVisibility(View.GONE);
            otherCommandButton.setVisibility(View.VISIBLE);
            otherCommandButton.setText(R.string.notify_received);
            otherCommandButton.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                // Reads the order field when clicked, so it uses the most recent order id.
                orderPresenter.confirmReceipt(order.getOrderId());
              }
            });
            break;

          case ORDER_NOPAY_CLOSED:
          case ORDER_PAY_REFUND_CLOSED:
          case ORDER_SUCCESS_COMPLETE:
          case ORDER_CANCELED:
            buttonsGroup.setVisibility(View.GONE);
            break;
        }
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
    // Swallows the back key while a request is running.
    if (keyCode == KeyEvent.KEYCODE_BACK && progressShowing) {
      return false;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  private void bindOrder() {
    if (order != null) {
      stateView.setOrder(order);
      addressCommodity.setOrderContact(order.getOrderContact());
      addressCommodity.setCommodityList(order.getDescrip(), order.getCurrencyType());
      addressCommodity.setShipFee(order.getShipFee());
      paymentType = PaymentEnum.getPayment(order.getPayType());
      paymentInfoView.setOrder(order);
    }
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.pay_btn:
        onPayClick();
        break;

      case R.id.cancel_btn:
        showCancelDialog();
        break;
    }
  }

  private void onPayClick() {
    if (order != null) {
      // WeChat and Alipay first fetch pay info, which returns through onGetWeiXinPrepay or
      // onGetAliPrepay; PayPal goes straight to the token request.
      switch (paymentType) {
        case WXPAY:
        case ALIPAY:
          orderPresenter.getPayInfo(order.getOrderId());
          break;
        case PAYPAL:
          payPresenter.loadBraintreeToken();
          break;
      }
    }
  }

  /**
   * Stores the refreshed order before handing the prepay data to the wallet.
   */
  @Override public void onGetWeiXinPrepay(Order order, WeiXinPrepayOrder prepayOrder) {
    this.order = order;
    payPresenter.payWithWeixin(prepayOrder);
  }

  @Override public void onGetAliPrepay(Order order, AliPrepayOrder prepayOrder) {
    this.order = order;
    payPresenter.payWithAlipay(prepayOrder);
  }

  /**
   * Leads to onGetBraintreeToken, which starts the drop-in with this order's total.
   */
  @Override public void onGetOrder(Order order) {
    this.order = order;
    payPresenter.loadBraintreeToken();
  }

  @Override public void onOrderCancelled(Order order) {
    // OrderPresenter.cancelOrder reports a successful cancel through this callback.
    Toast.makeText(getApplicationContext(), R.string.canceled, Toast.LENGTH_SHORT).show();
    this.order = order;
    bindOrder();
    updateActionButtons();
  }

  /**
   * Rebinds so the new status updates the state view and the buttons.
   */
  @Override public void onReceiptConfirmed(Order order) {
    this.order = order;
    bindOrder();
    updateActionButtons();
  }

  @Override public void showProgressDialog() {
    progressShowing = true;
    progressBar.setVisibility(View.VISIBLE);
  }

  @Override public void hideProgressDialog() {
    progressShowing = false;
    progressBar.setVisibility(View.GONE);
  }

  @Override public void showError(final RequestCode requestCode, ErrCode errCode,
    final Object... args) {
    // Retry only acts for CANCEL_ORDER, where args[0] must be the order id String; other codes
    // offer a retry that does nothing.
    Snackbar.make(addressCommodity, errCode.Msg(), Snackbar.LENGTH_LONG)
      .setAction(getString(R.string.retry), new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          switch (requestCode) {
            case CANCEL_ORDER:
              orderPresenter.cancelOrder((String) args[0]);
              break;
          }
        }
      })
      .show();
  }

  @Override public void onOrderReceived(Order order) {
    refreshOrder(order);
  }

  /**
   * Each wallet result queries the order, and a failed result also shows a toast. The reply
   * arrives through onOrderReceived or onGetOrderWithMessage and refreshes this screen.
   */
  @Override public void onEventMainThread(Object object) {
    if (order == null) {
      return;
    }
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
      // Only these two status strings avoid the failure toast.
      if (!TextUtils.equals(resultStatus, "9000") && !TextUtils.equals(resultStatus, "8000")) {
        Toast.makeText(getApplicationContext(), R.string.order_pay_failed, Toast.LENGTH_SHORT)
          .show();
      }
      orderPresenter.queryOrder(order.getOrderId());
    }
  }

  @Override public void onGetBraintreeToken(String text) {
    CurrencyType currencyType = CurrencyType.getCurrencyType(order.getCurrencyType());
    // The int total goes out as text, so 1250 becomes "1250", paired with the currency's short
    // name.
    payPresenter.startBraintreePayment(text, String.valueOf(order.getTotal()),
      currencyType.shortName());
  }

  @Override public void onGetOrderWithMessage(Order order, String message) {
    refreshOrder(order);
  }

  /**
   * Here a failure only shows a toast; the order is not queried again.
   */
  @Override public void onPayFailed() {
    Toast.makeText(getApplicationContext(), R.string.order_pay_failed, Toast.LENGTH_SHORT).show();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // request code 1: Braintree drop-in payment
    if (requestCode == 1) {
      if (RESULT_OK == resultCode) {
        PaymentMethodNonce nonce =
          data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE");
        String stringNonce = nonce.getNonce();
        payPresenter.submitBraintreePayment(order.getOrderId(), stringNonce);
      }
    }
  }

  /**
   * Reasons come from a string array. Picking any one cancels the order by id alone; position and
   * text are not passed on.
   */
  private void showCancelDialog() {
    String[] temp = getResources().getStringArray(R.array.cancel_order_reason);
    new MaterialDialog.Builder(this).title(R.string.cancel_order)
      .titleColorRes(R.color.default_red_color)
      .theme(Theme.LIGHT)
      .items(temp)
      .itemsCallback(new MaterialDialog.ListCallback() {
        @Override
        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
          orderPresenter.cancelOrder(order.getOrderId());
        }
      })
      .show();
  }

  /**
   * Stays on this screen: it stores the order, shows a success toast when the status is
   * ORDER_SUCCESSPAY, clears progress, then rebinds views and buttons.
   */
  private void refreshOrder(Order order) {
    this.order = order;
    if (ServerOrderStatus.ORDER_SUCCESSPAY
      .equals(ServerOrderStatus.getStatusEnum(order.getStatus()))) {
      Toast.makeText(getApplicationContext(), R.string.pay_success, Toast.LENGTH_SHORT).show();
    }
    hideProgressDialog();
    bindOrder();
    updateActionButtons();
  }
}
