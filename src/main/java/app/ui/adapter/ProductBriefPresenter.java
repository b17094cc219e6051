/*
 * Loads pages of product summaries of one kind for a ProductBriefView, with a fixed page size of
 * 20. loadDeviceProducts and loadCourseProducts each call queryProducts with the matching
 * ProductKind value. The view receives each non-null page and, when a page comes back short, an
 * end-of-list signal through onEmptyProducts.
 */
package app.ui.adapter;

import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.shop.ProductKind;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.shop.ProductBriefListRequest;
import com.obmevia.virgo.net.shop.ProductBriefListResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.android.volley.Response;

public class ProductBriefPresenter implements CountView {

    private ProductBriefView productView;
    private static final String logTag = ProductBriefPresenter.class.getSimpleName();
    /**
     * Sent with every request, and also the threshold below which a page counts as the last one.
     */
    private final int pageSize = 20;

    public ProductBriefPresenter(ProductBriefView view) {
        productView = view;
    }

    public void queryProducts(final int pKind, final int page) {
        productView.showProgressDialog();
        VolleyRequestManager.addRequest(new ProductBriefListRequest(pKind, page, pageSize, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((ProductBriefListResponse) response);
            }

            public void handleResponse(ProductBriefListResponse response) {
                productView.hideProgressDialog();
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(logTag, "query failed, " + response.getErrMsg());
                    // The kind and page number travel with the error, so the view can repeat
                    // exactly that request.
                    productView.showError(RequestCode.QUERY_PRODUCT_BRIEF, ErrCode.getErrCode(response.getErrCode()), pKind, page);
                } else {
                    // A full page of 20 only delivers products. A page of 12 delivers them and
                    // then calls onEmptyProducts. A null list skips onGetProductBriefs and goes
                    // straight to onEmptyProducts. When the last page is exactly full, one more
                    // request is needed, and it returns fewer than 20.
                    if (response.getProducts() != null) {
                        productView.onGetProductBriefs(response.getProducts());
                    }
                    // no more
                    if (response.getProducts() == null || response.getProducts().size() < pageSize) {
                        productView.onEmptyProducts();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "query failed, " + error.getMessage());
                productView.hideProgressDialog();
                productView.showError(RequestCode.QUERY_PRODUCT_BRIEF, ErrCode.NETWORK_ERR, pKind, page);
            }
        }));
    }

    @Override
    public void loadDeviceProducts(int page) {
        queryProducts(ProductKind.P_DEVICE.getValue(), page);
    }

    @Override
    public void loadCourseProducts(int page) {
        queryProducts(ProductKind.P_COURSE.getValue(), page);
    }
}
