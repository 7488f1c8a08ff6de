/*
 * Shows the message box for a failed or pending purchase and builds the two-step task chain that
 * starts a purchase. The chain first registers the purchase with the Nrgs backend and stores the
 * returned purchase id on the ShopModel as the deposit id. It then hands the item identifier to
 * the purchase API returned by the ComponentShop's purchase API getter. The same ComponentShop
 * acts as both the result handler and the pending-purchase handler for that purchase. The failure
 * path keeps a count of failed payments on the ShopModel, and that count decides whether a
 * support-chat button is offered.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.providers.InformationProvider;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.interfaces.coin_shop.IPurchaseApiGetter;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.CoinpackShopItem;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.ShopItem;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.TimedCoinpackShopItem;
import com.rennonex.app.mvc.components.interfaces.message_box.IMessageBoxBuilder;
import com.rennonex.app.mvc.components.interfaces.message_box.IMessageBoxResultHandler;
import com.rennonex.app.mvc.components.interfaces.message_box.MessageBox;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.purchase_common.IPendingPurchasesHandler;
import com.rennonex.app.purchase_common.IPurchaseResultHandler;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.PurchaseResponse;
import com.rennonex.network.nrgs.types.PaymentIdentifier;

public class PurchaseUseCases {

    private static final String PURCHASE_ERROR_TITLE = "loc_purchase_error_title";
    private static final String PURCHASE_PENDING_TITLE = "loc_purchase_success_title";
    private static final String PURCHASE_ERROR_MESSAGE = "loc_purchase_error_message";
    private static final String PURCHASE_PENDING_MESSAGE = "loc_purchase_pending_message";
    private static final String PURCHASE_ERROR_OK = "loc_ok";
    private static final String SUPPORT_CHAT_TEXT = "loc_settings_support_chat";

    /**
     * The error code selects both the title key and the message key. The keys are resolved through
     * the context resources before they are shown, and the OK button label is upper-cased.
     */
    public static void handlePurchaseError(final AppContext context, ShopModel shopModel, final UserModel userModel, ErrorState error)
    {
        // error code 66 marks a pending purchase
        String title = error.getCode() == 66 ?
                PURCHASE_PENDING_TITLE : PURCHASE_ERROR_TITLE;
        String message =  error.getCode() == 66 ?
                PURCHASE_PENDING_MESSAGE : PURCHASE_ERROR_MESSAGE;

        // The length is taken from the resolved text, not the key. A translated message longer
        // than 100 characters selects message box style 3, and anything shorter selects 0.
        int len = context.getResources().getString(message).length();
        IMessageBoxBuilder mb = MessageBox.create()
                .setStyle(len > 100 ?
                        3 :
                        0
                )
                .setTitle(context.getResources().getString(title))
                .setMessage(context.getResources().getString(message))
                .addButton(context.getResources().getString(PURCHASE_ERROR_OK).toUpperCase(), -1);

        // Pending purchases skip setPayFailed, so they never add to the failed-attempt count that
        // unlocks the support button.
        if (error.getCode() != 66) {
            shopModel.setPayFailed();
            // The count is read after setPayFailed, so it already includes the current failure.
            // With this threshold, the second failure in a row is the first to show the
            // support-chat button.
            if (shopModel.getFailedPayAttempts() >= 2) {
                mb.addButton(context.getResources().getString(SUPPORT_CHAT_TEXT).toUpperCase(), -1);
                mb.addResultHandler(new IMessageBoxResultHandler() {
                    @Override
                    public void onOptionSelected(int tag) {
                        // This handler is the only place userModel is used. Its nickname is passed
                        // to the support conversation screen.
                        if (tag == 1) { context.getSupport().showConversations(userModel.getNickname()); }
                    }
                });
            }
        }

        mb.show();
    }

    /**
     * The task ignores its input value. It resolves only when the response is a PurchaseResponse
     * with code 200 and a non-null purchaseId. Otherwise it rejects with the server's message, or
     * with a fixed text when the response type is unexpected. residentModel is passed through as
     * the pre/post communication callback for the request.
     */
    private static Task getPurchaseCall(final String appSpecificShopItemIdentifier, final Integer customerActionId, final Integer campaignActionId, final PaymentIdentifier paymentIdentifier, final String countryCode, final Nrgs nrgs, final ShopModel coinShopModel, final INetworkPreAndPostCommunicationCallback residentModel) {
        return new Task() {
            @Override
            public void call(Object val1) {
                nrgs.purchase(
                        appSpecificShopItemIdentifier,
                        customerActionId,
                        campaignActionId,
                        paymentIdentifier,
                        countryCode,
                        new INetworkResponseHandler() {
                            @Override
                            public void onNetworkResponseReceived(IResponse response) {
                                if (response instanceof PurchaseResponse) {
                                    PurchaseResponse purchaseResponse = (PurchaseResponse) response;
                                    // A 200 response without a purchaseId still counts as a
                                    // failure and takes the reject branch.
                                    if (response.getResponseCode() == 200 && ((PurchaseResponse) response).purchaseId != null) {
                                        // The deposit id is stored before resolve(), so it is
                                        // already on the model when the next task in the chain
                                        // runs.
                                        coinShopModel.setPurchaseDepositId(purchaseResponse.purchaseId);
                                        resolve();
                                    } else {
                                        String message = purchaseResponse.getMessage();
                                        reject(response, message);
                                    }
                                } else {
                                    reject(response, "Unexpected response. #PUUSCA#1");
                                }
                            }
                        },
                        residentModel);
            }
        };
    }

    /**
     * This task resolves right after triggering the purchase and does not wait for the store's
     * outcome. The outcome arrives later through purchaseResultHandler or pendingPurchasesHandler.
     */
    private static Task getPurchaseTriggerCall(final String appSpecificShopItemIdentifier, final IPurchaseApiGetter purchaseApiGetter, final IPurchaseResultHandler purchaseResultHandler, final IPendingPurchasesHandler pendingPurchasesHandler, final INetworkPreAndPostCommunicationCallback residentModel) {
        return new Task() {
            @Override
            public void call(Object val1) {
                purchaseApiGetter.getPurchaseApi().triggerPurchase(appSpecificShopItemIdentifier, purchaseResultHandler, pendingPurchasesHandler, purchaseApiGetter.getPurchaseVerifier(), residentModel);
                resolve();
            }
        };
    }

    /**
     * The identifier and purchase API getter are read once and shared by both tasks, so the
     * backend registration and the store trigger refer to the same item.
     */
    public static Task getPurchaseLaunchingChain(ShopItem shopItem, Nrgs nrgs, final ComponentShop coinShop, final InformationProvider infoProvider, INetworkPreAndPostCommunicationCallback residentModel) {

        final String appSpecificShopItemIdentifier = coinShop.getAppSpecificShopItemIdentifier(shopItem);
        final IPurchaseApiGetter purchaseApiGetter = coinShop.getPurchaseApiGetter();

        return
        Promise.submit(
            getPurchaseCall(
                appSpecificShopItemIdentifier,
                shopItem instanceof TimedCoinpackShopItem ? shopItem.getCustomerActionId() : null,
                shopItem instanceof CoinpackShopItem ? ((CoinpackShopItem) shopItem).getCampaignActionId() : null,
                purchaseApiGetter.getPaymentIdentifier(),
                infoProvider.getCountryCode(),
                nrgs,
                coinShop.getModels().getShopModel(),
                residentModel))
        .then(
            getPurchaseTriggerCall(
                appSpecificShopItemIdentifier,
                coinShop.getPurchaseApiGetter(),
                coinShop,
                coinShop,
                residentModel))
        .asTask();
    }

}
