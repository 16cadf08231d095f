/*
 * Binds a billing service to the intent that IabHelper binds, builds an activity and runs the
 * helper's setup before each test. One test checks that a second async call throws while one is
 * pending, and that a listener may start the next call. Another checks how handleActivityResult
 * turns canceled, failed and incomplete activity results into IabResults. Every result goes into
 * the shared results list, and setUp removes the setup result so tests see only their own.
 */
package com.dralavan.homf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

    /**
     * handleActivityResult claims only results with this request code, as the RC + 1 call shows.
     */
    private static final int RC = 10001;

    private Activity activity;
    private IabHelper helper;
    private final List<IabResult> results = new ArrayList<>();
    private Purchase purchase;
    private Inventory inventory;

    private final IabHelper.OnIabPurchaseFinishedListener purchaseListener = (result, p) -> {
        results.add(result);
        purchase = p;
    };

    private void setUp(PlayStoreStandIn store) {
        // The intent is built from the helper's own constants, so the shadow application hands the
        // given binder to exactly the bind the helper makes.
        Intent bind = new Intent(IabHelper.BIND_ACTION).setPackage(IabHelper.VENDING_PACKAGE);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(IabHelper.VENDING_PACKAGE, "InAppBillingService"), store);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new IabHelper(activity, "key");
        helper.startSetup(results::add);
        // Idling the main looper delivers the service connection, which lets setup finish and
        // report.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.remove(0).isSuccess());
    }

    /**
     * Asserts the helper claimed the result, then returns the text of the newest IabResult.
     */
    private String finish(int resultCode, Intent data) {
        assertTrue(helper.handleActivityResult(RC, resultCode, data));
        return results.remove(results.size() - 1).toString();
    }

    @Test
    public void oneAsyncOperationAtATimeButAListenerMayStartTheNext() throws Exception {
        // PaidPlayStore makes the purchase as soon as a buy intent is asked for.
        setUp(new PaidPlayStore());
        // The query started in this listener would throw if the helper still marked the purchase
        // as pending, turning into an AssertionError.
        helper.launchPurchaseFlow(activity, "coins_0", RC, (result, p) -> {
            purchaseListener.onIabPurchaseFinished(result, p);
            try {
                helper.queryInventoryAsync((r, inv) -> inventory = inv);
            } catch (IabHelper.IabAsyncInProgressException e) {
                throw new AssertionError(e);
            }
        }, "");
        // While the purchase flow waits for its activity result, any further async call is
        // refused.
        assertThrows(IabHelper.IabAsyncInProgressException.class,
                () -> helper.queryInventoryAsync((result, inv) -> inventory = inv));

        // the store's purchase is not signed by the key that the helper holds, which does not decode
        assertEquals("IabResult: Signature verification failed for sku coins_0. (response -1006)",
                finish(Activity.RESULT_OK, PaidPlayStore.lastBuyResult(activity)));
        // Consume is refused because the query started inside the listener is still pending.
        assertThrows(IabHelper.IabAsyncInProgressException.class, () -> helper.consumeAsync(purchase, (c, r) -> { }));
        // Idling runs the queued query, whose listener sets inventory, so inventory is no longer
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(inventory.hasPurchase("coins_0")); // owned by the store, left out
    }

    @Test
    public void purchaseResultFailsWhenCanceledBadOrIncomplete() throws Exception {
        setUp(new PaidPlayStore());
        // A result with another request code is not claimed and reaches no listener.
        helper.launchPurchaseFlow(activity, "coins_0", RC, purchaseListener, "");
        assertFalse(helper.handleActivityResult(RC + 1, Activity.RESULT_OK, new Intent()));
        assertTrue(results.isEmpty());
        assertEquals("IabResult: User canceled. (response 1)", finish(Activity.RESULT_CANCELED, null));

        helper.launchPurchaseFlow(activity, "coins_1", RC, purchaseListener, "");
        // The extras carry a failure code even though the activity returned OK, and the failure is
        // what gets reported.
        assertEquals("IabResult: Problem purchasing item (result code -1). (response 6)",
                finish(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6)));

        helper.launchPurchaseFlow(activity, "coins_2", RC, purchaseListener, "");
        // An OK result with no purchase data or signature fails, and the listener gets a null
        // purchase.
        assertEquals("IabResult: Purchase data or signature missing. (response -1004)", finish(Activity.RESULT_OK, new Intent()));
        assertNull(purchase);
    }
}
