/*
 * Shows the photos chosen for a feed post, followed by one extra cell that acts as an add button.
 * The caller owns the path list. Clicking the add cell hands that list back through
 * AddPhotoListener so the caller can pick more photos.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmevia.virgo.R;

import java.util.ArrayList;
import com.bumptech.glide.Glide;

public class FeedPhotoAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<String> photoPaths;
    private AddPhotoListener listener;

    public FeedPhotoAdapter(Context context, ArrayList<String> paths, AddPhotoListener listener) {
        this.context = context;
        photoPaths = paths;
        this.listener = listener;
    }

    /**
     * Only swaps the reference, so the caller has to notify the adapter afterwards for the grid to
     * show the new list.
     */
    public void setPhotos(ArrayList<String> paths) {
        photoPaths = paths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFeedHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFeedHolder((FeedPhotoHolder) holder, position);
    }

    // The cell after the last photo is the add button.
    @Override
    public int getItemCount() {
        // The result is always the photo count plus one, so nine photos give ten cells, the tenth
        // being the add cell.
        return photoPaths.size() == 9 ? 10 : photoPaths.size() + 1;
    }

    public FeedPhotoHolder createFeedHolder(ViewGroup parent, int viewType) {
        return new FeedPhotoHolder(LayoutInflater.from(context).inflate(R.layout.feed_photo_item_view, parent, false));
    }

    public void bindFeedHolder(FeedPhotoHolder holder, int position) {
        // The position equal to the photo count is the extra cell; for three photos, positions 0
        // to 2 load images and position 3 shows the add icon.
        if (position == photoPaths.size()) {
            holder.photo.setBackgroundResource(R.drawable.feedback_item_bg);
            holder.photo.setImageResource(R.drawable.add);
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the list the adapter reads from at click time, so the listener
                    // receives the same list object the grid is drawn from.
                    listener.onAddClick(photoPaths);
                }
            });
        } else {
            Glide.with(context).load(photoPaths.get(position)).into(holder.photo);
        }
    }

    class FeedPhotoHolder extends RecyclerView.ViewHolder {
        public ImageView photo;

        public FeedPhotoHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.image);
        }
    }


    public interface AddPhotoListener {
        void onAddClick(ArrayList<String> photoPaths);
    }
}
