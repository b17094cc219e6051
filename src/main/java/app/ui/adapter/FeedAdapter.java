/*
 * Shows a growing list of feed pictures, appending pages through addFeeds with a range-insert
 * notification. Each row displays only the first image path from the feed's comma-separated image
 * string, loaded with Glide and cached on disk.
 */
package app.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.social.Feed;
import com.obmevia.virgo.ui.widget.imageview.RatioImageView;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;

public class FeedAdapter extends RecyclerView.Adapter {
	private Activity activity;
	private List<Feed> feeds;
	private LayoutInflater inflater;

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		bindHolder((FeedHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createHolder(viewGroup, i);
	}

	public FeedAdapter(Activity activity) {
		super();
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		feeds = new ArrayList<>();
	}

	public FeedHolder createHolder(ViewGroup viewGroup, int i) {
		View view = inflater.inflate(R.layout.adapter_user_feed, viewGroup, false);
		return new FeedHolder(view);
	}

	public void bindHolder(final FeedHolder holder, final int position) {
		Feed feed = feeds.get(position);
		holder.position = position;
		// Minimum height is 500 plus up to 200 pixels, chosen at random on each bind, so values
		// fall from 500 to 699.
		holder.image.setMinimumHeight((int)(500 + 200 * Math.random()));
		// Cancels any load still tied to this recycled view and blanks it, so a feed with no
		// images does not keep the previous row's picture.
		Glide.clear(holder.image);
		holder.image.setImageDrawable(null);
		String picRelativePath = feed.getImages();
		if (picRelativePath != null && !picRelativePath.isEmpty()) {
			// Splitting "a.jpg,b.jpg" gives ["a.jpg", "b.jpg"], and only "a.jpg" is loaded.
			String[] relativePaths = picRelativePath.split(",");
			if (relativePaths.length > 0) {
				Glide.with(activity).load(relativePaths[0]).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
			}
		}
	}

	@Override
	public int getItemCount() {
		return this.feeds != null ? this.feeds.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public Feed getFeed(int position) {
		return position >= 0 && position <= feeds.size() - 1 ? feeds.get(position) : null;
	}

	/**
	 * Empties the list without notifying the RecyclerView.
	 */
	public void clear() {
		if (feeds != null) {
			feeds.clear();
		}
	}

	public void addFeeds(List<Feed> feeds) {
		// New items start at the old size, so adding 5 feeds to 10 existing ones reports an
		// insertion at 10 of length 5.
		int positionStart = this.feeds.size();
		this.feeds.addAll(feeds);
		notifyItemRangeInserted(positionStart, feeds.size());
	}

	class FeedHolder extends RecyclerView.ViewHolder {
		RatioImageView image;
		int position;

		public FeedHolder(final View view) {
			super(view);
			image = (RatioImageView) view.findViewById(R.id.feed_img_picture);
		}
	}
}
