/*
 * Lets the user edit one delivery contact (addressee, phone, country and detail address) and
 * submit it through a contact presenter. The contact comes from saved state or from the launching
 * intent, and its fields fill four text rows. Each row opens a MaterialDialog that writes the
 * edited value back only into its TextView, so the TextViews hold the working copy until save.
 * saveContact checks those texts, resolves the country name against the list delivered to
 * onQueryCountryShipFeeListSuccess, copies the values into the OrderContact and asks the presenter
 * to update or add it. On success the result goes to the address adapter and AppPreferences, and
 * the screen closes.
 */
package com.obmevia.virgo.ui.activity.shop;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.AppPreferences;
import app.ui.adapter.ContactPresenter;
import app.ui.adapter.ContactView;
import app.ui.adapter.CountryShipFeePresenter;
import app.ui.adapter.JsonUtils;
import app.ui.adapter.OrderContactView;
import app.ui.adapter.ShipFeeView;
import app.ui.adapter.ToggleView;

public class AddressEditActivity extends BaseActivity implements
        Toolbar.OnMenuItemClickListener, View.OnClickListener, ContactView, ShipFeeView {
    private ProgressBar progressBar;
    private TextView toolbarTitle;
    private RelativeLayout addresseeLayout;
    private RelativeLayout phoneNumLayout;
    private RelativeLayout countryLayout;
    private RelativeLayout addressLayout;
    private TextView addresseeText;
    private TextView phoneNumText;
    private TextView countryText;
    private TextView addressText;

    /**
     * Contact being edited, or null when none was passed in; saveContact then creates a new
     * OrderContact.
     */
    private OrderContact orderContact;
    /**
     * Declared through interfaces but created in onCreate as ContactPresenter and
     * CountryShipFeePresenter, with this activity passed as the view that receives their
     * callbacks.
     */
    private OrderContactView contactPresenter;
    private ToggleView shipFeePresenter;

    /**
     * Country entries from the last successful list query; null until
     * onQueryCountryShipFeeListSuccess runs.
     */
    private List<CountryShipFee> countryShipFees;
    /**
     * Display names taken from countryShipFees in the same order, used as the items of the country
     * picker.
     */
    private List<String> countryNames;

    /**
     * Set only in saveContact from the country text; null when that text matches no loaded country
     * name.
     */
    private CountryShipFee selectedCountry;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_address_edit;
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

        // On recreation the copy stored by onSaveInstanceState under the same key is used; on
        // first launch the intent extra is used. showContact and saveContact both cope with a null
        // contact.
        if(savedInstanceState != null){
            orderContact = (OrderContact) JsonUtils.unwrap(savedInstanceState.getParcelable("order_contact_key"));
        }else{
            orderContact = (OrderContact) JsonUtils.unwrap(getIntent().getParcelableExtra("order_contact_key"));
        }

        contactPresenter = new ContactPresenter(this);
        shipFeePresenter = new CountryShipFeePresenter(this, this);

        // initViews must run before showContact, because showContact writes into the TextViews
        // that initViews looks up.
        initViews();

        showContact();

        // Only the cache is asked here; if the list is still empty when the country row is tapped,
        // selectCountry requests it from the presenter instead.
        shipFeePresenter.loadCountryShipFeeListFromCache();
    }

    /**
     * All four rows share this activity as click listener, and onClick picks the dialog by view
     * id.
     */
    private void initViews(){
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.address_manager);

        addresseeText = (TextView) findViewById(R.id.addressee);
        phoneNumText = (TextView) findViewById(R.id.phoneNum);
        countryText = (TextView) findViewById(R.id.country);
        addressText = (TextView) findViewById(R.id.address);

        addresseeLayout = (RelativeLayout) findViewById(R.id.addressee_rl);
        phoneNumLayout = (RelativeLayout) findViewById(R.id.phone_num_rl);
        countryLayout = (RelativeLayout) findViewById(R.id.country_rl);
        addressLayout = (RelativeLayout) findViewById(R.id.address_rl);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        addresseeLayout.setOnClickListener(this);
        phoneNumLayout.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    /**
     * With no contact the rows keep their layout defaults, and saveContact will refuse to save
     * until each one is filled in.
     */
    private void showContact(){
        if(orderContact != null) {
            addresseeText.setText(orderContact.getName());
            phoneNumText.setText(orderContact.getPhone());
            countryText.setText(orderContact.getCountry());
            addressText.setText(orderContact.getAddress());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the OrderContact object is stored, not the TextView contents, and nothing is stored
        // while it is null.
        if(orderContact != null) {
            outState.putParcelable("order_contact_key", JsonUtils.wrap(orderContact));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_settings:
                saveContact();
                break;
            default:
                break;
        }
        // Returning true marks every toolbar item click as handled, including ids other than the
        // save item.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.country_rl:
                selectCountry();
                break;
            case R.id.addressee_rl:
                editAddressee();
                break;
            case R.id.phone_num_rl:
                editPhoneNum();
                break;
            case R.id.address_rl:
                editDetailAddress();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in display order and stop at the first failure with a toast. The country passes
     * only if its text exactly equals a loaded country name, so with no list loaded saving always
     * stops at the country step. Name and address are trimmed again here; the phone is not,
     * because the phone dialog already trimmed it.
     */
    private void saveContact(){
        if(TextUtils.isEmpty(addresseeText.getText().toString())){
            Toast.makeText(getApplicationContext(), R.string.input_addressee_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(phoneNumText.getText().toString())){
            Toast.makeText(getApplicationContext(), R.string.input_phone_number, Toast.LENGTH_SHORT).show();
            return;
        }
        selectedCountry = findCountryByName(countryText.getText().toString());
        if(selectedCountry == null){
            Toast.makeText(getApplicationContext(), R.string.input_country, Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(addressText.getText().toString())){
            Toast.makeText(getApplicationContext(), R.string.input_detail_address, Toast.LENGTH_SHORT).show();
            return;
        }

        // Until this point no change reaches orderContact; a missing one is created only after
        // every check has passed.
        if(orderContact == null){
            orderContact = new OrderContact();
        }

        // Country name and id both come from the matched CountryShipFee, so they always describe
        // the same entry.
        orderContact.setName(addresseeText.getText().toString().trim());
        orderContact.setAddress(addressText.getText().toString().trim());
        orderContact.setCountry(selectedCountry.getName());
        orderContact.setCountryId(selectedCountry.getId());
        orderContact.setPhone(phoneNumText.getText().toString());

        // An existing contact has a positive id and is updated, otherwise a new one is added
        if(orderContact.getContactId() > 0){
            contactPresenter.updateContact(orderContact);
        }else{
            contactPresenter.addContact(orderContact);
        }
    }

    /**
     * The dialog is prefilled with the current name, and inputRange(2, 16) limits the raw length.
     * The callback checks the trimmed length again: "  a " has raw length 4 and passes the range,
     * but trims to "a" of length 1, so the text is left unchanged and the save button is disabled
     * instead.
     */
    private void editAddressee(){
        String prefill = addresseeText.getText().toString();
        String inputHint = getString(R.string.input_addressee_name);

        new MaterialDialog.Builder(this).title(R.string.change_name).theme(Theme.LIGHT)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME).inputRange(2, 16).positiveText(R.string.save)
                .input(inputHint, prefill, false, new MaterialDialog.InputCallback(){
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if(input.toString().trim().length() >= 2){
                            addresseeText.setText(input.toString().trim());
                        }else {
                            dialog.getActionButton(DialogAction.POSITIVE)
                                    .setEnabled(false);
                        }
                    }
                }).show();
    }

    /**
     * Unlike the other dialogs this one has no length range or callback check; any accepted input,
     * trimmed, replaces the phone text, and an empty value is caught only by saveContact.
     */
    private void editPhoneNum(){
        String prefill = phoneNumText.getText().toString();
        String inputHint = getString(R.string.input_phone_number);

        new MaterialDialog.Builder(this).title(R.string.change_phone_num).theme(Theme.LIGHT)
                .inputType(InputType.TYPE_CLASS_PHONE).positiveText(R.string.save)
                .input(inputHint, prefill, false, new MaterialDialog.InputCallback(){
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        phoneNumText.setText(input.toString().trim());
                    }
                }).show();
    }

    /**
     * inputRange(0, 100) caps the raw length, and the callback requires at least 2 characters
     * after trimming: "A1" is accepted, while " B " trims to "B" and is rejected.
     */
    private void editDetailAddress(){
        String prefill = addressText.getText().toString();
        String inputHint = getString(R.string.input_detail_address);

        new MaterialDialog.Builder(this).title(R.string.change_detail_address).theme(Theme.LIGHT)
                .inputType(InputType.TYPE_CLASS_TEXT).inputRange(0, 100)
                .positiveText(R.string.save).input(inputHint, prefill, false, new MaterialDialog.InputCallback(){
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if(input.toString().trim().length() >= 2){
                            addressText.setText(input.toString().trim());
                        }else {
                            dialog.getActionButton(DialogAction.POSITIVE)
                                    .setEnabled(false);
                        }
                    }
                }).show();
    }

    private void selectCountry(){
        // Without a loaded country list, request it instead of showing the picker
        if(countryShipFees == null || countryShipFees.isEmpty()
                || countryNames == null || countryNames.isEmpty()){
            shipFeePresenter.loadCountryShipFeeList();
            return;
        }

        new MaterialDialog.Builder(this).title(R.string.select_country)
                .theme(Theme.LIGHT).items(countryNames).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                // Only the label changes here; saveContact later turns it back into a
                // CountryShipFee by exact name match.
                countryText.setText(text);
            }
        }).show();
    }

    /**
     * Left empty: this screen never calls loadContacts.
     */
    @Override
    public void onGetContactsSuccess(List<OrderContact> orderContacts) {

    }

    /**
     * The returned contact replaces the local one, so it carries the id it was given. The adapter
     * from ShopAddressAdapter.getInstance, which AddressManagerActivity also uses as its list
     * adapter, receives the contact and marks it selected. Its id is stored as the order contact
     * id before the screen finishes, and the manager screen refreshes the list in onResume.
     */
    @Override
    public void onAddContactSuccess(OrderContact orderContact) {
        Toast.makeText(getApplicationContext(), R.string.add_success, Toast.LENGTH_SHORT).show();

        this.orderContact = orderContact;

        ShopAddressAdapter.getInstance().addContact(orderContact);
        ShopAddressAdapter.getInstance().setSelectedContactId(orderContact.getContactId());

        AppPreferences.getInstance().setOrderContactId(orderContact.getContactId());

        finish();
    }

    /**
     * Left empty: this screen never deletes contacts.
     */
    @Override
    public void onDeleteContactSuccess(String removeIds) {

    }

    /**
     * Does the same steps as onAddContactSuccess, with the updated contact passed to the adapter's
     * addContact.
     */
    @Override
    public void onUpdateContactSuccess(OrderContact orderContact) {
        Toast.makeText(getApplicationContext(), R.string.update_success, Toast.LENGTH_SHORT).show();

        this.orderContact = orderContact;

        ShopAddressAdapter.getInstance().addContact(orderContact);
        ShopAddressAdapter.getInstance().setSelectedContactId(orderContact.getContactId());

        AppPreferences.getInstance().setOrderContactId(orderContact.getContactId());

        finish();
    }

    @Override
    public void showProgressDialog() {
        progressBar.setVisibility(ProgressBar.VISIBLE);
    }

    @Override
    public void hideProgressDialog() {
        progressBar.setVisibility(ProgressBar.GONE);
    }

    /**
     * The Snackbar's retry action reissues the failed request chosen by requestCode, reading
     * args[0] as the original argument: an OrderContact for add or update, an int for a single
     * ship fee. Any other request code does nothing.
     */
    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object ...args) {
        Snackbar.make(toolbarTitle, errCode.Msg(), Snackbar.LENGTH_LONG).setAction(
                getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (requestCode){
                            case ADD_ORDER_CONTACT:
                                contactPresenter.addContact((OrderContact) args[0]);
                                break;
                            case UPDATE_ORDER_CONTACT:
                                contactPresenter.updateContact((OrderContact) args[0]);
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

    @Override
    public void onQueryCountryShipFeeListSuccess(List<CountryShipFee> countryShipFeeList) {
        // Both lists are replaced together, and the names are rebuilt in the same order. An empty
        // result leaves countryNames empty, so the next country tap requests the list again.
        this.countryShipFees = countryShipFeeList;
        countryNames = new ArrayList<String>();
        for (CountryShipFee fee : countryShipFees){
            countryNames.add(fee.getName());
        }
    }

    /**
     * Left empty: the single ship fee is not used on this screen.
     */
    @Override
    public void onQueryCountryShipFeeSuccess(int shipFee) {

    }

    @Override
    public void onEmpty() {

    }

    /**
     * Linear scan returning the first entry whose name equals the text exactly, with case
     * mattering: "France" matches "France" but not "france". It returns null for a missing or
     * empty list, an empty name, or no match.
     */
    private CountryShipFee findCountryByName(String name){
        if(countryShipFees != null && !countryShipFees.isEmpty() && !TextUtils.isEmpty(name)){
            for (CountryShipFee fee : countryShipFees){
                if(fee.getName().equals(name)){
                    return fee;
                }
            }
        }
        return null;
    }
}
