package com.dralavan.homf.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by sku, as the inventory query found them.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
