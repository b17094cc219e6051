/*
 * Shows a list of medals with an icon, a name, a progress bar and a progress caption. When the
 * list is set, the index of the first medal not yet obtained is worked out once and cached, and
 * each bind then picks one of three looks: obtained, next to obtain, or locked. The caller
 * supplies the list with setMedals and has to trigger the refresh.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.medal.UserMedalShowBean;

import java.util.List;
import com.bumptech.glide.Glide;

public class MedalTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<UserMedalShowBean> medals;
    /**
     * Index of the one medal that shows live progress; -1 when there are no medals, and recomputed
     * only in setMedals.
     */
    private int firstUnobtained;

    public MedalTypeAdapter(final Context context) {
        this.context = context;
    }

    public UserMedalShowBean getMedal(final int position) {
        return medals == null || position < 0 || position > medals.size() - 1 ? null
                : medals.get(position);
    }

    /**
     * The index has to be recomputed here, because bindMedalHolder compares each position against
     * it.
     */
    public void setMedals(final List<UserMedalShowBean> medals) {
        this.medals = medals;
        firstUnobtained = findFirstUnobtained();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMedalHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMedalHolder((MedalViewHolder)holder, position);
    }

    public MedalViewHolder createMedalHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .medal_type_item_layout, parent, false);
        return new MedalViewHolder(itemView);
    }

    public void bindMedalHolder(MedalViewHolder holder, int position) {
        UserMedalShowBean medal = getMedal(position);
        // When the medal has no image, the default badge is set directly so that a recycled row
        // does not keep the previous medal's picture.
        if (medal.getImg() != null) {
            Glide.with(VirgoApp.getInstance())
                    .load(medal.getImg())
                    .centerCrop()
                    .placeholder(R.mipmap.badge)
                    .dontAnimate()
                    .into(holder.icon);
        } else {
            holder.icon.setImageResource(R.mipmap.badge);
        }
        holder.name.setText(medal.getName());

        // An obtained medal shows a full bar and a date. Its creation time is multiplied by 1000
        // in long arithmetic before it is formatted.
        if (medal.getIsObtain() == 1) {
            holder.icon.setAlpha(1.00f);
            holder.progress.setProgress(100);
            holder.progressText.setText(DateUtils2.formatTime(medal.getCreateTimeByM() * 1000L, "yyyy/MM/dd"));
        } else if (position == firstUnobtained) {
            holder.icon.setAlpha(0.30f);
            // The count is multiplied by 100L, so the product is worked out as a long and cannot
            // overflow int; for example, count 7 and goals 10 give 70, while count 12 and goals 10
            // give 120, which the next line caps at 100.
            int progressCount = (int) (medal.getCount() * 100L / medal.getGoals());
            progressCount = progressCount <= 100 ? progressCount : 100;
            holder.progress.setProgress(progressCount);
            // The caption shows the raw numbers, such as 7/10, even when the bar has been capped
            // at 100.
            holder.progressText.setText(medal.getCount() + "/" + medal.getGoals());
        } else {
            holder.icon.setAlpha(0.30f);
            holder.progress.setProgress(0);
            // Setting the text to null clears any caption left over from a recycled row.
            holder.progressText.setText(null);
        }
    }

    /*
     - 勋章已收集：透明度100%；进度条100%；时间段显示：YYYY/MM/DD
     - 下一个即将收集勋章：透明度30%；进度条动态改变；进度数据显示：xx/总数
     - 未收集勋章：透明度30%；进度条0%；没有时间段;
    */
    private int findFirstUnobtained() {
        // For a list of 4 medals with obtain flags 1, 1, 0, 0, the loop returns 2. When every flag
        // is 1, it falls through to the last index, and that row still takes the obtained branch
        // because that check comes first.
        if (medals == null || medals.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < getItemCount(); i++) {
            if (getMedal(i).getIsObtain() == 0) {
                return i;
            }
        }
        return medals.size() - 1;
    }

    @Override
    public int getItemCount() {
        return medals == null ? 0 : medals.size();
    }

    class MedalViewHolder extends BaseViewHolder {
        public ImageView icon;
        public TextView name;
        public ProgressBar progress;
        public TextView progressText;

        public MedalViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.medal_icon);
            name = (TextView) v.findViewById(R.id.medal_name);
            progress = (ProgressBar) v.findViewById(R.id.progressBar);
            progressText = (TextView) v.findViewById(R.id.progress_value);
        }
    }
}
