/*
 * Carries the contact list returned by the server. Gson fills contacts from the same-named JSON
 * key and leaves it null when the key is absent, and toString prints the list before the base
 * class's text.
 */
package com.obmevia.virgo.net.shop;

import com.obmevia.virgo.model.shop.OrderContact;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

public class GetContactsResponse extends BaseResponse {
    List<OrderContact> contacts;

    public List<OrderContact> getContacts() {
        return contacts;
    }

    public void setContacts(List<OrderContact> contacts) {
        this.contacts = contacts;
    }

    @Override
    public String toString() {
        return "GetContactsResponse{" +
                "contacts=" + contacts +
                "} " + super.toString();
    }
}
