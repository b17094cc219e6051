/*
 * Sends four shopping cart operations to the server: listing carts, adding goods, deleting a cart
 * item and updating a count. Each result is reported to a ShoppingCartView. Every method follows
 * the same sequence: show the progress dialog, queue one request, then hide the dialog in either
 * listener before calling a success or showError callback. Errors carry a RequestCode naming the
 * operation plus the original arguments. A server-side non-OK code is mapped through
 * ErrCode.getErrCode, while a transport failure always reports NETWORK_ERR. No state is kept
 * besides the view.
 */
package app.ui.adapter;

import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.shop.AddToShopCartRequest;
import com.obmevia.virgo.net.shop.AddToShopCartResponse;
import com.obmevia.virgo.net.shop.DeleteFromShopCartRequest;
import com.obmevia.virgo.net.shop.GetShopCartsRequest;
import com.obmevia.virgo.net.shop.GetShopCartsResponse;
import com.obmevia.virgo.net.shop.UpdateShopCartRequest;
import com.obmevia.virgo.presenter.RequestCode;
import com.android.volley.Response;

public class ShopCartPresenter implements ListView2{

    private static final String TAG = ShopCartPresenter.class.getSimpleName();

    /**
     * Set once in the constructor. Every method dereferences it without a null check, so it must
     * be non-null.
     */
    private ShoppingCartView view;

    public ShopCartPresenter(ShoppingCartView shoppingCartView){
        view = shoppingCartView;
    }

    @Override
    public void loadShopCarts() {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new GetShopCartsRequest(
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((GetShopCartsResponse)response);
                    }

                    public void handleResponse(GetShopCartsResponse response){
                        view.hideProgressDialog();
                        if(response.getErrCode() != ErrCode.OK.Code()){
                            Log.e(TAG, "query failed, " + response.getErrMsg());
                            view.showError(RequestCode.GET_SHOP_CARTS,
                                    ErrCode.getErrCode(response.getErrCode()));
                        } else {
                            // The cart list is passed to onGetShopCartsSucces exactly as returned,
                            // including when it is null or empty.
                            view.onGetShopCartsSucces(response.getShopCarts());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        Log.e(TAG, "query failed, " + e.getMessage());

                        view.hideProgressDialog();

                        view.showError(RequestCode.GET_SHOP_CARTS, ErrCode.NETWORK_ERR);
                    }
                }
        ));
    }

    @Override
    public void addToShopCart(final int goodsId, final int count) {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new AddToShopCartRequest(goodsId, count,
                new Response.Listener(){
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((AddToShopCartResponse) response);
                    }

                    public void handleResponse(AddToShopCartResponse response){
                        view.hideProgressDialog();
                        // A missing cart object counts as a failure even when the code is OK. In
                        // that case, showError receives ErrCode.getErrCode applied to the OK code.
                        if(response.getErrCode() != ErrCode.OK.Code() ||
                                response.getShoppingCart() == null){
                            Log.e(TAG, "add failed, " + response.getErrMsg());

                            // goodsId and count are passed back with the error, so the view gets
                            // the values of the failed request.
                            view.showError(
                                    RequestCode.ADD_SHOP_CART,
                                    ErrCode.getErrCode(response.getErrCode()),
                                    goodsId,
                                    count);
                        } else {
                            view.onAddToCartSuccess(response.getShoppingCart());
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        Log.e(TAG, "add failed, " + e.getMessage());

                        view.hideProgressDialog();

                        view.showError(RequestCode.ADD_SHOP_CART,
                                ErrCode.NETWORK_ERR, goodsId, count);
                    }
                }
        ));
    }

    @Override
    public void deleteFromShopCart(final String cartItemId) {
        view.showProgressDialog();

        // cartItemId is a String, unlike the int goodsId used by add and update.
        VolleyRequestManager.addRequest(new DeleteFromShopCartRequest(cartItemId,
                new Response.Listener(){
                    @Override
                    public void onResponse(Object response) {
                        // Delete and update only read the error code, so the response is cast to
                        // the plain BaseResponse.
                        handleResponse((BaseResponse)response);
                    }

                    public void handleResponse(BaseResponse response){
                        view.hideProgressDialog();
                        if(response.getErrCode() != ErrCode.OK.Code()){
                            Log.e(TAG, "delete failed, " + response.getErrMsg());
                            view.showError(
                                    RequestCode.DELETE_SHOP_CART,
                                    ErrCode.getErrCode(response.getErrCode()),
                                    cartItemId);
                        } else {
                            // Success hands back the id that was sent rather than data from the
                            // response.
                            view.onDeleteFromCartSuccess(cartItemId);
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        Log.e(TAG, "delete failed, " + e.getMessage());

                        view.hideProgressDialog();

                        view.showError(RequestCode.DELETE_SHOP_CART,
                                ErrCode.NETWORK_ERR,
                                cartItemId);
                    }
                }
        ));
    }

    @Override
    public void updateShopCart(final int goodsId, final int count) {
        view.showProgressDialog();
        // Update is keyed by goodsId together with count, the same arguments add takes, not by a
        // cart item id.
        VolleyRequestManager.addRequest(new UpdateShopCartRequest(goodsId, count,
                new Response.Listener(){
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((BaseResponse) response);
                    }

                    public void handleResponse(BaseResponse response){
                        view.hideProgressDialog();
                        if(response.getErrCode() != ErrCode.OK.Code()){
                            Log.e(TAG, "update failed, " + response.getErrMsg());

                            view.showError(
                                    RequestCode.UPDATE_SHOP_CART,
                                    ErrCode.getErrCode(response.getErrCode()),
                                    goodsId,
                                    count);
                        } else {
                            // The view receives the same goodsId and count that were sent.
                            view.onUpdateInCartSuccess(goodsId, count);
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        Log.e(TAG, "update failed, " + e.getMessage());

                        view.hideProgressDialog();

                        view.showError(RequestCode.UPDATE_SHOP_CART,
                                ErrCode.NETWORK_ERR,
                                goodsId,
                                count);
                    }
                }
        ));
    }
}
