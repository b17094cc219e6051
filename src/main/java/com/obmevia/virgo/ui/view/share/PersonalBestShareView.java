/*
 * Builds a share card for personal records: the user's name, portrait and today's date on top, the
 * records in a horizontal list, and a headline and tip that depend on how many records were
 * broken. The header is filled once at construction from UserInfoCache. setData passes the list to
 * PersonalBestShareAdapter and picks the texts. With one record, the headline is formatted with
 * the device name and the best value, in an argument order that follows the device language.
 */
package com.obmevia.virgo.ui.view.share;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.common.util.TrainingHelper;
import com.obmevia.virgo.model.db.common.PersonalBest;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;
import com.obmevia.virgosdk.utils.LangHelper;

import java.util.List;

import app.ui.adapter.DateUtils2;
import com.bumptech.glide.Glide;
import app.ui.adapter.PersonalBestShareAdapter;

/**
 * 个人记录分享
 */
public class PersonalBestShareView extends RelativeLayout {
    private RecyclerView recyclerView;
    private PersonalBestShareAdapter adapter;
    private Context mContext;
    private TextView mNameView;
    private TextView mDateView;
    private TextView mTipView;
    private TextView mBreakInfoView;
    private CircleImageView mPortraitView;

    public PersonalBestShareView(Context context) {
        this(context, null);
    }

    public PersonalBestShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalBestShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.personal_best_layout, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Horizontal and not reversed, so records are laid out left to right in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new PersonalBestShareAdapter(context);
        recyclerView.setAdapter(adapter);

        mNameView = (TextView) findViewById(R.id.user_name);
        mDateView = (TextView) findViewById(R.id.date);
        mPortraitView = (CircleImageView) findViewById(R.id.portrait);
        mTipView = (TextView) findViewById(R.id.tip);
        mBreakInfoView = (TextView) findViewById(R.id.break_info);

        // The portrait is loaded only when a portrait value is cached, and otherwise the view
        // keeps its layout image.
        if (!TextUtils.isEmpty(UserInfoCache.getInstance().getPortrait())) {
            Glide.with(VirgoApp.getInstance()).load(UserInfoCache.getInstance().getPortrait()).into(mPortraitView);
        }

        // Name and date are read only once here, so a later change in the cache does not update
        // this view.
        mNameView.setText(UserInfoCache.getInstance().getUserName());
        mDateView.setText(DateUtils2.formatNow("yyyy/MM/dd"));
    }

    public void setData(List<PersonalBest> list) {
        // The adapter gets the list before the texts are chosen, so the list and the headline come
        // from the same records.
        adapter.setBests(list);
        String breakInfo = null;
        int tipId = 0;
        // Two to four records use fixed texts for that count, while a single record gets a
        // sentence naming the device and its value.
        switch (list.size()) {
            case 4:
                breakInfo = mContext.getString(R.string.break_four_record_format);
                tipId = R.string.break_four_record_tip;
                break;
            case 3:
                breakInfo = mContext.getString(R.string.break_three_record_format);
                tipId = R.string.break_three_record_tip;
                break;
            case 2:
                breakInfo = mContext.getString(R.string.break_two_record_format);
                tipId = R.string.break_two_record_tip;
                break;
            case 1:
                // The best value of the single record, which appears in the headline.
                int number = list.get(0).getMyBest();
                // Stays empty for any device type other than the four handled below.
                String deviceName = "";
                DeviceType deviceType = TrainingHelper.getDeviceTypeByCategory(list.get(0).getCategory());
                switch (deviceType) {
                    case PUSH_UP:
                        deviceName = mContext.getString(R.string.push_up);
                        break;
                    case JUMP_ROPE:
                        deviceName = mContext.getString(R.string.jump_rope);
                        break;
                    case AB_WHEEL:
                        deviceName = mContext.getString(R.string.ab_wheel);
                        break;
                    case RESISTANT_BAND:
                        deviceName = mContext.getString(R.string.resistance_band);
                        break;
                }

                // The CHS, CHT and JP formats take the device name first and the number second,
                // and every other language falls to the English format with the order reversed.
                if (LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.CHS)) {
                    breakInfo = String.format(mContext.getString(R.string.break_one_record_format_ch), deviceName, number);
                    tipId = R.string.break_one_record_tip;
                } else if (LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.CHT)) {
                    breakInfo = String.format(mContext.getString(R.string.break_one_record_format_ch_TW), deviceName, number);
                    tipId = R.string.break_one_record_tip;
                } else if (LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.JP)) {
                    breakInfo = String.format(mContext.getString(R.string.break_one_record_format_jp), deviceName, number);
                    tipId = R.string.break_one_record_tip;
                } else {
                    // Number first here, then device name, matching the English format's argument
                    // order.
                    breakInfo = String.format(mContext.getString(R.string.break_one_record_format_en), number, deviceName);
                    tipId = R.string.break_one_record_tip;
                }
                break;
        }

        // setText with an int looks up the string resource with that id.
        mTipView.setText(tipId);
        mBreakInfoView.setText(breakInfo);
    }
}
