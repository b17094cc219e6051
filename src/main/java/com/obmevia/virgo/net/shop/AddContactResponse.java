/*
 * Adds one int, contactId, to the envelope; it reads 0 when the reply omits it.
 */
package com.obmevia.virgo.net.shop;

import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of AddContactRequest: the id the server gave the new shipping address.
 */
public class AddContactResponse extends BaseResponse {
    private int contactId;

    public int getContactId() {
        return contactId;
    }
}
