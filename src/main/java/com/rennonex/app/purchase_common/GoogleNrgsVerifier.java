/*
 * Verifies a Play Store transaction through the Nrgs backend. The receipt text is Base64-encoded
 * and sent with its receipt check as the signature, plus deposit and customer action ids read from
 * ShopModel. The response status becomes a BillingResult: response code 0 for 200 and 6 otherwise,
 * with a debug message describing the outcome. That result goes to the verify result handler
 * together with the original transaction. A null transaction or a null receipt sends no request
 * and makes no callback.
 */
package com.rennonex.app.purchase_common;

import com.android.billingclient.api.BillingResult;
import com.ixledor.gta.app.purchase.PurchaseVerifier;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.util.Base64;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.ValidateExternalShopResponse;
import com.rennonex.network.nrgs.types.PaymentIdentifier;

public class GoogleNrgsVerifier extends PurchaseVerifier {
    private final Nrgs _nrgs;
    private final ShopModel _shopModel;

    public GoogleNrgsVerifier(Nrgs nrgs, ShopModel shopModel){
        _nrgs = nrgs;
        _shopModel = shopModel;
    }

    @Override
    public void verifyTransaction(final IPurchaseTransaction purchaseTransaction, final IPurchaseVerifyResultHandler resultHandler) {
        if(purchaseTransaction == null)
            return;
        
        String purchaseData = purchaseTransaction.getReceipt();
        String dataSignature = purchaseTransaction.getReceiptCheck();
		if(purchaseData != null){
            // getBytes() uses the platform default charset, so the encoded receipt depends on it.
            _nrgs.validateExternalShopPurchase(PaymentIdentifier.ANDROIDPLAYSTORE, Base64.encode(purchaseData.getBytes()), dataSignature, _shopModel.getPurchaseDepositId(), _shopModel.getPurchaseCustomerAcionId(), new INetworkResponseHandler() {
                @Override
                public void onNetworkResponseReceived(IResponse response) {
                    // Create a meta result with a sensible success/error code and a
                    // text message to inform logger
                    String debugSuccessString = "Success";
                    if(response.getResponseCode() != 200){
                        debugSuccessString = "Error Code: "+ response.getResponseCode();
                    }

                    // The server message is appended only for failed ValidateExternalShopResponse
                    // objects. For example, status 500 with message m gives "Error Code: 500 Error
                    // Message: m".
                    if((response instanceof  ValidateExternalShopResponse)
                            && 200 != response.getResponseCode()){
                        ValidateExternalShopResponse validateExternalShopResponse = (ValidateExternalShopResponse) response;
                        debugSuccessString = debugSuccessString+" Error Message: "+validateExternalShopResponse.getMessage();
                    }

                    // 0 and 6 match BillingClient's OK and ERROR response codes, so verification
                    // failures look like ordinary billing errors.
                    int responseCode = 6;
                    if(response.getResponseCode() == 200){
                        responseCode = 0;
                    }

                    BillingResult metaResult = BillingResult.newBuilder()
                            .setDebugMessage(debugSuccessString)
                            .setResponseCode(responseCode)
                            .build();

                    resultHandler.onPurchaseResult(
                            metaResult,
                            purchaseTransaction
                    );
                }
            }, null);
        }
    }
}
