/*
 * Shows a vertical list of physical products from the fragment_trainer layout, with a divider
 * between rows. A new PhysicalProductAdapter is created each time the view is built. The class
 * implements ProductBriefView, so it can be handed product, empty-result, progress and error
 * callbacks.
 */
package com.obmevia.virgo.ui.fragment.shop;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.shop.ProductBrief;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;

import java.util.List;

import app.ui.adapter.DividerDecoration;
import app.ui.adapter.PhysicalProductAdapter;
import app.ui.adapter.ProductBriefView;

public class TrainerFragment extends Fragment implements ProductBriefView {
    private PhysicalProductAdapter adapter;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Listener listener;

    public TrainerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trainer, container, false);
        adapter = new PhysicalProductAdapter(getActivity());
        // The list is looked up by the commodity_list id. The layout must contain a RecyclerView
        // with that id; otherwise findViewById returns null and setLayoutManager throws.
        recyclerView = (RecyclerView) view.findViewById(R.id.commodity_list);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Rows are separated with the product_list_divider drawable, the same one the product
        // brief list uses.
        DividerDecoration divider = new DividerDecoration(getActivity(),
                1, R.drawable.product_list_divider);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener reference when the fragment leaves its activity, so none outlives
        // the attachment.
        listener = null;
    }

    @Override
    public void onGetProductBriefs(List<ProductBrief> products) {

    }

    @Override
    public void onEmptyProducts() {

    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(RequestCode requestCode, ErrCode err, Object... args) {

    }

    public interface Listener {

    }
}
