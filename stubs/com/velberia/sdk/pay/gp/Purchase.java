/*
 * Stand-in for the Play billing v3 helper's Purchase (Google's IabHelper sample): a purchase as Play signs it,
 * its JSON (getSignedData, the sample's getOriginalJson) and Base64 SHA1withRSA signature.
 */
package com.velberia.sdk.pay.gp;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    final String itemType;
    final String sku;
    final String developerPayload;
    final String token;
    private final String signedData;
    private final String signature;

    /**
     * Parses only productId, payload and token, unlike the sample.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.itemType = itemType;
        this.sku = o.getString("productId");
        this.developerPayload = o.optString("developerPayload");
        this.token = o.optString("purchaseToken");
        this.signedData = jsonPurchaseInfo;
        this.signature = signature;
    }

    public String getSignedData() {
        return signedData;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + signedData;
    }
}
