/*
 * RecyclerView adapter for chat rows. onCreateViewHolder and onBindViewHolder forward to the
 * public createHolder and bindHolder, which subclasses can override. Each holder inflates the chat
 * list item layout and looks up its user name and content text views.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevia.virgo.R;

public class ChatAdapter extends RecyclerView.Adapter{

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ChatViewHolder instances.
        bindHolder((ChatViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChatViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView can attach the row itself while it
        // still gets the parent's layout params.
        return new ChatViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.live_chat_list_item_layout, parent, false));
    }

    public void bindHolder(ChatViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    class ChatViewHolder extends RecyclerView.ViewHolder{
        private TextView chatContent;
        private TextView userName;

        public ChatViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            chatContent = (TextView) itemView.findViewById(R.id.chat_content);
        }
    }
}
