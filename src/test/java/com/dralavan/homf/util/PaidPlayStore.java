package com.dralavan.homf.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.PlayStoreStandIn;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;

/**
 * Test only: the Play Store stand-in set to paid. A buy intent makes the purchase,
 * whose result carries the purchase JSON; the item is owned until it is consumed.
 */
public class PaidPlayStore extends PlayStoreStandIn {

    private int orders = 0;

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        if (owned.containsKey(sku)) {
            return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
        }
        orders++;
        String json;
        try {
            json = new JSONObject().put("orderId", "order." + orders).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("developerPayload", developerPayload)
                    .put("purchaseToken", "token." + sku + "." + orders).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(sku, json);
        Intent result = new Intent().putExtra("RESPONSE_CODE", RESULT_OK)
                .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", "");
        Bundle bundle = response(RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(),
                orders, result, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    /** The result the buy screen last started by the activity gives back when the user confirms. */
    public static Intent lastBuyResult(Activity activity) {
        RoboIntentSender sender = (RoboIntentSender) shadowOf(activity).getLastIntentSenderRequest().intentSender;
        return shadowOf(sender.getPendingIntent()).getSavedIntent();
    }
}
