/*
 * Shows a row of circular user portraits in a RecyclerView, one cell per UserInfo. Callers append
 * users through addUsers, which grows a single list and redraws everything. getItemCount reads
 * that list, and bindUserHolder loads each portrait with Glide or falls back to a default picture.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;

public class AttendUserAdapter extends RecyclerView.Adapter {
    /**
     * Created by the first addUsers call, so it stays null and the count stays zero until then.
     */
    private List<UserInfo> users;
    private Context context;

    public AttendUserAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindUserHolder((AttendUserHolder) holder, position);
    }

    /**
     * Appends rather than replaces, so calling it twice with the same users shows them twice.
     */
    public void addUsers(List<UserInfo> users) {
        if (this.users == null) {
            this.users = new ArrayList<>();
        }

        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public AttendUserHolder createUserHolder(ViewGroup parent, int viewType) {
        return new AttendUserHolder(LayoutInflater.from(context).inflate(R.layout.attend_user_item_layout, parent, false));
    }

    public void bindUserHolder(AttendUserHolder holder, int position) {
        UserInfo user = users.get(position);
        String portrait = user.getPortraits();
        if (portrait == null || portrait.isEmpty()) {
            // Clearing first cancels any Glide load still running for a recycled holder, so a late
            // image from an earlier user cannot replace the default picture.
            Glide.clear(holder.portrait);
            holder.portrait.setImageResource(R.drawable.default_profile);
        } else {
            Glide.with(context).load(portrait).into(holder.portrait);
        }
    }

    class AttendUserHolder extends RecyclerView.ViewHolder {
        private CircleImageView portrait;

        public AttendUserHolder(View itemView) {
            super(itemView);
            portrait = (CircleImageView) itemView.findViewById(R.id.portrait);
        }
    }
}
