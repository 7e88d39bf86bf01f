// Stand-in for the Google Play billing helper's Inventory (the Play billing sample's util, not shipped here):
// the purchases owned and not yet consumed, by sku.
package com.games.gp.sdks.pay.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }

    void erasePurchase(String sku) {
        mPurchaseMap.remove(sku);
    }
}
