/*
 * Drives the launched game through in-app purchase flows on a simulated device and checks that no
 * purchase grants anything. Device.launch starts the activity either with no store or with a
 * PaidPlayStore. Taps reach the remove-ads button and the shop buttons, and confirmPurchase passes
 * the store's last buy result back through onActivityResult. Assertions count prefixed lines in
 * d.shown and read the ads-free flag, the events and the coin amount from LogicHelper.
 */
package com.dralavan.homf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dralavan.homf.device.Device;
import com.dralavan.homf.helpers.LogicHelper;
import com.dralavan.homf.util.PaidPlayStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /** The menu's remove-ads button, stage (403, 37) ~470x90, in screen pixels. */
    private static final int REMOVE_ADS_X = 638, REMOVE_ADS_Y = 638;

    /**
     * Centre x of shop button i: the buttons start at 96 and step by 283 pixels, and 120 more
     * reaches the middle, so i = 0 gives 216 and i = 2 gives 782.
     */
    private static int shopButtonX(int i) {
        return 96 + 283 * i + 120;
    }

    private static final int SHOP_BUTTON_Y = 360;

    /**
     * Matches by prefix so that a message with a variable tail, such as the sku or the order, is
     * still counted by its fixed start.
     */
    private static long count(Device d, String prefix) {
        return d.shown.stream().filter(l -> l.startsWith(prefix)).count();
    }

    /**
     * Answers the pending buy with RESULT_OK, the game's own request code and the Intent that
     * PaidPlayStore built for the last buy, then runs a frame so the result's log lines reach
     * d.shown.
     */
    private static void confirmPurchase(Device d) {
        shadowOf(d.activity).callOnActivityResult(AndroidInAppBilling.RC_REQUEST, Activity.RESULT_OK,
                PaidPlayStore.lastBuyResult(d.activity));
        d.frame();
    }

    @Test
    public void unpaidStoreBuysNothing() {
        Device d = Device.launch(AndroidInAppBilling.class).waitSeconds(4);
        d.tap(REMOVE_ADS_X, REMOVE_ADS_Y);
        // With no paid store the buy fails at once with response 1, so no result has to be
        // delivered.
        assertTrue(d.shown.contains("log D/HOMF: Purchase finished: IabResult: Unable to buy item ads_free. (response 1), purchase: null"));
        assertFalse(d.activity.isAdsFree());

        PandaGame.getInstance().showScreen(PandaGame.SCREEN_SHOP);
        for (int i = 0; i < 3; i++) d.frame().tap(shopButtonX(i), SHOP_BUTTON_Y);
        // Four failures: the remove-ads tap plus the three shop buttons, each tapped after a frame
        // so the shop screen has drawn.
        assertEquals(4, count(d, "log D/HOMF: Purchase finished: IabResult: Unable to buy item"));
        assertEquals(0, LogicHelper.getInstance().getCoinsAmount());
    }

    @Test
    public void paidStorePurchasesFailTheSignatureCheck() {
        Device d = Device.launch(AndroidInAppBilling.class, new PaidPlayStore()).waitSeconds(4);
        d.tap(REMOVE_ADS_X, REMOVE_ADS_Y);
        confirmPurchase(d);
        PandaGame.getInstance().showScreen(PandaGame.SCREEN_SHOP);
        d.frame().tap(shopButtonX(0), SHOP_BUTTON_Y);
        confirmPurchase(d);

        // Both confirmed purchases, ads-free and the first shop item, reach the result handler and
        // fail signature verification, so no event, coins, dialog or consumption follows.
        assertEquals(2, count(d, "log D/HOMF: Purchase finished: IabResult: Signature verification failed for sku "));
        assertFalse(LogicHelper.getInstance().isEvent("ads_free"));
        assertEquals(0, LogicHelper.getInstance().getCoinsAmount());
        assertEquals(0, count(d, "dialog:"));
        assertEquals(0, count(d, "log D/HOMF: Consumption"));
    }

    @Test
    public void inventoryOnBroadcastLeavesOutAnAdsFreeThatFailsTheSignatureCheck() {
        Device d = Device.launch(AndroidInAppBilling.class, new PaidPlayStore()).waitSeconds(4);
        d.tap(REMOVE_ADS_X, REMOVE_ADS_Y);
        // the buy screen ends canceled; the store owns the item all the same (the stand-in records it at
        // the buy intent) and tells the game by its broadcast
        shadowOf(d.activity).callOnActivityResult(AndroidInAppBilling.RC_REQUEST, Activity.RESULT_CANCELED, null);
        d.activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        // Two frames give the broadcast handler time to query the inventory and log its result.
        d.frames(2);
        assertTrue(d.shown.contains("log D/HOMF: Received broadcast notification. Querying inventory."));
        // The count covers every successful query since launch, not just the one started by the
        // broadcast.
        assertEquals(2, count(d, "log D/HOMF: Query inventory was successful."));
        assertEquals(1, count(d, "log W/IabHelper: Purchase signature verification failed: {\"orderId\":\"order.1\""));
        assertFalse(d.activity.isAdsFree());
    }
}
