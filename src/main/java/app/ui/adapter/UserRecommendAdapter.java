/*
 * Lists recommended users with a portrait, a nickname and a follow button, built on
 * BaseRecyclerAdapter, which supplies the items through getItem. When a user is not yet followed,
 * the button sends a FriendRequest through VolleyRequestManager. A successful reply sets the
 * user's relation to 1 and rebinds that row, so the follow check runs again on the new value. Item
 * clicks only record a selected position and redraw the whole list.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.UserRelation;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.social.FriendRequest;
import com.android.volley.Response;
import com.bumptech.glide.Glide;

public class UserRecommendAdapter extends BaseRecyclerAdapter implements OnItemClickListener {
    private Context context;
    private int selectedPosition = 0;

    public UserRecommendAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createRecommendHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecommendHolder((RecommendHolder) holder, position);
    }

    public RecommendHolder createRecommendHolder(ViewGroup parent, int viewType) {
        return new RecommendHolder(LayoutInflater.from(context).inflate(R.layout.user_recommend_item_view, parent, false));
    }

    public void bindRecommendHolder(RecommendHolder holder, final int position) {
        final UserInfo info = (UserInfo) getItem(position);
        // Only a null portrait falls back to the default picture; an empty string still goes to
        // Glide. Clearing first cancels a pending load on a recycled holder, so that load cannot
        // overwrite the default.
        if (info.getPortraits() != null) {
            Glide.with(context).load(info.getPortraits()).into(holder.portrait);
        } else {
            Glide.clear(holder.portrait);
            holder.portrait.setImageResource(R.drawable.default_profile);
        }
        holder.nameText.setText(info.getNickName());

        // Following is decided by a bit test against the FOLLOWING ordinal, so other bits set in
        // the relation value do not change the result.
        boolean followed = (info.getRelation() & UserRelation.FOLLOWING.ordinal()) == UserRelation.FOLLOWING.ordinal();
        if (followed) {
            // Removing the background and the listener matters for recycled rows, which may still
            // carry the follow button setup from an unfollowed user.
            holder.recommendButton.setBackgroundResource(0);
            holder.recommendButton.setText(R.string.added);
            holder.recommendButton.setOnClickListener(null);
        } else {
            holder.recommendButton.setBackgroundResource(R.drawable.negative_rounded_rectangles_btn_bg);
            holder.recommendButton.setText("+");
            holder.recommendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // info and position are captured at bind time, so the reply updates that same
                    // UserInfo object and refreshes the row at that position.
                    FriendRequest request = new FriendRequest(info.getUid(), 1, new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((BaseResponse) response);
                        }

                        public void handleResponse(BaseResponse response) {
                            // Any error code other than OK leaves the relation and the button
                            // unchanged, as does a network failure, which reaches the empty error
                            // listener.
                            if (response.getErrCode() == ErrCode.OK.Code()) {
                                info.setRelation(1);
                                notifyItemChanged(position);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {}
                    });
                    VolleyRequestManager.addRequest(request);
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        setSelectedPosition(position);
    }


    public class RecommendHolder extends RecyclerView.ViewHolder {
        ImageView portrait;
        TextView nameText;
        Button recommendButton;

        public RecommendHolder(View itemView) {
            super(itemView);
            portrait = (ImageView) itemView.findViewById(R.id.user_portrait);
            nameText = (TextView) itemView.findViewById(R.id.user_name);
            recommendButton = (Button) itemView.findViewById(R.id.btn_recommend);
        }
    }

    /**
     * Stores the position and redraws every row rather than only the old and new ones.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
