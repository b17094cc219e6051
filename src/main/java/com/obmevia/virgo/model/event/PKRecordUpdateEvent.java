/*
 * Wraps one PKRecord reference in a public field, stored as passed.
 */
package com.obmevia.virgo.model.event;

import com.obmevia.virgo.model.db.pk.PKRecord;

public class PKRecordUpdateEvent {
    public PKRecord pkRecord;

    public PKRecordUpdateEvent(PKRecord pkRecord) {
        this.pkRecord = pkRecord;
    }
}
