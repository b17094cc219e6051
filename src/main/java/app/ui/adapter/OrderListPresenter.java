/*
 * Fetches the order list for one order type and hands it to an OrderListView. loadOrders shows the
 * progress dialog and sends QueryOrderListRequest with the type's server status value. On a reply
 * it hides the dialog and reports either the error or the orders, in both cases together with the
 * original orderType.
 */
package app.ui.adapter;

import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.shop.OrderTypeEnum;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.shop.QueryOrderListRequest;
import com.obmevia.virgo.net.shop.QueryOrderListResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.android.volley.Response;

public class OrderListPresenter implements OrderTypeView {

    private OrderListView listView;
    private static final String logTag = OrderListPresenter.class.getSimpleName();

    public OrderListPresenter(OrderListView view) {
        listView = view;
    }

    @Override
    public void loadOrders(final OrderTypeEnum orderType) {
        listView.showProgressDialog();
        // orderType.serverStatus() turns the client enum into the value carried by the request.
        // The enum itself is kept (final) so that the callbacks can tag their results with it.
        VolleyRequestManager.addRequest(new QueryOrderListRequest(orderType.serverStatus(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((QueryOrderListResponse) response);
            }

            public void handleResponse(QueryOrderListResponse response) {
                listView.hideProgressDialog();
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(logTag, "query failed, " + response.getErrMsg());
                    // The order type travels with the error, so the view knows which list failed.
                    listView.showError(RequestCode.QUERY_ORDERS, ErrCode.getErrCode(response.getErrCode()), orderType);
                } else {
                    // Passing orderType back lets the view tell apart replies for different types
                    // when more than one request is in flight.
                    listView.onGetOrderList(orderType, response.getOrders());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "query failed, " + error.getMessage());
                listView.hideProgressDialog();
                listView.showError(RequestCode.QUERY_ORDERS, ErrCode.NETWORK_ERR, orderType);
            }
        }));
    }

}
