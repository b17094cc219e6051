package app.ui.adapter;

import com.obmevia.virgo.model.shop.OrderContact;

/**
 * Order contact actions: load (from the server or the local copy), add, delete and update.
 */
public interface OrderContactView {
    void loadContacts();

    void getContacts();

    void addContact(OrderContact contact);

    void deleteContacts(String contactIds);

    void updateContact(OrderContact contact);
}
