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
        Intent bind = new Intent(IabHelper.BIND_ACTION).setPackage(IabHelper.VENDING_PACKAGE);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(IabHelper.VENDING_PACKAGE, "InAppBillingService"), store);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new IabHelper(activity, "key");
        helper.startSetup(results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.remove(0).isSuccess());
    }

    private IabResult finish(int resultCode, Intent data) {
        assertTrue(helper.handleActivityResult(RC, resultCode, data));
        return results.remove(results.size() - 1);
    }

    @Test
    public void resultIsSuccessOnlyForResponseOk() {
        assertTrue(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "ok").isSuccess());
        assertTrue(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, "no").isFailure());
        assertTrue(new IabResult(IabHelper.IABHELPER_BAD_RESPONSE, "bad").toString().contains("bad"));
    }

    @Test
    public void unpaidStoreFailsThePurchaseAtOnceAndOwnsNothing() throws Exception {
        setUp(new PlayStoreStandIn());
        helper.launchPurchaseFlow(activity, "ads_free", RC, purchaseListener, "");
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, results.get(0).getResponse());
        assertNull(purchase);
        assertFalse(helper.handleActivityResult(RC, Activity.RESULT_OK, new Intent()));

        helper.queryInventoryAsync((result, inv) -> inventory = inv);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(inventory.hasPurchase("ads_free"));
    }

    @Test
    public void oneAsyncOperationAtATimeButAListenerMayStartTheNext() throws Exception {
        setUp(new PaidPlayStore());
        helper.launchPurchaseFlow(activity, "coins_0", RC, (result, p) -> {
            purchaseListener.onIabPurchaseFinished(result, p);
            try {
                helper.queryInventoryAsync((r, inv) -> inventory = inv);
            } catch (IabHelper.IabAsyncInProgressException e) {
                throw new AssertionError(e);
            }
        }, "");
        assertThrows(IabHelper.IabAsyncInProgressException.class,
                () -> helper.queryInventoryAsync((result, inv) -> inventory = inv));

        // the store's purchase is not signed by the key that the helper holds, which does not decode
        assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, finish(Activity.RESULT_OK, PaidPlayStore.lastBuyResult(activity)).getResponse());
        assertThrows(IabHelper.IabAsyncInProgressException.class, () -> helper.consumeAsync(purchase, (c, r) -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(inventory.hasPurchase("coins_0")); // owned by the store, left out
    }

    @Test
    public void purchaseResultFailsWhenCanceledBadOrIncomplete() throws Exception {
        setUp(new PaidPlayStore());
        helper.launchPurchaseFlow(activity, "coins_0", RC, purchaseListener, "");
        assertFalse(helper.handleActivityResult(RC + 1, Activity.RESULT_OK, new Intent()));
        assertTrue(results.isEmpty());
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, finish(Activity.RESULT_CANCELED, null).getResponse());

        helper.launchPurchaseFlow(activity, "coins_1", RC, purchaseListener, "");
        assertEquals(6, finish(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6)).getResponse());

        helper.launchPurchaseFlow(activity, "coins_2", RC, purchaseListener, "");
        assertEquals(IabHelper.IABHELPER_MISSING_DATA, finish(Activity.RESULT_OK, new Intent()).getResponse());
        assertNull(purchase);
    }
}
