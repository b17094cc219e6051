/*
 * Lists kols to choose from, each with a portrait, name, label, bio, up to five service icons and
 * a spoken-language line decoded from bit flags. One row at a time is selected: selectedPosition
 * drives the selected icon and background. Row clicks and selectByKolId both go through
 * setSelectedPosition, which redraws the whole list. Clicks on the info button, the service text
 * or any service icon also open the services dialog before the row is selected. Each holder
 * registers this adapter as its item click listener.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.ui.fragment.BaseAllowStateLossDialogFragment;
import com.obmevia.virgo.ui.view.dialog.KolServicesDialog;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;

public class KolSelectAdapter extends BaseRecyclerAdapter implements OnItemClickListener{

    private Context context;
    /**
     * -1 means nothing is selected yet; selectByKolId acts only in that state.
     */
    private int selectedPosition = -1;
    /**
     * A shared scratch list that is refilled on every bind, so it holds the icons of the row bound
     * last.
     */
    private List<Integer> serviceIcons = new ArrayList<>();
    /**
     * One dialog instance is kept for the adapter's lifetime and shown again on later clicks.
     */
    private BaseAllowStateLossDialogFragment servicesDialog = new KolServicesDialog();
    public KolSelectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((KolViewHolder) holder, position);
    }

    public KolViewHolder createHolder(ViewGroup parent, int viewType) {
        return new KolViewHolder(LayoutInflater.from(context).inflate(R.layout.kol_list_select_item_v2, parent, false));
    }

    public void bindHolder(KolViewHolder holder, int position) {
        KolInfo kol = (KolInfo) getItem(position);
        // An empty or null portrait URL falls back to the default image.
        if (!TextUtils.isEmpty(kol.getPortraits())) {
            Glide.with(context).load(kol.getPortraits()).into(holder.portrait);
        } else {
            holder.portrait.setImageResource(R.drawable.default_profile);
        }
        holder.nameView.setText(kol.getNickName());
        holder.descView.setText(kol.getLabel());
        holder.introductionView.setText(kol.getBio());
        holder.selectBtn.setImageResource(R.mipmap.kol_normal);
        holder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.kol_item_bg_normal));
        if (selectedPosition == position) {
            holder.selectBtn.setImageResource(R.mipmap.kol_selected);
            holder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.kol_item_bg_selected));
        } else {
            holder.selectBtn.setImageResource(R.mipmap.kol_normal);
            holder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.kol_item_bg_normal));
        }
        // All five icon slots are hidden first because the holder may be recycled from a kol with
        // more services.
        for (int i = 0; i< holder.stars.length; i++){
            holder.stars[i].setVisibility(View.GONE);
        }
        serviceIcons.clear();
        // Each set bit of the service word adds one icon, in a fixed order: 1 record, 2 im, 4
        // personal_plan, 8 live, 16 offline. For example, 11 (1+2+8) fills the first three slots
        // with record, im and live. There are five flags and five slots, so the index stays within
        // stars.
        final int word = kol.getService();
        if ((word & 1) == 1) {
            serviceIcons.add(R.mipmap.ic_service_record);
        }
        if ((word & 2) == 2) { //IM服务
            serviceIcons.add(R.mipmap.ic_service_im);
        }
        if ((word & 4) == 4) { //定制服务
            serviceIcons.add(R.mipmap.ic_service_personal_plan);
        }
        if ((word & 8) == 8) { //直播
            serviceIcons.add(R.mipmap.ic_service_live);
        }
        if ((word & 16) == 16) { //线下
            serviceIcons.add(R.mipmap.ic_service_offline);
        }
        for (int i = 0; i < serviceIcons.size(); i++) {
            Glide.with(context).load(serviceIcons.get(i)).centerCrop().into(holder.stars[i]);
            holder.stars[i].setVisibility(View.VISIBLE);
        }
        // Bits 1, 2, 4 and 8 pick Mandarin, Cantonese, English and Japanese. A full-width comma
        // follows a name when lang is greater than the next bit's value, which, with the name's
        // own bit set, means a later language follows. For example, lang 5 gives Mandarin plus a
        // comma (5 > 2), no Cantonese, then English with no comma (5 > 8 is false).
        int lang = kol.getLang();
        StringBuilder builder = new StringBuilder();
        String preInfo = context.getString(R.string.language) + ": ";
        builder.append(preInfo)
                .append((lang & 1) == 1 ? context.getString(R.string.mandarin) + (lang > 2 ? "，" : "") : "")
                .append((lang & 2) == 2 ? context.getString(R.string.cantonese) + (lang > 4 ? "，" : "") : "")
                .append((lang & 4) == 4 ? context.getString(R.string.english) + (lang > 8 ? "，" : "") : "")
                .append((lang & 8) == 8 ? context.getString(R.string.japanese) : "");
        holder.languageView.setText(builder.toString());

    }

    @Override
    public void onItemClick(View view, int position) {
        // Clicks on the info button, the service text or any of the five icons open the services
        // dialog; clicks on other views only select the row.
        switch (view.getId()) {
            case R.id.kol_info:
            case R.id.service:
            case R.id.star1:
            case R.id.star2:
            case R.id.star3:
            case R.id.star4:
            case R.id.star5:
                // isAdded guards against a second show. executePendingTransactions commits the
                // show at once, so isAdded is already true if the user taps again quickly. context
                // has to be an Activity for these casts.
                if (!servicesDialog.isAdded()) {
                    servicesDialog.show(((Activity)context).getFragmentManager(), "services_dialog");
                    ((Activity)context).getFragmentManager().executePendingTransactions();
                }
                break;
            default:
                break;
        }
        // Every click, including one that opened the dialog, also selects the clicked row.
        setSelectedPosition(position);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every row so that the previously selected row loses its highlight too.
        notifyDataSetChanged();
    }

    public class KolViewHolder extends BaseViewHolder {

        ImageView portrait;
        TextView nameView;
        TextView descView;
        TextView languageView;
        TextView serviceView;
        TextView introductionView;
        ImageView selectBtn;
        ImageView infoBtn;
        /**
         * Five slots, one per possible service flag.
         */
        ImageView[] stars = new ImageView[5];
        RelativeLayout itemLayout;

        public KolViewHolder(View itemView) {
            super(itemView);
            portrait = (ImageView) itemView.findViewById(R.id.kol_portrait);
            nameView = (TextView) itemView.findViewById(R.id.kol_name);
            descView = (TextView) itemView.findViewById(R.id.kol_desc);
            serviceView = (TextView) itemView.findViewById(R.id.service);
            languageView = (TextView) itemView.findViewById(R.id.kol_language);
            introductionView = (TextView) itemView.findViewById(R.id.kol_introduction);
            selectBtn = (ImageView) itemView.findViewById(R.id.select_btn);
            infoBtn = (ImageView) itemView.findViewById(R.id.kol_info);
            itemLayout = (RelativeLayout)itemView.findViewById(R.id.kol_item);
            stars[0] = (ImageView)itemView.findViewById(R.id.star1);
            stars[1] = (ImageView)itemView.findViewById(R.id.star2);
            stars[2] = (ImageView)itemView.findViewById(R.id.star3);
            stars[3] = (ImageView)itemView.findViewById(R.id.star4);
            stars[4] = (ImageView)itemView.findViewById(R.id.star5);
            // The info button, the service text and each icon are passed to
            // setIfRegisterOnItemClickListener after initFields; onItemClick tells them apart by
            // view id.
            setOnItemClickListener(KolSelectAdapter.this);
            initFields();
            setIfRegisterOnItemClickListener(infoBtn);
            setIfRegisterOnItemClickListener(serviceView);
            for (int i = 0; i < stars.length; i++){
                setIfRegisterOnItemClickListener(stars[i]);
            }
        }
    }

    @Override
    public void setData(List data) {
        super.setData(data);
    }

    /**
     * Acts only while nothing is selected, so a selection already made is not overwritten by a
     * later call. It selects the first kol whose id matches; with kolId -1 or no match, it selects
     * position 0.
     */
    public void selectByKolId(int kolId) {
        if (selectedPosition == -1) {
            if (kolId != -1) {
                for (int i = 0; i < data.size(); i++) {
                    if (((KolInfo) data.get(i)).getKolId() == kolId) {
                        setSelectedPosition(i);
                        return;
                    }
                }
            }
            // 未指定或者没找到将被选中的kol -> 选第一个kol
            setSelectedPosition(0);
        }
    }

    /**
     * Returns null when nothing is selected, when the list is empty, or when the selected position
     * is past the end; this also covers position 0 being set on an empty list.
     */
    public KolInfo getSelectedKol() {
        return selectedPosition >= 0 && getData().size() > 0 && getData().size() > selectedPosition ? (KolInfo) getData().get(selectedPosition) : null;
    }
}
