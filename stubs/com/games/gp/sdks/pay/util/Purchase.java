// Stand-in for the Google Play billing helper's Purchase (the Play billing sample's util, not shipped here):
// a bought item, by its sku.
package com.games.gp.sdks.pay.util;

public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
