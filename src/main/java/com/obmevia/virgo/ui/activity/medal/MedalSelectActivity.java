/*
 * Lets the current user pick which medal to display, keeping a pending choice apart from the one
 * stored on the server, both held in UserInfoCache. MedalSelectFragment lists the medals, and each
 * MedalChosenEvent received while the activity is resumed refreshes that list and the header icon
 * from the pending thumbnail URL. Leaving by the toolbar arrow or the back key goes through
 * handleBack, which sends the pending id through UserMedalPresenter when it differs from the
 * server one. The presenter reports back through the MedalListView callbacks, and onSelectMedal
 * copies the pending id and thumbnail into the server fields before closing.
 */
package com.obmevia.virgo.ui.activity.medal;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.event.Event;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.medal.MedalSelectFragment;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import de.greenrobot.event.EventBus;

import java.util.List;

import com.bumptech.glide.Glide;
import app.ui.adapter.MedalListView;
import app.ui.adapter.UserMedalPresenter;

public class MedalSelectActivity extends BaseActivity implements MedalListView {

    private TextView titleView;
    private ImageView medalIcon;
    private ProgressBar progressBar;

    private UserMedalPresenter medalPresenter;

    private MedalSelectFragment medalFragment;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_medal_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        initViews();
        initFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        medalIcon = (ImageView) findViewById(R.id.medal_icon);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The header icon starts from the medal already chosen; with no thumbnail URL cached, the
        // view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(UserInfoCache.getInstance().getChosenMedalThumbUrl())) {
            Glide.with(this).load(UserInfoCache.getInstance().getChosenMedalThumbUrl()).into(medalIcon);
        }

        titleView.setText(UserInfoCache.getInstance().getUserName());
    }

    private void initFragment() {
        medalFragment = (MedalSelectFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // Reuses a fragment restored after recreation instead of adding a second copy.
        if (medalFragment == null) {
            medalFragment = MedalSelectFragment.newInstance(UserInfoCache.getInstance().getUserId());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, medalFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering only between onResume and onPause means medal events posted while the
        // activity is paused do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void onEventMainThread(Event.MedalChosenEvent event) {
        // onEventMainThread runs on the main thread, so the adapter and the image view can be
        // touched directly.
        medalFragment.refreshAdapter();
        Glide.with(this).load(UserInfoCache.getInstance().getChosenMedalThumbUrlTmp()).into(medalIcon);
    }

    // Leaves at once when the choice is unchanged, else saves it on the server first.
    private void handleBack() {
        if (UserInfoCache.getInstance().getChosenMedalIdTmp() == UserInfoCache.getInstance().getChosenMedalIdOnServer()) {
            finish();
        } else {
            // The presenter is created on the first save attempt and kept, so a retry from
            // showError uses the same instance.
            if (medalPresenter == null) {
                medalPresenter = new UserMedalPresenter(this, this);
            }
            medalPresenter.setChosenMedal(UserInfoCache.getInstance().getChosenMedalIdTmp());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                // Returning true stops the system from closing the activity, so a changed choice
                // is sent to the server before finishing.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onGetMedalList(List<UserMedalShowBean> medalBeanList) {

    }

    @Override
    public void onSelectMedal(int medalId) {
        // Only after the server confirms does the pending choice become the stored one; e.g.
        // pending id 7 against stored 3 becomes 7 and 7, so the next handleBack finishes at once.
        UserInfoCache.getInstance().setChosenMedalIdOnServer(medalId);
        UserInfoCache.getInstance().setChosenMedalThumbUrl(UserInfoCache.getInstance().getChosenMedalThumbUrlTmp());
        finish();
    }

    @Override
    public void showProgressDialog() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressDialog() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object... args) {
        Snackbar.make(titleView, errCode.Msg(), Snackbar.LENGTH_SHORT)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry button resends the medal id passed as the first extra argument
                        // with the error; any other request code does nothing on retry.
                        switch (requestCode) {
                            case SET_USER_CHOOSE_MEDAL:
                                medalPresenter.setChosenMedal((Integer) args[0]);
                                break;
                        }
                    }
                }).show();
    }
}
