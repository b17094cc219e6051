/*
 * Shows a fixed list of three calibration devices and reports which rows are checked as a bit
 * mask. Each row has an image, a category name and a check box. Row position doubles as the bit
 * index: row 0 is the resistance band, row 1 the ab wheel and row 2 the push-up. Category names
 * are read once in the constructor. Every check change, whether from tapping the row or the box,
 * updates the shared mask and passes it to the listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.model.db.training.CategoryDao;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

public class CalibrationDeviceAdapter extends RecyclerView.Adapter {
	private CategoryDao categoryDao;
	private Category resistanceBandCategory;
	private Category abWheelCategory;
	private Category pushUpCategory;
	private Context context;
	/**
	 * Bit mask of checked rows, with bit n for row n; 0x07 sets all three bits, so every row
	 * starts checked.
	 */
	private int checkedMask = 0x07;
	public OnSelectionChangedListener listener;

	@Override
	public int getItemCount() {
		// Always three rows, matching the three bits in checkedMask and the three cases in
		// bindHolder.
		return 3;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((CalibrationDeviceHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createHolder(viewGroup, i);
	}

	public CalibrationDeviceAdapter(Context context, OnSelectionChangedListener listener) {
		super();
		this.context = context;
		this.listener = listener;
		categoryDao = new CategoryDao(context);
		// Each category is looked up with the DeviceType ordinal as its id, once per adapter
		// instance.
		resistanceBandCategory = categoryDao.getCategory(DeviceType.RESISTANT_BAND.ordinal());
		abWheelCategory = categoryDao.getCategory(DeviceType.AB_WHEEL.ordinal());
		pushUpCategory = categoryDao.getCategory(DeviceType.PUSH_UP.ordinal());

	}

	public CalibrationDeviceHolder createHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(context).inflate(R.layout.calibration_devices_item_view, viewGroup, false);
		return new CalibrationDeviceHolder(view);
	}

	/**
	 * Restores the all-checked mask and tells the listener before rebinding, so the listener sees
	 * 0x07 even if no box changes state; then every row is redrawn.
	 */
	public void resetSelection() {
		this.checkedMask = 0x07;
		listener.onSelectionChanged(this.checkedMask);
		notifyDataSetChanged();
	}

	public void bindHolder(final CalibrationDeviceHolder holder, final int position) {
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the row toggles the box as if it were clicked, which runs
				// the check listener below.
				holder.checkBox.performClick();
			}
		});
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					// Sets or clears only this row's bit; for example, unchecking row 1 turns 0x07
					// into 0x07 & ~0x02 = 0x05.
					checkedMask |= 1 << position;
				} else {
					checkedMask &= ~(1 << position);
				}
				listener.onSelectionChanged(checkedMask);
			}
		});
		// The listener is attached before setChecked, so if restoring the box changes its state,
		// the new listener runs and writes the same bit back from the mask.
		switch (position) {
			case 0:
				holder.image.setImageResource(R.mipmap.resistance_complete);
				holder.nameText.setText(resistanceBandCategory.getName());
				holder.checkBox.setChecked((this.checkedMask & 1) != 0);
				break;
			case 1:
				holder.image.setImageResource(R.mipmap.wheel_complete);
				holder.nameText.setText(abWheelCategory.getName());
				holder.checkBox.setChecked((this.checkedMask & 2) != 0);
				break;
			case 2:
				holder.image.setImageResource(R.mipmap.pushup_complete);
				holder.nameText.setText(pushUpCategory.getName());
				holder.checkBox.setChecked((this.checkedMask & 4) != 0);
				break;
		}
	}

	class CalibrationDeviceHolder extends RecyclerView.ViewHolder {

		View rootView;
		ImageView image;
		TextView nameText;
		TextView noticeText;
		CheckBox checkBox;

		public CalibrationDeviceHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			image = (ImageView) itemView.findViewById(R.id.device_img);
			nameText = (TextView) itemView.findViewById(R.id.device_name);
			noticeText = (TextView) itemView.findViewById(R.id.item_notice);
			checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
		}
	}

	public interface OnSelectionChangedListener {
		void onSelectionChanged(int resultMask);
	}
}
