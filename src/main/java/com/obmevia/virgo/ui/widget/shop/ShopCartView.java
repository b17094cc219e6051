/*
 * Cart icon with a number badge that loads the user's carts as soon as it is constructed. The view
 * creates a ShopCartPresenter with itself as the callback target. On success it hands the carts to
 * the singleton ShopCartAdapter and shows that adapter's total. On failure it shows a Snackbar
 * whose retry action reloads only for GET_SHOP_CARTS. A click opens ShopCartActivity. The
 * progress, add, update and delete callbacks are empty, so those events leave the badge unchanged.
 */
package com.obmevia.virgo.ui.widget.shop;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.shop.ShoppingCart;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.shop.ShopCartActivity;
import com.obmevia.virgo.ui.adapter.shop.ShopCartAdapter;

import java.util.List;

import app.ui.adapter.ShopCartPresenter;
import app.ui.adapter.ShoppingCartView;

/**
 * Shopping cart view.
 */
public class ShopCartView extends FrameLayout implements View.OnClickListener,
        ShoppingCartView {
    private static final String TAG = ShopCartView.class.getSimpleName();

    private ShopCartPresenter shopCartPresenter;

    private Context mContext;
    private TextView mNumView;

    public ShopCartView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ShopCartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ShopCartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Loading starts from the constructor, so every instance inflated from XML or code issues its
     * own load request.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.shop_cart_icon_layout, this, true);
        mNumView = (TextView) findViewById(R.id.num);
        shopCartPresenter = new ShopCartPresenter(this);
        shopCartPresenter.loadShopCarts();
        setOnClickListener(this);
    }

    /**
     * A count of 0 hides the badge entirely, while 3 shows the text "3"; any nonzero count,
     * negative included, is shown as-is.
     */
    public void setNum(int num) {
        mNumView.setText("" + num);
        mNumView.setVisibility(num == 0 ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, ShopCartActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void showProgressDialog() {
    }

    @Override
    public void hideProgressDialog() {
    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, Object... params) {
        Snackbar.make(this, errCode.Msg(), Snackbar.LENGTH_SHORT)
                .setAction(mContext.getString(R.string.retry), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only GET_SHOP_CARTS has a retry; for any other request code the action
                        // button does nothing.
                        switch (requestCode) {
                            case GET_SHOP_CARTS:
                                shopCartPresenter.loadShopCarts();
                                break;
                        }
                    }
                }).show();
    }

    @Override
    public void onGetShopCartsSucces(List<ShoppingCart> carts) {
        // The badge shows the shared adapter's total after addCarts rather than carts.size(), so
        // it reflects whatever that singleton reports.
        ShopCartAdapter.getInstance().addCarts(carts);
        setNum(ShopCartAdapter.getInstance().getTotalNumber());
    }

    @Override
    public void onAddToCartSuccess(ShoppingCart shoppingCart) {
    }

    @Override
    public void onUpdateInCartSuccess(int position, int number) {
    }

    @Override
    public void onDeleteFromCartSuccess(String deleteMsg) {
    }

}
