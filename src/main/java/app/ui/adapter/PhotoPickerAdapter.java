/*
 * Backs a multi-select photo grid whose first cell opens the camera and whose other cells show
 * photos from a path list. Selection lives in selectedPaths, the list the caller passed in. Click
 * handlers add to it and remove from it directly, so the caller sees each change through its own
 * reference. Each photo cell also keeps its checked state as a Boolean tag on its check box view;
 * the tag is set from isSelected when the cell is bound and flipped on click. Every click that
 * passes the size check ends by calling onSelectionChanged.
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
import java.util.Iterator;
import com.bumptech.glide.Glide;

public class PhotoPickerAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<String> photoPaths;
    private ArrayList<String> selectedPaths;
    /**
     * View type values returned by getItemViewType and read back by createPickerHolder to choose
     * between the camera layout and the photo layout.
     */
    private final int cameraViewType = 0;
    private final int photoViewType = 1;
    private PhotoPickListener listener;

    public PhotoPickerAdapter(Context context,
                              ArrayList<String> photoPaths,
                              ArrayList<String> selectedPaths,
                              PhotoPickListener listener) {
        this.context = context;
        this.photoPaths = photoPaths;
        this.selectedPaths = selectedPaths;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? cameraViewType : photoViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPickerHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPickerHolder((PickerItemHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // One camera cell plus one cell per photo; a null list still shows the camera cell.
        return photoPaths == null ? 1 : photoPaths.size() + 1;
    }

    public PickerItemHolder createPickerHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType == photoViewType) {
            itemView = LayoutInflater.from(context).inflate(R.layout.multi_photo_select_item_view, parent, false);
            return new PickerItemHolder(itemView);
        }
        itemView = LayoutInflater.from(context).inflate(R.layout.camera_item_view, parent, false);
        return new PickerItemHolder(itemView);
    }

    public void bindPickerHolder(PickerItemHolder holder, int position) {
        // The first cell is the camera entry; photos follow from position 1.
        if (position == 0) {
            Glide.with(context).load(R.mipmap.ic_photo_camera_white_48dp).into(holder.photo);
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCameraClick();
                }
            });
            return;
        }

        // Photo cells are offset by one, so position 1 shows photoPaths index 0.
        final String path = photoPaths.get(position - 1);
        Glide.with(context).load(path).into(holder.photo);

        if (isSelected(path)) {
            holder.checkBox.setImageResource(android.R.drawable.checkbox_on_background);
            holder.checkBox.setTag(true);
        } else {
            holder.checkBox.setImageResource(android.R.drawable.checkbox_off_background);
            holder.checkBox.setTag(false);
        }

        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without any change or callback once the list holds more than nine paths.
                if (selectedPaths.size() > 9) return;;
                // The tag, not isSelected, decides the toggle. At exactly nine selected, a click
                // on an unchecked photo fails the size test and takes the else branch. That branch
                // finds nothing to remove, keeps the box unchecked and still fires
                // onSelectionChanged.
                if (!(boolean) holder.checkBox.getTag() && selectedPaths.size() < 9) {
                    selectedPaths.add(path);
                    holder.checkBox.setImageResource(android.R.drawable.checkbox_on_background);
                    holder.checkBox.setTag(true);
                } else {
                    // Removes every copy of the path through the iterator, which avoids the
                    // ConcurrentModificationException that removing inside a for-each loop would
                    // throw.
                    for (Iterator<String> iterator = selectedPaths.iterator(); iterator.hasNext(); ) {
                        String p = iterator.next();
                        if (p.equals(path)) {
                            iterator.remove();
                        }
                    }
                    holder.checkBox.setImageResource(android.R.drawable.checkbox_off_background);
                    holder.checkBox.setTag(false);
                }

                listener.onSelectionChanged();
            }
        });
    }

    public boolean isSelected(String path) {
        // A null selection list counts as nothing selected; matching uses equals on the path
        // strings.
        if (selectedPaths != null) {
            for (String p : selectedPaths) {
                if (p.equals(path)) return true;
            }
        }

        return false;
    }


    class PickerItemHolder extends RecyclerView.ViewHolder {
        public ImageView photo;
        public ImageView checkBox;

        public PickerItemHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.image);
            checkBox = (ImageView) itemView.findViewById(R.id.check_box);
        }
    }

    public interface PhotoPickListener {
        void onSelectionChanged();
        void onCameraClick();
    }
}
