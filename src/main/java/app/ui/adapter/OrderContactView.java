package app.ui.adapter;

import com.obmevia.virgo.model.shop.OrderContact;

/**
 * Callbacks for reading and editing the order contact; onNoContact covers the empty case.
 */
public interface OrderContactView {
    void showEditContact(OrderContact presetContact);

    void onContactChanged();

    void onGetContact(OrderContact contact);

    void onNoContact();

    void showMessage(String message);
}
