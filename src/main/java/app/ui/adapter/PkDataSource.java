/*
 * Declares the calls for loading PK summary info and paged PK record lists; PkRemoteDataSource
 * implements them over the network.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.pk.PKRecordListType;

public interface PkDataSource {
    void requestPkBasicInfo();
    void requestPkRecords(PKRecordListType type, int uid, int ended_at, int size, int lastId);
}
