/*
 * Lazily created singleton that supplies the fixed list of filter choices. Each choice is a label
 * string resource paired with a filter type. getFilters builds a new list on every call, so a
 * caller may reorder or change its copy without affecting others. The list always holds fifteen
 * items: NORMAL first, then fourteen other types, each with extra 0.
 */
package app.ui.adapter;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.sticker.GPUImageFilterTools;

import java.util.ArrayList;
import java.util.List;

public class FilterProvider {

    private static FilterProvider instance;

    /**
     * Double-checked locking. The outer null test avoids taking the lock once the instance exists.
     * The inner test keeps two threads that both saw null from each creating an instance.
     */
    public static FilterProvider getInstance() {
        if (instance == null) {
            synchronized (FilterProvider.class) {
                if (instance == null) {
                    instance = new FilterProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private FilterProvider() {

    }

    /**
     * The order of the adds is the order callers see, so position 0 is always the NORMAL filter.
     */
    public List<FilterItem> getFilters() {
        List<FilterItem> filterDatas = new ArrayList<>();
        filterDatas.add(new FilterItem(R.string.filter_original, GPUImageFilterTools.FilterType.NORMAL, 0));
        filterDatas.add(new FilterItem(R.string.filter_ambiguous, GPUImageFilterTools.FilterType.ACV_AIMEI, 0));
        filterDatas.add(new FilterItem(R.string.filter_lightblue, GPUImageFilterTools.FilterType.ACV_DANLAN, 0));
        filterDatas.add(new FilterItem(R.string.filter_yolk, GPUImageFilterTools.FilterType.ACV_DANHUANG, 0));
        filterDatas.add(new FilterItem(R.string.filter_retro, GPUImageFilterTools.FilterType.ACV_FUGU, 0));
        filterDatas.add(new FilterItem(R.string.filter_elegant_indifference, GPUImageFilterTools.FilterType.ACV_GAOLENG, 0));
        filterDatas.add(new FilterItem(R.string.filter_nostalgia, GPUImageFilterTools.FilterType.ACV_HUAIJIU, 0));
        filterDatas.add(new FilterItem(R.string.filter_film, GPUImageFilterTools.FilterType.ACV_JIAOPIAN, 0));
        filterDatas.add(new FilterItem(R.string.filter_lovely, GPUImageFilterTools.FilterType.ACV_KEAI, 0));
        filterDatas.add(new FilterItem(R.string.filter_lonely, GPUImageFilterTools.FilterType.ACV_LOMO, 0));
        filterDatas.add(new FilterItem(R.string.filter_strengthen, GPUImageFilterTools.FilterType.ACV_MORENJIAQIANG, 0));
        filterDatas.add(new FilterItem(R.string.filter_warmheart, GPUImageFilterTools.FilterType.ACV_NUANXIN, 0));
        filterDatas.add(new FilterItem(R.string.filter_fresh, GPUImageFilterTools.FilterType.ACV_QINGXIN, 0));
        filterDatas.add(new FilterItem(R.string.filter_japan, GPUImageFilterTools.FilterType.ACV_RIXI, 0));
        filterDatas.add(new FilterItem(R.string.filter_warm, GPUImageFilterTools.FilterType.ACV_WENNUAN, 0));
        return filterDatas;
    }
}
