/*
 * Connects the app's purchase flow to the Google Play billing client. Lifecycle callbacks create
 * the client and open its service connection, and the result of that connection sets the enabled
 * flag that gates store queries and purchases. getStoreItems caches the returned product details,
 * and triggerPurchase looks the chosen product up in that cache before opening the purchase
 * screen, reconnecting first if the flag is off. Play reports purchases to onPurchasesUpdated,
 * which hands each one to handlePurchase for saving, verification and consumption, while failures
 * go to onPurchaseResult, which notifies the completion callback. The current product id and item
 * type are kept in fields shared by these steps, so one purchase is tracked at a time.
 */
package com.rennonex.app.purchase_common.google;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.purchase_common.BillingTransaction;
import com.rennonex.app.purchase_common.IPendingCallback;
import com.rennonex.app.purchase_common.IPurchaseCompleteCallback;
import com.rennonex.app.purchase_common.IPurchaseVerifyResultHandler;
import com.rennonex.app.purchase_common.IStoreItemResponseHandler;
import com.rennonex.app.purchase_common.PurchaseHandler;
import com.rennonex.app.purchase_common.StoreItem;
import com.rennonex.app.purchase_common.StoreItemResponse;
import com.rennonex.trex.ListOp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Handles in-app purchases through the Google Play billing library.
 */
public class BillingV5Handler extends PurchaseHandler implements IPurchaseVerifyResultHandler, PurchasesUpdatedListener {
    /**
     * Set only by the connection setup result and cleared on disconnect or destroy; store queries
     * and purchases return false while it is off.
     */
    private boolean _billingEnabled = false;
    /**
     * Product details from the last successful getStoreItems call; getDetails searches this list,
     * so a purchase fails with ITEM_UNAVAILABLE until store items have been fetched.
     */
    private List<ProductDetails> _productDetails;
    private BillingClient _billingClient;

    // Data for current purchase
    private String _productId;
    /**
     * Item type of the current purchase; confirmPurchaseAndHandleResult treats null as Consumable.
     */
    private ItemType _type;

    public BillingV5Handler(@NonNull IPurchaseCompleteCallback callback) {
        super(callback);
    }


    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // onCreate and onResume both build a client only when none exists, so repeated resumes do
        // not open extra connections.
        if (_billingClient == null) {
            init(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if(_billingClient == null){
            init(activity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // endConnection and the reset to null happen only when the client reports ready; otherwise
        // the existing client object is kept.
        if (_billingClient != null && _billingClient.isReady()) {
            _billingClient.endConnection();
            _billingClient = null;
        }
        
        if (_productDetails != null) {
            _productDetails.clear();
            _productDetails = null;
        }

        // With the flag cleared, getStoreItems and triggerPurchase return false until a new
        // connection succeeds.
        _billingEnabled = false;
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
    }

    /**
     * Call this method at any point before trying to use the library
     * to find out if it's enabled correctly. Only then you can use
     * getStoreItems and triggerPurchase
     */
    @Override
    public boolean isBillingEnabled() {
        return _billingEnabled;
    }

    /**
     * Gets the store items with prices, currency and skus
     * identify the items inside identifiers array
     */
    @Override
    public boolean getStoreItems(String[] identifiers, @NonNull IStoreItemResponseHandler cb) {
        if ( ! isBillingEnabled()) {
            return false;
        }

        // Each identifier becomes a one-time INAPP product entry; subscriptions are not part of
        // this query.
        List<QueryProductDetailsParams.Product> productList = ListOp.of(identifiers)
                .map(id -> QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(id)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build())
                .asList();

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // Returning true means only that the asynchronous query was started; the items arrive
        // later through the listener built below.
        if (_billingClient != null) {
            _billingClient.queryProductDetailsAsync(queryProductDetailsParams, getProductDetailsResponseListener(cb));
            return true;
        }
        return false;
    }

    @NonNull
    private ProductDetailsResponseListener getProductDetailsResponseListener(@NonNull IStoreItemResponseHandler cb) {
        // On success the cached product list is replaced, which later purchases search; on failure
        // the handler gets the response code and debug message with no items.
        return (BillingResult billingResult, List<ProductDetails> productDetailsList) -> {
            StoreItemResponse response;
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Logger.log("BILLING: getStoreItems successful");

                _productDetails = productDetailsList;
                // If billing was disabled in the meantime, the conversion returns null and that
                // null is what the handler receives.
                response = convertProductDetailsToStoreItemResponse(productDetailsList);
            } else {
                response = new StoreItemResponse(null, billingResult.getResponseCode(), billingResult.getDebugMessage());
            }

            cb.onStoreItemResponseReceived(response);
        };
    }

    public BillingClient getBillingClient() {
        return _billingClient;
    }




    @Override
    public void onPurchaseResult(Object result, Object _currentTransaction) {
        // The interface passes both values as Object; a value of any other type is treated as
        // null.
        BillingResult billingResult = (result instanceof BillingResult) ? (BillingResult) result : null;
        BillingTransaction transaction = (_currentTransaction instanceof BillingTransaction) ? (BillingTransaction) _currentTransaction : null;
        // The in-progress flag is cleared before any early return, so a new purchase can start
        // whatever this outcome is.
        setPurchaseInProgress(false);


        // Without a callback or a BillingResult there is nobody to notify, so only the saved
        // pending record is dropped.
        if (_purchaseCompleteHandler == null || billingResult == null) {
            removePendingPurchase();
            return;
        }

        // OK reports completion with zero for both numeric arguments; cancel and
        // service-unavailable (error 66) also drop the pending record, while any other code
        // reports error 65535 and leaves the pending record in place.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            _purchaseCompleteHandler.onPurchaseComplete(_productId, transaction, 0, 0);
            removePendingPurchase();
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            _purchaseCompleteHandler.onPurchaseCancelled(_productId);
            removePendingPurchase();
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            String message = billingResult.getDebugMessage();
            _purchaseCompleteHandler.onPurchaseError(_productId, 66, message);
            removePendingPurchase();
        }
        else {
            String message = billingResult.getDebugMessage();
            _purchaseCompleteHandler.onPurchaseError(_productId, 65535, message);
        }
    }
    /**
     * Does nothing when no pending handler was set.
     */
    private void removePendingPurchase() {
        if (_pendingHandler != null) {
            _pendingHandler.removePendingPurchase();
        }
    }

    @Override
    public boolean triggerPurchase(@NonNull Activity activity, String identifier, ItemType type) {
        if (!_billingEnabled) {
            return false;
        }

        // The id and type are stored before preparePurchase runs and stay set even when it returns
        // null and this method returns false.
        _type = type;
        _productId = identifier;

        String purchaseCode = preparePurchase(identifier);
        if (purchaseCode == null) {
            return false;
        }

        // Returning true means the flow was requested; its outcome arrives later through
        // onPurchasesUpdated or onPurchaseResult.
        launchBillingFlow(activity, purchaseCode);
        return true;
    }

    /**
     * Queries the purchased in-app items and passes them to the callback as a list of
     * hash maps with the following keys:
     * <p>
     * sku
     * receipt - purchase token
     * receipt_verification - signature
     * json - actual JSON
     */
    @Override
    public void getPendingPurchases(@NonNull IPendingCallback cb) {
        final List<HashMap<String,String>> pendingList = new ArrayList<>();

        // Needs a client created by onCreate or onResume; only purchases in the PURCHASED state
        // are added, so pending ones are left out and the callback may get an empty list.
        _billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, list) -> {
                    for (Purchase purchase : list) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            HashMap<String, String> purchaseDict = new HashMap<>();
                            // Only the first product of each purchase is recorded under sku.
                            purchaseDict.put("sku", purchase.getProducts().get(0));
                            purchaseDict.put("receipt", purchase.getPurchaseToken());
                            purchaseDict.put("receipt_verification", purchase.getSignature());
                            purchaseDict.put("json", purchase.getOriginalJson());
                            pendingList.add(purchaseDict);
                        }
                    }
                    cb.onSuccess(pendingList);
                });
    }

    @Override
    public void confirmPurchaseAndHandleResult(String receipt, String receiptVerification, boolean transactionVerify)
    {
        try {
            // Rebuilds the Purchase from its original JSON and signature; malformed JSON throws
            // JSONException, which is printed and otherwise ignored.
            Purchase purchase = new Purchase(receipt, receiptVerification);
            if (_type == null) {
                _type = ItemType.Consumable;
            }

            // NOTE: must always handle consumable
            if (_type == ItemType.Consumable) {
                // For any other item type this call neither verifies nor consumes the purchase.
                handlePurchase(purchase, transactionVerify);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // An OK result with a null purchase list falls through to the last branch and is reported
        // through onPurchaseResult.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An already-owned item is recovered by querying owned purchases and passing each to
            // handlePurchase, which consumes it.
            queryPurchases();
        } else {
            // Other results, including user cancel, are reported against the current product id
            // with an otherwise empty transaction.
            onPurchaseResult(billingResult, new BillingTransaction(_productId, null, null, null));
        }
    }

    private StoreItemResponse convertProductDetailsToStoreItemResponse(List<ProductDetails> productDetailsList) {
        if (!_billingEnabled) {
            return null;
        }

        HashMap<String, StoreItem> itemResponses = new HashMap<>();

        for (ProductDetails productDetails : productDetailsList) {
            StoreItem storeItem = new StoreItem();

            storeItem.identifier = productDetails.getProductId();

            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
            if (oneTimePurchaseOfferDetails != null) {
                storeItem.formattedPrice = oneTimePurchaseOfferDetails.getFormattedPrice();
                // Prices arrive in micros, so 1990000 becomes 1.99; items without one-time offer
                // details keep the StoreItem defaults for the price fields.
                storeItem.price = (double) oneTimePurchaseOfferDetails.getPriceAmountMicros() / 1000000.0;
                storeItem.currencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
            }
            // Keyed by product id, so if the list repeats an id only the last details are kept.
            itemResponses.put(productDetails.getProductId(), storeItem);
        }

        return new StoreItemResponse(itemResponses, null, null);
    }

    private void init(Activity activity) {
        Logger.log("BILLING: init billing client");
        // Pending one-time purchases are enabled, so handlePurchase can receive purchases in the
        // PENDING state.
        PendingPurchasesParams pendingParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();


        // The handler registers itself as the purchases-updated listener, so purchase results
        // arrive in onPurchasesUpdated.
        _billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(pendingParams)
                .build();


        startServiceConnection(null);
    }

    /**
     * executeOnSuccess runs whenever setup finishes, whether or not the flag became true, so a
     * deferred request always gets its turn.
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        _billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                _billingEnabled = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                if (executeOnSuccess != null) {
                    executeOnSuccess.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Logger.log("BILLING: disconnected");
                //billing service is disconnected. this results in failure of all further responses for
                //everything you do using the library.
                //you should always call startConnection() before trying to use any of the library methods
                _billingEnabled = false;
            }
        });
    }

    private void launchBillingFlow(Activity activity, String product) {
        ProductDetails productDetails = getDetails(product);

        // From here on, results are reported against the code returned by preparePurchase rather
        // than the identifier passed to triggerPurchase.
        _productId = product;

        if (productDetails != null) {
            executeServiceRequest(new PurchaseFlowRequest(activity, _billingClient, productDetails, product, this));
        }
        else {
            // Without cached details the failure is built locally as ITEM_UNAVAILABLE and reported
            // at once, without opening the purchase screen.
            BillingResult result = BillingResult.newBuilder()
                    .setDebugMessage("No details found for product Id: " + product)
                    .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                    .build();

            BillingTransaction transaction = new BillingTransaction(product, null, null, null);
            onPurchaseResult(result, transaction);
        }
    }

    private ProductDetails getDetails(String activeProduct) {
        if ( _productDetails != null) {
            for (ProductDetails details : _productDetails) {
                // Product ids are matched ignoring case, and the first match wins.
                if (details.getProductId().equalsIgnoreCase(activeProduct)) {
                    return details;
                }
            }
        }

        return null;
    }


    private void queryPurchases() {
        _billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                ((billingResult, list) -> {
                    if (!list.isEmpty()) {
                        for (Purchase purchase : list) {
                            handlePurchase(purchase);
                        }
                    }
                }));
    }

    /**
     * Purchases delivered by the billing library are always saved and verified before being
     * consumed.
     */
    private void handlePurchase(Purchase purchase) {
        handlePurchase(purchase, true);
    }

    private void handlePurchase(Purchase purchase, boolean transactionVerify) {
        // The transaction carries the first product id, the original JSON, the signature and the
        // order id, for saving and verification.
        BillingTransaction transaction = new BillingTransaction(purchase.getProducts().get(0), purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId());

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // The purchase is saved as pending before the verifier runs, and the verifier reports
            // back to this handler; consumption then starts without waiting for verification.
            if (transactionVerify) {
                if ( _pendingHandler != null ) {
                    _pendingHandler.savePendingPurchase(transaction);
                }

                if ( _verifier != null) {
                    _verifier.verifyTransaction(transaction, this);
                }

            }
            // Consumption runs for every purchased item, with or without verification.
            consumePurchaseAsync(purchase, ((billingResult, s) -> {
                // consume result is not handled
            }));

        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // A pending purchase is not consumed; it is reported with its purchase state used as
            // the response code.
            onPurchaseResult(BillingResult.newBuilder()
                            .setDebugMessage("The purchase for product Id: " + purchase.getProducts().get(0) + " is pending.")
                            .setResponseCode(purchase.getPurchaseState())
                            .build(),
                    transaction);
        }
    }

    private void consumePurchaseAsync(Purchase purchase, ConsumeResponseListener consumeResultListener) {
        Logger.log("BILLING: consumePurchaseAsync called");

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        _billingClient.consumeAsync(consumeParams, consumeResultListener);
    }

    /**
     * Runs the request at once when connected; otherwise it waits until a reconnection attempt
     * finishes.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (_billingEnabled) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }


    /**
     * Holds what is needed to open the purchase screen so it can run later, after a reconnection,
     * keeping only a weak reference to the activity.
     */
    private static class PurchaseFlowRequest implements Runnable {
        final WeakReference<Activity> _activityRef;
        final ProductDetails _productDetails;
        final String _purchaseCode;
        BillingClient _billingClient;
        BillingV5Handler _billingHandler;

		PurchaseFlowRequest(Activity activity, BillingClient billingClient, ProductDetails productDetails, String purchaseCode, BillingV5Handler billingHandler){
            _activityRef = new WeakReference<>(activity);
            _productDetails = productDetails;
            _purchaseCode = purchaseCode;
            _billingClient = billingClient;
            _billingHandler = billingHandler;
        }

        @Override
        public void run() {
            Logger.log("BILLING: launchBillingFlow product Id: " + _purchaseCode);
            ImmutableList productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(_productDetails)
                                    .build()
                    );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();


            BillingResult result;
            if (_billingClient != null) {
                 result = _billingClient.launchBillingFlow(_activityRef.get(),billingFlowParams);
            } else {
                result = BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
                        .setDebugMessage("No billingClient available!")
                        .build();
            }

            // Only a failed launch is reported here; after a successful launch the result comes
            // through onPurchasesUpdated.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                BillingTransaction transaction = new BillingTransaction(_purchaseCode, null, null, null);
                _billingHandler.onPurchaseResult(result, transaction);
            }

            // The request is single-use: the client and handler references are dropped after it
            // runs.
            _billingClient = null;
            _billingHandler = null;
        }

    }

}
