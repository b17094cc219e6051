package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.findText;
import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.nextOf;
import static com.obmevia.virgo.jobs.JobScreens.rowOf;
import static com.obmevia.virgo.jobs.JobScreens.start;
import static com.obmevia.virgo.jobs.JobScreens.waitFor;
import static com.obmevia.virgo.jobs.JobScreens.waitForText;
import static com.obmevia.virgo.jobs.JobScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.braintreepayments.api.BraintreePaymentActivity;
import com.braintreepayments.api.models.CardNonce;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.shop.AddressEditActivity;
import com.obmevia.virgo.ui.activity.shop.AddressManagerActivity;
import com.obmevia.virgo.ui.activity.shop.OrderConfirmActivity;
import com.obmevia.virgo.ui.activity.shop.MyOrderActivity;
import com.obmevia.virgo.ui.activity.shop.OrderDetailActivity;
import com.obmevia.virgo.ui.activity.shop.ProductDetailActivity;
import com.obmevia.virgo.ui.activity.shop.ShopCartActivity;
import com.obmevia.virgo.ui.activity.shop.ShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The shop jobs: product, cart, address, order and pay, run against the backend stand-in. */
public class ShopJobsTest extends AppTestBase {

    /** Types into the input dialog the row opens and presses its positive button. */
    static void typeInto(Activity a, int row, String text) {
        a.findViewById(row).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(text);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posted, so the next field is
        // typed only after this one took effect.
        ShadowLooper.idleMainLooper();
    }

    /** Product detail, "buy it now", the attribute dialog's quantity and confirm: the order confirmation screen. */
    static ActivityController<? extends Activity> buyNow(int productId, String name, int quantity) throws Exception {
        Activity detail = launch(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("product_id_key", productId));
        waitForText(detail, name);
        detail.findViewById(R.id.buy_it_now).performClick();
        Dialog attrs = ShadowDialog.getLatestDialog();
        GridView values = (GridView) attrs.findViewById(R.id.color_selector);
        // The first attribute value is picked because the dialog needs a choice before it
        // confirms.
        values.performItemClick(values.getAdapter().getView(0, null, values), 0, 0);
        // The quantity starts at one, so the increase button is pressed quantity minus one times:
        // 2 gives one press, and 1 or less gives none.
        for (int i = 1; i < quantity; i++) attrs.findViewById(R.id.increase_btn).performClick();
        attrs.findViewById(R.id.confirm_btn).performClick();
        // start rather than launch hands back the controller, which addAddress needs to pause and
        // resume the confirmation screen.
        return start(nextOf(detail, OrderConfirmActivity.class));
    }

    /** From the confirmation screen's address tip: the address manager, a new address in the given country, back. */
    static void addAddress(ActivityController<? extends Activity> confirm, String name, int country) throws Exception {
        confirm.get().findViewById(R.id.set_addressee_tip).performClick();
        ActivityController<? extends Activity> manager = start(nextOf(confirm.get(), AddressManagerActivity.class));
        manager.get().findViewById(R.id.add).performClick();
        Activity edit = launch(nextOf(manager.get(), AddressEditActivity.class));
        typeInto(edit, R.id.addressee_rl, name);
        typeInto(edit, R.id.phone_num_rl, "13800000002");
        typeInto(edit, R.id.address_rl, "1 Harbour Road");
        edit.findViewById(R.id.country_rl).performClick();
        MaterialDialog countries = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView list = countries.getListView();
        // country is both the list position and the id passed to the click, so 0 picks the first
        // country and 1 the second.
        list.performItemClick(list.getAdapter().getView(country, null, list), country, country);
        ((Toolbar) edit.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        waitFor(edit::isFinishing);
        // Tearing down the manager and then pausing and resuming the confirmation screen brings it
        // back to the front as a back press would; the wait on the addressee's name checks that it
        // now shows the new address.
        manager.pause().stop().destroy();
        confirm.pause().resume();
        waitForText(confirm.get(), name);
    }

    /** Picks a payment (0 WeChat, 1 Alipay, 2 PayPal) and confirms; returns the order id the server gave. */
    static void payWith(Activity confirm, int payment) {
        // The payment ListView can be nested inside the payment_list view, so listIn searches
        // beneath it.
        ListView payments = listIn(confirm.findViewById(R.id.payment_list));
        payments.performItemClick(payments.getAdapter().getView(payment, null, payments), payment, payment);
        confirm.findViewById(R.id.confirm_btn).performClick();
    }

    /**
     * Depth-first search: returns the view itself if it is a ListView, else the first ListView
     * found among its children in order, else null; a view that is not a group ends the loop at
     * once.
     */
    static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = listIn(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    /** Waits for the app to open the Braintree drop-in for a result. */
    static ShadowActivity.IntentForResult dropIn(Activity from) throws InterruptedException {
        ShadowActivity.IntentForResult[] found = {null};
        waitFor(() -> {
            // getNextStartedActivityForResult removes each entry it returns, so started intents
            // other than the drop-in are discarded while polling.
            ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
            if (r != null && BraintreePaymentActivity.class.getName().equals(r.intent.getComponent().getClassName())) found[0] = r;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void orderPaidWithWeChatShowsUnpaidInMyOrders() throws Exception {
        logIn("13800000002", "mia12345");
        ActivityController<? extends Activity> confirm = buyNow(1, "Move It grip", 2);
        addAddress(confirm, "Mia Wong", 1);
        // 2 x 299 + 20 shipping to Hong Kong
        assertEquals("Total price:¥618", ((TextView) confirm.get().findViewById(R.id.order_total_price)).getText().toString());
        payWith(confirm.get(), 0);
        // WeChat is not installed here, so the app shows this toast and the order stays unpaid.
        waitForToast(R.string.no_install_weixin);
        // the order sent: 598 for the goods and 20 shipping
        assertTrue(ShadowLog.getLogsForTag("OrderConfirm").get(0).msg.contains("shipFee=2000, settlePrice=59800,"));

        Activity orders = launch(MyOrderActivity.class);
        TextView state = waitForText(orders, orders.getString(R.string.order_create_wait_pay));
        // The row holding the unpaid label is the new order, and its total must match the 618
        // shown at confirmation.
        assertEquals("618", ((TextView) rowOf(state).findViewById(R.id.total_price)).getText().toString());
        rowOf(state).performClick();
        Activity detail = launch(nextOf(orders, OrderDetailActivity.class));
        waitForText(detail, "Mia Wong");
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderCanBeCancelled() throws Exception {
        logIn("13800000003", "leo12345");
        ActivityController<? extends Activity> confirm = buyNow(1, "Move It grip", 1);
        addAddress(confirm, "Leo Chan", 0);
        payWith(confirm.get(), 1);
        waitForToast(R.string.order_pay_failed);
        Activity detail = launch(nextOf(confirm.get(), OrderDetailActivity.class));
        waitForText(detail, detail.getString(R.string.order_create_wait_pay));
        // My Orders is opened before the cancel, so the later pause and resume prove the screen
        // refreshes, not merely that it loaded after the cancel.
        ActivityController<? extends Activity> orders = start(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
        waitForText(orders.get(), orders.get().getString(R.string.order_create_wait_pay));

        detail.findViewById(R.id.cancel_btn).performClick();
        ListView reasons = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picking the first cancel reason sends the cancellation.
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
        waitForText(detail, detail.getString(R.string.order_have_canceled));
        // back on My Orders, the cancelled order leaves the unpaid tab
        orders.pause().resume();
        // findText returns null once no view shows the unpaid label, meaning the order has left
        // the unpaid tab.
        waitFor("the unpaid tab to empty", () -> findText(orders.get().getWindow().getDecorView(),
                orders.get().getString(R.string.order_create_wait_pay)) == null);
    }

    @Test
    public void braintreeDropInNeverPays() throws Exception {
        logIn();
        ActivityController<? extends Activity> confirm = buyNow(1, "Move It grip", 1);
        addAddress(confirm, "Lin Hao", 0);
        payWith(confirm.get(), 2);
        // The drop-in stand-in answers "cancelled": the app queries the order and shows it unpaid.
        ShadowActivity.IntentForResult dropIn = dropIn(confirm.get());
        // Creating the drop-in activity from the app's intent lets it set its result, and that
        // result code and intent are fed back to the confirmation screen as the drop-in's answer.
        Activity cancelled = Robolectric.buildActivity(BraintreePaymentActivity.class, dropIn.intent).create().get();
        shadowOf(confirm.get()).receiveResult(dropIn.intent, shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
        Activity detail = launch(nextOf(confirm.get(), OrderDetailActivity.class));
        waitForText(detail, detail.getString(R.string.order_create_wait_pay));

        // Even a nonce from the drop-in (only a test can make it give one) passes no payment.
        BraintreePaymentActivity.answerPaidForTest(new CardNonce() { { mNonce = "fake-valid-nonce"; } });
        // Paying from the detail screen opens the drop-in again, this time started from the detail
        // screen.
        detail.findViewById(R.id.pay_btn).performClick();
        dropIn = dropIn(detail);
        Activity paid = Robolectric.buildActivity(BraintreePaymentActivity.class, dropIn.intent).create().get();
        // The drop-in does answer RESULT_OK with the nonce, so the failure toast and the unpaid
        // label that follow are not the drop-in refusing.
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        shadowOf(detail).receiveResult(dropIn.intent, Activity.RESULT_OK, shadowOf(paid).getResultIntent());
        waitForToast(R.string.order_pay_failed);
        assertNotNull(findText(detail.getWindow().getDecorView(), detail.getString(R.string.order_create_wait_pay)));
    }

    @Test
    public void cartHoldsAddedProductsAndChecksOut() throws Exception {
        logIn("13800000002", "mia12345");
        Activity product = null;
        // The grip in its second colour, and the push-up board in its one size.
        for (String[] choice : new String[][] {{"1", "Move It grip", "1"}, {"2", "Push-up board", "0"}}) {
            product = launch(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                    .putExtra("product_id_key", Integer.parseInt(choice[0])));
            waitForText(product, choice[1]);
            product.findViewById(R.id.add_to_cart).performClick();
            Dialog attrs = ShadowDialog.getLatestDialog();
            GridView values = (GridView) attrs.findViewById(R.id.color_selector);
            int value = Integer.parseInt(choice[2]);
            values.performItemClick(values.getAdapter().getView(value, null, values), value, value);
            ShadowToast.reset(); // the second add shows the same toast as the first
            attrs.findViewById(R.id.confirm_btn).performClick();
            waitForToast(R.string.add_to_cart_success);
        }

        // product holds the last detail screen opened, the second product's, and its cart button
        // leads to the cart.
        product.findViewById(R.id.shopping_cart).performClick();
        Activity cart = launch(nextOf(product, ShopCartActivity.class));
        // each row shows its product and the name of the attribute value chosen
        RecyclerView rows = cart.findViewById(R.id.recycler_view);
        List<String> shown = Arrays.asList("Move It grip", "Grey", "Push-up board", "Standard");
        // laidOut and texts gather what the cart's rows show; containsAll passes in any row order
        // as long as both products and both chosen value names appear.
        waitFor("the rows", () -> JobScreens.texts(JobScreens.laidOut(rows)).containsAll(shown));
    }

    @Test
    public void nativeShopHomeListsProducts() throws Exception {
        logIn("13800000003", "leo12345");
        ActivityController<? extends Activity> shop = start(new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class));
        waitForText(shop.get(), "Move It grip");
        // turning the phone rebuilds the screen with its product pages
        shop.recreate();
        waitForText(shop.get(), "Move It grip");
    }
}
