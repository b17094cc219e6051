/*
 * Callbacks that deliver either a full Grip or only its name string.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.device.Grip;

/**
 * 设备字符串视图接口
 */
public interface GripStringView extends RequestView {
    void onGetGrip(Grip grip);
    void onGetGripName(String gripName);
}
