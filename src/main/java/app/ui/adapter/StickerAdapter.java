/*
 * Supplies sticker thumbnails to an AdapterView, one per StickerItem, each showing the item's
 * image resource. The list passed in is held by reference and must not be null, because getCount
 * reads its size directly.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obmevia.virgo.R;

import java.util.List;

public class StickerAdapter extends BaseAdapter {
    List<StickerItem> stickers;
    Context context;

    public StickerAdapter(Context context, List<StickerItem> stickers) {
        this.stickers = stickers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates a row and caches its image view in a tag holder only when no recycled view is
        // given. bindSticker then only swaps the image resource.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.post_sticker_item_layout, null);
            StickerHolder holder = new StickerHolder();
            holder.effectImage = (ImageView) view.findViewById(R.id.effect_image);
            view.setTag(holder);
        }

        StickerHolder holder = (StickerHolder) view.getTag();
        return bindSticker(view, holder, (StickerItem) getItem(position));
    }

    private View bindSticker(View view, StickerHolder holder, StickerItem item) {
        holder.effectImage.setImageResource(item.getImageRes());
        return view;
    }

    class StickerHolder {
        ImageView effectImage;
    }
}
