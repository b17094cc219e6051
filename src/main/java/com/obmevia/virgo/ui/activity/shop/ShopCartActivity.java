/*
 * Manages the shopping cart over the shared ShopCartAdapter singleton, which tracks two
 * selections: items checked for purchase in normal mode and items checked for deletion in manager
 * mode. The toolbar's manager item switches between the modes, swapping the payment bar for the
 * delete bar; onStop always returns to normal mode. Quantity changes and deletions go to the
 * server through the cart presenter, and the adapter's stored quantity changes and rows are
 * deleted only in the success callbacks. The adapter's listener keeps the total price, the
 * checkout and delete counts and both select-all boxes current, and checkout passes the checked
 * items to order confirmation as a JSON wrap.
 */
package com.obmevia.virgo.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.shop.OrderCommodityWrap;
import com.obmevia.virgo.model.shop.ShoppingCart;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.adapter.shop.ShopCartAdapter;

import java.util.List;

import app.ui.adapter.AppHelper;
import app.ui.adapter.DividerDecoration;
import app.ui.adapter.JsonUtils;
import app.ui.adapter.ListView2;
import app.ui.adapter.ShopCartPresenter;
import app.ui.adapter.ShoppingCartView;

/**
 * 购物车
 */
public class ShopCartActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener,
        ShoppingCartView {

    private RecyclerView recyclerView;
    private ViewGroup paymentLayout;
    private CheckBox selectAllBuyCheck;
    private TextView totalPriceText;
    private Button checkoutButton;
    private ViewGroup deleteLayout;
    private CheckBox selectAllDeleteCheck;
    private Button deleteButton;

    private ViewGroup selectAllBuyLayout;

    private ViewGroup selectAllDeleteLayout;
    private TextView titleText;


    /**
     * The same singleton instance is used by the shop and product detail screens, so edits here
     * are visible there.
     */
    private ShopCartAdapter cartAdapter;

    private ListView2 cartPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_cart;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setOnMenuItemClickListener(this);
        //实例化UI
        initViews();

        cartPresenter = new ShopCartPresenter(this);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText(R.string.shopping_cart);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        paymentLayout = (ViewGroup) findViewById(R.id.payment_ll);
        selectAllBuyLayout = (ViewGroup) findViewById(R.id.select_all_to_buy_ll);
        selectAllBuyCheck = (CheckBox) findViewById(R.id.select_all_to_buy_btn);
        totalPriceText = (TextView) findViewById(R.id.total_price);
        checkoutButton = (Button) findViewById(R.id.buy_it_now);

        deleteLayout = (ViewGroup) findViewById(R.id.delete_ll);

        selectAllDeleteLayout = (ViewGroup)findViewById(R.id.select_all_to_del_ll);

        selectAllDeleteCheck = (CheckBox) findViewById(R.id.select_all_to_del_btn);
        deleteButton = (Button) findViewById(R.id.delete);

        selectAllBuyLayout.setOnClickListener(this);
        checkoutButton.setOnClickListener(this);
        selectAllDeleteLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);



        // Unchecking clears the delete selection only when every item was selected. For example,
        // with 3 items all selected, unticking one item drops the count to 2. updateDeleteSummary
        // then unticks this box, and the listener leaves the other 2 selected.
        selectAllDeleteCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //全选
                    cartAdapter.selectAllManager();
                } else {
                    if (cartAdapter.getManagerCheckedCount() == cartAdapter.getItemCount()) {
                        //取消全选
                        cartAdapter.clearManagerChecked();
                    }
                }
            }
        });
        // Uses the same guard as the delete box: an uncheck caused by deselecting a single item
        // does not clear the other checked items.
        selectAllBuyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //全选
                    cartAdapter.selectAll();
                } else {
                    if (cartAdapter.getCheckedSkuCount() == cartAdapter.getItemCount()) {
                        //取消全选
                        cartAdapter.clearChecked();
                    }
                }
            }
        });


        cartAdapter = ShopCartAdapter.getInstance();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration dividerDecoration = new DividerDecoration(this,
                1, R.drawable.product_list_divider);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setAdapter(cartAdapter);

        cartAdapter.setListener(new ShopCartAdapter.OnCartChangeListener() {
            @Override
            public void onSelectionChanged(int totalPrice, String curSymbol, int selectedCount, int selectedSkuCount) {
                updateSummary(totalPrice, curSymbol, selectedCount, selectedSkuCount);


            }

            @Override
            public void onQuantityChanged(int index, int newNumber) {

                // The index may not map to a cart entry, in which case no request is sent.
                ShoppingCart shoppingCart = cartAdapter.getCart(index);
                if(shoppingCart != null) {
                    // Only the request is sent here; the adapter's stored quantity changes in
                    // onUpdateInCartSuccess.
                    cartPresenter.updateShopCart(shoppingCart.getSkuId(), newNumber);
                }

            }

            @Override
            public void onSelectedCountChanged(int selectedCount) {
                updateDeleteSummary(selectedCount);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The summary is recomputed on resume because items may have been added to the shared
        // adapter elsewhere.
        updateSummary(cartAdapter.getCheckedTotalPrice(), cartAdapter.getCheckedSymbol(), cartAdapter.getCheckedNumber(), cartAdapter.getCheckedSkuCount());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen always resets it to normal mode.
        setMode(ShopCartAdapter.MODE.NORMAL);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean eventConsumed = false;
        switch (item.getItemId()) {
            case R.id.manager:
                // The mode is chosen from the item's current title, which alternates between the
                // "manager" and "complete" strings.
                if (getString(R.string.manager).equals(item.getTitle())) {
                    setMode(ShopCartAdapter.MODE.MANAGER);
                    item.setTitle(getString(R.string.complete));
                } else {
                    setMode(ShopCartAdapter.MODE.NORMAL);
                    item.setTitle(getString(R.string.manager));
                }
                eventConsumed = true;
                break;
            default:
                // Any other toolbar item is also reported as handled.
                eventConsumed = true;
        }

        return eventConsumed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_manager, menu);
        return true;


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean eventConsumed = false;

        switch (item.getItemId()) {
            default:
                eventConsumed = super.onOptionsItemSelected(item);
        }

        return eventConsumed;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all_to_buy_ll:
                // Tapping the row toggles the checkbox, which fires its change listener.
                selectAllBuyCheck.toggle();
                break;
            case R.id.select_all_to_del_ll:
                selectAllDeleteCheck.toggle();
                break;
            case R.id.buy_it_now:
                goToCheckout();
                break;
            case R.id.delete:
                confirmDelete();
                break;
            default:
                break;

        }
    }


    private void setMode(ShopCartAdapter.MODE mode) {
        cartAdapter.setMode(mode);
        // Exactly one of the two bottom bars is visible: the payment bar in normal mode and the
        // delete bar in manager mode.
        paymentLayout.setVisibility(mode.equals(ShopCartAdapter.MODE.NORMAL) ? View.VISIBLE : View.GONE);
        deleteLayout.setVisibility(!mode.equals(ShopCartAdapter.MODE.NORMAL) ? View.VISIBLE : View.GONE);
    }


    public void updateSummary(int totalPrice, String curSymbol, int checkedNum, int checkedSkuNum) {
        // The text is the total-price label, a colon, the currency symbol (or nothing when the
        // symbol is empty) and the formatted price.
        totalPriceText.setText(String.format("%s:%s%s", getString(R.string.total_price),
                (TextUtils.isEmpty(curSymbol) ? "" : curSymbol), AppHelper.formatPrice(totalPrice)));

        checkoutButton.setText(String.format("%s(%d)", getString(R.string.check_out), checkedNum));
        // Select-all is ticked only when the cart is non-empty and every item is checked, so an
        // empty cart (0 of 0) leaves it unticked.
        selectAllBuyCheck.setChecked(cartAdapter.getItemCount() > 0 && checkedSkuNum == cartAdapter.getItemCount());
    }

    public void updateDeleteSummary(int selectedCount) {
        deleteButton.setText(String.format("%s(%d)", getString(R.string.delete), selectedCount));
        // The box is ticked when the selected count equals the item count, such as 2 of 2.
        selectAllDeleteCheck.setChecked(selectedCount == cartAdapter.getItemCount());
    }

    private void confirmDelete() {
        int selectedCount = cartAdapter.getManagerCheckedCount();
        // A count below 2 uses the singular word, so 0 and 1 read "commodity" and 2 or more read
        // "commodities".
        String msg = String.format(getString(R.string.confirm_delete_in_cart),
                selectedCount,
                (selectedCount < 2 ? getString(R.string.commodity) : getString(R.string.commodities)));

        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content(msg)
                .contentColorRes(R.color.black)
                .negativeColorRes(R.color.body_text_color)
                .positiveColorRes(R.color.black)
                .negativeText(R.string.cancel)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String ids = cartAdapter.getManagerCheckedIds();
                        // No request is sent when the adapter reports no checked ids.
                        if(!TextUtils.isEmpty(ids)) {
                            cartPresenter.deleteFromShopCart(ids);
                        }
                    }
                }).show();
    }

    @Override
    public void onGetShopCartsSucces(List<ShoppingCart> shoppingCartList) {

    }

    @Override
    public void onAddToCartSuccess(ShoppingCart newShoppingCart) {

    }

    @Override
    public void onDeleteFromCartSuccess(String deletedCartIds) {
        // The rows are removed using the ids string the server confirmed.
        cartAdapter.deleteCartsByIds(deletedCartIds);
    }

    @Override
    public void onUpdateInCartSuccess(int index, int newNumber) {
        cartAdapter.updateNumber(index, newNumber);
        // The summary is recomputed because a quantity change alters the checked total price and
        // count.
        updateSummary(cartAdapter.getCheckedTotalPrice(), cartAdapter.getCheckedSymbol(), cartAdapter.getCheckedNumber(), cartAdapter.getCheckedSkuCount());
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object... args) {
        // The message is the loading-error string followed by errCode's string form. For
        // UPDATE_SHOP_CART, retry expects the SKU id and new number in args. For DELETE_SHOP_CART,
        // it expects the ids string in args[0].
        Snackbar.make(recyclerView, getString(R.string.common_loading_error) + errCode, Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                            public void onClick(View v) {
                                switch (requestCode){
                                    case UPDATE_SHOP_CART:
                                        cartPresenter.updateShopCart((int) args[0], (int)args[1]);
                                        break;
                                    case DELETE_SHOP_CART:
                                        cartPresenter.deleteFromShopCart((String) args[0]);
                                        break;
                                    default:
                                        break;
                                }

                            }
                        }).show();
    }

    private void goToCheckout() {
        // Checkout needs at least one checked item; otherwise a toast asks the user to choose one.
        if (cartAdapter.getCheckedNumber() < 1) {
            Toast.makeText(getApplicationContext(), R.string.choose_buy_commodity, Toast.LENGTH_SHORT).show();
        }
        else{
            Intent intent = new Intent(this, OrderConfirmActivity.class);
            OrderCommodityWrap orderCommodityWrap = new OrderCommodityWrap();
            orderCommodityWrap.setCommodityList(cartAdapter.getCheckedOrderItems());
            // The wrap carries a single currency type, taken from the checked items through the
            // adapter.
            orderCommodityWrap.setCurrencyType(cartAdapter.getCheckedCurType());
            intent.putExtra("shop_cart_wrap", JsonUtils.toJson(orderCommodityWrap));
            // Unlike the product screen, the cart stays open under order confirmation.
            startActivity(intent);
        }
    }

}
