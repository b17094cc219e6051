/*
 * Callbacks that report the Grip which was just added or removed.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.device.Grip;

/**
 * 设备行为视图接口
 */
public interface GripActionView extends RequestView {
    void onGripAdded(Grip grip);
    void onGripRemoved(Grip grip);
}
