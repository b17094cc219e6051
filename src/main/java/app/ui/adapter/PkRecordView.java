package app.ui.adapter;

import com.obmevia.virgo.model.db.pk.PKRecord;
import com.obmevia.virgo.model.db.pk.PKRecordListType;
import com.obmevia.virgo.model.db.pk.PkActivityInfo;

import java.util.List;

public interface PkRecordView extends RequestView {
    void onGetRecordType(PKRecordListType type);
    void onGetRecordList(PKRecordListType type, List<PKRecord> list, int lastId);
    /**
     * onGetPkActivities passes the free bean count, the PK total and the win count back together
     * with the activity list.
     */
    void onGetPkActivities(int beans, int totalPk, int winPk, List<PkActivityInfo> pkActivityInfoList);
}
