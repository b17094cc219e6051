/*
 * Displays one image per resource id in the array given at construction, each in its own inflated
 * item view.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmevia.virgo.R;

public class CalibrationNoticeAdapter extends RecyclerView.Adapter {
	private Context context;
	private int[] imageIds;

	@Override
	public int getItemCount() {
		// A null array yields an empty list rather than a failure.
		return imageIds != null ? imageIds.length : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((NoticeHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createHolder(viewGroup, i);
	}

	public CalibrationNoticeAdapter(Context context, int[] imageIds) {
		super();
		this.context = context;
		// The array is kept by reference, so later changes to its contents appear only when rows
		// are rebound.
		this.imageIds = imageIds;

	}

	public NoticeHolder createHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.calibration_notice_item_view, viewGroup, false);
		return new NoticeHolder(view);
	}

	public void bindHolder(NoticeHolder holder, int position) {
		// Position maps straight to the array index, so the n-th item shows imageIds[n].
		holder.image.setImageResource(imageIds[position]);
	}

	class NoticeHolder extends RecyclerView.ViewHolder {

		private ImageView image;

		public NoticeHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.img_notice);
		}
	}
}
