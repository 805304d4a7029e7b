/*
 * Covers MyPlanActivity sending a chosen plan to PayActivity, and PayActivity showing its price
 * and handling purchase updates. Purchases are injected by calling onPurchasesUpdated directly
 * with Purchase objects built from JSON, so no billing service is involved. Acknowledgement is
 * detected from log lines tagged "BillingClient" that read "acknowledged <token>". All plan state
 * is read back through AppPrefs; prefs() builds a fresh instance on each call, and the tests rely
 * on every instance reading the same stored values.
 */
package bridefen.HVDactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import pellemex.ridpho.togrid.R;
import pellemex.ridpho.togrid.data.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AppPrefs prefs() {
        return new AppPrefs(RuntimeEnvironment.getApplication());
    }

    private static String today() {
        // The plan date is compared with this string, so it must use the same "dd-MMM-yyyy"
        // pattern and default locale, and it holds only on the day of the run.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());
    }

    private static PayActivity pay(String plan) {
        PayActivity a = Robolectric.buildActivity(PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("plan", plan)).setup().get();
        idle();
        return a;
    }

    private static void buy(PayActivity a, String json) throws Exception {
        // This sends an OK response carrying a single purchase with an empty signature, then runs
        // the looper so any posted work finishes.
        a.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase(json, "")));
        idle();
    }

    private static boolean acknowledged(String token) {
        // A match proves an acknowledge was logged for that exact token.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingClient")) {
            if (item.msg.equals("acknowledged " + token)) return true;
        }
        return false;
    }

    @Test
    public void planButtonsOpenPayWithTheirPlan() {
        MyPlanActivity a = Robolectric.buildActivity(MyPlanActivity.class).setup().get();
        int[] ids = {R.id.btn_bronze, R.id.btn_silver, R.id.btn_gold};
        // Each button sends its plan extra as written and is started for result with request code
        // 1002.
        String[] plans = {"brozen", "silver", "gold"};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(plans[i], started.intent.getStringExtra("plan"));
            assertEquals(1002, started.requestCode);
        }
        assertFalse(a.isFinishing());
    }

    @Test
    public void payShowsPlanNameAndPriceFromSku() {
        // Each row gives the plan extra, its display name, and the price shown after the rupee
        // sign and a space.
        String[][] cases = {{"brozen", "Bronze", "149"}, {"silver", "Silver", "399"}, {"gold", "Gold", "699"}};
        for (String[] c : cases) {
            PayActivity a = pay(c[0]);
            assertEquals(c[1], ((Button) a.findViewById(R.id.planname)).getText().toString());
            assertEquals("\u20B9 " + c[2], ((Button) a.findViewById(R.id.amount)).getText().toString());
        }
        // A plan extra outside these three ends in the error toast.
        pay("platinum");
        assertEquals("Something Went Wrong! Please Try Again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void continueOnStandInBuysNothing() {
        // The plan is marked active but dated long ago. Tapping continue clears the status to
        // "NoPlan", marks the plan inactive, empties the token and keeps the screen open.
        prefs().setPlanActive(true);
        prefs().setPlanDate("01-Jan-2000");
        PayActivity a = pay("gold");
        a.findViewById(R.id.relcontinue).performClick();
        idle();
        assertEquals("NoPlan", prefs().getPlanStatus());
        assertFalse(prefs().isPlanActive());
        assertEquals("", prefs().getToken());
        assertFalse(a.isFinishing());
    }

    @Test
    public void matchingPurchaseIsStoredAcknowledgedAndPassedBack() throws Exception {
        MyPlanActivity plan = Robolectric.buildActivity(MyPlanActivity.class).setup().get();
        plan.findViewById(R.id.btn_silver).performClick();
        // PayActivity is built from the very intent MyPlanActivity started, so its result can be
        // routed back to the plan screen.
        Intent started = shadowOf(plan).getNextStartedActivityForResult().intent;
        PayActivity a = Robolectric.buildActivity(PayActivity.class, started).setup().get();
        idle();
        // This is silver's SKU in state 1, not yet acknowledged. It is stored, acknowledged,
        // activated with today's date, and PayActivity finishes with RESULT_OK and MESSAGE "done".
        buy(a, "{\"productId\":\"pgr399\",\"purchaseToken\":\"tok1\",\"purchaseTime\":1234,"
                + "\"purchaseState\":1,\"acknowledged\":false,\"autoRenewing\":true}");
        AppPrefs p = prefs();
        assertEquals("tok1", p.getToken());
        assertEquals("pgr399", p.getSkuPurchase());
        assertEquals(1234L, p.getTimePurchase());
        assertEquals("active", p.getPlanStatus());
        assertTrue(p.isAutoRenew());
        assertTrue(acknowledged("tok1"));
        assertTrue(p.isPlanActive());
        assertEquals(today(), p.getPlanDate());
        assertTrue(a.isFinishing());
        ShadowActivity pay = shadowOf(a);
        assertEquals(Activity.RESULT_OK, pay.getResultCode());
        assertEquals("done", pay.getResultIntent().getStringExtra("MESSAGE"));

        // Delivering that result makes MyPlanActivity finish and pass on the same code and
        // message.
        shadowOf(plan).receiveResult(started, pay.getResultCode(), pay.getResultIntent());
        assertTrue(plan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(plan).getResultCode());
        assertEquals("done", shadowOf(plan).getResultIntent().getStringExtra("MESSAGE"));
    }

    @Test
    public void otherOrPendingPurchaseKeepsScreenOpen() throws Exception {
        PayActivity a = pay("gold");
        // This purchase is for a SKU other than gold's and is already acknowledged. Its SKU and
        // "active" status are stored, but no acknowledge is logged and the screen stays open.
        buy(a, "{\"productId\":\"pgr149\",\"purchaseToken\":\"tok2\",\"purchaseState\":1,\"acknowledged\":true}");
        assertEquals("pgr149", prefs().getSkuPurchase());
        assertEquals("active", prefs().getPlanStatus());
        assertFalse(acknowledged("tok2"));
        assertFalse(a.isFinishing());

        // Purchase state 2 records status "pendig" along with its token and time, and leaves the
        // plan inactive.
        buy(a, "{\"productId\":\"pgr699\",\"purchaseToken\":\"tok3\",\"purchaseTime\":99,\"purchaseState\":2}");
        assertEquals("pendig", prefs().getPlanStatus());
        assertEquals("tok3", prefs().getToken());
        assertEquals(99L, prefs().getTimePurchase());
        assertFalse(prefs().isPlanActive());
        assertFalse(a.isFinishing());
    }

    @Test
    public void planScreenClosesWhenPlanActiveToday() {
        // An active plan dated in the past keeps MyPlanActivity open. Only today's date makes it
        // finish at once.
        prefs().setPlanActive(true);
        prefs().setPlanDate("01-Jan-2000");
        assertFalse(Robolectric.buildActivity(MyPlanActivity.class).setup().get().isFinishing());
        prefs().setPlanDate(today());
        assertTrue(Robolectric.buildActivity(MyPlanActivity.class).setup().get().isFinishing());
    }
}
