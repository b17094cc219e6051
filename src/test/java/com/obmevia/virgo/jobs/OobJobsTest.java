package com.obmevia.virgo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.obmevia.grip.Grip;
import com.obmevia.grip.GripStandIn;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgo.ui.activity.login.CountrySelectActivity;
import com.obmevia.virgo.ui.activity.login.SMSCodeLoginActivity;
import com.obmevia.virgo.ui.activity.oob.OobActivity;
import com.obmevia.virgo.ui.fragment.oob.ActivateDeviceFragment;
import com.obmevia.virgo.ui.fragment.oob.BTPairedFragment;
import com.obmevia.virgo.ui.fragment.oob.CoachGuideFragment;
import com.obmevia.virgo.ui.fragment.oob.CoachListV2Fragment;
import com.obmevia.virgo.ui.fragment.oob.GripScanFragment;
import com.obmevia.virgo.ui.fragment.oob.HowToUseFragment;
import com.obmevia.virgo.ui.fragment.oob.RecommendUserFragment;
import com.obmevia.virgo.ui.fragment.oob.SearchBTFragment;
import com.obmevia.virgo.ui.fragment.oob.UserLevelFragment;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The onboarding a new account goes through after its first login. */
public class OobJobsTest extends AppTestBase {
    private static final AtomicInteger PHONES = new AtomicInteger(1);
    private static String phone;
    private static ActivityController<? extends Activity> onboarding;

    /** A new phone number signs in by SMS code; the app sends it to onboarding, which is started here. */
    private static Activity newAccountOnboarding() throws Exception {
        phone = "1370000" + String.format("%04d", PHONES.getAndIncrement());
        onboarding = JobScreens.start(smsLogin(phone, OobActivity.class));
        return onboarding.get();
    }

    /** Signs in on the SMS-code login screen and returns the screen it opens. */
    private static Intent smsLogin(String phone, Class<? extends Activity> expected) throws Exception {
        Activity sms = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), SMSCodeLoginActivity.class));
        ((EditText) sms.findViewById(R.id.phone_number)).setText(phone);
        String code = LoginJobsTest.smsCode(phone, () -> sms.findViewById(R.id.get_verify_code).performClick());
        ((EditText) sms.findViewById(R.id.verify_code)).setText(code);
        sms.findViewById(R.id.btn_login).performClick();
        return JobScreens.next(sms, expected);
    }

    private static Fragment step(Activity oob) {
        return ((android.support.v4.app.FragmentActivity) oob).getSupportFragmentManager().findFragmentById(R.id.oob_container);
    }

    private static Fragment guideStep(Activity oob) {
        return step(oob).getChildFragmentManager().findFragmentById(R.id.guide_container);
    }

    private static RecyclerView laidOut(View root, int listId) {
        return JobScreens.laidOut((RecyclerView) root.findViewById(listId));
    }

    /** Fills in the profile step (country from the country list) and sends it. */
    private static Activity profileDone() throws Exception {
        Activity oob = newAccountOnboarding();
        ((EditText) oob.findViewById(R.id.nickname)).setText("Tess");
        ((RadioButton) oob.findViewById(R.id.female)).setChecked(true);
        ((EditText) oob.findViewById(R.id.height)).setText("168");
        ((EditText) oob.findViewById(R.id.weight)).setText("60");
        oob.findViewById(R.id.country).performClick();
        Intent pick = JobScreens.next(oob, CountrySelectActivity.class);
        Activity countries = JobScreens.launch(pick);
        laidOut(countries.getWindow().getDecorView(), R.id.country_list).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(oob).receiveResult(pick, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        oob.findViewById(R.id.button).performClick();
        JobScreens.waitFor(() -> step(oob) instanceof CoachListV2Fragment);
        return oob;
    }

    /** Picks the first coach of the list and goes on to the coach guide. */
    private static Activity coachChosen() throws Exception {
        Activity oob = profileDone();
        JobScreens.waitFor(() -> laidOut(step(oob).getView(), R.id.coach_list).getAdapter().getItemCount() > 0
                && ((RecyclerView) step(oob).getView().findViewById(R.id.coach_list)).findViewHolderForAdapterPosition(0) != null);
        RecyclerView coaches = laidOut(step(oob).getView(), R.id.coach_list);
        coaches.findViewHolderForAdapterPosition(0).itemView.performClick();
        oob.findViewById(R.id.button).performClick();
        JobScreens.waitFor(() -> step(oob) instanceof CoachGuideFragment);
        return oob;
    }

    private static void next(Activity oob, Class<? extends Fragment> expected) throws Exception {
        oob.findViewById(R.id.button).performClick();
        JobScreens.waitFor(() -> expected.isInstance(guideStep(oob)));
    }

    /** A new account lands on onboarding; its profile is stored, so the next login skips onboarding. */
    @Test
    public void newAccountEntersProfile() throws Exception {
        Activity oob = profileDone();
        assertEquals(View.INVISIBLE, oob.findViewById(R.id.toolbar).getVisibility());
        // the coach step counts like the other steps
        assertEquals(oob.getString(R.string.next_str) + " (1/5)", ((TextView) oob.findViewById(R.id.button)).getText().toString());
        smsLogin(phone, MainActivity.class);
    }

    /** The coach list shows the backend's coaches; the chosen one becomes the user's coach. */
    @Test
    public void chooseCoach() throws Exception {
        Activity oob = coachChosen();
        assertTrue(UserInfoCache.getInstance().getKolId() > 0);
        assertTrue(guideStep(oob) instanceof UserLevelFragment);
    }

    /** Turned while the coach guide shows, the screen shows the guide again with the chosen coach's portrait. */
    @Test
    public void coachGuideKeepsCoachWhenRecreated() throws Exception {
        JobScreens.waitForPart(coachChosen(), "LV ");
        onboarding.recreate();
        Activity oob = onboarding.get();
        JobScreens.waitFor(() -> step(oob) instanceof CoachGuideFragment && step(oob).getView() != null);
        ImageView portrait = (ImageView) step(oob).getView().findViewById(R.id.coach_portrait);
        JobScreens.waitFor("the coach's portrait", () -> portrait.getDrawable() instanceof GlideBitmapDrawable);
    }

    /** After the level step the guide lists workout buddies from the backend. */
    @Test
    public void addWorkoutBuddies() throws Exception {
        Activity oob = coachChosen();
        next(oob, RecommendUserFragment.class);
        JobScreens.waitFor(() -> laidOut(guideStep(oob).getView(), R.id.recommend_user_list).getAdapter().getItemCount() > 1);
        next(oob, ActivateDeviceFragment.class);
    }

    /** The grip found by the Bluetooth search is registered to the user; the how-to pages end on the main screen. */
    @Test
    public void pairGripThenLearnAndFinish() throws Exception {
        Grip grip = GripStandIn.install();
        Activity oob = coachChosen();
        next(oob, RecommendUserFragment.class);
        next(oob, ActivateDeviceFragment.class);
        next(oob, SearchBTFragment.class);
        ShadowLooper.idleMainLooper(SearchBTFragment.GripScanner.SCAN_MILLIS, TimeUnit.MILLISECONDS);
        JobScreens.waitFor(() -> guideStep(oob) instanceof BTPairedFragment
                && grip.getAddress().equals(UserInfoCache.getInstance().getGripsMac()));

        next(oob, HowToUseFragment.class);
        ViewPager pages = (ViewPager) guideStep(oob).getView().findViewById(R.id.viewpager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        ShadowLooper.idleMainLooper();
        View start = JobScreens.findText(guideStep(oob).getView(), oob.getString(R.string.oob_done));
        assertNotNull(start);
        start.performClick();
        JobScreens.next(oob, MainActivity.class);
    }

    /** Opened to change the coach, the screen only closes on Back: it opens no login and keeps the user. */
    @Test
    public void backInChangeCoachModeOnlyCloses() throws Exception {
        logIn();
        Activity oob = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), OobActivity.class).putExtra("change_coach", true));
        oob.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(oob.isFinishing());
        assertNull(shadowOf(oob).getNextStartedActivity());
    }

    /** The grip QR scan step (unused) opens with its pair button. */
    @Test
    public void gripScanStepOpens() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GripScanFragment()).commitNow();
        assertNotNull(host.findViewById(R.id.bt_pair_btn));
    }
}
