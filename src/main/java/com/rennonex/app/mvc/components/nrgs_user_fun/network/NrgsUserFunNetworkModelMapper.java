package com.rennonex.app.mvc.components.nrgs_user_fun.network;

import com.rennonex.app.mvc.components.coin_shop.models.PurchasedBooster;
import com.rennonex.app.mvc.components.coin_shop.models.PurchasedCoinpack;
import com.rennonex.app.mvc.components.coin_shop.models.PurchasedItem;
import com.rennonex.app.mvc.components.coin_shop.models.PurchasedItems;
import com.rennonex.app.mvc.components.interfaces.user.models.TransactionsFun;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.network.nrgs.calls.TransactionsFunResponse;
import com.rennonex.network.nrgs.calls.TransactionsPurchasesResponse;
import com.rennonex.network.nrgs.types.PurchasesData;
import com.rennonex.network.nrgs.types.TransactionFunData;
import com.rennonex.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This is a class responsible of making sense of NRGS Json models, and transforming it into external Game models/objects.
 * The main core is : 
 * 		take Response object.
 * 		translate into Model object, or list of model objects
 * 		return it.
 * The consumer of this process would be able to save the result in Local models (Saving it into Model class)
 * Or returning the result to state to be used its business logic. 
 */
public class NrgsUserFunNetworkModelMapper
{
	/**
	 * Saving a transaction Fun response in the model
	 * @param result : Result response
	 * @param userModel : Model in which we need to save.
	 * @return Operation Success
	 */
	public static boolean saveTransactionsFunResponse(TransactionsFunResponse result, UserModel userModel)
	{
		// A null result or a null transaction list returns false and leaves the user model
		// unchanged. An empty list replaces the stored list with an empty array.
		if(result != null)
		{
			List<TransactionsFun> transactionsFunList = new ArrayList<TransactionsFun>();
			
			Calendar.getInstance(Locale.getDefault());
			
			if(result.transactions == null)
				return false;
			
			for(int i = 0 ; i < result.transactions.size(); i++)
			{
				TransactionFunData item =  result.transactions.get(i);
				// Transaction dates are parsed as UTC.
				Date transactionDate = DateTimeUtil.parseDateAndTimeVariantsUTC(item.date);
				TransactionsFun transactionFun = new TransactionsFun(transactionDate,
						item.entityId,
						item.transactionId,
						item.transactionTypeId,
						item.transactionTypeName,
						item.balanceInfo,
						item.funMoneyBefore,
						false);
				
				transactionsFunList.add(transactionFun);
			}
			
			TransactionsFun[] transactionsFun = transactionsFunList.toArray(new TransactionsFun[transactionsFunList.size()]);
			userModel.setTransactionsFunList(transactionsFun);
			
			return true;
		}
		return false;
	}
	
	public static PurchasedItems parseTransactionsPurchasesResponse(TransactionsPurchasesResponse response)
	{
		// A null response gives null, not an empty PurchasedItems.
		PurchasedItems result = null;
		if (response != null)
		{
			result = new PurchasedItems();
			parseTransactionsBlock(response.coinpacks, result.coinpacks);
			parseTransactionsBlock(response.timedCoinpacks, result.timedCoinpacks);
			parseTransactionsBlock(response.xpBoosters, result.xpBoosters);
			parseTransactionsBlock(response.timeBoosters, result.timeBoosters);
		}
		return result;		
	}
	
	/**
	 * A null or empty block clears the target list. Otherwise entries are appended to what the
	 * list already holds. The cast to T is unchecked, so the element type of items is not
	 * enforced.
	 */
	private static <T extends PurchasedItem> void parseTransactionsBlock(List<PurchasesData> block, List<T> items)
	{
		if (block == null || block.size() == 0)
		{
			items.clear();
		}
		else
		{
			for (PurchasesData data : block)
			{
				Date paidDate = DateTimeUtil.parseDateAndTimeVariantsUTC(data.paidDate);
				
				// A non-null boosterTypeId makes a booster and anything else a coinpack. The
				// fields unboxed below must be non-null for each kind: durationInMinutes for
				// boosters, and funMoney and transactionId for coinpacks.
				if (data.boosterTypeId != null)
				{
					items.add((T)new PurchasedBooster(paidDate, data.itemId, data.boosterTypeId.intValue(), 
							data.durationInMinutes.intValue(), data.transactionId));
				}
				else
				{
					items.add((T)new PurchasedCoinpack(paidDate, data.itemId, data.funMoney.longValue(), data.transactionId.longValue()));
				}
			}
		}
	};
}
