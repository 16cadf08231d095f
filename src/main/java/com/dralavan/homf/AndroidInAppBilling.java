/*
 * Adds Google Play in-app billing for an "ads free" upgrade and coin packs on top of the
 * ad-showing activity it extends. onCreate builds the billing helper and starts asynchronous
 * setup; on success it registers a receiver for purchase-update broadcasts and queries the
 * inventory, which records ad-free ownership as the LogicHelper event "ads_free". Game code calls
 * onPurchaseAdsFree or onPurchaseCoins, which store a Runnable and launch the Play purchase flow.
 * The result returns through onActivityResult to the helper and then to mPurchaseFinishedListener,
 * which either marks the app ad-free or consumes a coin purchase. isAdsEnabled and isAdsFree both
 * read that same "ads_free" event, and onDestroy unregisters the receiver and disposes the helper.
 */
package com.dralavan.homf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.dralavan.homf.helpers.LogicHelper;
import com.dralavan.homf.util.IabBroadcastReceiver;
import com.dralavan.homf.util.IabHelper;
import com.dralavan.homf.util.IabResult;
import com.dralavan.homf.util.Inventory;
import com.dralavan.homf.util.Purchase;

public class AndroidInAppBilling extends AndroidAppodeal implements
        IabBroadcastReceiver.IabBroadcastListener {

    // App-specific public key from the Google Play developer console
    private static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Checked by the purchase listener and by inventory queries; this SKU is never consumed here,
     * so hasPurchase keeps reporting it on every later query.
     */
    public static final String SKU_AD_FREE = "ads_free";

    /**
     * Indexed by purchaseCoins, so an index outside 0 to 5 throws ArrayIndexOutOfBoundsException
     * before any purchase flow starts; the purchase listener has branches for the first three
     * entries.
     */
    public static final String[] SKU_COINS = {"coins_0", "coins_1", "coins_2", "coins_3", "coins_4", "coins_5"};

    // (arbitrary) request code for the purchase flow
    public static final int RC_REQUEST = 10001;

    // The helper object
    private IabHelper iabHelper;

    private boolean isAdsFree = false;

    /**
     * Set by onPurchaseAdsFree; it is run and cleared only when an inventory query finds the
     * ads-free purchase, so each assignment fires at most once.
     */
    private Runnable runOnPurchaseAdsFree;
    /**
     * Set by onPurchaseCoins; it is run and cleared in the purchase listener right after
     * consumption of a coin SKU has been started.
     */
    private Runnable runOnPurchaseCoinsFinished;


    // Tag for logging
    public static final String TAG = "HOMF";

    /**
     * Created only after setup succeeds, so it stays null when setup fails; onDestroy checks for
     * null before unregistering.
     */
    IabBroadcastReceiver mBroadcastReceiver;

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // A failed or cancelled purchase returns here without running or clearing either
            // stored Runnable, so the next purchase request overwrites it.
            if (result.isFailure()) {
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // Branches on the bought SKU: the ad-free item sets the flag and thanks the user,
            // while coin packs are consumed so that Google Play lets them be bought again.
            if (purchase.getSku().equals(SKU_AD_FREE)) {
                // bought the premium upgrade!
                Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                setAdFree();

                AlertDialog.Builder bld = new AlertDialog.Builder(AndroidInAppBilling.this);
                bld.setMessage("Thank you for purchased 'ads free'!");
                bld.setNeutralButton("OK", null);
                bld.create().show();
            }
            else if (purchase.getSku().equals(SKU_COINS[0])) {
                // We should consume the purchase and fill up with user coins.
                try {
                    // consumeAsync only starts consumption; its outcome arrives later in
                    // mConsumeFinishedListener, while the stored coins callback runs immediately
                    // on the next lines.
                    iabHelper.consumeAsync(purchase, mConsumeFinishedListener);

                    if (runOnPurchaseCoinsFinished != null) {
                        runOnPurchaseCoinsFinished.run();
                    }
                    // Cleared so that a later coin purchase cannot rerun the previous callback.
                    runOnPurchaseCoinsFinished = null;
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.e(TAG, "Error consuming coins. Another async operation in progress.");
                    return;
                }
            }
            else if (purchase.getSku().equals(SKU_COINS[1])) {
                // We should consume the purchase and fill up with user coins.
                try {
                    // Same steps as for the first coin pack: start consumption, run the callback
                    // once, then clear it.
                    iabHelper.consumeAsync(purchase, mConsumeFinishedListener);

                    if (runOnPurchaseCoinsFinished != null) {
                        runOnPurchaseCoinsFinished.run();
                    }
                    runOnPurchaseCoinsFinished = null;
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.e(TAG, "Error consuming coins. Another async operation in progress.");
                    return;
                }
            }
            else if (purchase.getSku().equals(SKU_COINS[2])) {
                // We should consume the purchase and fill up with user coins.
                try {
                    // Same steps again, for the third coin pack.
                    iabHelper.consumeAsync(purchase, mConsumeFinishedListener);

                    if (runOnPurchaseCoinsFinished != null) {
                        runOnPurchaseCoinsFinished.run();
                    }
                    runOnPurchaseCoinsFinished = null;
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.e(TAG, "Error consuming coins. Another async operation in progress.");
                    return;
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is tied to this activity and the public key, and it must exist before
        // purchases or onActivityResult use it.
        iabHelper = new IabHelper(this, base64EncodedPublicKey);

        iabHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // When setup fails, no receiver is registered and no inventory is queried, but
                // iabHelper stays non-null.
                if (!result.isSuccess()) {
                    Log.e(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // Register for broadcast messages about updated purchases.
                mBroadcastReceiver = new IabBroadcastReceiver(AndroidInAppBilling.this);
                // The Play Store sends this broadcast when purchases change outside the app;
                // receivedBroadcast answers it with a new inventory query.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mBroadcastReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                try {
                    // This first query restores the ad-free state at every start from what Google
                    // Play reports as owned.
                    iabHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // Thrown when another asynchronous helper operation is already running; the
                    // query is then skipped.
                    e.printStackTrace();
                }
            }
        });
    }


    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Is it a failure?
            if (result.isFailure()) {
                // On failure the "ads_free" event keeps whatever value it had.
                Log.e(TAG, "Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Do we have ads free?
            if (inventory.hasPurchase(SKU_AD_FREE)) {
                // The waiting callback runs before setAdFree updates the flag.
                if (runOnPurchaseAdsFree != null) {
                    runOnPurchaseAdsFree.run();
                }
                runOnPurchaseAdsFree = null;

                setAdFree();
            }
            else {
                // When the inventory has no ad-free purchase, the flag is explicitly reset to
                // false, so a true value stored earlier does not survive.
                LogicHelper.getInstance().setEvent("ads_free", false);
            }
        }
    };

    // Callback for when a consumption is finished
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // Of the coin SKUs, only coins_0 gets a thank-you dialog; the others only log.
            if (result.isSuccess()) {
                if (SKU_COINS[0].equals(purchase.getSku())) {

                    AlertDialog.Builder bld = new AlertDialog.Builder(AndroidInAppBilling.this);
                    bld.setMessage("Thank you for purchased 'coin_0'!");
                    bld.setNeutralButton("OK", null);
                    bld.create().show();
                }

                Log.d(TAG, "Consumption successful. Provisioning.");
            }
            else {
                Log.e(TAG, "Error while consuming: " + result);
            }

            Log.d(TAG, "End consumption flow.");
        }
    };

    /**
     * Derived from isAdsEnabled, so it is true exactly when the "ads_free" event is set.
     */
    @Override
    public boolean isAdsFree() {
        return !isAdsEnabled();
    }

    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        // If the helper is busy, this broadcast's update is only logged and no query runs.
        try {
            iabHelper.queryInventoryAsync(mGotInventoryListener);
        }
        catch (IabHelper.IabAsyncInProgressException e) {
            Log.e(TAG, "Error querying inventory. Another async operation in progress.");
        }
    }

    // Starts the purchase flow for the "ads free" item.
    private void purchaseAdsFree() {

        String payload = "";

        try {
             // Opens the Play purchase screen; the result travels through onActivityResult and
             // handleActivityResult to mPurchaseFinishedListener.
             iabHelper.launchPurchaseFlow(this, SKU_AD_FREE, RC_REQUEST,
                    mPurchaseFinishedListener, payload);

        } catch (
                IabHelper.IabAsyncInProgressException e
        ) {
            Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
        }

    }

    // Starts the purchase flow for the coins pack with the given index.
    private void purchaseCoins(int index) {

        String payload = "";

        try {
            // The index picks the SKU: for example, index 2 buys "coins_2".
            iabHelper.launchPurchaseFlow(this, SKU_COINS[index], RC_REQUEST,
                    mPurchaseFinishedListener, payload);

        } catch (
                IabHelper.IabAsyncInProgressException e
                ) {
            Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
        }

    }

    @Override
    public void onPurchaseAdsFree(Runnable runnable) {
        // The callback is stored before the flow launches so the listeners can find it, and the
        // parent implementation still runs afterwards.
        runOnPurchaseAdsFree = runnable;
        purchaseAdsFree();

        super.onPurchaseAdsFree(runnable);
    }

    @Override
    public void onPurchaseCoins(int index, Runnable runnable) {
        // The callback is stored first, for the same reason as in onPurchaseAdsFree.
        runOnPurchaseCoinsFinished = runnable;
        purchaseCoins(index);

        super.onPurchaseCoins(index, runnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper gets the first chance at the result, and only results it rejects
        // reach the parent activity.
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver exists only if billing setup succeeded.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        Log.d(TAG, "Destroying helper.");
        if (iabHelper != null) {
            // Lets any pending asynchronous operation finish before releasing the helper, and the
            // field is cleared so the helper is not reused.
            iabHelper.disposeWhenFinished();
            iabHelper = null;
        }
    }

    @Override
    protected void setAdFree() {
        // The parent handles its part first, then the flag is recorded where isAdsEnabled reads
        // it.
        super.setAdFree();
        LogicHelper.getInstance().setEvent("ads_free", true);
    }

    @Override
    protected boolean isAdsEnabled() {
        // Ads stay enabled until the "ads_free" event has been set true.
        return !LogicHelper.getInstance().isEvent("ads_free");
    }
}
