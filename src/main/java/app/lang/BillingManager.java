/*
 * Wraps Google Play Billing for one-time in-app products behind static state. connect() builds the
 * client, and once setup succeeds it queries owned purchases. Those results reset and then rewrite
 * the product flags kept in the dictionary SharedPreferences, and each purchased item is
 * acknowledged. Product details and purchase updates arrive through library callbacks, which fill
 * shared caches and report the response code to the registered listeners. Separate pending flags
 * let other code request a purchase check or a refresh and then consume that request once.
 */
package app.lang;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import info.thana.thaidictquick.App;

import app.data.Dictionary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BillingManager {
    // Google Play Billing
    private static BillingClient billingClient;

    /**
     * Every purchase change that the client reports goes to onPurchasesUpdated, which processes
     * successful purchases before notifying listeners.
     */
    private static final PurchasesUpdatedListener purchaseListener = (result, list) -> BillingManager.onPurchasesUpdated(result, list);

    public static boolean pendingPurchase = false;
    public static boolean pendingRefresh = false;

    /**
     * Synchronized because library callbacks fill it while other code may read it;
     * onSkuDetailsResult keeps the unlock_all entry last.
     */
    public static final List<SkuDetails> skuDetailsCache = Collections.synchronizedList(new ArrayList<>());
    public static final Set<String> ownedSkus = Collections.synchronizedSet(new HashSet<>());

    public static String idTag = "kid";

    /**
     * Receives purchase-flow updates only; code is the billing response code.
     */
    public interface ResultListener {
        void onPurchaseUpdate(Integer code);
    }

    /**
     * Also receives query results; the code is null when the client was not ready and no query was
     * sent.
     */
    public interface BillingListener extends ResultListener {
        void onSkuDetailsResult(Integer code);
        void onPurchasesResult(Integer code);
    }

    public static ResultListener resultListener;
    public static BillingListener billingListener;

    public BillingManager() {
    }

    /**
     * Does nothing when a client already exists or App.connected is false. On a lost connection it
     * retries once; if that retry also disconnects or throws, the client is dropped so the next
     * connect() builds a fresh one.
     */
    public static void connect () {
        if ((billingClient == null) && App.connected) {
            billingClient = BillingClient.newBuilder(App.getAppContext()).enablePendingPurchases().setListener(purchaseListener).build();
            billingClient.startConnection(
                    new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            BillingManager.onSetupFinished(billingResult);
                        }
                        @Override
                        public void onBillingServiceDisconnected() {
                            try {
                                billingClient.startConnection(
                                        new BillingClientStateListener() {
                                            @Override
                                            public void onBillingSetupFinished(BillingResult billingResult) {
                                                BillingManager.onSetupFinished(billingResult);
                                            }
                                            @Override
                                            public void onBillingServiceDisconnected() {
                                                billingClient = null;
                                            }
                                        }
                                );
                            } catch (Exception ignored) {
                                billingClient = null;
                            }
                        }
                    }
            );
        }
    }


    public static void requestPurchaseCheck() {
        pendingPurchase = true;
    }

    /**
     * Read-and-clear: returns true only for the first call after requestPurchaseCheck.
     */
    public static boolean takePendingPurchase() {
        boolean p = pendingPurchase;
        pendingPurchase = false;
        return p;
    }

    /**
     * Builds a new list on each call and serves as the product list for querySkuDetails; the same
     * ids are the preference keys that savePurchasedSkus and clearPurchases write.
     */
    public static List<String> getProductIds() {
        // Our product id
        List<String> skuList = new ArrayList<>();
        skuList.add("no_ads");
        skuList.add("vocab_list");
        skuList.add("question");
        skuList.add("unlock_all");
        return skuList;
    }

    public static AcknowledgePurchaseResponseListener acknowledgeListener = result -> BillingManager.onAcknowledged(result);

    /**
     * Acknowledges only purchases not yet acknowledged, and the result goes to onAcknowledged.
     * Requires billingClient to be set by connect().
     */
    private static void acknowledgePurchase(Purchase p){
        if (!p.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(p.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
        }
    }

    /**
     * Returns null instead of a BillingResult when the client is not ready, so callers must check
     * for null. Requires connect() to have set billingClient.
     */
    public static BillingResult launchBillingFlow(SkuDetails details, Activity activity) {
        if (billingClient.isReady()) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();
            return billingClient.launchBillingFlow(activity, flowParams);
        } else
            return null;
    }

    /**
     * Maps billing response codes to text; any code without a case, such as 0, comes back as its
     * number, e.g. 12 gives "12".
     */
    public static String describeResponseCode(int code) {
        switch (code) {
            case -3:
                return " he request has reached the maximum timeout before Google Play responds.";
            case -2:
                return "Requested feature is not supported by Play Store on the current device.";
            case -1:
                return "Play Store service is not connected now - potentially transient state.";
            case 2: // BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
                return "Network connection is down.";
            case 3: // BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                return "Billing API version is not supported for the type requested.";
            case 4: // BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                return "Requested product is not available for purchase.";
            case 5: //BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                return "Invalid arguments provided to the API.";
            case 6: //BILLING_RESPONSE_RESULT_ERROR:
                return "Fatal error during the API action.";
            case 7: // BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                return "Failure to purchase since item is already owned.";
            case 8: // BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                return "Failure to consume since item is not owned.";
            default:
                return String.valueOf(code);
        }

    }

    /**
     * Purchases are queried only after a successful setup (code 0); other setup results leave
     * stored flags unchanged.
     */
    private static void onSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            queryInappPurchases();
        }
    }

    /**
     * Sets a true flag for each purchased product id in the dictionary preferences. unlock_all
     * also sets the three single-product flags, so buying it leaves all four keys true. Flags are
     * never set false here; clearPurchases does that.
     */
    private static void savePurchasedSkus(List<String> skus) {
        Context ctx = App.getAppContext();
        SharedPreferences dictPref = ctx.getSharedPreferences(Dictionary.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor dictPrefEditor = dictPref.edit();

        for ( String sku: skus) {
            if (sku.equals("unlock_all")) {
                dictPrefEditor.putBoolean("question", true);
                dictPrefEditor.putBoolean("no_ads", true);
                dictPrefEditor.putBoolean("vocab_list", true);
                dictPrefEditor.putBoolean("unlock_all", true);
            }
            else
                dictPrefEditor.putBoolean(sku, true);
            dictPrefEditor.apply();
        }
    }

    /**
     * Purchased items have their flags saved and are then acknowledged; items in any state other
     * than purchased or pending are ignored.
     */
    private static void processPurchase(Purchase p) {
        int state = p.getPurchaseState();
        if (state == 1) {  // purchased state
            List<String> skus = p.getSkus();

            for (String sku : skus) {
                ownedSkus.remove(sku);
            }
            savePurchasedSkus(skus);
            acknowledgePurchase(p);
        } else if (state == 2) { // pending state
            ownedSkus.addAll(p.getSkus());
        }
    }

    /**
     * On success the stored flags and ownedSkus are wiped before every returned purchase is
     * replayed, so the preferences end up matching only what Play reports. On failure the stored
     * flags are kept. The listener gets the code either way.
     */
    private static void onPurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        if (code == 0) {
            clearPurchases();
            ownedSkus.clear();
            for (Purchase p : purchases) {
                processPurchase(p);
            }
        }
        if (billingListener != null)
            billingListener.onPurchasesResult(code);
    }


    /**
     * On success the cache is rebuilt with unlock_all moved to the end: results [unlock_all,
     * no_ads, question] become [no_ads, question, unlock_all]. On failure or a null list the
     * previous cache is kept.
     */
    private static void onSkuDetailsResult(BillingResult billingResult, List<SkuDetails> skuDetailsListResult) {
        int code = billingResult.getResponseCode();
        if (code == 0 && skuDetailsListResult != null) {
            SkuDetails ua = null;
            skuDetailsCache.clear();
            for (SkuDetails sd : skuDetailsListResult) {
                if (sd.getSku().equals("unlock_all"))
                    ua = sd;
                else
                    skuDetailsCache.add(sd);
            }

            if (ua != null)
                skuDetailsCache.add(ua);
        }
        if (billingListener != null)
            billingListener.onSkuDetailsResult(code);
    }
    /**
     * Unlike onPurchasesResult, this does not clear stored flags first, so an update can only add
     * flags. Both listeners get the same code.
     */
    private static void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int code = billingResult.getResponseCode();
        if (code == 0 && list != null)
            for ( Purchase p : list )
                processPurchase(p);
        if (resultListener != null)
            resultListener.onPurchaseUpdate(code);
        if (billingListener != null)
            billingListener.onPurchaseUpdate(code);
    }

    /**
     * Every acknowledgement result, success or failure, leads to ensureDefaultState.
     */
    private static void onAcknowledged(BillingResult billingResult) {
        ensureDefaultState();
    }

    /**
     * Appends a timestamped line to the ppe preference string. Once the stored text exceeds 2048
     * characters, its first 1024 are dropped before appending: a 3000-character log keeps its last
     * 1976 characters.
     */
    public static void appendLog(String message) {
        Context ctx = App.getAppContext();
        SharedPreferences dictPref = ctx.getSharedPreferences(Dictionary.prefsName, Context.MODE_PRIVATE);

        String ppe = dictPref.getString("ppe", "");
        if (ppe == null)
            ppe = "";

        if (ppe.length() > 2048) {
            ppe = ppe.substring(1024);
        }

        if (message.length() > 256) {
            message = message.substring(0, 255);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        ppe = ppe.concat(currentDateandTime).concat(": ").concat(message).concat("\n");

        SharedPreferences.Editor dictPrefEditor = dictPref.edit();
        dictPrefEditor.putString("ppe", ppe);
        dictPrefEditor.apply();

    }
    /**
     * Queries in-app purchases only when the client is ready; otherwise the listener gets null at
     * once, so it is never left waiting.
     */
    public static void queryInappPurchases() {
        if ((billingClient != null) && billingClient.isReady()) {
                billingClient.queryPurchasesAsync(
                        "inapp",
                        (result, list) -> BillingManager.onPurchasesResult(result, list)
                );
        } else if (billingListener != null) {
            billingListener.onPurchasesResult(null);
        }
    }

    /**
     * Follows the same pattern as queryInappPurchases, asking for details of the ids from
     * getProductIds.
     */
    public static void querySkuDetails() {
        if ((billingClient != null) && billingClient.isReady()) {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(getProductIds()).setType("inapp");
                billingClient.querySkuDetailsAsync(
                    params.build(),
                    (result, list) -> BillingManager.onSkuDetailsResult(result, list)
                );
        } else if (billingListener != null) {
            billingListener.onSkuDetailsResult(null);
        }
    }


    /**
     * Sets all four product flags to false; onPurchasesResult calls it before replaying purchases.
     */
    public static void clearPurchases() {
        SharedPreferences dictPref = App.getAppContext().getSharedPreferences(Dictionary.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor dictPrefEditor = dictPref.edit();
        dictPrefEditor.putBoolean("question", false);
        dictPrefEditor.putBoolean("no_ads", false);
        dictPrefEditor.putBoolean("vocab_list", false);
        dictPrefEditor.putBoolean("unlock_all", false);
        dictPrefEditor.apply();
    }

    /**
     * Writes 1 to ppp when it is missing or at most 1 (e.g. 0 or -3 become 1); values above 1 stay
     * as they are.
     */
    public static void ensureDefaultState() {
        SharedPreferences dictPref = App.getAppContext().getSharedPreferences(Dictionary.prefsName, Context.MODE_PRIVATE);
        int op = dictPref.getInt("ppp", 1);
        if (op <= 1) {
            SharedPreferences.Editor editor = dictPref.edit();
            editor.putInt("ppp", 1);
            editor.apply();
        }
    }

    public static void requestRefresh() {
        pendingRefresh = true;
    }

    /**
     * Read-and-clear, like takePendingPurchase.
     */
    public static boolean takeRefreshRequest() {
        boolean r = pendingRefresh;
        pendingRefresh = false;
        return r;
    }
}
