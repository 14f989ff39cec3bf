/*
 * Stand-in for the Play billing v3 helper's Inventory (Google's IabHelper sample): the purchases owned and not
 * yet consumed.
 */
package com.velberia.sdk.pay.gp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Purchases only; the sample's Inventory also holds SKU details.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.sku, purchase);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public List<String> getAllOwnedSkus(String itemType) {
        List<String> result = new ArrayList<String>();
        for (Purchase purchase : purchases.values()) {
            if (purchase.itemType.equals(itemType)) {
                result.add(purchase.sku);
            }
        }
        return result;
    }
}
