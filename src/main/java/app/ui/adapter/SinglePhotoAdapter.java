/*
 * Backs a single-photo picker grid where the first cell opens the camera and every later cell
 * reports its photo path on click. There is no selection state. Each click goes straight to
 * SinglePhotoListener: onCameraClick for the first cell and onPhotoClick with the path for the
 * others.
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

public class SinglePhotoAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<String> photoPaths;
    private final int cameraViewType = 0;
    private final int photoViewType = 1;
    private SinglePhotoListener listener;

    public SinglePhotoAdapter(Context context,
                              ArrayList<String> photoPaths,
                              SinglePhotoListener listener) {
        this.context = context;
        this.photoPaths = photoPaths;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 uses the camera type. createSingleHolder picks the camera layout for it
        // and the single-select photo layout for every other position.
        return position == 0 ? cameraViewType : photoViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSingleHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindSingleHolder((SinglePhotoHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list yields the camera cell alone; otherwise there is one cell per path plus the
        // camera cell.
        return photoPaths == null ? 1 : photoPaths.size() + 1;
    }

    public SinglePhotoHolder createSingleHolder(ViewGroup parent, int viewType) {
        if (viewType == photoViewType) {
            return new SinglePhotoHolder(LayoutInflater.from(context).inflate(R.layout.single_photo_select_item_view, parent, false));
        }
        return new SinglePhotoHolder(LayoutInflater.from(context).inflate(R.layout.camera_item_view, parent, false));
    }

    public void bindSingleHolder(SinglePhotoHolder holder, int position) {
        // The first cell is the camera entry; photos follow from position 1.
        if (position == 0) {
            // The camera cell listens on the whole item view and loads no image, so its look comes
            // from the camera layout alone.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCameraClick();
                }
            });
        } else {
            // The index is shifted by one because of the camera cell, so position 4 shows
            // photoPaths index 3. The path is captured when the cell is bound and is what
            // onPhotoClick receives.
            final String photoPath = photoPaths.get(position - 1);
            Glide.with(context).load(photoPath).into(holder.photo);
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPhotoClick(photoPath);
                }
            });
        }
    }

    class SinglePhotoHolder extends RecyclerView.ViewHolder {
        public ImageView photo;

        public SinglePhotoHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    public interface SinglePhotoListener {
        void onPhotoClick(String photoPath);
        void onCameraClick();
    }
}
