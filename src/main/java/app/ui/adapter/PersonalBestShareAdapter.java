/*
 * Lists personal bests for sharing, each row showing only a device icon and the best value. The
 * adapter keeps its own copy of the list given to setBests and maps each record's category back to
 * a DeviceType to pick the icon.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.common.util.TrainingHelper;
import com.obmevia.virgo.model.db.common.PersonalBest;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class PersonalBestShareAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<PersonalBest> bests;
	private LayoutInflater inflater;

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		bindHolder((ShareHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createHolder(viewGroup, viewType);
	}

	public PersonalBestShareAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		bests = new ArrayList<>();
	}

	public ShareHolder createHolder(ViewGroup viewGroup, int viewType) {
		View view = inflater.inflate(R.layout.personal_best_share_item_view, viewGroup, false);
		return new ShareHolder(view);
	}

	public void bindHolder(final ShareHolder holder, final int position) {
		PersonalBest best = getBest(position);
		bindDeviceType(TrainingHelper.getDeviceTypeByCategory(best.getCategory()), holder);
		// "" + value gives the decimal text of the best.
		holder.bestText.setText("" + best.getMyBest());
	}

	@Override
	public int getItemCount() {
		return this.bests != null ? this.bests.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public PersonalBest getBest(int position) {
		// Returns null for positions outside 0 to size-1.
		return position >= 0 && position <= bests.size() - 1 ? bests.get(position) : null;
	}

	public void setBests(List<PersonalBest> bests) {
		// Null input is ignored, keeping the current rows. Otherwise the rows are replaced by a
		// copy of the elements and everything is redrawn.
		if (bests == null) {
			return;
		}
		this.bests.clear();
		this.bests.addAll(bests);
		notifyDataSetChanged();
	}

	/**
	 * Icons are requested at 32 dp, converted to pixels, for both sides. A type outside these four
	 * cases leaves the reused holder's old icon showing.
	 */
	private void bindDeviceType(DeviceType type, ShareHolder holder) {
		switch (type) {
			case PUSH_UP:
				holder.image.setImageBitmap(BitmapUtils.loadResourceBitmap(R.mipmap.db_pu, DensityUtil.dpToPx(context, 32.0F), DensityUtil.dpToPx(context, 32.0F)));
				break;
			case JUMP_ROPE:
				holder.image.setImageBitmap(BitmapUtils.loadResourceBitmap(R.mipmap.db_rope, DensityUtil.dpToPx(context, 32.0F), DensityUtil.dpToPx(context, 32.0F)));
				break;
			case AB_WHEEL:
				holder.image.setImageBitmap(BitmapUtils.loadResourceBitmap(R.mipmap.db_wheel, DensityUtil.dpToPx(context, 32.0F), DensityUtil.dpToPx(context, 32.0F)));
				break;
			case RESISTANT_BAND:
				holder.image.setImageBitmap(BitmapUtils.loadResourceBitmap(R.mipmap.db_band, DensityUtil.dpToPx(context, 32.0F), DensityUtil.dpToPx(context, 32.0F)));
				break;
		}
	}


	/**
	 * Holds the icon and best-value views, looked up once per inflated item.
	 */
	class ShareHolder extends RecyclerView.ViewHolder {

		ImageView image;
		TextView bestText;

		public ShareHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.device_img);
			bestText = (TextView) view.findViewById(R.id.count);
		}
	}
}
