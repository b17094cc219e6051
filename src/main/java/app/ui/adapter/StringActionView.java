package app.ui.adapter;

/**
 * 字符串行为视图接口
 */
public interface StringActionView extends RequestView {
    /**
     * Success and failure both carry a String, so the outcome is told by the method called, not
     * the payload.
     */
    void onSuccess(String data);
    void onFailure(String data);
}
