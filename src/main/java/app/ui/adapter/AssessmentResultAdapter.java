/*
 * Lists assessment results, one row per ResultItem, showing the course name, its score and an icon
 * picked by the item's type. The list is passed in once through the constructor and read on every
 * bind.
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

import java.util.List;

public class AssessmentResultAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<ResultItem> items;

    public AssessmentResultAdapter(Context context, List<ResultItem> items) {
        this.context = context;
        // Keeps the caller's list by reference, so changes made to it later show up after the
        // owner calls notifyDataSetChanged.
        this.items = items;
    }

    class ResultHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        TextView scoreView;

        ImageView iconView;

        public ResultHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.course_name);
            scoreView = (TextView) view.findViewById(R.id.course_score);
            iconView = (ImageView) view.findViewById(R.id.course_icon);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ResultHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    // 生成ViewHolder
    public ResultHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.assessment_result_row_view, parent, false);
        return new ResultHolder(view);
    }

    public void bindHolder(ResultHolder holder, int position) {
        ResultItem item = items.get(position);
        holder.nameView.setText(item.name);
        holder.scoreView.setText("" + item.score);
        // Types 1 to 4 choose the push-up, jump-rope, ab-wheel and resistance-band icons; any
        // other type sets no background, so a recycled row keeps its earlier icon.
        if (item.type == 1) {
            holder.iconView.setBackgroundResource(R.mipmap.pushup_person);
        } else if (item.type == 2) {
            holder.iconView.setBackgroundResource(R.mipmap.jumrope_person);
        } else if (item.type == 3) {
            holder.iconView.setBackgroundResource(R.mipmap.abwheel_person);
        } else if (item.type == 4) {
            holder.iconView.setBackgroundResource(R.mipmap.resisband_person);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return this.items != null? this.items.size() : 0;
    }


    /**
     * Plain value holder for one result row; type selects the icon in bindHolder.
     */
    public static class ResultItem {
        public String name;
        public int score;
        public int type;

        public ResultItem(String name, int score, int type) {
            this.name = name;
            this.score = score;
            this.type = type;
        }
    }
}
