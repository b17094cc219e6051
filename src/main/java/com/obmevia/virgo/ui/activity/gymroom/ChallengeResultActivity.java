/*
 * Shows a QR code after a challenge, waits for someone to scan it, then hands over to
 * GymChallengeActivity. onCreate fixes count (saved state first, then the "count" intent extra,
 * default 0), builds the polling timer, and asks WxQrCodePresenter for the QR code and for an
 * updateUserInfo call with user id 0. onGetWxQrCode draws the code, records its scene id and
 * starts the timer, whose ticks ask the presenter who scanned that scene. onGetUserInfoBySceneid
 * repeats updateUserInfo with the scanner's id and leaves the screen. Ranking and discount text
 * come from onGetPkActivityOfUser.
 */
package com.obmevia.virgo.ui.activity.gymroom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.challenge.AwardInfo;
import com.obmevia.virgo.net.challenge.PkActivityOfUserBeanResult;
import com.obmevia.virgo.net.challenge.UserInfoBySceneidBean;
import com.obmevia.virgo.net.challenge.WXQrCodeResult;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.text.DecimalFormat;

import app.ui.adapter.CountDownTimer2;
import app.ui.adapter.PkActivityView;
import app.ui.adapter.QrCodeUtils;
import app.ui.adapter.WxQrCodePresenter;

public class ChallengeResultActivity extends BaseActivity implements PkActivityView {

    /**
     * Carried in from the launching screen, kept across recreation through onSaveInstanceState,
     * and sent unchanged with both updateUserInfo calls.
     */
    private int count;
    private ImageView qrCodeView;
    private TextView rankingView, discountView;
    private Button giveUpButton;

    private String sceneId;
    private CountDownTimer2 countDownTimer;
    private WxQrCodePresenter presenter;

    /**
     * Set when a scanner's info arrives, so that ticks still pending before the activity finishes
     * stop polling.
     */
    private boolean scanned = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_challenge_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on while the code waits to be scanned.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        presenter = new WxQrCodePresenter(this, this);
        if (savedInstanceState != null) {
            count = savedInstanceState.getInt("count");
        } else {
            count = getIntent().getIntExtra("count", 0);
        }

        // The timer must exist before loadWxQrCode runs, because onGetWxQrCode calls
        // countDownTimer.start().
        initCountDownTimer();
        initViews();
        initListeners();
        presenter.loadWxQrCode();
        presenter.updateUserInfo(2L,
                0L, count, "", UserInfoCache.getInstance().getKolId());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("count", count);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so no more polls reach the presenter after the activity is gone; the
        // timer is always created in onCreate, so it is non-null here.
        countDownTimer.cancel();
    }

    /**
     * With a 120 000 ms span and a 2 000 ms interval the poll runs about 60 times. onFinish does
     * nothing, so after two minutes without a scan polling simply stops and the screen stays as it
     * is.
     */
    private void initCountDownTimer() {
        // 每两秒检测一个二维码的用户扫描数据
        countDownTimer = new CountDownTimer2(120 * 1000, 2 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // sceneId is set before the timer starts, so ticks never poll with a null id.
                if (!scanned) {
                    presenter.loadUserInfoBySceneid(sceneId);
                }
            }

            @Override
            public void onFinish() {
                // no-op
            }
        };
    }

    private void initViews() {
        giveUpButton = (Button) findViewById(R.id.btn_give_up_result);
        qrCodeView = (ImageView) findViewById(R.id.qrcode);
        rankingView = (TextView) findViewById(R.id.ranking);
        discountView = (TextView) findViewById(R.id.discount);
    }

    private void initListeners() {
        giveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGymChallenge();
            }
        });
    }

    private void openGymChallenge() {
        startActivity(new Intent(this, GymChallengeActivity.class));
        // Finishing removes this screen, so back does not return to the used code.
        finish();
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... statuses) {

    }

    @Override
    public void onGetWxQrCode(WXQrCodeResult result) {
        // Only a non-empty URL that yields a 300×300 bitmap shows the code and starts polling;
        // otherwise the view stays empty and no poll ever runs.
        if (!TextUtils.isEmpty(result.getQrCodeUrl())) {
            Bitmap qrCode = QrCodeUtils.createQrCode(result.getQrCodeUrl(), 300, 300, null);
            if (qrCode != null) {
                qrCodeView.setImageBitmap(qrCode);
                // 二维码所关联的scene_id
                sceneId = result.getScene_id();
                countDownTimer.start();
            }
        }
    }

    @Override
    public void onGetUserInfoBySceneid(UserInfoBySceneidBean result) {
        scanned = true;
        // Same call as in onCreate, now with the scanner's user id in place of 0.
        presenter.updateUserInfo(2L, result.getUserId(), count, "", UserInfoCache.getInstance().getKolId());
        openGymChallenge();
        Log.e("ChallengeResultAcvitity", result.getUserId() + "  " + result.getFlag());
    }

    @Override
    public void onSceneInvalid() {

    }

    @Override
    public void onSceneNotBound() {

    }

    @Override
    public void onGetPkActivityOfUser(PkActivityOfUserBeanResult result) {
        if (result != null) {
            rankingView.setText(String.format(getResources().getString(R.string.challenge_ranking), result.getKolsRanking()));
            AwardInfo awardInfo = result.getAwardInfo();
            if (awardInfo != null) {
                // 0: 已领取过优惠券
                if (awardInfo.getStatus() == 0) {
                    discountView.setText("你已经领取过优惠券,扫码更新排名!");
                } else {
                    // The amount is divided by ten and shown with one decimal, e.g. 85 becomes
                    // "8.5" in the challenge_discount string.
                    float discount = awardInfo.getAmount() / 10f;
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    String discountFormat = decimalFormat.format(discount);
                    discountView.setText(String.format(getResources().getString(R.string.challenge_discount), discountFormat));

                }
            }
        }
    }
}
