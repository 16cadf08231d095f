package com.dralavan.homf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralavan.homf.device.Device;
import com.dralavan.homf.helpers.LogicHelper;
import com.dralavan.homf.screen.ShopScreen;
import com.dralavan.homf.util.PaidPlayStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /** The menu's remove-ads button, stage (403, 37) ~470x90, in screen pixels. */
    private static final int REMOVE_ADS_X = 638, REMOVE_ADS_Y = 638;

    private static int shopButtonX(int i) {
        return 96 + 283 * i + 120;
    }

    private static final int SHOP_BUTTON_Y = 360;

    private static long count(Device d, String prefix) {
        return d.shown.stream().filter(l -> l.startsWith(prefix)).count();
    }

    private static void confirmPurchase(Device d) {
        shadowOf(d.activity).callOnActivityResult(AndroidInAppBilling.RC_REQUEST, Activity.RESULT_OK,
                PaidPlayStore.lastBuyResult(d.activity));
        d.frame();
    }

    @Test
    public void unpaidStoreBuysNothing() {
        Device d = Device.launch(AndroidInAppBilling.class).waitSeconds(4);
        d.tap(REMOVE_ADS_X, REMOVE_ADS_Y);
        assertTrue(d.shown.contains("log D/HOMF: Purchase finished: IabResult: Unable to buy item ads_free. (response 1), purchase: null"));
        assertFalse(d.activity.isAdsFree());

        PandaGame.getInstance().showScreen(PandaGame.SCREEN_SHOP);
        for (int i = 0; i < 3; i++) d.frame().tap(shopButtonX(i), SHOP_BUTTON_Y);
        assertEquals(4, count(d, "log D/HOMF: Purchase finished: IabResult: Unable to buy item"));
        assertEquals(0, LogicHelper.getInstance().getCoinsAmount());
    }

    @Test
    public void paidAdsFreeEndsTheAdsAndTheButton() {
        Device d = Device.launch(AndroidInAppBilling.class, new PaidPlayStore()).waitSeconds(4);
        d.tap(REMOVE_ADS_X, REMOVE_ADS_Y);
        confirmPurchase(d);

        assertTrue(LogicHelper.getInstance().isEvent("ads_free"));
        assertTrue(d.shown.contains("dialog: Thank you for purchased 'ads free'! [OK]"));
        long adsShown = count(d, "log I/Appodeal");
        boolean[] ran = {false};
        d.activity.showBanner();
        d.activity.showInterstitial(() -> ran[0] = true);
        assertTrue(ran[0]);
        assertEquals(adsShown, count(d.frame(), "log I/Appodeal"));

        PandaGame.getInstance().showScreen(PandaGame.SCREEN_MENU);
        d.frame().tap(REMOVE_ADS_X, REMOVE_ADS_Y);
        assertEquals(1, count(d, "log D/HOMF: Purchase finished"));
    }

    @Test
    public void paidCoinPacksAreConsumedAndAdded() {
        Device d = Device.launch(AndroidInAppBilling.class, new PaidPlayStore()).waitSeconds(4);
        PandaGame.getInstance().showScreen(PandaGame.SCREEN_SHOP);
        int coins = 0;
        for (int i = 0; i < 3; i++) {
            d.frame().tap(shopButtonX(i), SHOP_BUTTON_Y);
            confirmPurchase(d);
            coins += ShopScreen.AMOUNT_COINS[i];
            assertEquals(coins, LogicHelper.getInstance().getCoinsAmount());
            Label shown = (Label) ((ShopScreen) d.screen()).getHudStage().getActors().select(a -> a instanceof Label).iterator().next();
            assertEquals("" + coins, shown.getText().toString());
        }
        assertEquals(3, count(d, "log D/HOMF: Consumption successful."));
    }

    @Test
    public void inventoryAtStartAndOnBroadcastRunsThePendingAdsFree() {
        Device d = Device.launch(AndroidInAppBilling.class, new PaidPlayStore()).waitSeconds(4);
        assertTrue(d.shown.contains("log D/HOMF: Query inventory was successful."));
        d.tap(REMOVE_ADS_X, REMOVE_ADS_Y);
        // the buy screen ends canceled, which changes nothing; the store owns the item all the same
        // (the stand-in records it at the buy intent) and tells the game by its broadcast
        shadowOf(d.activity).callOnActivityResult(AndroidInAppBilling.RC_REQUEST, Activity.RESULT_CANCELED, null);
        assertFalse(d.activity.isAdsFree());

        d.activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        d.frames(2).tap(REMOVE_ADS_X, REMOVE_ADS_Y);
        assertTrue(d.shown.contains("log D/HOMF: Received broadcast notification. Querying inventory."));
        assertTrue(d.activity.isAdsFree());
        assertEquals(1, count(d, "log D/HOMF: Purchase finished"));
    }
}
