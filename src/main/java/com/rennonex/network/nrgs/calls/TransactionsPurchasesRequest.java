package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;
import com.rennonex.network.nrgs.types.TransactionType;

/**
 * Reads out the purchases transactions
 * see {@link TransactionsPurchasesResponse}
 *
 * params: date=(ISO timestamp) and max and optionally type="coinpacks" or type="coinpacks&type=timedCoinpacks"
 */
public class TransactionsPurchasesRequest extends BasicGetRequest
{
    private static final int MAX_TRANSACTIONS = 1000;

    /**
     * Constructor for purchases transactions
     */
    public TransactionsPurchasesRequest(String sessionToken, String date, int max, TransactionType[] types)
    {
        super("transactions/purchases", "v1");

        addUrlParam("date", date);
        // Clamped to 1..1000: 0 becomes 1 and 5000 becomes 1000, so max is always sent.
        addUrlParam("max", Math.max(1, Math.min(max, MAX_TRANSACTIONS)));
        
        if (types != null && types.length > 0) {
            // Each type adds another repeated type parameter; elements must not be null.
            for (TransactionType type : types) {
                addUrlParam("type", type.toString());
            }
        }

        setHeaderProperty("X-nrgs-token", sessionToken);

        setApiModule(ApiModule.payments);
    }
}
