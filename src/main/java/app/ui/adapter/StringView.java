/*
 * Callback that hands back a single String result.
 */
package app.ui.adapter;

/**
 * 字符串视图接口
 */
public interface StringView extends RequestView {
    void onResult(String result);
}
