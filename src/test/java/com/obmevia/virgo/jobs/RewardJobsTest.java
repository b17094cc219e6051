/*
 * Drives the coin-reward screens end to end through their views. Three helpers do the work: one
 * opens the reward list from the main screen's drawer entry, one clicks a named reward's redeem
 * button, and one walks the grip authentication dialog, the QR scan and the registration screen.
 * The tests chain these helpers after a fresh cache and a login. The redeem click then leads
 * either to the auth dialog or, once a grip is registered, to the claim form and the claimed list.
 * The last test parks the backend's answer to the claim order in VirgoBackend.HELD, closes the
 * form, then releases the answer and waits until the Volley queue reports the claim finished.
 */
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
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.obmevia.backend.VirgoBackend;
import com.obmevia.grip.GripStandIn;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.reward.CoinProductBean;
import com.obmevia.virgo.model.reward.CoinProductBeanDao;
import com.obmevia.virgo.model.reward.CoinProductMedalDao;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.reward.ClaimRequest;
import com.obmevia.virgo.ui.activity.reward.MyRewardListActivity;
import com.obmevia.virgo.ui.activity.reward.RegisterDeviceActivity;
import com.obmevia.virgo.ui.activity.reward.RegisterQRCodeScanActivity;
import com.obmevia.virgo.ui.activity.reward.RewardActivity;
import com.obmevia.virgo.ui.activity.reward.RewardListActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import app.ui.adapter.EquipmentAuthDialog;
import app.ui.adapter.JsonUtils;
import app.ui.adapter.RewardRecordAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;

/** Rewards bought with coins, run against the backend and grip stand-ins. */
public class RewardJobsTest extends AppTestBase {

    /** The cache is a singleton that outlives each test's app: start every test as a fresh install. */
    @Before
    public void freshInstall() {
        // Runs before each test, so no state from an earlier test's login or registration can
        // carry over, such as the moved flag checked after registering a grip.
        UserInfoCache.getInstance().clear();
    }

    /** The main screen's drawer entry "rewards", with the reward list loaded. */
    static Activity rewards(Intent main) throws Exception {
        Activity home = launch(main);
        // The click only starts the list screen; nextOf picks up the intent started from home for
        // RewardListActivity, and launch brings that screen up.
        home.findViewById(R.id.rewards).performClick();
        Activity list = launch(nextOf(home, RewardListActivity.class));
        // The rows arrive from the backend after launch, so this waits for a known row; redeem and
        // every caller rely on that row already existing.
        waitForText(list, "Sweat band");
        return list;
    }

    static void redeem(Activity list, String reward) {
        // findText searches the whole window for the reward's name, rowOf climbs from that text to
        // its row, and the click goes to that row's own btn_reward, so other rewards are never
        // touched.
        rowOf(findText(list.getWindow().getDecorView(), reward)).findViewById(R.id.btn_reward).performClick();
    }

    /** Without a registered grip, redeeming asks to authenticate it; OK opens the QR scan, which finds this SN. */
    static void registerGrip(Activity list, String sn) throws Exception {
        redeem(list, "Sweat band");
        Dialog auth = ShadowDialog.getLatestDialog();
        // Fails here, at the dialog, if the redeem click showed anything other than the
        // authentication dialog.
        assertTrue(auth instanceof EquipmentAuthDialog);
        auth.findViewById(R.id.ok).performClick();
        Activity scanner = launch(nextOf(list, RegisterQRCodeScanActivity.class));
        // The serial number rides as the SN query parameter of the scanned text; the scanner must
        // read it and start RegisterDeviceActivity.
        JobScreens.showQrCode(scanner, "http://app.example/download?SN=" + sn);
        Activity register = launch(JobScreens.next(scanner, RegisterDeviceActivity.class));
        waitForText(register, register.getString(R.string.registered_successfully));
        register.findViewById(R.id.claim_btn).performClick();
        // Claiming from the registration screen must finish it.
        assertTrue(register.isFinishing());
    }

    @Test
    public void rewardListShowsCoinsAndAsksForAGripFirst() throws Exception {
        Activity list = rewards(logIn("13800000003", "leo12345"));
        // Exactly two products are expected in the loaded list.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.reward_list)).getAdapter().getItemCount());
        TextView coins = list.findViewById(R.id.coin_count), claimed = list.findViewById(R.id.claimed_count);
        // Polls both counters together, since they can fill in after the rows that rewards already
        // waited for.
        waitFor("500 coins, 0 claimed", () -> "500".contentEquals(coins.getText()) && "0".contentEquals(claimed.getText())); // two answers apart from the list's
        // The product is linked to medal id 2 through its medal list and stored with
        // CoinProductBeanDao.
        CoinProductBean linked = new Gson().fromJson("{\"pId\":9,\"userMedalShowBeanList\":[{\"id\":2}]}", CoinProductBean.class);
        new CoinProductBeanDao(list).add(linked);
        // Querying CoinProductMedalDao by that medal must give back pId 9, so the medal lookup
        // reads what the product DAO wrote.
        assertEquals(9, new CoinProductMedalDao(list).queryCoinProductForMedal(linked.getUserMedalShowBeanList().get(0)).get(0).getpId());
        redeem(list, "Sweat band");
        // This user has registered no grip, so redeeming must still raise the authentication
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof EquipmentAuthDialog);
    }

    @Test
    public void claimARewardSpendsCoinsAndListsItAsClaimed() throws Exception {
        // Installed before logging in, so the grip is present when registration looks for it.
        GripStandIn.install("D5:CF:95:82:B3:4E");
        Intent main = logIn();
        registerGrip(rewards(main), "10000002");
        // Registering the grip must set the moved flag in the cache.
        assertTrue(UserInfoCache.getInstance().hasUserMoved());

        // The list is reopened from the same main intent; with a grip now registered, the redeem
        // click must open the claim form instead of the auth dialog.
        Activity list = rewards(main);
        redeem(list, "Sweat band");
        Activity claim = launch(nextOf(list, RewardActivity.class));
        ((EditText) claim.findViewById(R.id.phone_number)).setText("13800000001");
        ((EditText) claim.findViewById(R.id.email)).setText("lin@example.com");
        // The claim is sent with the phone and email typed above and must lead to the
        // claimed-rewards list.
        claim.findViewById(R.id.btn_claim).performClick();
        Activity claimed = launch(nextOf(claim, MyRewardListActivity.class));
        waitForText(claimed, "Sweat band");
        // a reward sent without its buy info still gets its row
        CoinProductBean noBuyInfo = new Gson().fromJson("{\"pId\":9,\"name\":\"Water bottle\"}", CoinProductBean.class);
        RecyclerView rows = claimed.findViewById(R.id.reward_list);
        ((RewardRecordAdapter) rows.getAdapter()).setRewards(new ArrayList<>(Collections.singletonList(noBuyInfo)));
        // Reads the texts only after layout, because new adapter data shows up in child views only
        // once the list has been laid out again.
        waitFor(() -> JobScreens.texts(JobScreens.laidOut(rows)).contains("Water bottle"));

        Activity after = rewards(main);
        // Polled because the coin count comes from the reopened list's own answer; 300 shows that
        // the claim was charged.
        waitFor(() -> "300".equals(((TextView) after.findViewById(R.id.coin_count)).getText().toString()));
        waitForText(after, after.getString(R.string.redeemed));
    }

    /** Mia claims the band and leaves the form before the answer comes; the late answer finds no form to move on from. */
    @Test
    public void claimAnsweredAfterLeavingTheForm() throws Exception {
        logIn("13800000002", "mia12345");
        // A bean holding only pId 1 is enough for the form to build its claim.
        CoinProductBean band = new Gson().fromJson("{\"pId\": 1}", CoinProductBean.class);
        // The form is started directly with the product as its parcelable extra, not from the
        // list, so the test controls its lifecycle.
        Intent form = new Intent(RuntimeEnvironment.getApplication(), RewardActivity.class).putExtra("coin_product_bean", JsonUtils.toParcelable(band));
        // start returns the controller, which lets the test pause, stop and destroy the form by
        // hand below.
        ActivityController<? extends Activity> claim = JobScreens.start(form);
        ((EditText) claim.get().findViewById(R.id.phone_number)).setText("13800000002");
        ((EditText) claim.get().findViewById(R.id.email)).setText("mia@example.com");
        // A one-element array lets the listener lambda set the flag.
        boolean[] answered = {false};
        ((RequestQueue) ReflectionHelpers.getField(VolleyRequestManager.getInstance(), "requestQueue"))
                .addRequestFinishedListener(r -> answered[0] |= ClaimRequest.class.isInstance(r));
        CompletableFuture<Void> held = new CompletableFuture<>();
        // The answer to the claim-order path is parked on this future until it is completed.
        VirgoBackend.HELD.put("/fitness/order/createOrderByCoinProduct", held);
        try {
            claim.get().findViewById(R.id.btn_claim).performClick();
            claim.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The form is fully destroyed before the answer is released, so the answer arrives
            // with no form left to move on from.
            claim.pause().stop().destroy();
            held.complete(null);
            // The test passes once the claim request is reported finished and nothing has thrown
            // while it was handled.
            waitFor("the claim's answer", () -> answered[0]);
        } finally {
            // Removing the hold in finally keeps a failed assertion from leaving the path parked
            // for later tests.
            VirgoBackend.HELD.remove("/fitness/order/createOrderByCoinProduct");
        }
    }
}
