/*
 * Lists the medals the user can choose from, each row showing the medal icon and a checkbox. A row
 * is checked when its medal id equals the temporary chosen medal id held in UserInfoCache, so
 * selection state lives in that cache and not in the adapter. The caller supplies the list with
 * setMedals and must then refresh the view itself.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.List;
import com.bumptech.glide.Glide;

public class MedalSelectAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Null until setMedals is called, and getItemCount reports 0 while it is null.
     */
    private List<UserMedalShowBean> medals;

    public MedalSelectAdapter(final Context context) {
        this.context = context;
    }

    /**
     * Returns null rather than throwing when the list is missing or the position is outside 0 to
     * size minus 1; for example, with 3 medals, positions -1 and 3 both give null.
     */
    public UserMedalShowBean getMedal(final int position) {
        return medals == null || position < 0 || position > medals.size() - 1 ? null
                : medals.get(position);
    }

    /**
     * Keeps the reference it is given, and notifies the RecyclerView of nothing, so the caller has
     * to trigger a refresh after calling this.
     */
    public void setMedals(final List<UserMedalShowBean> medals) {
        this.medals = medals;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSelectHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSelectHolder((MedalSelectViewHolder)holder, position);
    }

    public MedalSelectViewHolder createSelectHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .medal_type_select_item_layout, parent, false);
        return new MedalSelectViewHolder(itemView);
    }

    public void bindSelectHolder(MedalSelectViewHolder holder, int position) {
        UserMedalShowBean medal = getMedal(position);
        // The icon is loaded only when the medal has one, and badge_thumb is the placeholder shown
        // while it loads.
        if (medal.getIcon() != null) {
            Glide.with(VirgoApp.getInstance())
                    .load(medal.getIcon())
                    .placeholder(R.mipmap.badge_thumb)
                    .centerCrop()
                    .into(holder.icon);
        }
        // Checked state is read again from the cache on every bind, so the cache's chosen id has
        // to change before the rows are rebound for a new choice to show.
        holder.checkBox.setChecked(UserInfoCache.getInstance().getChosenMedalIdTmp() == medal.getId());
    }

    @Override
    public int getItemCount() {
        return medals == null ? 0 : medals.size();
    }

    class MedalSelectViewHolder extends BaseViewHolder {
        public ImageView icon;
        public CheckBox checkBox;

        public MedalSelectViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.medal_icon);
            checkBox = (CheckBox) v.findViewById(R.id.choose_box);
        }
    }
}
