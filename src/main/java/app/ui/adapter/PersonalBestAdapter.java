/*
 * Lists personal bests, one row per record, showing the device name and icon, the best value and
 * the date it was updated. setBests replaces the whole list and redraws. Each bind maps the
 * record's category back to a DeviceType to choose the label and icon. It then formats the update
 * time according to the default language.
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
import com.obmevia.virgosdk.utils.LangHelper;

import java.util.ArrayList;
import java.util.List;

public class PersonalBestAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<PersonalBest> bests;
	private LayoutInflater inflater;

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		bindHolder((PersonalBestHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createHolder(viewGroup, viewType);
	}

	public PersonalBestAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		bests = new ArrayList<>();
	}

	public PersonalBestHolder createHolder(ViewGroup viewGroup, int viewType) {
		View view = inflater.inflate(R.layout.personal_best_item_view, viewGroup, false);
		return new PersonalBestHolder(view);
	}

	public void bindHolder(final PersonalBestHolder holder, final int position) {
		PersonalBest best = getBest(position);
		bindDeviceType(TrainingHelper.getDeviceTypeByCategory(best.getCategory()), holder);
		// Concatenating with "" turns the best value into its decimal text.
		holder.bestText.setText("" + best.getMyBest());

		// English uses the month-name pattern "MMM d,yyyy" and every other language uses
		// "yyyy/M/d". The update time is multiplied by 1000, treating it as seconds.
		if (LangHelper.getDefaultLangType().id == LangHelper.LANG_TYPE.EN.id) {
			holder.dateText.setText("" + DateUtils2.formatTime(best.getUpdateTimeByM() * 1000L, "MMM d,yyyy"));
		} else {
			holder.dateText.setText("" + DateUtils2.formatTime(best.getUpdateTimeByM() * 1000L, "yyyy/M/d"));
		}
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
		// Returns null for any position outside 0 to size-1 instead of throwing.
		return position >= 0 && position <= bests.size() - 1 ? bests.get(position) : null;
	}

	public void setBests(List<PersonalBest> bests) {
		// A null list is ignored and the current rows stay; otherwise the content is replaced and
		// all rows are redrawn.
		if (bests == null) {
			return;
		}
		// Elements are copied into the adapter's own list, so later additions to or removals from
		// the caller's list do not affect it.
		this.bests.clear();
		this.bests.addAll(bests);
		notifyDataSetChanged();
	}

	/**
	 * Each icon is requested at 32 dp, converted to pixels, for both width and height. A type
	 * outside these four cases leaves the reused holder's previous name and image.
	 */
	private void bindDeviceType(DeviceType type, PersonalBestHolder holder) {
		switch (type) {
			case PUSH_UP:
				holder.nameText.setText(context.getString(R.string.push_up));
				holder.image.setImageBitmap(BitmapUtils.loadResourceBitmap(R.mipmap.db_pu, DensityUtil.dpToPx(context, 32.0F), DensityUtil.dpToPx(context, 32.0F)));
				break;
			case JUMP_ROPE:
				holder.nameText.setText(context.getString(R.string.jump_rope));
				holder.image.setImageBitmap(BitmapUtils.loadResourceBitmap(R.mipmap.db_rope, DensityUtil.dpToPx(context, 32.0F), DensityUtil.dpToPx(context, 32.0F)));
				break;
			case AB_WHEEL:
				holder.nameText.setText(context.getString(R.string.ab_wheel));
				holder.image.setImageBitmap(BitmapUtils.loadResourceBitmap(R.mipmap.db_wheel, DensityUtil.dpToPx(context, 32.0F), DensityUtil.dpToPx(context, 32.0F)));
				break;
			case RESISTANT_BAND:
				holder.nameText.setText(context.getString(R.string.resistance_band));
				holder.image.setImageBitmap(BitmapUtils.loadResourceBitmap(R.mipmap.db_band, DensityUtil.dpToPx(context, 32.0F), DensityUtil.dpToPx(context, 32.0F)));
				break;
		}
	}


	class PersonalBestHolder extends RecyclerView.ViewHolder {

		ImageView image;
		TextView nameText;
		TextView bestText;
		TextView dateText;

		public PersonalBestHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.device_img);
			nameText = (TextView) view.findViewById(R.id.device_name);
			bestText = (TextView) view.findViewById(R.id.count);
			dateText = (TextView) view.findViewById(R.id.data);
		}
	}
}
