/*
 * Order callbacks: the fetch, cancel, confirm-receipt and receive results each return the Order,
 * while the two prepay callbacks pair the Order with an AliPrepayOrder or a WeiXinPrepayOrder.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.pay.AliPrepayOrder;
import com.obmevia.virgo.model.pay.WeiXinPrepayOrder;
import com.obmevia.virgo.model.shop.Order;

public interface OrderView extends RequestView {
    void onGetOrder(Order order);
    void onGetAliPrepay(Order order, AliPrepayOrder aliPrepayOrder);
    void onGetWeiXinPrepay(Order order, WeiXinPrepayOrder weiXinPrepayOrder);
    void onOrderCancelled(Order order);
    void onReceiptConfirmed(Order order);
    void onOrderReceived(Order order);
}
