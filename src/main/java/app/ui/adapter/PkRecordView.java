package app.ui.adapter;

import com.obmevia.virgo.model.db.pk.PKRecord;
import com.obmevia.virgo.model.db.pk.PKRecordListType;
import com.obmevia.virgo.model.db.pk.PkActivityInfo;

import java.util.List;

public interface PkRecordView extends RequestView {
    void onGetRecordType(PKRecordListType type);
    void onGetRecordList(PKRecordListType type, List<PKRecord> list, int total);
    /**
     * onGetPkActivities passes index, hashCode and total back together with the activity list.
     */
    void onGetPkActivities(int index, int hashCode, int total, List<PkActivityInfo> pkActivityInfoList);
}
