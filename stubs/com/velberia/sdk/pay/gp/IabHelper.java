/*
 * Stand-in for the Play billing v3 helper (Google's IabHelper sample) and the Play store behind it. No Play
 * service is bound: the store lives in memory for this process. It answers unpaid: a purchase flow ends
 * "User canceled." unless a test has called setTestPurchase(sku, googleKey); then that one purchase is paid,
 * signed with the given key (the private half of the app's Google key) and owned until consumed, so the flow
 * runs on through the inventory query, signature check and consumption. The purchase screen's answer reaches
 * the activity's onActivityResult on the main thread, as Play's result would.
 */
package com.velberia.sdk.pay.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {
    private static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final String ITEM_TYPE_INAPP = "inapp";

    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /** The store: SKUs a test has paid for (with the key that signs them), and purchases owned until consumed. */
    private static final Map<String, PrivateKey> paidSkus = new HashMap<String, PrivateKey>();
    /**
     * Static and in memory, so every helper in the process shares it and it is gone on restart;
     * Play keeps ownership across restarts.
     */
    private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
    private static int orderCount;

    private Context context;
    private final String signatureBase64;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private boolean setupDone;
    private boolean disposed;
    private boolean asyncInProgress;
    private String asyncOperation = "";
    private int requestCode;
    private PurchaseFinishedListener purchaseListener;

    /**
     * Test hook: the next purchase flow of sku is paid; the receipt is signed with googleKey (SHA1withRSA), the
     * private half of the Google key the app is given.
     */
    public static synchronized void setTestPurchase(String sku, PrivateKey googleKey) {
        paidSkus.put(sku, googleKey);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(SetupFinishedListener listener) {
        checkNotDisposed();
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        // Setup always succeeds without binding a service; the sample binds Play's billing service
        // and can fail when it is unavailable.
        handler.post(new SetupTask(this, listener));
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public synchronized boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener,
            String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        int response;
        Intent data = new Intent();
        synchronized (IabHelper.class) {
            if (owned.containsKey(sku)) {
                response = BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED;
            } else if (paidSkus.containsKey(sku)) {
                response = BILLING_RESPONSE_RESULT_OK;
                String purchaseData = purchaseJson(sku, extraData);
                String signature = sign(purchaseData, paidSkus.remove(sku));
                owned.put(sku, newPurchase(purchaseData, signature));
                data.putExtra(RESPONSE_INAPP_PURCHASE_DATA, purchaseData);
                data.putExtra(RESPONSE_INAPP_SIGNATURE, signature);
            } else {
                response = BILLING_RESPONSE_RESULT_USER_CANCELED;
            }
        }
        logDebug("Purchase of " + sku + " (payload " + extraData + "): " + getResponseDesc(response));
        if (response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
            flagEndAsync();
            listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            return;
        }
        this.requestCode = requestCode;
        purchaseListener = listener;
        data.putExtra(RESPONSE_CODE, response);
        int resultCode = response == BILLING_RESPONSE_RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        handler.post(new ScreenAnswerTask(act, requestCode, resultCode, data));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        flagEndAsync();
        // Before any purchase flow the listener is null, so a matching code throws here; the
        // sample skips the callback when no listener is set.
        PurchaseFinishedListener listener = purchaseListener;
        if (data == null) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        // Missing purchase data or a missing signature falls to the parse or verification failure
        // below; the sample first answers such a result with its own unknown-error result.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            Purchase purchase;
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
            } catch (Exception e) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            if (!verifyPurchase(signatureBase64, purchaseData, dataSignature)) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.sku), null);
                return true;
            }
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        }
        return true;
    }

    public void queryInventoryAsync(InventoryQueryListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(new QueryTask(this, listener)).start();
    }

    public void consumeAsync(Purchase purchase, ConsumeListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new ConsumeTask(this, purchase, listener)).start();
    }

    public void dispose() {
        logDebug("Disposing.");
        setupDone = false;
        disposed = true;
        purchaseListener = null;
        context = null;
    }

    static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "0:OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED: return "1:User Canceled";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "7:Item Already Owned";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "8:Item not owned";
            case IABHELPER_BAD_RESPONSE: return "-1002:Bad response received";
            case IABHELPER_VERIFICATION_FAILED: return "-1003:Purchase signature verification failed";
            case IABHELPER_USER_CANCELLED: return "-1005:User cancelled";
            case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "-1006:Unknown purchase response";
            // Codes not listed here read as code:Unknown; the sample names every Play and helper
            // code.
            default: return code + ":Unknown";
        }
    }

    /** As the sample's Security.verifyPurchase: SHA1withRSA over the purchase JSON, with the app's Google key. */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Purchase verification failed: " + e);
            return false;
        }
    }

    private static String sign(String data, PrivateKey key) {
        // A SKU made paid with a null key gets an empty signature and so fails verification; Play
        // always signs its purchases.
        if (key == null) {
            return "";
        }
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(key);
            sig.update(data.getBytes("UTF-8"));
            return Base64.encodeToString(sig.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("cannot sign purchase", e);
        }
    }

    private String purchaseJson(String sku, String payload) {
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", "GPA.3300-" + (++orderCount));
            o.put("packageName", context.getPackageName());
            o.put("productId", sku);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("developerPayload", payload);
            o.put("purchaseToken", UUID.randomUUID().toString());
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase newPurchase(String purchaseData, String signature) {
        try {
            return new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private synchronized void flagStartAsync(String operation) {
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation(" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    private synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

    private static final class SetupTask implements Runnable {
        private final IabHelper helper;
        private final SetupFinishedListener listener;

        SetupTask(IabHelper helper, SetupFinishedListener listener) {
            this.helper = helper;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (helper.disposed) {
                return;
            }
            helper.setupDone = true;
            listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    /** The purchase screen's answer, handed to the activity's onActivityResult as Android would. */
    private static final class ScreenAnswerTask implements Runnable {
        private final Activity activity;
        private final int requestCode;
        private final int resultCode;
        private final Intent data;

        ScreenAnswerTask(Activity activity, int requestCode, int resultCode, Intent data) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }

        @Override
        public void run() {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
                        Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, resultCode, data);
            } catch (Exception e) {
                Log.e(TAG, "purchase result not delivered", e);
            }
        }
    }

    /** Ends the async operation and runs its answer on the main thread, as Play's answers come. */
    private void answer(Runnable answer) {
        flagEndAsync();
        if (!disposed) {
            handler.post(answer);
        }
    }

    /** Reads the owned purchases on a worker thread, then (posted again) answers on the main thread. */
    private static final class QueryTask implements Runnable {
        private final IabHelper helper;
        private final InventoryQueryListener listener;
        private final Inventory inventory = new Inventory();
        private IabResult result;

        QueryTask(IabHelper helper, InventoryQueryListener listener) {
            this.helper = helper;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (result != null) {
                listener.onQueryInventoryFinished(result, inventory);
                return;
            }
            boolean verificationFailed = false;
            List<Purchase> purchases;
            synchronized (IabHelper.class) {
                purchases = new ArrayList<Purchase>(owned.values());
            }
            for (Purchase purchase : purchases) {
                if (verifyPurchase(helper.signatureBase64, purchase.getSignedData(), purchase.getSignature())) {
                    inventory.addPurchase(purchase);
                } else {
                    verificationFailed = true;
                }
            }
            // On failure the inventory still carries the verified purchases; the sample hands the
            // listener a null inventory when verification fails.
            result = verificationFailed
                    ? new IabResult(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (querying owned items).")
                    : new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            helper.answer(this);
        }
    }

    /** Consumes on a worker thread, then (posted again) answers on the main thread. */
    private static final class ConsumeTask implements Runnable {
        private final IabHelper helper;
        private final Purchase purchase;
        private final ConsumeListener listener;
        private IabResult result;

        ConsumeTask(IabHelper helper, Purchase purchase, ConsumeListener listener) {
            this.helper = helper;
            this.purchase = purchase;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (result != null) {
                listener.onConsumeFinished(purchase, result);
                return;
            }
            synchronized (IabHelper.class) {
                Purchase ownedPurchase = owned.get(purchase.sku);
                if (ownedPurchase != null && ownedPurchase.token.equals(purchase.token)) {
                    owned.remove(purchase.sku);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.sku);
                } else {
                    result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.sku);
                }
            }
            helper.answer(this);
        }
    }
}
