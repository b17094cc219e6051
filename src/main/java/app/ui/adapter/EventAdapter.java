/*
 * Lists events from the base adapter's data list. Each row shows a loaded banner image, a title, a
 * colored status with the time range, and a prize icon. Tapping the row or the prize icon opens
 * the event's action URL through WebPageLauncher; the prize icon uses the launch variant with
 * navigation. Each holder keeps the last bound ActivityInfo, so its click handler opens the page
 * of the row currently shown.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.event.ActivityInfo;
import com.bumptech.glide.Glide;

public class EventAdapter extends BaseRecyclerAdapter<ActivityInfo, RecyclerView.ViewHolder> {

	private Context context;

	public EventAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return new EventHolder(LayoutInflater.from(context).inflate(R.layout.event_recycler_item_list, parent, false));
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		EventHolder eventHolder = (EventHolder) holder;
		eventHolder.bind(dataList.get(position));

	}

	class EventHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView titleImage;
		TextView nameText;
		TextView timeText;
		ImageView prizeImage;
		private ActivityInfo info;
		private int lotteryStatus;

		public EventHolder(View itemView) {
			super(itemView);
			titleImage = (ImageView) itemView.findViewById(R.id.event_item_image_title);
			nameText = (TextView) itemView.findViewById(R.id.event_item_name);
			timeText = (TextView) itemView.findViewById(R.id.event_item_time_extent);
			prizeImage = (ImageView) itemView.findViewById(R.id.event_item_prize_img);

			itemView.setOnClickListener(this);
			prizeImage.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Clicks on the prize icon take the first branch; every other click, which here is the
			// row itself, takes the default branch.
			switch (view.getId()) {
				case R.id.event_item_prize_img:
					WebPageLauncher.launchWebPageWithNav(context, info.getActionUrl());
					break;
				default:
					WebPageLauncher.launchWebPage(context, info.getActionUrl());
					break;
			}
		}

		public void bind(ActivityInfo info) {
			this.info = info;
			Glide.with(VirgoApp.getInstance()).load(info.getImgUrl()).placeholder(R.drawable.group_rank_default_bg).centerCrop().into(titleImage);
			nameText.setText(info.getTitle());
			StringBuilder builder = new StringBuilder();
			// Begin and end times are multiplied by 1000, treating them as seconds against the
			// millisecond clock. The status is expired when end is before now, ongoing when begin
			// <= now <= end, and not started otherwise. For example, begin 100 and end 200 with
			// now at 150000 ms gives ongoing.
			if (info.getEndTime() * 1000L < System.currentTimeMillis()) {
				builder.append(wrapInColor(context.getString(R.string.expired) + ": ", "#F6A623"));
			} else if (info.getEndTime() * 1000L >= System.currentTimeMillis() && info.getBeginTime() * 1000L <= System.currentTimeMillis()) {
				builder.append(wrapInColor(context.getString(R.string.ongoing) + ": ", "#D7304C"));
			} else {
				builder.append(wrapInColor(context.getString(R.string.unstart) + ": ", "#D7304C"));
			}
			builder.append(DateUtils2.formatTime(info.getBeginTime() * 1000L, "MM/dd HH:mm")).
					append(" - ").append(DateUtils2.formatTime(info.getEndTime() * 1000L, "MM/dd HH:mm"));
			// Html.fromHtml renders the font tags from wrapInColor, so only the status label is
			// colored.
			timeText.setText(Html.fromHtml(builder.toString()));
			lotteryStatus = info.getLotteryStatus();
			// The prize icon is enabled, with the gift image, only when lotteryStatus is exactly
			// 2.
			if (lotteryStatus == 2) {
				prizeImage.setEnabled(true);
				prizeImage.setImageResource(R.mipmap.ic_gift_24dp);
			} else {
				prizeImage.setEnabled(false);
				prizeImage.setImageResource(R.mipmap.gift_none);
			}
		}

		public String wrapInColor(String s, String color) {
			// The color is spliced into the format string and s fills %s, so wrapInColor("Ongoing:
			// ", "#D7304C") yields <font color="#D7304C">Ongoing: </font>.
			return String.format("<font color=\"" + color + "\">%s</font>", s);
		}
	}
}
