package app.ui.adapter;

import com.obmevia.virgo.model.pay.AliPrepayOrder;
import com.obmevia.virgo.model.pay.WeiXinPrepayOrder;

/**
 * Callbacks for the two prepay order kinds, errors and results keyed by payWay, and hiding the
 * loading indicator.
 */
public interface PrepayView {
    void onGetWeiXinPrepay(WeiXinPrepayOrder weiXinPrepayOrder);

    void onGetAliPrepay(AliPrepayOrder aliPrepayOrder);

    void showPayError(String payWay, String errMsg);

    void onPayResult(String payWay, String result, String detail);

    void hideLoading();
}
