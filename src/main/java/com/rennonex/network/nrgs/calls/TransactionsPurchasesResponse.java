/*
 * Parses a purchases transactions response into four lists: coinpacks, timed coinpacks, time
 * boosters and xp boosters, each filled from the array of the same name. Each array element is
 * read by temporarily pointing the response context at that element.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.NrgsResponseCodes;
import com.rennonex.network.nrgs.types.PurchasesData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class TransactionsPurchasesResponse extends BasicJsonResponse
{
    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
    {
        @Override
        public IResponse buildResponse(Hashtable data, Hashtable headers, int responseCode)
        {
            return new TransactionsPurchasesResponse(data, headers, responseCode);
        }
    };

    public List<PurchasesData> coinpacks;
    public List<PurchasesData> timedCoinpacks;
    public List<PurchasesData> timeBoosters;
    public List<PurchasesData> xpBoosters;
    


    private TransactionsPurchasesResponse(Hashtable data, Hashtable headers, int responseCode)
    {
        super(data, headers, responseCode);

        // When status is not ok all four lists stay null; otherwise each is non-null, and empty if
        // its array is absent.
        if (status.isOk())
        {
            coinpacks = new ArrayList<>();
            timedCoinpacks = new ArrayList<>();
            timeBoosters = new ArrayList<>();
            xpBoosters = new ArrayList<>();

            buildList(coinpacks, "coinpacks");
            buildList(timedCoinpacks, "timedCoinpacks");
            buildList(timeBoosters, "timeBoosters");
            buildList(xpBoosters, "xpBoosters");
        }
    }

    /**
     * The coinpacks parameter is whichever list the caller passes, not the field of that name; an
     * element is added only if it parsed and status is still ok.
     */
    private void buildList(List<PurchasesData> coinpacks, String fieldName) {
        Vector coinpack = getVectorIgnoreCase(fieldName, null);

        if (coinpack != null)
        {
            for (int cpIndex = 0; cpIndex < coinpack.size(); cpIndex++)
            {
                PurchasesData onePack = getTransactionsPurchasesInfo(this, coinpack.get(cpIndex));
                if (onePack != null && status.isOk())
                {
                    coinpacks.add(onePack);
                }
            }
        }
    }

    private PurchasesData getTransactionsPurchasesInfo(BasicJsonResponse response, Object data)
    {
        PurchasesData value = null;

        if (response.getErrorState().isOk() && data instanceof Hashtable)
        {
            // The context is swapped so the getters read keys from the element, and restored
            // afterwards so the next buildList lookup reads from the response root again.
            Hashtable old = response.getContext();
            response.setContext((Hashtable) data);
            value = new PurchasesData();
            // Each property uses a null default, so a missing key leaves that property null.
            value.transactionId = response.getLongIgnoreCase("transactionId", null);
            value.paidDate = response.getStringIgnoreCase("paidDate", null);
            value.funMoney = response.getLongIgnoreCase("funMoney", null);
            value.itemId = response.getStringIgnoreCase("itemId", null);
            value.boosterTypeId = response.getIntegerIgnoreCase("boosterTypeId", null);
            value.durationInMinutes = response.getIntegerIgnoreCase("durationInMinutes", null);
            response.setContext(old);
        }
        else
        {
            // A non-Hashtable element, or an error state that is already not ok, marks
            // deserialization as failed and returns null.
            response.getErrorState().update(NrgsResponseCodes.ERROR_DESERIALIZATION_FAILED);
        }

        return value;
    }
}
