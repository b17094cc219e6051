/*
 * Runs order operations against the server for an OrderView: creating an order, cancelling it,
 * confirming receipt, fetching payment data for an existing order, and querying one order. Every
 * method has the same shape: show the progress dialog, queue a Volley request, then in either
 * listener hide the dialog. A non-OK server code or NETWORK_ERR is reported through showError,
 * with a RequestCode and the method's original argument. Success callbacks differ: createOrder and
 * getPayInfo deliver the order with a prepay body, while the others deliver the order returned by
 * the server.
 */
package app.ui.adapter;

import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.shop.CreateOrderParameter;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.shop.CancelOrderRequest;
import com.obmevia.virgo.net.shop.CancelOrderResponse;
import com.obmevia.virgo.net.shop.ConfirmReceiptRequest;
import com.obmevia.virgo.net.shop.ConfirmReceiptResponse;
import com.obmevia.virgo.net.shop.CreateOrderRequest;
import com.obmevia.virgo.net.shop.CreateOrderResponse;
import com.obmevia.virgo.net.shop.GetPayInfoRequest;
import com.obmevia.virgo.net.shop.GetPayInfoResponse;
import com.obmevia.virgo.net.shop.QueryOrderRequest;
import com.obmevia.virgo.net.shop.QueryOrderResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.android.volley.Response;

public class OrderPresenter implements CreateOrderView {

    private OrderView orderView;
    private static final String logTag = OrderPresenter.class.getSimpleName();


    public OrderPresenter(OrderView view) {
        orderView = view;
    }

    @Override
    public void createOrder(final CreateOrderParameter parameter) {
        // The dialog shown here is hidden as the first step of both listeners below.
        orderView.showProgressDialog();
        VolleyRequestManager.addRequest(new CreateOrderRequest(parameter, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((CreateOrderResponse) response);
            }

            public void handleResponse(CreateOrderResponse response) {
                orderView.hideProgressDialog();
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(logTag, "create failed, " + response.getErrMsg());
                    // The full CreateOrderParameter, not just an id, is returned with the error.
                    orderView.showError(RequestCode.CREATE_ORDER, ErrCode.getErrCode(response.getErrCode()), parameter);
                } else {
                    // The branch follows the pay type the client chose, not what the reply
                    // contains. WXPAY reads only the WeChat body, ALIPAY only the Alipay body, and
                    // PAYPAL only the order. A pay type with no case here hides the dialog but
                    // fires no view callback.
                    switch (parameter.getPayType()) {
                        case WXPAY:
                            orderView.onGetWeiXinPrepay(response.getOrder(), response.getWxPayReqBody());
                            break;
                        case ALIPAY:
                            orderView.onGetAliPrepay(response.getOrder(), response.getAliPayReqBody());
                            break;
                        case PAYPAL:
                            // For PAYPAL only the created order is delivered, with no prepay body.
                            orderView.onGetOrder(response.getOrder());
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "create failed, " + error.getMessage());
                orderView.hideProgressDialog();
                orderView.showError(RequestCode.CREATE_ORDER, ErrCode.NETWORK_ERR, parameter);
            }
        }));
    }

    @Override
    public void cancelOrder(final String orderId) {
        orderView.showProgressDialog();
        VolleyRequestManager.addRequest(new CancelOrderRequest(orderId, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((CancelOrderResponse) response);
            }

            public void handleResponse(CancelOrderResponse response) {
                orderView.hideProgressDialog();
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(logTag, "cancel failed, " + response.getErrMsg());
                    // The order id the caller sent is passed back with the error.
                    orderView.showError(RequestCode.CANCEL_ORDER, ErrCode.getErrCode(response.getErrCode()), orderId);
                } else {
                    // The view gets the order from the reply in its cancelled state, not the id it
                    // sent.
                    orderView.onOrderCancelled(response.getOrder());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "cancel failed, " + error.getMessage());
                orderView.hideProgressDialog();
                orderView.showError(RequestCode.CANCEL_ORDER, ErrCode.NETWORK_ERR, orderId);
            }
        }));
    }

    @Override
    public void confirmReceipt(final String orderId) {
        orderView.showProgressDialog();
        VolleyRequestManager.addRequest(new ConfirmReceiptRequest(orderId, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((ConfirmReceiptResponse) response);
            }

            public void handleResponse(ConfirmReceiptResponse response) {
                orderView.hideProgressDialog();
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(logTag, "cancel failed, " + response.getErrMsg());
                    // The error is reported under CONFIRM_ORDER_RECEIVED, with the order id passed
                    // back to the view.
                    orderView.showError(RequestCode.CONFIRM_ORDER_RECEIVED, ErrCode.getErrCode(response.getErrCode()), orderId);
                } else {
                    // On success the view receives the order from the reply, not the id it sent.
                    orderView.onReceiptConfirmed(response.getOrder());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "cancel failed, " + error.getMessage());
                orderView.hideProgressDialog();
                orderView.showError(RequestCode.CONFIRM_ORDER_RECEIVED, ErrCode.NETWORK_ERR, orderId);
            }
        }));
    }

    @Override
    public void getPayInfo(final String orderId) {
        orderView.showProgressDialog();
        VolleyRequestManager.addRequest(new GetPayInfoRequest(orderId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((GetPayInfoResponse) response);
            }

            public void handleResponse(GetPayInfoResponse response) {
                orderView.hideProgressDialog();
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(logTag, "create failed, " + response.getErrMsg());
                    // Failures are reported under GET_ORDER_PAY_INFO with the order id.
                    orderView.showError(RequestCode.GET_ORDER_PAY_INFO, ErrCode.getErrCode(response.getErrCode()), orderId);
                } else {
                    // Unlike createOrder, the channel here is chosen by which body the server
                    // filled. WeChat is checked first, so a reply with both bodies goes to
                    // onGetWeiXinPrepay. A reply with neither body hides the dialog and fires no
                    // success callback.
                    if (response.getWxPayReqBody() != null) {
                        orderView.onGetWeiXinPrepay(response.getOrder(), response.getWxPayReqBody());
                    } else  if (response.getAliPayReqBody() != null) {
                        orderView.onGetAliPrepay(response.getOrder(), response.getAliPayReqBody());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "create failed, " + error.getMessage());
                orderView.hideProgressDialog();
                orderView.showError(RequestCode.GET_ORDER_PAY_INFO, ErrCode.NETWORK_ERR, orderId);
            }
        }));
    }

    @Override
    public void queryOrder(final String orderId) {
        orderView.showProgressDialog();
        VolleyRequestManager.addRequest(new QueryOrderRequest(orderId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((QueryOrderResponse) response);
            }

            public void handleResponse(QueryOrderResponse response) {
                orderView.hideProgressDialog();
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(logTag, "query failed, " + response.getErrMsg());
                    // Both failure kinds use QUERY_ONE_ORDER and pass back the queried id.
                    orderView.showError(RequestCode.QUERY_ONE_ORDER, ErrCode.getErrCode(response.getErrCode()), orderId);
                } else {
                    // The single order from the reply is handed to onOrderReceived.
                    orderView.onOrderReceived(response.getOrder());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "query failed, " + error.getMessage());
                orderView.hideProgressDialog();
                orderView.showError(RequestCode.QUERY_ONE_ORDER, ErrCode.NETWORK_ERR, orderId);
            }
        }));
    }
}
