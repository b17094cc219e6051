/*
 * Shows an offline leaderboard where equal counts share a rank and the top three get gold, silver
 * and bronze badges. bindHolder works out each row's rank from the row above in assignRank and
 * then draws the badge, colours, name and portrait. Long-pressing a portrait or name opens an
 * input dialog; saveRank writes the edited entry through OfflineRankDao and redraws the list.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.rank.OfflineRank;
import com.obmevia.virgo.model.db.rank.OfflineRankDao;
import com.obmevia.virgo.ui.widget.CircleImageView;

import java.util.List;
import com.bumptech.glide.Glide;

public class RankListAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<OfflineRank> ranks;

    /**
     * Decoded once in the constructor and shared by every row instead of being decoded on each
     * bind.
     */
    private Bitmap goldBitmap;
    private Bitmap silverBitmap;
    private Bitmap bronzeBitmap;
    private Bitmap borderBitmap;

    class RankHolder extends RecyclerView.ViewHolder {

        private CircleImageView portraitView;

        private TextView nameView;

        private TextView rankView;

        private ImageView rankImageView;

        private TextView countView;

        public RankHolder(View itemView) {
            super(itemView);
            portraitView = (CircleImageView) itemView.findViewById(R.id.portrait);
            nameView = (TextView) itemView.findViewById(R.id.name);
            rankView = (TextView) itemView.findViewById(R.id.rank);
            rankImageView = (ImageView) itemView.findViewById(R.id.rank_img);
            countView = (TextView) itemView.findViewById(R.id.count);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RankHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public RankListAdapter(Context context, List<OfflineRank> ranks) {
        this.context = context;
        this.ranks = ranks;
        this.goldBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ept_mi_rankgold);
        this.silverBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ept_mi_ranksilver);
        this.bronzeBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ept_mi_rankbronze);
        this.borderBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ept_mi_rankborder);
    }

    public RankHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.offline_rank_item, parent, false);
        return new RankHolder(v);
    }

    public void bindHolder(RankHolder holder, int position) {
        final OfflineRank rank = this.ranks.get(position);
        holder.countView.setText("" + rank.getCount());
        // Ranks 1 to 3 show a medal and hide the number; higher ranks show the border image with
        // the number as text.
        int result = assignRank(rank, position);
        switch (result) {
            case 1:
                holder.rankImageView.setImageBitmap(this.goldBitmap);
                holder.rankView.setText("");
                holder.countView.setTextColor(0xFFB5A642);
                break;
            case 2:
                holder.rankImageView.setImageBitmap(this.silverBitmap);
                holder.rankView.setText("");
                holder.countView.setTextColor(0xFFC0C0C0);
                break;
            case 3:
                holder.rankImageView.setImageBitmap(this.bronzeBitmap);
                holder.rankView.setText("");
                holder.countView.setTextColor(0xFFB87333);
                break;
            default:
                holder.rankImageView.setImageBitmap(this.borderBitmap);
                holder.rankView.setText(""+result);
                holder.countView.setTextColor(Color.WHITE);
                break;
        }
        holder.nameView.setText(rank.getNickName());
        // Logs the portrait URL, even when it is empty, at error level under the tag "mPortrait".
        Log.e("mPortrait", "" + rank.getPortrait());
        if (!TextUtils.isEmpty(rank.getPortrait())) {
            Glide.with(context).load(rank.getPortrait()).into(holder.portraitView);
        } else {
            // Loading null makes Glide clear the view, so a recycled row does not keep the
            // previous person's portrait.
            Glide.with(context).load((String) null).into(holder.portraitView);
        }
        holder.portraitView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCountDialog(rank);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        holder.nameView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showNameDialog(rank);
                return false;
            }
        });

    }

    // Entries with the same count as the previous one share its rank.
    private int assignRank(OfflineRank rank, int position) {
        if (position == 0) {
            rank.setRank(1);
            return 1;
        }
        OfflineRank preRank = this.ranks.get(position-1);
        if (rank.getCount() == preRank.getCount()) {
            rank.setRank(preRank.getRank());
            return preRank.getRank();
        } else {
            rank.setRank(position+1);
            return position+1;
        }
    }

    @Override
    public int getItemCount() {
        return this.ranks == null? 0 : this.ranks.size();
    }

    public void showCountDialog(final OfflineRank rank) {
        new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(1, 3)
                .positiveText(R.string.save)
                .input("" + rank.getCount(), "" + rank.getCount(), false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        rank.setCount(Integer.valueOf(input.toString().trim()));
                        saveRank(rank);
                    }
                }).show();
    }

    private void saveRank(OfflineRank rank) {
        // Stores the edited entry and redraws; the list is not re-sorted, so ranks are
        // recalculated in the existing order.
        new OfflineRankDao(context).add(rank);
        notifyDataSetChanged();
    }

    public void showNameDialog(final OfflineRank rank) {
        new MaterialDialog.Builder(context)
                .title(R.string.change_name)
                .theme(Theme.LIGHT)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                .inputRange(2, 16)
                .positiveText(R.string.save)
                .input(rank.getNickName(), rank.getNickName(), false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Checks the trimmed length again, so a name padded with spaces to reach
                        // two characters disables the save button instead of being stored.
                        if (input.toString().trim().length() >= 2) {
                            rank.setNickName(input.toString().trim());
                            saveRank(rank);
                        } else {
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                        }
                    }
                }).show();
    }


}
