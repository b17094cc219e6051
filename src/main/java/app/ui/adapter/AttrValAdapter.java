/*
 * Backs a list or grid of product attribute values, drawing each as a text cell in one of three
 * styles: chosen, enabled or disabled. Values are added through addAttrVals, and at most one
 * position is selected at a time, tracked by index. setSelectedPosition and deselect change that
 * index without redrawing, so the caller must call notifyDataSetChanged to update the styles.
 * Lookups by position return null outside the list, and findPositionById maps a value id back to
 * its index.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.shop.ProductAttrVal;

import java.util.ArrayList;
import java.util.List;

public class AttrValAdapter extends BaseAdapter {

    private Context context;
    private List<ProductAttrVal> attrVals = new ArrayList<>();
    /**
     * Index of the one chosen value, or -1 for none; only in-range positions are ever stored here.
     */
    private int selectedPosition = -1;

    public AttrValAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends, so repeated calls add to the list and keep duplicates; a null list is ignored.
     */
    public void addAttrVals(List<ProductAttrVal> list) {
        if (list != null) {
            attrVals.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return (attrVals != null) ? attrVals.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getAttrVal(position);
    }

    public void setSelectedPosition(int position) {
        if (position >= 0 && position <= attrVals.size() - 1) {
            this.selectedPosition = position;
        }
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Clears the selection only when position is the selected one, and returns that value's id;
     * otherwise nothing changes and -1 comes back. With position 2 selected, deselect(2) returns
     * its id and leaves -1, while deselect(1) returns -1.
     */
    public int deselect(int position) {
        int id = -1;
        if (position >= 0 && position <= attrVals.size() - 1) {
            if (selectedPosition == position) {
                id = getSelectedAttrVal().getAttrValId();
                selectedPosition = -1;
            }
        }
        return id;
    }

    public ProductAttrVal getSelectedAttrVal() {
        return (selectedPosition >= 0) ? getAttrVal(selectedPosition) : null;
    }

    /**
     * Returns the live backing list, so any change made through it shows up in this adapter.
     */
    public List<ProductAttrVal> getAttrVals() {
        return attrVals;
    }

    public ProductAttrVal getAttrVal(int position) {
        if (position >= 0 && position <= attrVals.size() - 1) {
            return attrVals.get(position);
        } else {
            return null;
        }
    }

    /**
     * Scans in order and returns the first index whose id matches, or -1.
     */
    public int findPositionById(int id) {
        int position = -1;
        for (int i = 0; i < attrVals.size(); i++) {
            if (attrVals.get(i).getAttrValId() == id) {
                return i;
            }
        }
        return position;
    }

    @Override
    public long getItemId(int position) {
        return (attrVals != null) ? attrVals.get(position).getAttrValId() : 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AttrValHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.commodity_attr_val_item, null);
            holder = new AttrValHolder();
            holder.attrValText = (TextView) view.findViewById(R.id.attrVal);
            view.setTag(holder);
        } else {
            holder = (AttrValHolder) view.getTag();
        }

        ProductAttrVal attrVal = getAttrVal(i);
        holder.attrValText.setText(attrVal.getAttrVal());
        // A cell is enabled only when it is activated. Being selected outweighs not being
        // selectable, but a value that is not activated is drawn disabled even when it is
        // selected.
        if ((attrVal.isSelectable() || i == selectedPosition) && attrVal.isActivated()) {
            if (i == selectedPosition) {
                holder.attrValText.setBackgroundResource(R.drawable.attr_chosen_border);
                holder.attrValText.setTextColor(context.getResources().getColor(R.color.default_red_color));
            } else {
                holder.attrValText.setTextColor(context.getResources().getColor(R.color.medium_gray_bg));
                holder.attrValText.setBackgroundResource(R.drawable.attr_enable_border);
            }
        } else {
            holder.attrValText.setBackgroundResource(R.drawable.attr_disable_border);
            holder.attrValText.setTextColor(context.getResources().getColor(R.color.gray));
        }

        return view;
    }

    class AttrValHolder {
        TextView attrValText;
    }
}
