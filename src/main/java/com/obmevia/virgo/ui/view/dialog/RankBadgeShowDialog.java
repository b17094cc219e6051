/*
 * Shows one medal: its icon, name and title type, plus progress and an obtained date when the
 * medal has been obtained. The medal bean is passed through the arguments by newInstance and read
 * in onCreateView. Views are found with findViewById rather than ButterKnife, so there are no
 * bindings to release. The delete icon dismisses the dialog.
 */
package com.obmevia.virgo.ui.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgo.ui.fragment.BaseAllowStateLossDialogFragment;

import app.ui.adapter.DateUtils2;
import com.bumptech.glide.Glide;

public class RankBadgeShowDialog extends BaseAllowStateLossDialogFragment {

    public TextView medalName;
    public ImageView medalIcon;
    public ProgressBar progressBar;
    public TextView progressValue;
    public TextView medalType;
    /**
     * Read from the arguments in onCreateView; when it is null, only the delete icon does
     * anything.
     */
    public UserMedalShowBean mUserMedalShowBean;
    /**
     * Bundle key that newInstance writes and onCreateView reads.
     */
    private static final String MEDAL_KEY = "medal_key";
    public Context mContext;

    private ImageView mDeleteView;

    public static RankBadgeShowDialog newInstance(UserMedalShowBean userMedalShowBean) {

        RankBadgeShowDialog dialog = new RankBadgeShowDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(MEDAL_KEY, userMedalShowBean);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The title removal and the transparent window background (a ColorDrawable of color 0)
        // apply only when the fragment is shown as a dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        mUserMedalShowBean = (UserMedalShowBean) getArguments().getSerializable(MEDAL_KEY);
        View root = inflater.inflate(R.layout.medal_dialog_layout,
                container,
                false /* attachToRoot */);
        medalIcon = (ImageView) root.findViewById(R.id.medal_icon);
        medalName = (TextView) root.findViewById(R.id.medal_name);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        progressValue = (TextView) root.findViewById(R.id.progress_value);
        medalType = (TextView) root.findViewById(R.id.medal_type);
        mDeleteView = (ImageView) root.findViewById(R.id.delete);
        if (mUserMedalShowBean != null) {
            // The icon loads with the badge placeholder, centre-cropped into the image view.
            Glide.with(VirgoApp.getInstance())
                    .load(mUserMedalShowBean.getImg())
                    .placeholder(R.mipmap.badge)
                    .centerCrop()
                    .crossFade()
                    .into(medalIcon);
            medalName.setText(mUserMedalShowBean.getName());
            medalType.setText(mUserMedalShowBean.getTitleName());
            // Only an isObtain value of 1 changes the alpha, the progress and the date text; any
            // other value leaves the layout's defaults in place.
            if (mUserMedalShowBean.getIsObtain() == 1) {
                medalIcon.setAlpha(1f);
                progressBar.setProgress(100);
                // The creation time is multiplied by 1000L, converting seconds to the milliseconds
                // given to formatTime, and the long literal keeps the product from overflowing
                // int. For example, 86400 becomes 86400000. The result is formatted as
                // year/month/day.
                progressValue.setText(DateUtils2.formatTime(mUserMedalShowBean.getCreateTimeByM() * 1000L, "yyyy/MM/dd"));
            }
        }
        // Dismisses the dialog whether or not a bean was present.
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }
}
