/*
 * Binds the Play Store billing service in startSetup, then runs queries, purchases and consumes
 * against the bound IInAppBillingService and reports each outcome as an IabResult. Each operation
 * claims the single async slot with flagStartAsync and releases it with flagEndAsync. Queries and
 * consumes post their work to a main-looper Handler. The purchase flow keeps the slot until the
 * host activity forwards the buy intent's result to handleActivityResult. Inventory only receives
 * purchases whose signature verifyPurchase accepts. disposeWhenFinished unbinds at once, or defers
 * that until the slot is released.
 */
package com.dralavan.homf.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the Play Store's in-app billing service (API version 3): binds it, queries
 * the items owned, runs the purchase flow and consumes purchases.
 * Only one asynchronous operation runs at a time. It ends before its listener is
 * called, on the main thread, so a listener may start the next one.
 */
public class IabHelper {

    // Response codes of the billing service
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // The helper's own result codes
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1003;
    public static final int IABHELPER_MISSING_DATA = -1004;
    public static final int IABHELPER_NOT_SET_UP = -1005;
    public static final int IABHELPER_VERIFICATION_FAILED = -1006;

    public static final String ITEM_TYPE_INAPP = "inapp";

    // Keys of the service's bundles and of the purchase result intent
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * Paging key: queryPurchases keeps requesting while the service returns a non-empty token.
     */
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String VENDING_PACKAGE = "com.android.vending";

    /**
     * Passed to every service call and to the billing support check.
     */
    private static final int API_VERSION = 3;
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Thrown by flagStartAsync when a second operation starts before the first releases the slot.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context context;
    // Public key of the app, that checks the purchases' signatures
    private final String signatureBase64;
    /**
     * Posted work runs on the main thread after the caller returns, so the remote calls in query
     * and consume block the main thread while they run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog = false;

    /**
     * Set in onServiceConnected and cleared on disconnect or dispose; each operation checks it and
     * returns IABHELPER_NOT_SET_UP when it is null.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConn;

    private boolean asyncInProgress = false;
    private String asyncOperation = "";
    /**
     * Set by disposeWhenFinished while an operation runs; flagEndAsync then disposes.
     */
    private boolean disposeAfterAsync = false;

    private int purchaseRequestCode;
    /**
     * Non-null only while a launched buy intent awaits its result; handleActivityResult uses it to
     * recognise that result.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The binding is made on the application context, and dispose unbinds through the same
        // context.
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                logDebug("Billing service connected.");
                service = IInAppBillingService.Stub.asInterface(binder);
                // The setup listener hears the result of the billing support check, not merely
                // that the bind succeeded.
                listener.onIabSetupFinished(checkBillingSupported());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // serviceConn is kept, so dispose still unbinds after an unexpected disconnect.
                service = null;
            }
        };

        // bindService needs an explicit intent, so the action is tied to the Play Store package.
        Intent intent = new Intent(BIND_ACTION).setPackage(VENDING_PACKAGE);
        if (!context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE)) {
            // Cleared so that dispose does not unbind a connection that was never bound.
            serviceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    private IabResult checkBillingSupported() {
        if (service == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device.");
        }
        try {
            // Any non-zero answer becomes the result's code unchanged; for example, 3 is
            // BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE.
            int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error checking for billing v3 support.");
            }
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
        }
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // The slot is claimed synchronously, so a second call made before the posted Runnable runs
        // throws at once.
        flagStartAsync("refresh inventory");
        handler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                IabResult result = queryPurchases(inventory);
                flagEndAsync();
                // On failure the listener gets null, even if earlier pages had already filled the
                // inventory.
                listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
            }
        });
    }

    private IabResult queryPurchases(Inventory inventory) {
        if (service == null) {
            return notSetUp();
        }
        String continueToken = null;
        try {
            do {
                // Example: the first call, with a null token, returns two items and token "t"; the
                // second call with "t" returns no token, so the loop ends.
                Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                int response = getResponseCode(owned);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error refreshing inventory (querying owned items).");
                }
                ArrayList<String> data = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                // The two lists pair up by index, so unequal sizes cannot be matched and fail the
                // whole query.
                if (data == null || signatures == null || data.size() != signatures.size()) {
                    return new IabResult(IABHELPER_BAD_RESPONSE, "Bad response while querying owned items.");
                }
                for (int i = 0; i < data.size(); i++) {
                    // A purchase whose signature fails is only logged and left out, while the
                    // query still succeeds.
                    if (verifyPurchase(data.get(i), signatures.get(i))) {
                        inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
                    }
                }
                continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
            } while (continueToken != null && !continueToken.isEmpty());
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            // Thrown by the Purchase constructor when one entry's JSON does not parse; that aborts
            // the whole query.
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // On success the method returns with the slot still held; every failure path below
        // releases it and calls the listener synchronously with a null purchase.
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        if (service == null) {
            result = notSetUp();
        }
        else {
            try {
                Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
                        ITEM_TYPE_INAPP, extraData);
                int response = getResponseCode(buyIntentBundle);
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
                    logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
                    // Stored before launching, because the outcome arrives only later through
                    // handleActivityResult.
                    purchaseRequestCode = requestCode;
                    purchaseListener = listener;
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    return;
                }
                result = new IabResult(response, "Unable to buy item " + sku + ".");
            } catch (IntentSender.SendIntentException e) {
                result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
            }
        }
        purchaseListener = null;
        flagEndAsync();
        listener.onIabPurchaseFinished(result, null);
    }

    /**
     * Finishes the purchase flow with the result of the buy intent. Returns false if the
     * result is not the purchase flow's (another request code).
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets the activity handle results that belong to other requests,
        // including any result arriving when no flow is pending.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        // Released before the listener runs, so the listener can start the next operation.
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        // Cancellation is checked first, so a canceled flow gives code 1 even if the intent
        // carries data.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        }
        else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result.");
        }
        else {
            int response = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
                // A non-zero service response is passed on as the result code; RESULT_OK missing
                // with a response of 0 gives IABHELPER_BAD_RESPONSE.
                result = new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE,
                        "Problem purchasing item (result code " + resultCode + ").");
            }
            else if (purchaseData == null || dataSignature == null) {
                result = new IabResult(IABHELPER_MISSING_DATA, "Purchase data or signature missing.");
            }
            else {
                try {
                    // Parsed before verification so the failure message can name the sku; the
                    // listener receives this purchase even when verification fails.
                    purchase = new Purchase(purchaseData, dataSignature);
                    result = verifyPurchase(purchaseData, dataSignature) ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                            : new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku() + ".");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        // Same pattern as queryInventoryAsync: the slot is claimed now, and the remote call and
        // release run later on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                IabResult result = consume(purchase);
                flagEndAsync();
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    private IabResult consume(Purchase purchase) {
        if (service == null) {
            return notSetUp();
        }
        String token = purchase.getToken();
        // Purchase.optString yields "" when purchaseToken is absent, so such a purchase fails here
        // without calling the service.
        if (token == null || token.isEmpty()) {
            return new IabResult(IABHELPER_MISSING_DATA, "Purchase of " + purchase.getSku() + " has no token.");
        }
        try {
            int response = service.consumePurchase(API_VERSION, context.getPackageName(), token);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error consuming sku " + purchase.getSku());
            }
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
        }
    }

    /** Unbinds the billing service now, or when the running async operation ends. */
    public void disposeWhenFinished() {
        if (asyncInProgress) {
            disposeAfterAsync = true;
        }
        else {
            // With nothing running, the service is unbound now; otherwise flagEndAsync does it
            // after the operation.
            dispose();
        }
    }

    private void dispose() {
        logDebug("Disposing.");
        disposeAfterAsync = false;
        // A second dispose finds serviceConn null and only clears service, so later operations get
        // IABHELPER_NOT_SET_UP.
        if (serviceConn != null) {
            context.unbindService(serviceConn);
            serviceConn = null;
        }
        service = null;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncInProgress = true;
        // Kept only to name the running operation in the exception text.
        asyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    private void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncInProgress = false;
        asyncOperation = "";
        // Runs before the listener is called, so a listener that starts a new operation after
        // disposeWhenFinished gets IABHELPER_NOT_SET_UP.
        if (disposeAfterAsync) {
            dispose();
        }
    }

    /**
     * Checks the store's signature of the purchase data (SHA1withRSA) against the app's public key,
     * an X.509 key in base64. A key or signature that does not decode fails.
     */
    private boolean verifyPurchase(String purchaseData, String dataSignature) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            // The key is decoded again on every call; a malformed key gives a
            // GeneralSecurityException, and bad base64 gives an IllegalArgumentException.
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT))));
            signature.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            if (signature.verify(Base64.decode(dataSignature, Base64.DEFAULT))) {
                return true;
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            logDebug("Bad key or signature: " + e);
        }
        // Reached for a signature that does not match and for either caught exception; the warning
        // logs the full purchase data.
        Log.w(TAG, "Purchase signature verification failed: " + purchaseData);
        return false;
    }

    private static IabResult notSetUp() {
        return new IabResult(IABHELPER_NOT_SET_UP, "In-app billing is not set up.");
    }

    // The service leaves the response code out when it is OK.
    private static int getResponseCode(Bundle bundle) {
        // A null bundle also counts as OK.
        Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        // Any Number is accepted, Integer or Long alike, so both Integer 1 and Long 1 give 1; a
        // String "1" gives IABHELPER_BAD_RESPONSE.
        return code instanceof Number ? ((Number) code).intValue() : IABHELPER_BAD_RESPONSE;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
