/*
 * Shows a grid of gift cells in a five-column RecyclerView with dividers between the cells.
 * onCreate reads an optional page argument and builds the adapter once. onCreateView inflates the
 * layout and attaches the grid manager, the adapter and the divider. The adapter always reports
 * nine cells and inflates a plain item view for each one, binding nothing to it.
 */
package com.obmevia.virgo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.show.Gift;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import app.ui.adapter.DividerItemDecoration;

public class GiftsFragment extends Fragment {

    private Logger logger = Logger.getLogger(GiftsFragment.class);
    private RecyclerView giftsRecyclerView;
    private GiftAdapter adapter;
    /**
     * Stays null when the fragment is created without arguments.
     */
    private String giftsPage;
    private GiftsCallback callback;

    public GiftsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            giftsPage = getArguments().getString("param_gifts_page");
        }
        // Built in onCreate rather than onCreateView, so the same adapter is reused when the view
        // is recreated.
        adapter = new GiftAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gifts, container, false);
        giftsRecyclerView = (RecyclerView) rootView.findViewById(R.id.gifts_recycler_view);

        // With five columns, the nine cells fill two rows of five and four.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);

        giftsRecyclerView.setLayoutManager(gridLayoutManager);
        giftsRecyclerView.setAdapter(adapter);
        giftsRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.feed_post_photo_divider));
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment holds no reference to the detached host.
        callback = null;
    }

    class GiftAdapter extends RecyclerView.Adapter {

        private List<Gift> gifts;

        public GiftAdapter() {
            gifts = new ArrayList<>();
        }

        /**
         * onCreateViewHolder delegates here, so every holder this adapter produces is a
         * GiftViewHolder.
         */
        public GiftViewHolder createGiftViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_grid_item_view, parent, false);
            return new GiftViewHolder(itemView);
        }

        public void bindGiftViewHolder(GiftViewHolder holder, int position) {}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGiftViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns GiftViewHolder.
            bindGiftViewHolder((GiftViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // The count is fixed and does not follow the size of the gifts list.
            return 9;
        }

        class GiftViewHolder extends RecyclerView.ViewHolder {

            public GiftViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    public interface GiftsCallback {}
}
