/*
 * Callback that receives a single PKRecord, on top of RequestView.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.pk.PKRecord;

public interface PkRecordItemView extends RequestView {
    void onGetRecord(PKRecord record);
}
