package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.findText;
import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.nextOf;
import static com.obmevia.virgo.jobs.JobScreens.rowOf;
import static com.obmevia.virgo.jobs.JobScreens.waitFor;
import static com.obmevia.virgo.jobs.JobScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obmevia.grip.GripStandIn;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.reward.CoinProductBean;
import com.obmevia.virgo.model.reward.CoinProductBeanDao;
import com.obmevia.virgo.model.reward.CoinProductMedalDao;
import com.obmevia.virgo.ui.activity.reward.MyRewardListActivity;
import com.obmevia.virgo.ui.activity.reward.RegisterDeviceActivity;
import com.obmevia.virgo.ui.activity.reward.RegisterQRCodeScanActivity;
import com.obmevia.virgo.ui.activity.reward.RewardActivity;
import com.obmevia.virgo.ui.activity.reward.RewardListActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import app.ui.adapter.EquipmentAuthDialog;
import app.ui.adapter.RewardRecordAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/** Rewards bought with coins, run against the backend and grip stand-ins. */
public class RewardJobsTest extends AppTestBase {

    /** The cache is a singleton that outlives each test's app: start every test as a fresh install. */
    @Before
    public void freshInstall() {
        UserInfoCache.getInstance().clear();
    }

    /** The main screen's drawer entry "rewards", with the reward list loaded. */
    static Activity rewards(Intent main) throws Exception {
        Activity home = launch(main);
        home.findViewById(R.id.rewards).performClick();
        Activity list = launch(nextOf(home, RewardListActivity.class));
        waitForText(list, "Sweat band");
        return list;
    }

    static void redeem(Activity list, String reward) {
        rowOf(findText(list.getWindow().getDecorView(), reward)).findViewById(R.id.btn_reward).performClick();
    }

    /** Without a registered grip, redeeming asks to authenticate it; OK opens the QR scan, which finds this SN. */
    static void registerGrip(Activity list, String sn) throws Exception {
        redeem(list, "Sweat band");
        Dialog auth = ShadowDialog.getLatestDialog();
        assertTrue(auth instanceof EquipmentAuthDialog);
        auth.findViewById(R.id.ok).performClick();
        Activity scanner = launch(nextOf(list, RegisterQRCodeScanActivity.class));
        JobScreens.showQrCode(scanner, "http://app.example/download?SN=" + sn);
        Activity register = launch(JobScreens.next(scanner, RegisterDeviceActivity.class));
        waitForText(register, register.getString(R.string.registered_successfully));
        register.findViewById(R.id.claim_btn).performClick();
        assertTrue(register.isFinishing());
    }

    @Test
    public void rewardListShowsCoinsAndAsksForAGripFirst() throws Exception {
        Activity list = rewards(logIn("13800000003", "leo12345"));
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.reward_list)).getAdapter().getItemCount());
        TextView coins = list.findViewById(R.id.coin_count), claimed = list.findViewById(R.id.claimed_count);
        waitFor("500 coins, 0 claimed", () -> "500".contentEquals(coins.getText()) && "0".contentEquals(claimed.getText())); // two answers apart from the list's
        CoinProductBean linked = new Gson().fromJson("{\"pId\":9,\"userMedalShowBeanList\":[{\"id\":2}]}", CoinProductBean.class);
        new CoinProductBeanDao(list).add(linked);
        assertEquals(9, new CoinProductMedalDao(list).queryCoinProductForMedal(linked.getUserMedalShowBeanList().get(0)).get(0).getpId());
        redeem(list, "Sweat band");
        assertTrue(ShadowDialog.getLatestDialog() instanceof EquipmentAuthDialog);
    }

    @Test
    public void claimARewardSpendsCoinsAndListsItAsClaimed() throws Exception {
        GripStandIn.install("D5:CF:95:82:B3:4E");
        Intent main = logIn();
        registerGrip(rewards(main), "10000002");
        assertTrue(UserInfoCache.getInstance().hasUserMoved());

        Activity list = rewards(main);
        redeem(list, "Sweat band");
        Activity claim = launch(nextOf(list, RewardActivity.class));
        ((EditText) claim.findViewById(R.id.phone_number)).setText("13800000001");
        ((EditText) claim.findViewById(R.id.email)).setText("lin@example.com");
        claim.findViewById(R.id.btn_claim).performClick();
        Activity claimed = launch(nextOf(claim, MyRewardListActivity.class));
        waitForText(claimed, "Sweat band");
        // a reward sent without its buy info still gets its row
        CoinProductBean noBuyInfo = new Gson().fromJson("{\"pId\":9,\"name\":\"Water bottle\"}", CoinProductBean.class);
        RecyclerView rows = claimed.findViewById(R.id.reward_list);
        ((RewardRecordAdapter) rows.getAdapter()).setRewards(new ArrayList<>(Collections.singletonList(noBuyInfo)));
        waitFor(() -> JobScreens.texts(JobScreens.laidOut(rows)).contains("Water bottle"));

        Activity after = rewards(main);
        waitFor(() -> "300".equals(((TextView) after.findViewById(R.id.coin_count)).getText().toString()));
        waitForText(after, after.getString(R.string.redeemed));
    }
}
