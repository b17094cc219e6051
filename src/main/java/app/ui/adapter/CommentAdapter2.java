/*
 * Holds a growing list of Comment rows for a RecyclerView, with an optional caller-supplied header
 * view before them. With a header, adapter position 0 is the header and each comment sits one
 * position later, so getItemViewType, getItemCount and getCommentPosition all shift by one
 * together. Batches from addComments are appended at the end, while addComment puts one comment at
 * the top after dropping any entry with the same id. Every change redraws the whole list.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.social.Comment;
import com.obmevia.virgo.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.bumptech.glide.Glide;

public class CommentAdapter2 extends RecyclerView.Adapter<CommentAdapter2.CommentHolder> {

    private Context context;
    private List<Comment> comments = new ArrayList<Comment>();
    private View headerView;

    public CommentAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Setting or replacing the header moves every comment's position, hence the full refresh.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void addComments(List<Comment> comments) {
        this.comments.addAll(comments);

        notifyDataSetChanged();
    }

    /**
     * Null is ignored. Any comment already held with the same id is removed first, so adding a
     * comment that is already shown moves it to the top instead of listing it twice.
     */
    public void addComment(Comment comment) {
        if (comment != null) {
            Iterator<Comment> iterator = comments.iterator();
            while (iterator.hasNext()) {
                Comment existing = iterator.next();
                if (existing.getCommentId() == comment.getCommentId()) {
                    iterator.remove();
                }
            }

            comments.add(0, comment);
            notifyDataSetChanged();
        }
    }

    public void clearComments() {
        comments.clear();

        notifyDataSetChanged();
    }

    /**
     * View type 0 is the header view
     */
    @Override
    public CommentHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (headerView != null && i == 0) {
            return new CommentHolder(headerView);
        }

        return new CommentHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feed_comment_item_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int i) {
        // The header holder has no inner views looked up, so binding must return before any of its
        // fields is touched.
        if (getItemViewType(i) == 0) return;

        // The comment index comes from the holder's layout position, minus one when a header fills
        // position 0; for example layout position 3 with a header reads comments.get(2).
        int position = getCommentPosition(holder);

        Comment comment = comments.get(position);
        /* user avatar */
        if (comment.getUserAvatar() != null) {
            Glide.with(context).load(comment.getUserAvatar()).into(holder.portrait);
        } else {
            // Clearing first cancels any avatar request still running for a recycled holder, so it
            // can't overwrite the default image.
            Glide.clear(holder.portrait);
            holder.portrait.setImageResource(R.drawable.default_profile);
        }

        /* user name */
        holder.name.setText(comment.getUserName());

        /* date */
        holder.time.setText(DateUtils2.formatSmartDate(comment.getPubTime()));

        /* comment content */
        holder.content.setText(comment.getContent());
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return 0;
        }

        return 1;
    }

    public int getCommentPosition(RecyclerView.ViewHolder holder) {
        final int layoutPosition = holder.getLayoutPosition();
        return headerView != null ? layoutPosition - 1 : layoutPosition;
    }

    @Override
    public int getItemCount() {
        return headerView == null ? comments.size() : comments.size() + 1;
    }

    /**
     * Returns the id of the last comment, the end that addComments extends, or 0 when the list is
     * empty; addComment's top insertions leave it unchanged unless the list was empty.
     */
    public long getLastCommentId() {
        return comments.size() == 0 ? 0 : comments.get(comments.size() - 1).getCommentId();
    }

    class CommentHolder extends RecyclerView.ViewHolder {
        private CircleImageView portrait;
        private TextView name;
        private TextView time;
        private TextView content;

        public CommentHolder(View itemView) {
            super(itemView);
            // The header's inner views are not looked up, so these fields stay null for the header
            // holder.
            if (itemView != headerView) {
                portrait = (CircleImageView) itemView.findViewById(R.id.portrait);
                name = (TextView) itemView.findViewById(R.id.name);
                time = (TextView) itemView.findViewById(R.id.comment_time);
                content = (TextView) itemView.findViewById(R.id.comment_content);
            }
        }
    }
}
