/*
 * Callback that receives a single Grip record, on top of RequestView.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.device.Grip;

/**
 * 设备关联单视图接口
 */
public interface DeviceGripView extends RequestView {
    void onGetGrip(Grip grip);
}
