/*
 * Shows a profile's feed posts as a grid of thumbnails with like and comment counts. Each cell's
 * thumbnail is the first image of its feed. Tapping a thumbnail opens FeedListViewPagerActivity
 * with the whole feed list and the tapped position. The feed list is the one passed to the
 * constructor and is held by reference.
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
import com.obmevia.virgo.ui.activity.social.FeedListViewPagerActivity;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;

public class ProfilePostsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Feed> feeds;

    public ProfilePostsAdapter(Context context, List<Feed> feeds) {
        this.context = context;
        this.feeds = feeds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPostHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPostHolder((ProfilePostHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return feeds == null ? 0 : feeds.size();
    }

    public ProfilePostHolder createPostHolder(ViewGroup parent, int viewType) {
        // Inflates without a parent, so the layout parameters on the XML root are not applied to
        // the cell.
        return new ProfilePostHolder(LayoutInflater.from(context).inflate(R.layout.profile_posts_grid_item_view, null));
    }

    public void bindPostHolder(ProfilePostHolder holder, final int position) {
        Feed feed = feeds.get(position);
        String images = feed.getImages();
        // images holds comma-separated URLs. Only the first one is shown as the thumbnail, and a
        // null or empty value loads nothing and clears the image the holder showed before.
        Glide.clear(holder.postImage);
        if (images != null && !images.isEmpty()) {
            // Only the first entry is used; for a value like a,b,c the thumbnail is a.
            String[] ss = images.split(",");
            if (ss.length > 0) {
                Glide.with(context).load(ss[0]).into(holder.postImage);
            }
        }

        holder.postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FeedListViewPagerActivity.class);
                Bundle bundle = new Bundle();
                // The cast requires the feed list to be an ArrayList. The list goes to the pager
                // activity under feed_list, and the position captured at bind time goes under
                // index.
                bundle.putParcelable("feed_list", JsonUtils.toParcelable((ArrayList) feeds));
                intent.putExtras(bundle);
                intent.putExtra("index", position);
                context.startActivity(intent);
            }
        });

        // Appending an empty string turns the count into text, because setText with a bare int
        // would look the number up as a string resource.
        holder.commentNum.setText(feed.getCommentNum() + "");
        holder.praiseNum.setText(feed.getLikeNum() + "");
        bindLikeState(holder, feed.getIslike());
    }

    private void bindLikeState(ProfilePostHolder holder, int isLike) {
        // Only 1 counts as liked. The tag stores 0 for a liked post and 1 otherwise, the inverse
        // of isLike.
        if (isLike == 1) {
            holder.likeIcon.setImageResource(R.mipmap.ic_favorite_white_18dp);
            holder.likeIcon.setTag(0);
        } else {
            holder.likeIcon.setImageResource(R.mipmap.ic_favorite_border_white_18dp);
            holder.likeIcon.setTag(1);
        }
    }

    class ProfilePostHolder extends RecyclerView.ViewHolder {
        private ImageView postImage;
        private ImageView likeIcon;
        private TextView praiseNum;
        private TextView commentNum;

        public ProfilePostHolder(View itemView) {
            super(itemView);
            postImage = (ImageView) itemView.findViewById(R.id.post_img);
            likeIcon = (ImageView) itemView.findViewById(R.id.img_like);
            praiseNum = (TextView) itemView.findViewById(R.id.praise_num);
            commentNum = (TextView) itemView.findViewById(R.id.comment_num);
        }
    }
}
