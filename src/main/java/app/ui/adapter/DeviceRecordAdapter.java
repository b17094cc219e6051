/*
 * Shows a per-device count table with four fixed rows: push-up, jump rope, ab wheel and resistance
 * band, in that order. The constructor seeds each row with a count of zero. updateRecords later
 * copies counts onto those rows by matching type, so rows are never added or removed. Binding
 * turns each row's stored category id back into a DeviceType to pick the label and icon, then
 * prints the count.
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
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class DeviceRecordAdapter extends RecyclerView.Adapter {

	private Context context;
	/**
	 * Each record's type holds a DeviceType ordinal, the same value the constructor passes in.
	 */
	private List<DeviceRecord> records;
	private LayoutInflater inflater;

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		bindHolder((DeviceRecordHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createHolder(viewGroup, i);
	}

	public DeviceRecordAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		records = new ArrayList<>();
		records.add(new DeviceRecord(DeviceType.PUSH_UP.ordinal(), 0));
		records.add(new DeviceRecord(DeviceType.JUMP_ROPE.ordinal(), 0));
		records.add(new DeviceRecord(DeviceType.AB_WHEEL.ordinal(), 0));
		records.add(new DeviceRecord(DeviceType.RESISTANT_BAND.ordinal(), 0));
	}

	public DeviceRecordHolder createHolder(ViewGroup viewGroup, int i) {
		View view = inflater.inflate(R.layout.device_record_item_view, viewGroup, false);
		return new DeviceRecordHolder(view);
	}

	public void bindHolder(final DeviceRecordHolder holder, final int position) {
		DeviceRecord record = getRecord(position);
		// TrainingHelper maps the stored int back to a DeviceType before the name and icon are
		// chosen.
		bindDeviceType(TrainingHelper.getDeviceTypeByCategory(record.type), holder);
		holder.countText.setText("" + record.count);
	}

	@Override
	public int getItemCount() {
		return this.records != null ? this.records.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public DeviceRecord getRecord(int position) {
		// Returns null for any position outside 0 to size-1 instead of throwing.
		return position >= 0 && position <= records.size() - 1 ? records.get(position) : null;
	}

	/**
	 * Merges counts into the existing rows. For each row, the first incoming record with the same
	 * type wins; rows with no match keep their old count, and incoming types with no row are
	 * dropped. For example, incoming [(AB_WHEEL ordinal, 12)] changes only the third row to 12. A
	 * null list is ignored without a redraw.
	 */
	public void updateRecords(List<DeviceRecord> records) {
		if (records == null) {
			return;
		}
		for (DeviceRecord row : this.records) {
			for (DeviceRecord incoming : records) {
				if (incoming.type == row.type) {
					row.count = incoming.count;
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Each icon is requested at 32 dp, converted to pixels, for both dimensions. Any type outside
	 * these four cases leaves the holder's previous name and image in place.
	 */
	private void bindDeviceType(DeviceType type, DeviceRecordHolder holder) {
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

	class DeviceRecordHolder extends RecyclerView.ViewHolder {

		ImageView image;
		TextView nameText;
		TextView countText;

		public DeviceRecordHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.device_img);
			nameText = (TextView) view.findViewById(R.id.device_name);
			countText = (TextView) view.findViewById(R.id.count);
		}
	}

	/**
	 * Mutable pair of a category id and a count; updateRecords writes count in place.
	 */
	public static class DeviceRecord {
		int type;
		int count;

		public DeviceRecord(int type, int count) {
			this.type = type;
			this.count = count;

		}
	}
}
