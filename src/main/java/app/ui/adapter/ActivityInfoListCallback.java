/*
 * Callback that receives a loaded list of ActivityInfo records in a single call.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.event.ActivityInfo;

import java.util.List;

public interface ActivityInfoListCallback {
    void onGetActivityInfoList(List<ActivityInfo> activityInfoList);
}
