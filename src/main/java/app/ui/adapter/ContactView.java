/*
 * Callbacks for order contact operations: list, add and update return OrderContact objects, while
 * delete returns only the contact id string.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.shop.OrderContact;

import java.util.List;

public interface ContactView extends RequestView {
    void onGetContactsSuccess(List<OrderContact> contacts);
    void onAddContactSuccess(OrderContact orderContact);
    void onUpdateContactSuccess(OrderContact orderContact);
    void onDeleteContactSuccess(String orderContactId);
}
