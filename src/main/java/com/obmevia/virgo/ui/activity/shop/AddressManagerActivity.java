/*
 * Lists the user's saved delivery contacts and lets the user add, select and delete them. The list
 * is shown through the adapter from ShopAddressAdapter.getInstance, which AddressEditActivity also
 * calls when it saves a contact, so coming back from that screen only needs a refresh in onResume.
 * onCreate requests the contacts and the country list, and results arrive through the ContactView
 * and ShipFeeView callbacks. A toolbar item switches between normal mode, which shows the add
 * button, and manager mode, which shows the delete button. Deleting goes through a confirm dialog
 * to the presenter, and the adapter drops the ids on success.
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.shop.CountryShipFee;
import com.obmevia.virgo.model.shop.OrderContact;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.adapter.shop.ShopAddressAdapter;

import java.util.List;

import app.ui.adapter.AppPreferences;
import app.ui.adapter.ContactPresenter;
import app.ui.adapter.ContactView;
import app.ui.adapter.CountryShipFeePresenter;
import app.ui.adapter.DividerDecoration;
import app.ui.adapter.OrderContactView;
import app.ui.adapter.ShipFeeView;
import app.ui.adapter.ToggleView;

public class AddressManagerActivity extends BaseActivity implements
        Toolbar.OnMenuItemClickListener, View.OnClickListener, ContactView, ShipFeeView {
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private Button addButton;
    private Button deleteButton;
    private TextView toolbarTitle;

    /**
     * Taken from ShopAddressAdapter.getInstance, the same call AddressEditActivity uses to add
     * saved contacts.
     */
    private ShopAddressAdapter adapter;
    private OrderContactView contactPresenter;
    private ToggleView shipFeePresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_address_manager;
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

        // initViews runs before the presenters start loading, so the adapter, the progress bar and
        // the Snackbar anchor exist for their callbacks.
        initViews();

        contactPresenter = new ContactPresenter(this);
        shipFeePresenter = new CountryShipFeePresenter(this, this);

        contactPresenter.loadContacts();
        // The country list is requested here as well; its success callback below does nothing, but
        // a failure still offers a retry through showError.
        shipFeePresenter.loadCountryShipFeeList();
    }

    private void initViews(){
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.address_manager);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        addButton = (Button) findViewById(R.id.add);
        deleteButton = (Button) findViewById(R.id.delete);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        DividerDecoration divider = new DividerDecoration(this,
                1, R.drawable.product_list_divider);
        recyclerView.addItemDecoration(divider);

        adapter = ShopAddressAdapter.getInstance();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes rows that AddressEditActivity may have added to the same adapter; skipped
        // while the adapter holds no items.
        if(adapter.getItemCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Remember the currently selected contact for later orders
        int selectedId = adapter.getSelectedContactId();
        if(selectedId > -1){
            AppPreferences.getInstance().setOrderContactId(selectedId);
        }

        // Leaving the screen always switches back to normal mode, restoring the add button and
        // hiding the delete button.
        setMode(ShopAddressAdapter.MODE.NORMAL);
    }

    @Override
    protected void onDestroy() {
        // The adapter instance is also reached through getInstance elsewhere, so the RecyclerView
        // is detached from it before this activity goes away.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.manager:
                // The mode is chosen from the item's current title: the manager title enters
                // manager mode and becomes the complete title, and any other title returns to
                // normal mode and restores the manager title.
                if(getString(R.string.manager).equals(item.getTitle())){
                    setMode(ShopAddressAdapter.MODE.MANAGER);
                    item.setTitle(getString(R.string.complete));
                }else{
                    setMode(ShopAddressAdapter.MODE.NORMAL);
                    item.setTitle(getString(R.string.manager));
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_manager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add:
                startActivity(new Intent(this, AddressEditActivity.class));
                break;
            case R.id.delete:
                confirmDelete();
                break;
            default:
                break;
        }
    }

    /**
     * The add and delete buttons are never visible at the same time: normal mode shows add, every
     * other mode shows delete.
     */
    private void setMode(ShopAddressAdapter.MODE mode){
        adapter.setMode(mode);
        addButton.setVisibility(mode.equals(ShopAddressAdapter.MODE.NORMAL) ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(mode.equals(ShopAddressAdapter.MODE.NORMAL) ? View.GONE : View.VISIBLE);
    }

    private void confirmDelete(){
        // With nothing checked only a toast is shown. Otherwise the count goes into the confirm
        // text; with 3 checked, the format string gets 3 and the ship address string.
        int total = adapter.getCheckedCount();
        if(total == 0){
            Toast.makeText(getApplicationContext(), R.string.do_not_select, Toast.LENGTH_SHORT).show();
            return;
        }

        String concat = String.format(getString(R.string.confirm_delete_in_cart), total,
                getString(R.string.ship_address));

        new MaterialDialog.Builder(this).theme(Theme.LIGHT).content(concat).contentColorRes(R.color.black)
                .negativeColorRes(R.color.body_text_color).positiveColorRes(R.color.black).negativeText(R.string.cancel)
                .positiveText(R.string.ok).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                deleteSelected();
            }
        }).show();
    }

    private void deleteSelected(){
        // The adapter's id string is passed as it is; an empty string sends no request.
        String removeIds = adapter.getCheckedIds();
        if(!TextUtils.isEmpty(removeIds)){
            contactPresenter.deleteContacts(removeIds);
        }
    }

    @Override
    public void onGetContactsSuccess(List<OrderContact> orderContacts) {
        // The stored selection is applied before the contacts are added, so it is already set when
        // the list is redrawn.
        adapter.setSelectedContactId(AppPreferences.getInstance().getOrderContactId());
        adapter.addContacts(orderContacts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddContactSuccess(OrderContact orderContact) {

    }

    @Override
    public void onDeleteContactSuccess(String removeIds) {
        // Uses the same id string that was passed to deleteContacts.
        adapter.removeContactsByIds(removeIds);
    }

    @Override
    public void onUpdateContactSuccess(OrderContact orderContact) {

    }

    @Override
    public void showProgressDialog() {
        progressBar.setVisibility(ProgressBar.VISIBLE);
    }

    @Override
    public void hideProgressDialog() {
        progressBar.setVisibility(ProgressBar.GONE);
    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object ...args) {
        // No Snackbar can be anchored before initViews has found the title view.
        if(toolbarTitle == null)
            return;

        Snackbar.make(toolbarTitle, errCode.Msg(), Snackbar.LENGTH_LONG).setAction(
                getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry action reissues the failed request; args[0] is read as the id
                        // string for a delete and as an int for a single ship fee, and other
                        // request codes do nothing.
                        switch (requestCode){
                            case GET_ORDER_CONTACTS:
                                contactPresenter.loadContacts();
                                break;
                            case DELETE_ORDER_CONTACT:
                                contactPresenter.deleteContacts((String) args[0]);
                                break;
                            case GET_COUNTRY_SHIP_FEE_LIST:
                                shipFeePresenter.loadCountryShipFeeList();
                                break;
                            case GET_COUNTRY_SHIP_FEE:
                                shipFeePresenter.loadCountryShipFee((int) args[0]);
                                break;
                            default:break;
                        }
                    }
                }).show();
    }

    /**
     * Left empty: this screen only requests the list and does not use the result.
     */
    @Override
    public void onQueryCountryShipFeeListSuccess(List<CountryShipFee> countryShipFeeList) {

    }

    @Override
    public void onQueryCountryShipFeeSuccess(int shipFee) {

    }

    @Override
    public void onEmpty() {

    }
}
