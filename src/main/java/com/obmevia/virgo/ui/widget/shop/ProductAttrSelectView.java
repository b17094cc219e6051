/*
 * Shows one product attribute as a title plus a grid of its values, and turns taps on the grid
 * into selection changes through the shared adapter. setProductAttrName must run first: it stores
 * the attribute name and picture-change flag that every listener callback carries, and it fills
 * the adapter. A tap on an inactive value is ignored. A tap on the selected value deselects it,
 * and a tap on another selectable value selects it and reports it. setSelectAttrValId reaches the
 * same selected state from code.
 */
package com.obmevia.virgo.ui.widget.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.shop.ProductAttrVal;

import java.util.List;

import app.ui.adapter.AttrValAdapter;

/**
 * 类似于颜色选择界面.
 */
public class ProductAttrSelectView extends FrameLayout {
    private static final String TAG = ProductAttrSelectView.class.getSimpleName();

    private Context mContext;
    private TextView mAttrNameView;
    private GridView attrValGridView;
    private AttrValAdapter attrValAdapter;

    /** 当该选项更改时,产品图片列表也随着更改 */
    private boolean mAttrValToChangePic = false;
    /**
     * Single listener, null until set; every callback site checks for null, so events before
     * registration are simply dropped.
     */
    private OnAttrValItemChosenListener mChosenListener;
    /**
     * Null until setProductAttrName runs, and passed as-is to both listener callbacks.
     */
    private String mAttrName;

    public ProductAttrSelectView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ProductAttrSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ProductAttrSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * All three constructors route here, and attrs and defStyle are not read. Inflating with
     * attachToRoot true puts the layout inside this view, which is why findViewById can find the
     * title and grid right after.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.product_attr_select_item_layout, this, true);
        mAttrNameView = (TextView) findViewById(R.id.attr_title);
        attrValGridView = (GridView) findViewById(R.id.color_selector);
        attrValAdapter = new AttrValAdapter(mContext);
        attrValGridView.setAdapter(attrValAdapter);

        attrValGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductAttrVal attrVal = attrValAdapter.getAttrVal(position);
                // An inactive value swallows the tap before any state change, so the grid is not
                // even redrawn.
                if (!attrVal.isActivated()) {
                    return;
                }

                // Tapping the current selection toggles it off. Only a positive result from the
                // adapter's deselect is reported, and it is passed as the id argument of
                // onAttrValReselected.
                if (attrValAdapter.getSelectedPosition() == position) {
                    int categoryId = attrValAdapter.deselect(position);
                    if (categoryId > 0) {
                        if (mChosenListener != null) {
                            mChosenListener.onAttrValReselected(
                                    mAttrName, categoryId);
                        }
                    }
                } else {
                    // A value that is not selectable returns early, leaving the old selection and
                    // skipping the redraw below.
                    if (!attrValAdapter.getAttrVal(position).isSelectable()) {
                        return;
                    }
                    attrValAdapter.setSelectedPosition(position);
                    if (mChosenListener != null) {
                        mChosenListener.onAttrValChosen(
                                mAttrValToChangePic,
                                mAttrName,
                                attrValAdapter.getSelectedAttrVal().getAttrValId());
                    }
                }
                // Redraws after either branch so the highlighted cell matches the adapter's new
                // selected position.
                attrValAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 选择指定属性值,这是与点击效果相同
     */
    public void setSelectAttrValId(int attrValId) {
        // Ids of zero or below are ignored, and an id the adapter cannot place (position below
        // zero) is ignored silently. Unlike a tap, this path does not check isActivated or
        // isSelectable.
        if (attrValId <= 0) {
            return;
        }
        int position = attrValAdapter.findPositionById(attrValId);
        if (position >= 0) {
            attrValAdapter.setSelectedPosition(position);
            attrValAdapter.notifyDataSetChanged();
            if (mChosenListener != null) {
                mChosenListener.onAttrValChosen(
                        mAttrValToChangePic, mAttrName,
                        attrValAdapter.getSelectedAttrVal().getAttrValId());
            }
        }
    }

    public ProductAttrVal getSelectAttrVal() {
        return attrValAdapter.getSelectedAttrVal();
    }

    public void setProductAttrName(String attrName, boolean attrValToChangePic, List<ProductAttrVal> attrVals) {
        mAttrValToChangePic = attrValToChangePic;
        mAttrName = attrName;
        // The title reads as the please_select string followed directly by the attribute name,
        // with no separator added here.
        mAttrNameView.setText(mContext.getString(R.string.please_select) + attrName);
        attrValAdapter.addAttrVals(attrVals);
        attrValAdapter.notifyDataSetChanged();
    }

    public String getAttrName() {
        return mAttrName;
    }

    public void setOnAttrValItemChosenListener(OnAttrValItemChosenListener listener) {
        mChosenListener = listener;
    }

    public List<ProductAttrVal> getAttrValList() {
        return attrValAdapter.getAttrVals();
    }

    /**
     * Only redraws the grid; it neither changes the selection nor notifies the listener.
     */
    public void updateView() {
        attrValAdapter.notifyDataSetChanged();
    }

    public interface OnAttrValItemChosenListener {
        /**
         * attrValId here receives the value returned by the adapter's deselect, not necessarily
         * the id of the tapped value.
         */
        void onAttrValReselected(String attrName, int attrValId);
        void onAttrValChosen(boolean changePic, String attrName, int attrValId);
    }
}
