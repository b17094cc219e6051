/*
 * Supplies filter previews for a list or grid: each row shows the same source bitmap in a
 * GPUImageView through the filter named by its FilterItem, labelled with the FilterItem's string
 * resource. Rows are recycled through a FilterHolder kept in the view's tag. The selected index is
 * only stored and returned for callers; getView does not read it.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.sticker.GPUImageFilterTools;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterAdapter extends BaseAdapter {

    List<FilterItem> filters;
    Context context;
    private Bitmap sourceBitmap;
    private int selectedIndex = 0;

    public FilterAdapter(Context context, List<FilterItem> filters, Bitmap sourceBitmap) {
        this.filters = filters;
        this.context = context;
        this.sourceBitmap = sourceBitmap;
    }

    /**
     * Setting the index triggers no notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public Object getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterHolder filterHolder;
        // Only a fresh row is inflated and has its views looked up; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.post_filter_item_layout, null);
            filterHolder = new FilterHolder();
            filterHolder.imageView = (GPUImageView) convertView.findViewById(R.id.small_filter);
            filterHolder.nameView = (TextView) convertView.findViewById(R.id.filter_name);
            convertView.setTag(filterHolder);
        } else {
            filterHolder = (FilterHolder) convertView.getTag();
        }

        FilterItem filterItem = (FilterItem) getItem(position);
        filterHolder.imageView.setImage(sourceBitmap);
        filterHolder.nameView.setText(filterItem.getResId());
        // A new filter object is created on every bind, recycled rows included, so each row
        // renders the filter of its current position.
        GPUImageFilter gpuFilter = GPUImageFilterTools.createFilter(context, filterItem.getFilterType());
        filterHolder.imageView.setFilter(gpuFilter);
        return convertView;
    }

    class FilterHolder {
        GPUImageView imageView;
        TextView nameView;
    }
}
