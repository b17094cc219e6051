/*
 * Connects a contact screen (ContactView) with the server and a local OrderContactDao store of
 * order contacts. Each network operation shows the progress dialog and queues a Volley request
 * through VolleyRequestManager. On a reply it hides the dialog, then either reports an error to
 * the view under a RequestCode or applies the change to the DAO before calling the matching
 * success callback. getContacts answers from the DAO when it holds contacts and otherwise falls
 * back to loadContacts. Within this class the DAO is written only after the server reports
 * success.
 */
package app.ui.adapter;

import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.shop.OrderContact;
import com.obmevia.virgo.model.shop.OrderContactDao;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.shop.AddContactRequest;
import com.obmevia.virgo.net.shop.AddContactResponse;
import com.obmevia.virgo.net.shop.DeleteContactRequest;
import com.obmevia.virgo.net.shop.GetContactsRequest;
import com.obmevia.virgo.net.shop.GetContactsResponse;
import com.obmevia.virgo.net.shop.UpdateContactRequest;
import com.obmevia.virgo.presenter.RequestCode;

import java.util.List;
import com.android.volley.Response;

/**
 * Implements the OrderContactView operations. Each network method pairs two listeners: a success
 * listener that checks the server's error code, and an error listener for transport failures. Both
 * listeners hide the progress dialog first.
 */
public class ContactPresenter implements OrderContactView {

    private ContactView contactView;
    /**
     * Built on the VirgoApp application instance, so its context does not depend on the view
     * passed in.
     */
    private OrderContactDao contactDao;
    private static final String logTag = ContactPresenter.class.getSimpleName();

    public ContactPresenter(ContactView view){
        contactView = view;
        contactDao = new OrderContactDao(VirgoApp.getInstance());
    }

    @Override
    public void loadContacts() {
        // The dialog is shown before the request is queued, and both listeners below hide it.
        // Every branch must keep its hideProgressDialog call or the dialog stays up.
        contactView.showProgressDialog();
        VolleyRequestManager.addRequest(new GetContactsRequest(new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                // Volley hands back a plain Object, and the cast relies on GetContactsRequest
                // producing a GetContactsResponse.
                handleResponse((GetContactsResponse) response);
            }

            public void handleResponse(GetContactsResponse response) {
                contactView.hideProgressDialog();
                // A reply can arrive over HTTP yet carry a non-OK server code. That code is mapped
                // through ErrCode.getErrCode, which keeps it apart from the NETWORK_ERR used for
                // transport failures.
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(logTag, "query failed, " + response.getErrMsg());
                    contactView.showError(RequestCode.GET_ORDER_CONTACTS, ErrCode.getErrCode(response.getErrCode()));
                } else {
                    // A null list skips the DAO write but still reaches onGetContactsSuccess
                    // below, so the view can receive null.
                    if (response.getContacts() != null) {
                        // The server list is saved before the view is notified, so a later
                        // getContacts can answer from the DAO without a request.
                        contactDao.save(response.getContacts());
                        for (OrderContact contact : response.getContacts()) {
                            Log.e(logTag, "----" + contact.toString());
                        }
                    }
                    contactView.onGetContactsSuccess(response.getContacts());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "query failed, " + error.getMessage());
                contactView.hideProgressDialog();
                contactView.showError(RequestCode.GET_ORDER_CONTACTS, ErrCode.NETWORK_ERR);
            }
        }));
    }

    @Override
    public void getContacts() {
        // If getAll returns null or an empty list, loadContacts runs and the dialog appears. With
        // three cached contacts, the view gets those three at once, with no request and no dialog.
        List<OrderContact> cachedContacts = contactDao.getAll();
        if (cachedContacts == null || cachedContacts.isEmpty()) {
            loadContacts();
        } else {
            contactView.onGetContactsSuccess(cachedContacts);
        }
    }

    @Override
    public void addContact(final OrderContact contact) {
        contactView.showProgressDialog();
        VolleyRequestManager.addRequest(new AddContactRequest(contact, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((AddContactResponse) response);
            }

            public void handleResponse(AddContactResponse response) {
                Log.e(logTag, response.toString());
                contactView.hideProgressDialog();
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(logTag, "add failed, " + response.getErrMsg());
                    // The contact goes back with the error exactly as passed in, and no server id
                    // is set on it.
                    contactView.showError(RequestCode.ADD_ORDER_CONTACT, ErrCode.getErrCode(response.getErrCode()), contact);
                } else {
                    // The server assigns the id. It is copied into the caller's object before
                    // saving, so the stored row and the object passed to onAddContactSuccess carry
                    // the same id.
                    contact.setContactId(response.getContactId());
                    contactDao.save(contact);
                    contactView.onAddContactSuccess(contact);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "add failed, " + error.getMessage());
                contactView.hideProgressDialog();
                contactView.showError(RequestCode.ADD_ORDER_CONTACT, ErrCode.NETWORK_ERR, contact);
            }
        }));
    }

    @Override
    public void deleteContacts(final String contactIds) {
        contactView.showProgressDialog();
        VolleyRequestManager.addRequest(new DeleteContactRequest(contactIds, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((BaseResponse) response);
            }

            public void handleResponse(BaseResponse response) {
                contactView.hideProgressDialog();
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(logTag, "delete failed, " + response.getErrMsg());
                    contactView.showError(RequestCode.DELETE_ORDER_CONTACT, ErrCode.getErrCode(response.getErrCode()), contactIds);
                } else {
                    // Example: "3,7,12" splits into three strings, and each is parsed and deleted
                    // from the DAO. Local rows are removed only after the server confirms, so a
                    // failed request leaves the DAO unchanged.
                    String[] ids = contactIds.split(",");
                    for (String stringId : ids) {
                        int id = Integer.parseInt(stringId);
                        contactDao.delete(id);
                    }
                    // The view receives the same comma-separated string it passed in, not the
                    // parsed ids.
                    contactView.onDeleteContactSuccess(contactIds);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "delete failed, " + error.getMessage());
                contactView.hideProgressDialog();
                contactView.showError(RequestCode.DELETE_ORDER_CONTACT, ErrCode.NETWORK_ERR, contactIds);
            }
        }));
    }

    @Override
    public void updateContact(final OrderContact contact) {
        contactView.showProgressDialog();
        VolleyRequestManager.addRequest(new UpdateContactRequest(contact, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((BaseResponse) response);
            }

            public void handleResponse(BaseResponse response) {
                contactView.hideProgressDialog();
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(logTag, "update failed, " + response.getErrMsg());
                    contactView.showError(RequestCode.UPDATE_ORDER_CONTACT, ErrCode.getErrCode(response.getErrCode()), contact);
                } else {
                    // The reply is a plain BaseResponse with no contact data. The caller's object,
                    // as sent, is therefore what replaces the stored copy.
                    contactDao.save(contact);
                    contactView.onUpdateContactSuccess(contact);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "update failed, " + error.getMessage());
                contactView.hideProgressDialog();
                contactView.showError(RequestCode.UPDATE_ORDER_CONTACT, ErrCode.NETWORK_ERR, contact);
            }
        }));
    }
}
