// Stand-in for the Play Store's in-app billing service (what binding
// "com.android.vending.billing.InAppBillingService.BIND" reaches on a phone). It answers
// unpaid: billing is supported, a purchase is never made (user canceled), nothing is owned.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStoreStandIn extends IInAppBillingService.Stub {

    protected static final int RESULT_OK = 0;
    protected static final int RESULT_USER_CANCELED = 1;
    protected static final int RESULT_BILLING_UNAVAILABLE = 3;
    protected static final int RESULT_DEVELOPER_ERROR = 5;
    protected static final int RESULT_ITEM_ALREADY_OWNED = 7;
    protected static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Items owned, by sku: the purchase JSON of each. */
    protected final Map<String, String> owned = new LinkedHashMap<>();

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        // Unlike the Play Store, this never returns RESULT_OK with a BUY_INTENT purchase screen:
        // it answers user canceled at once, or already owned.
        return response(owned.containsKey(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_USER_CANCELED);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        if (!"inapp".equals(type)) {
            return response(RESULT_DEVELOPER_ERROR);
        }
        // Each signature is an empty string where the store signs each purchase;
        // INAPP_PURCHASE_ITEM_LIST is left out and the continuation token is ignored.
        ArrayList<String> data = new ArrayList<>(owned.values());
        ArrayList<String> signatures = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            signatures.add("");
        }
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String> item : owned.entrySet()) {
            if (purchaseToken.equals(tokenOf(item.getValue()))) {
                owned.remove(item.getKey());
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    protected static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static String tokenOf(String purchaseJson) {
        try {
            return new JSONObject(purchaseJson).getString("purchaseToken");
        } catch (JSONException e) {
            return null;
        }
    }
}
