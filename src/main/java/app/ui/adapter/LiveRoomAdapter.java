/*
 * Lists live rooms with a cover, host avatar and name, time since start, title, online count and
 * likes, and opens the live video screen for a room when its row is tapped. addRooms fills rooms,
 * skipping rooms already present, and refreshes the list; clearRooms empties it without
 * refreshing. Binding reads rooms through getRoom by position.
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
import com.obmevia.virgo.model.db.live.LiveRoom;
import com.obmevia.virgo.ui.activity.live.LiveVideoActivity;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;

public class LiveRoomAdapter extends RecyclerView.Adapter {

    private String TAG = LiveRoomAdapter.class.getSimpleName();

    protected Context context;
    protected List<LiveRoom> rooms = new ArrayList<>();

    public LiveRoomAdapter(Context context) {
        this.context = context;
    }

    public LiveRoom getRoom(int position) {
        // Throws IndexOutOfBoundsException for a position outside rooms; positions from
        // RecyclerView stay within getItemCount.
        return rooms.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LiveRoomViewHolder createHolder(ViewGroup parent, int vieWType) {
        return new LiveRoomViewHolder(LayoutInflater.from(context).inflate(R.layout.liveroom_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LiveRoomViewHolder)holder, position);
    }

    public void bindHolder(LiveRoomViewHolder holder, int position) {
        final LiveRoom room = getRoom(position);
        holder.hostNameView.setText(room.getHostName());
        // The start time is divided by 1000 (milliseconds to seconds) before the int cast;
        // 1,500,000,000,000 becomes 1,500,000,000, which fits in an int.
        String strTime = DateUtils2.formatTimeAgo((int) (room.getStartTime() / 1000L));
        holder.startTimeView.setText(strTime);
        holder.liveInfoView.setText(room.getTitle());
        // Counts are joined with "" so that setText does not take them as resource ids.
        holder.onlineCountView.setText(room.getOnline()+"");
        holder.favorCountView.setText(room.getLike()+"");
        Glide.with(context).load(room.getImage()).into(holder.liveImg);
        Glide.with(context).load(room.getHostAvatar()).into(holder.hostIcon);

        // room is final so the listener can capture it; each bind installs a fresh listener for
        // the room now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveVideoActivity.start(context, room);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes when rooms are inserted before an item.
        return position;
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    public void addRooms(List<LiveRoom> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        for (LiveRoom room : data) {
            // contains relies on LiveRoom's equals, so a batch that overlaps earlier results adds
            // only the new rooms.
            if (!rooms.contains(room)) {
                rooms.add(room);
            }
        }
        // Called once after the loop, even if every room was a duplicate.
        notifyDataSetChanged();
    }

    public void clearRooms() {
        // There is no notify call here, so the caller must refresh or add rooms afterwards for the
        // list to update.
        rooms.clear();
    }

    class LiveRoomViewHolder extends RecyclerView.ViewHolder {

        public ImageView liveImg;
        public ImageView hostIcon;
        public TextView hostNameView;
        public TextView startTimeView;
        public TextView liveInfoView;
        public TextView onlineCountView;
        public TextView favorCountView;

        public LiveRoomViewHolder(View itemView) {
            super(itemView);
            liveImg = (ImageView) itemView.findViewById(R.id.live_img);
            hostIcon = (ImageView) itemView.findViewById(R.id.host_icon);
            hostNameView = (TextView) itemView.findViewById(R.id.host_name);
            startTimeView = (TextView) itemView.findViewById(R.id.start_time);
            liveInfoView = (TextView) itemView.findViewById(R.id.live_info);
            onlineCountView = (TextView) itemView.findViewById(R.id.online_count);
            favorCountView = (TextView) itemView.findViewById(R.id.favor_count);
        }
    }
}
