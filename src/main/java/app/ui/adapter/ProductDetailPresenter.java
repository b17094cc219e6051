/*
 * Fetches one product's details by id for a ProductView. The request is queued with the progress
 * dialog shown, and each listener hides it. On success the reply's product info and SKU list are
 * combined into a single Product for onGetProduct. Both failure kinds report
 * RequestCode.PRODUCT_DETAIL together with the id.
 */
package app.ui.adapter;

import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.shop.Product;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.shop.ProductDetailRequest;
import com.obmevia.virgo.net.shop.ProductDetailResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.android.volley.Response;

public class ProductDetailPresenter implements ValueListener {

    private static final String logTag = ProductDetailPresenter.class.getSimpleName();
    private ProductView detailView;


    public ProductDetailPresenter(ProductView view) {
        detailView = view;
    }

    @Override
    public void loadProductDetail(final int id) {
        detailView.showProgressDialog();
        VolleyRequestManager.addRequest(new ProductDetailRequest(id, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((ProductDetailResponse) response);
            }

            public void handleResponse(ProductDetailResponse response) {
                detailView.hideProgressDialog();
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(logTag, "query failed, " + response.getErrMsg());
                    // The requested id is passed back with the error.
                    detailView.showError(RequestCode.PRODUCT_DETAIL, ErrCode.getErrCode(response.getErrCode()), id);
                } else {
                    // The product info and the SKU infos arrive as separate fields in the reply
                    // and are joined here, so the view always receives one Product.
                    detailView.onGetProduct(new Product(response.getProductInfo(), response.getSkuInfos()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "query failed, " + error.getMessage());
                detailView.hideProgressDialog();
                detailView.showError(RequestCode.PRODUCT_DETAIL, ErrCode.NETWORK_ERR, id);
            }
        }));
    }

}
