/*
 * Shows a list of score comments, one row per ScoreCommentBean held in the base adapter's items.
 * The base adapter's createItemViewHolder and bindItemViewHolder pass straight to
 * createCommentViewHolder and bindComment. Each bound row gets the author's portrait and nickname,
 * a formatted time and the comment text.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.profile.ScoreCommentBean;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.bumptech.glide.Glide;

public class CommentAdapter extends BaseRecyclerAdapter {

    /**
     * Kept from construction and used for every Glide load in bindComment.
     */
    private Context context;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_comment_item_view,
                parent, false);
        return new CommentViewHolder(view);
    }

    public void bindComment(CommentViewHolder holder, int position) {
        ScoreCommentBean bean = (ScoreCommentBean) getItem(position);
        // The portrait is loaded only when user info exists and its URL is non-empty. Otherwise
        // any pending Glide request on the recycled view is cleared first, so a late load cannot
        // replace the default picture.
        if(bean.getSimpleUserInfo() != null && !TextUtils.isEmpty(bean.getSimpleUserInfo().getPortraits())) {
            Glide.with(context).load(bean.getSimpleUserInfo().getPortraits()).into(holder.portraitView);
        } else {
            Glide.clear(holder.portraitView);
            holder.portraitView.setImageResource(R.drawable.default_profile);
        }

        // Without user info the name view is not touched, so it keeps whatever text the recycled
        // row had.
        if(bean.getSimpleUserInfo() != null) {
            holder.nameView.setText(bean.getSimpleUserInfo().getNickName());
        }

        // The time comes from getUpdateTimeByM and is formatted by DateUtils2.formatSmartDate.
        holder.timeView.setText(
                DateUtils2.formatSmartDate( bean.getUpdateTimeByM()));

        holder.contentView.setText(bean.getComment());
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindComment((CommentViewHolder) holder, position);
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView portraitView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            portraitView = (CircleImageView) itemView.findViewById(R.id.portrait);
            nameView = (TextView) itemView.findViewById(R.id.name);
            timeView = (TextView) itemView.findViewById(R.id.comment_time);
            contentView = (TextView) itemView.findViewById(R.id.comment_content);
        }
    }

    public long getLastCommentId() {
        // Returns 0 for an empty list, otherwise the id of the last item in items. For example,
        // with ids 7, 9 and 12 in that order it returns 12.
        return items.size() == 0 ? 0 : ((ScoreCommentBean) items.get(items.size() - 1)).getCommentId();
    }
}
