/*
 * Binds a list of Feed items to image-only banner pages, one page per feed. Each page shows just
 * the first comma-separated URL from the feed's images string. A tap on any page calls the single
 * listener, which gets no position or feed.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.social.Feed;

import java.util.List;
import com.bumptech.glide.Glide;

public class BannerPagerAdapter extends RecyclerView.Adapter<BannerPagerAdapter.BannerHolder> {

    /**
     * Called for a tap on any page; nothing is passed to tell which page was tapped.
     */
    public interface BannerClickListener {
        void onBannerClick();
    }

    private Context context;
    private List<Feed> feeds;
    private BannerClickListener clickListener;

    public BannerPagerAdapter(Context context, List<Feed> feeds, BannerClickListener listener) {
        this.context = context;
        this.feeds = feeds;
        this.clickListener = listener;
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BannerHolder(LayoutInflater.from(context).inflate(R.layout.feed_list_view_pager_item_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int i) {
        Feed feed = feeds.get(i);
        String images = feed.getImages();
        // When images is null or empty, nothing is loaded and the image the page showed before is
        // cleared.
        Glide.clear(holder.image);
        if (images != null && !images.isEmpty()) {
            // For "a.jpg,b.jpg" only a.jpg loads; a string made only of commas, such as ",",
            // splits to an empty array, which the length check skips.
            String[] imageUrls = images.split(",");
            if (imageUrls.length > 0) {
                Glide.with(context).load(imageUrls[0]).into(holder.image);
            }
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onBannerClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero pages instead of failing.
        return feeds == null ? 0 : feeds.size();
    }

    class BannerHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        public BannerHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_view);
        }
    }
}
