/*
 * Caches a cell's child views by id, so each id searches the view tree once. The holder stores
 * itself as the cell's tag, so a recycled cell can hand it back.
 */
package app.ui.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Holder of one list cell: finds the cell's child views by id once and keeps them.
 */
public class ListViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ListViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // A null lookup is stored too, but get answers null again, so a missing id is searched on
        // every call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
