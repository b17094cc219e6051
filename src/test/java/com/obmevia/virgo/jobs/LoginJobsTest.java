/*
 * Tests the sign-in screens: third-party buttons answered with a cancel, SMS-code login,
 * registration and password recovery, a leak check and the country code picker. Screens are opened
 * with JobScreens.launch, and each following screen comes from the intent the previous one
 * started, read with JobScreens.next. SMS codes come from smsCode(), which captures System.out
 * while the request click runs and parses the printed code. verify() wraps smsCode for the
 * register screen, and other test classes reuse smsCode directly.
 */
package com.obmevia.virgo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.event.WXLoginEvent;
import com.obmevia.virgo.model.login.ThirdPartAuthErrCode;
import com.obmevia.virgo.net.login.PhoneVerifyCodeLoginRequest;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgo.ui.activity.login.CountryPhoneCodeSelectActivity;
import com.obmevia.virgo.ui.activity.login.LoginActivity;
import com.obmevia.virgo.ui.activity.login.PasswordSettingActivity;
import com.obmevia.virgo.ui.activity.login.PhoneNumberLoginActivity;
import com.obmevia.virgo.ui.activity.login.PhoneNumberRegisterActivity;
import com.obmevia.virgo.ui.activity.login.SMSCodeLoginActivity;
import com.obmevia.virgo.ui.activity.oob.OobActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.countrcodepicker.Country;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Sign-in, registration, password and country code screens. */
public class LoginJobsTest extends AppTestBase {

    private static Activity loginScreen() throws Exception {
        // Started from the application context, so no earlier screen is needed.
        return JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private static String string(int id) {
        // Reads resources from the application, so it works before any activity exists.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The Xiaomi sign-in stand-in answers cancelled; the login screen says so and stays. */
    @Test
    public void xiaomiSignInCancelledIsShown() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.xmLogin).performClick();
        // The answer arrives after the click, so the toast is polled instead of read once.
        JobScreens.waitFor(() -> string(R.string.err_user_cancel).equals(ShadowToast.getTextOfLatestToast()));
        // No started activity means the login screen stayed in front.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    /** With no WeChat app the login screen asks to install it; a cancelled answer from WeChat is shown. */
    @Test
    public void weChatSignInWithoutWeChatInstalled() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.wxLogin).performClick();
        // Lets work the click posted run before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals(string(R.string.no_install_weixin), ShadowToast.getTextOfLatestToast());

        // Delivers the event that a WeChat answer would post; the screen reacts only through its
        // event subscription.
        EventBus.getDefault().post(new WXLoginEvent(null, ThirdPartAuthErrCode.ERR_USER_CANCEL));
        ShadowLooper.idleMainLooper();
        assertEquals(string(R.string.err_user_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    /** The Facebook button opens Facebook's login; a cancelled answer is reported on the login screen. */
    @Test
    public void facebookSignInCancelledIsShown() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.fbLogin).performClick();
        ShadowLooper.idleMainLooper();
        Intent facebook = shadowOf(login).getNextStartedActivity();
        assertTrue(facebook.getComponent().getClassName().startsWith("com.facebook."));
        // Hands the cancel back as Facebook's login would return it, reaching the login screen's
        // result handling.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(string(R.string.err_user_cancel), ShadowToast.getTextOfLatestToast());
    }

    /** The login screen's phone button opens the SMS-code login, which signs a known user in. */
    @Test
    public void smsCodeLoginLandsOnMainScreen() throws Exception {
        // The request adds an "os" entry of "android" to its parameters on its own.
        assertEquals("android", new PhoneVerifyCodeLoginRequest("13800000002", "000000", 0, null, null).getParams().get("os"));
        Activity login = loginScreen();
        login.findViewById(R.id.phoneNumberLogin).performClick();
        // next() returns the intent the click started; launch() brings that screen up.
        Activity sms = JobScreens.launch(JobScreens.next(login, SMSCodeLoginActivity.class));
        ((EditText) sms.findViewById(R.id.phone_number)).setText("13800000002");
        // The click runs inside smsCode so the printed code is captured.
        String code = smsCode("13800000002", () -> sms.findViewById(R.id.get_verify_code).performClick());
        ((EditText) sms.findViewById(R.id.verify_code)).setText(code);
        sms.findViewById(R.id.btn_login).performClick();
        JobScreens.next(sms, MainActivity.class);
        // That phone number belongs to user id 2, so this proves the right account signed in.
        assertEquals(2, UserInfoCache.getInstance().getUserId());
    }

    /** Register a new number by SMS code, set its password, go on to onboarding; the password then logs in. */
    @Test
    public void registerSetPasswordThenLogIn() throws Exception {
        Activity phoneLogin = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), PhoneNumberLoginActivity.class));
        phoneLogin.findViewById(R.id.register_account).performClick();
        Activity register = JobScreens.launch(JobScreens.next(phoneLogin, PhoneNumberRegisterActivity.class));
        assertEquals(string(R.string.register), ((TextView) register.findViewById(R.id.toolbar_title)).getText().toString());
        String code = verify(register, "13912345678");
        // Codes are six digits long.
        assertTrue(code.length() == 6);

        Activity password = JobScreens.launch(JobScreens.next(register, PasswordSettingActivity.class));
        ((EditText) password.findViewById(R.id.pwd)).setText("newpass1");
        ((EditText) password.findViewById(R.id.pwd2)).setText("newpass1");
        password.findViewById(R.id.btn_ok).performClick();
        // A brand-new account is sent on to onboarding after its password is set.
        JobScreens.next(password, OobActivity.class);

        // Logging in with the new password still lands on onboarding, proving the password was
        // stored for this number.
        assertEquals(OobActivity.class.getName(), logIn("13912345678", "newpass1").getComponent().getClassName());
    }

    /** The forgot-password link verifies an existing number by SMS and sets a new password that then logs in. */
    @Test
    public void retrieveForgottenPassword() throws Exception {
        Activity phoneLogin = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), PhoneNumberLoginActivity.class));
        phoneLogin.findViewById(R.id.forget_password).performClick();
        Activity retrieve = JobScreens.launch(JobScreens.next(phoneLogin, PhoneNumberRegisterActivity.class));
        // Register and recovery share one activity class; the toolbar title tells the modes apart.
        assertEquals(string(R.string.title_activity_retrieve__pwd), ((TextView) retrieve.findViewById(R.id.toolbar_title)).getText().toString());
        verify(retrieve, "13800000003");

        Activity password = JobScreens.launch(JobScreens.next(retrieve, PasswordSettingActivity.class));
        ((EditText) password.findViewById(R.id.pwd)).setText("leo-again");
        ((EditText) password.findViewById(R.id.pwd2)).setText("leo-again");
        password.findViewById(R.id.btn_ok).performClick();
        // An existing account goes straight to the main screen after the reset.
        JobScreens.next(password, MainActivity.class);

        assertEquals(MainActivity.class.getName(), logIn("13800000003", "leo-again").getComponent().getClassName());
    }

    /** The phone login, left after its forgot-password link was opened, is let go once it is destroyed. */
    @Test
    public void aLeftPhoneLoginIsNotKeptAfterItIsDestroyed() throws Exception {
        // start() keeps the controller so the test can drive the lifecycle itself.
        ActivityController<? extends Activity> phoneLogin = JobScreens.start(new Intent(RuntimeEnvironment.getApplication(), PhoneNumberLoginActivity.class));
        phoneLogin.get().findViewById(R.id.forget_password).performClick();
        // Only a weak reference is kept, so the test's own reference does not hold the activity.
        WeakReference<Activity> left = new WeakReference<>(phoneLogin.get());
        phoneLogin.get().finish();
        phoneLogin.pause().stop().destroy();
        // Dropping the controller removes the last strong reference the test holds.
        phoneLogin = null;
        JobScreens.waitFor(() -> {
            // The loop collects garbage until the weak reference clears; it succeeds only if
            // nothing else, such as the opened recovery screen, still holds the activity.
            System.gc();
            return left.get() == null;
        });
    }

    /** The calling code on the phone login opens the country list; a picked country comes back to the login. */
    @Test
    public void pickCountryCallingCode() throws Exception {
        Activity phoneLogin = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), PhoneNumberLoginActivity.class));
        phoneLogin.findViewById(R.id.country_phone_code).performClick();
        Intent pick = JobScreens.next(phoneLogin, CountryPhoneCodeSelectActivity.class);
        Activity countries = JobScreens.launch(pick);
        RecyclerView list = (RecyclerView) countries.findViewById(R.id.country_list);
        // Without a measure and a layout the list creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        String code = ((TextView) row.itemView.findViewById(R.id.country_code)).getText().toString();
        row.itemView.performClick();
        // Picking a row sets the result and finishes the list at once.
        assertTrue(countries.isFinishing());
        Intent result = shadowOf(countries).getResultIntent();
        Country country = (Country) result.getSerializableExtra("country");
        // The row displays the phone code with a "+" in front, for example code "86" shown as
        // "+86".
        assertEquals(code, "+" + country.getPhoneCode());

        // Robolectric does not route results by itself, so the result intent is handed back to the
        // phone login by hand.
        shadowOf(phoneLogin).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(code, ((TextView) phoneLogin.findViewById(R.id.country_phone_code)).getText().toString());
    }

    /** Types the phone number, asks for the SMS code, enters it and presses the register/verify button. */
    private static String verify(Activity screen, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.phone_number)).setText(phone);
        // The request click runs inside smsCode so the printed code is captured.
        String code = smsCode(phone, () -> screen.findViewById(R.id.get_verify_code).performClick());
        ((EditText) screen.findViewById(R.id.verify_code)).setText(code);
        screen.findViewById(R.id.btn_register).performClick();
        // The code is returned so the caller can check its form.
        return code;
    }

    /** Runs the click that asks for an SMS code and reads the code where the backend stand-in prints it. */
    static String smsCode(String phone, Runnable ask) throws Exception {
        // The real output is saved so the finally block can put it back even if the wait throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush writes each printed line straight into the buffer where the wait can see it.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        // The phone is quoted so a leading "+" matches literally; a printed "13800000002: 123456"
        // yields "123456".
        Pattern p = Pattern.compile(Pattern.quote(phone) + ": (\\d+)");
        try {
            ask.run();
            JobScreens.waitFor(() -> p.matcher(printed.toString()).find());
        } finally {
            System.setOut(out);
        }
        Matcher m = p.matcher(printed.toString("UTF-8"));
        // A fresh matcher is used and the first line printed for this phone wins.
        m.find();
        return m.group(1);
    }
}
