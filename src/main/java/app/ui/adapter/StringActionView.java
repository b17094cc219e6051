package app.ui.adapter;

/**
 * 字符串行为视图接口
 */
public interface StringActionView extends RequestView {
    /**
     * Both outcomes carry a String, so the outcome is told by the method called, not the payload:
     * the group's new name, or the id of the group that was left.
     */
    void onGroupNameChanged(String name);
    void onGroupLeft(String contactId);
}
