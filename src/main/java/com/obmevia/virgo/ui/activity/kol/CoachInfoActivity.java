/*
 * Shows one coach's profile, loaded by a CoachInfoPresenter for the id passed in the start intent,
 * and lets the user switch to the change-coach screen. initViews binds the views, registers with
 * the default EventBus, styles the toolbar and status bar, then asks the presenter to load. The
 * profile reaches onGetKolInfo from the presenter or from a posted KolInfo event. Service and
 * language values are bit masks that drive five service indicators and a comma-joined language
 * line. onDestroy unbinds, releases the presenter and unregisters from the bus.
 */
package com.obmevia.virgo.ui.activity.kol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.CircleImageView;

import de.greenrobot.event.EventBus;

import app.ui.adapter.CoachInfoPresenter;
import com.bumptech.glide.Glide;
import app.ui.adapter.KolView;

public class CoachInfoActivity extends BaseActivity implements KolView {
    @BindView(R.id.coach_portrait)
    CircleImageView mCoachPortrait;
    @BindView(R.id.coach_name)
    TextView mCoachName;
    @BindView(R.id.training_type)
    TextView mTrainingType;
    @BindView(R.id.language)
    TextView mLanguage;
    @BindView(R.id.coach_introduce)
    TextView mCoachIntroduce;
    @BindView(R.id.icon_own1)
    TextView mIconOwn1;
    @BindView(R.id.icon_own2)
    TextView mIconOwn2;
    @BindView(R.id.icon_own3)
    TextView mIconOwn3;
    @BindView(R.id.icon_own4)
    TextView mIconOwn4;
    @BindView(R.id.icon_own5)
    TextView mIconOwn5;
    private Unbinder unbinder;
    private CoachInfoPresenter presenter;
    private int kolId;

    public static void start(Context context, int kolId) {
        Intent intent = new Intent(context, CoachInfoActivity.class);
        intent.putExtra("coach_kol_id", kolId);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_coach_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
    }


    private void initViews() {
        unbinder = ButterKnife.bind(this);
        // This registration pairs with the unregister in onDestroy. While registered, the bus
        // delivers KolInfo events to onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
        toolbar.setBackgroundResource(R.color.default_bg_color);
        //回退按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setStatusBarColor(getResources().getColor(R.color.default_bg_color));
        // This reads -1 when the intent lacks coach_kol_id; start writes it.
        kolId = getIntent().getIntExtra("coach_kol_id", -1);
        presenter = new CoachInfoPresenter(this);
        presenter.loadCoachInfo(kolId);
    }

    private void initListeners() {

        //回退键
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @OnClick(R.id.change_coach)
    public void onClick() {
        // The current kolId is passed, and an incoming KolInfo event may have replaced it since
        // loading.
        ChangeCoachActivity.start(this, kolId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        presenter.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 加载成功会调用
     */
    @Override
    public void onGetKolInfo(KolInfo kolInfo) {
        // A null result leaves every view as it was.
        if (kolInfo != null) {
            Glide.with(this).load(kolInfo.getPortraits()).dontAnimate().into(mCoachPortrait);
            mCoachName.setText(kolInfo.getNickName());
            mTrainingType.setText(kolInfo.getLabel());
            mLanguage.setText(kolInfo.getLabel());
            mCoachIntroduce.setText(kolInfo.getBio());
            int service = kolInfo.getService();
            // Each service bit controls one indicator, from 0x01 for mIconOwn1 up to 0x10 for
            // mIconOwn5. A set bit marks the view selected with empty text, and a clear bit shows
            // the fallback text unselected. Example: service 0x05 selects indicators 1 and 3 and
            // leaves 2, 4 and 5 showing the text.
            if ((service & 0x10) == 0x10) {
                mIconOwn5.setSelected(true);
                mIconOwn5.setText("");
            } else {
                mIconOwn5.setText("一");
                mIconOwn5.setSelected(false);
            }
            if ((service & 0x08) == 0x08) {
                mIconOwn4.setSelected(true);
                mIconOwn4.setText("");
            } else {
                mIconOwn4.setText("一");
                mIconOwn4.setSelected(false);
            }
            if ((service & 0x04) == 0x04) {
                mIconOwn3.setSelected(true);
                mIconOwn3.setText("");
            } else {
                mIconOwn3.setText("一");
                mIconOwn3.setSelected(false);
            }
            if ((service & 0x02) == 0x02) {
                mIconOwn2.setSelected(true);
                mIconOwn2.setText("");
            } else {
                mIconOwn2.setText("一");
                mIconOwn2.setSelected(false);
            }
            if ((service & 0x01) == 0x01) {
                mIconOwn1.setSelected(true);
                mIconOwn1.setText("");
            } else {
                mIconOwn1.setText("一");
                mIconOwn1.setSelected(false);
            }
            int lang = kolInfo.getLang();
            StringBuilder language = new StringBuilder();
            // Each set language bit adds its name, followed by a comma when lang is larger than
            // the next bit. Example: lang 0x03 gives mandarin, a comma, then cantonese. lang 0x05
            // gives mandarin, a comma, then english with no trailing comma, since 5 is not above
            // 0x08. The result replaces the label set on mLanguage above.
            language.append(getString(R.string.language) + ": ")
                    .append((lang & 0x01) == 0x01 ? getString(R.string.mandarin) + (lang > 0x02 ? "，" : "") : "")
                    .append((lang & 0x02) == 0x02 ? getString(R.string.cantonese) + (lang > 0x04 ? "，" : "") : "")
                    .append((lang & 0x04) == 0x04 ? getString(R.string.english) + (lang > 0x08 ? "，" : "") : "")
                    .append((lang & 0x08) == 0x08 ? getString(R.string.japanese) : "");
            mLanguage.setText(String.valueOf(language));

        }
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... errParams) {

    }

    public void onEventMainThread(KolInfo kolInfo) {
        // The posted profile is applied the same way as a presenter result, and its id is kept so
        // later change-coach taps use it.
        onGetKolInfo(kolInfo);
        kolId = kolInfo.getKolId();
    }

}
