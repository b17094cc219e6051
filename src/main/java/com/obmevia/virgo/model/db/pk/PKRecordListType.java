/*
 * Sorts a PK record into one of three lists, coded 1, 2 and 3, from a given user's point of view,
 * and maps each list to a display string resource.
 */
package com.obmevia.virgo.model.db.pk;

import android.content.Context;

import com.obmevia.virgo.R;

public enum  PKRecordListType {
    INCOME_LIST_TYPE(1),
    OUTGOING_LIST_TYPE(2),
    FINISH_LIST_TYPE(3);

    public final int type;

    @Override
    public String toString() {

        // Gives the numeric code, e.g. "2" for OUTGOING_LIST_TYPE, not the constant's name.
        return String.valueOf(type);
    }

    PKRecordListType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns null for a null record or a uid below 1. Step 1 is incoming for everyone, step 4
     * depends on reviewed and role, and other steps depend on role, where any uid other than
     * from_uid counts as the other side. E.g. curr_step 2 gives OUTGOING_LIST_TYPE to the from
     * side and INCOME_LIST_TYPE to the other.
     */
    public static PKRecordListType getListType(PKRecord record, long uid) {
        if (null == record || uid < 1L) return null;
        PKRecordListType type;

        if (record.getCurr_step() == 4) {
            int role = record.getFrom_uid() == uid ? 1 : 2;
            switch (record.getReviewed()) {
                case 0: type = INCOME_LIST_TYPE; break;
                case 1: type = (role == 1) ? FINISH_LIST_TYPE : INCOME_LIST_TYPE; break;
                case 2: type = (role == 1) ? INCOME_LIST_TYPE : FINISH_LIST_TYPE; break;
                case 3: type = FINISH_LIST_TYPE; break;
                default: type = FINISH_LIST_TYPE; break;
            }

        } else if (record.getCurr_step() == 1) {
            type = INCOME_LIST_TYPE;
        } else {
            if (record.getFrom_uid() == uid) {
                type = (record.getCurr_step() == 3) ? INCOME_LIST_TYPE: OUTGOING_LIST_TYPE;
            } else {
                type = (record.getCurr_step() == 2) ? INCOME_LIST_TYPE : OUTGOING_LIST_TYPE;
            }
        }
        return type;
    }

    public static String getTypeName(Context context, PKRecordListType type) {
        if (context == null || type == null) return null;

        String str = null;
        switch (type) {
            case INCOME_LIST_TYPE:
                str = context.getString(R.string.my_pk);
                break;
            case OUTGOING_LIST_TYPE:
                str = context.getString(R.string.wait_pk);
                break;
            case FINISH_LIST_TYPE:
                str = context.getString(R.string.pk_result);
                break;

        }
        return str;
    }

}
