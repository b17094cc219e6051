/*
 * Keyed by the server's id, so storing a gift whose id is already stored replaces that row.
 */
package com.obmevia.virgo.model.db.show;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A gift of the live show, as GiftDao keeps it; the app reads none of its fields.
 */
@DatabaseTable
public class Gift {
    @DatabaseField(id = true)
    private int id;
}
