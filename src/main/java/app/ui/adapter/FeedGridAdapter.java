/*
 * Shows each Feed as a grid cell with its first image, comment and like counts, and a filled or
 * outlined like icon. A tap on the image starts FeedDetailActivity with the feed, turned into a
 * Parcelable by JsonUtils, under the extra key "feed". The adapter only reads the list and never
 * changes the feeds or their like state.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.social.Feed;
import com.obmevia.virgo.ui.activity.social.FeedDetailActivity;

import java.util.List;
import com.bumptech.glide.Glide;

public class FeedGridAdapter extends RecyclerView.Adapter<FeedGridAdapter.GridHolder> {

    private Context context;
    private List<Feed> feeds;

    public FeedGridAdapter(Context context, List<Feed> feeds) {
        this.context = context;
        this.feeds = feeds;
    }

    @Override
    public GridHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent the inflated root gets no parent LayoutParams, so layout_ attributes
        // on the item's root element are not applied.
        return new GridHolder(LayoutInflater.from(context).inflate(R.layout.profile_posts_grid_item_view, null));
    }

    @Override
    public void onBindViewHolder(GridHolder holder, int position) {
        final Feed feed = feeds.get(position);

        String images = feed.getImages();
        // Only the first comma-separated URL is loaded. When images is null or empty, a null
        // model is loaded, which clears the ImageView and drops the recycled holder's old request.
        String firstUrl = null;
        if (images != null && !images.isEmpty()) {
            String[] imageUrls = images.split(",");
            if (imageUrls.length > 0) {
                firstUrl = imageUrls[0];
            }
        }
        Glide.with(context).load(firstUrl).into(holder.postImage);

        // feed is final, so this listener captures the item of this bind; rebinding a recycled
        // holder replaces the listener.
        holder.postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FeedDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("feed", JsonUtils.toParcelable(feed));
                intent.putExtras(bundle);

                context.startActivity(intent);
            }
        });

        // Concatenating with "" turns the number into text; an int passed straight to setText
        // would be read as a string resource id.
        holder.commentNum.setText("" + feed.getCommentNum());
        holder.praiseNum.setText("" + feed.getLikeNum());
        updateLikeIcon(holder, feed.getIslike());
    }

    /**
     * An islike of 1 shows the filled icon and tags it 0; any other value shows the outline and
     * tags it 1. Nothing in this adapter reads the tag.
     */
    private void updateLikeIcon(GridHolder holder, int islike) {
        if (islike == 1) {
            holder.likeIcon.setImageResource(R.mipmap.ic_favorite_white_18dp);
            holder.likeIcon.setTag(0);
        } else {
            holder.likeIcon.setImageResource(R.mipmap.ic_favorite_border_white_18dp);
            holder.likeIcon.setTag(1);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid.
        return feeds == null ? 0 : feeds.size();
    }

    class GridHolder extends RecyclerView.ViewHolder {
        private ImageView postImage;
        private ImageView likeIcon;
        private TextView praiseNum;
        private TextView commentNum;

        public GridHolder(View itemView) {
            super(itemView);

            postImage = (ImageView) itemView.findViewById(R.id.post_img);
            likeIcon = (ImageView) itemView.findViewById(R.id.img_like);
            praiseNum = (TextView) itemView.findViewById(R.id.praise_num);
            commentNum = (TextView) itemView.findViewById(R.id.comment_num);
        }
    }
}
