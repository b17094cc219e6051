/*
 * Holds a filter type together with the string resource id used as its label, plus an extra int.
 * The constructor's textId is stored as resId, and extra has no getter.
 */
package app.ui.adapter;

import com.obmevia.virgo.ui.widget.sticker.GPUImageFilterTools;

public class FilterItem {
    private GPUImageFilterTools.FilterType filterType;
    private int extra;
    private int resId;

    public FilterItem(int textId, GPUImageFilterTools.FilterType filterType, int extra) {
        this.filterType = filterType;
        this.extra = extra;
        this.resId = textId;
    }

    public GPUImageFilterTools.FilterType getFilterType() {
        return filterType;
    }

    public int getResId() {
        return resId;
    }
}
