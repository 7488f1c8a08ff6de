/*
 * Holds the coin shop's state in a keyed model: coin packs, timed coin packs, boosters, a price
 * table keyed by item name, purchase receipt data, gain values, a failed-payment counter and a
 * sale flag. The constructor registers each key with its value type, some through addPersistent
 * and the rest through add, and each setter writes through a transaction it commits at once. Item
 * lists are priced before they are stored: each list setter runs updatePrices against the current
 * price table. setShopItemPrices stores a new table and then sets all three lists again, so the
 * stored items pick up the new prices.
 */
package com.rennonex.app.mvc.components.coin_shop.models;

import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.BoosterShopItem;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.CoinpackShopItem;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.ShopItem;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.TimedCoinpackShopItem;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopModel extends Model {

	private static final String LOG_TAG = "COIN SHOP MODEL - ";

	public ShopModel(IoHandler ioHandler) {
		super(MODEL_KEY, ioHandler);

		add(COINPACKS, CoinpackShopItem[].class);
                add(TIMED_COINPACKS, TimedCoinpackShopItem[].class);
		add(BOOSTERS, BoosterShopItem[].class);

		add(PERCENTAGE, Integer.class);

		add(FAILED_PAY_ATTEMPTS, Integer.class);

		// The gain values written together by setGainedValues use addPersistent, while the
		// after-purchase VIP total next to them uses plain add.
		addPersistent(TWISTGAIN, Long.class);

		addPersistent(VIP_POINTS_GAIN, String.class);
		addPersistent(VIP_POINTS_GAIN_VALUE, Integer.class);
		add(VIP_POINTS_AFTER_PURCHASE, Long.class);

		addPersistent(PURCHASE_RECEIPT, String.class);
		addPersistent(PURCHASE_RECEIPT_CHECK, String.class);
		addPersistent(PURCHASE_TRANSACTION_ID, String.class);
		addPersistent(PURCHASE_CUSTOMER_ACTION_ID, Integer.class);
		addPersistent(PURCHASE_DEPOSIT_ID, Long.class);
		addPersistent(LAST_BOUGHT_COIN_PACKAGE_ID, String.class);
		addPersistent(LAST_BOUGHT_TIMEBONUS_BOOSTER_ID, String.class);
		addPersistent(LAST_BOUGHT_XP_BOOSTER_ID, String.class);

		// Registered as the raw Map class, which is why getShopItemPrices needs an unchecked cast
		// to the typed map.
		add(SHOP_ITEM_PRICES, Map.class);

		add(ACTIVE_SALE, Boolean.class);
	}

	public String getPurchaseReceipt() {
		return get(PURCHASE_RECEIPT);
	}
	public String getPurchaseReceiptCheck() {
		return get(PURCHASE_RECEIPT_CHECK);
	}
	public String getPurchaseTransactionId() {
		return get(PURCHASE_TRANSACTION_ID);
	}
	public Integer getPurchaseCustomerAcionId() {
		return get(PURCHASE_CUSTOMER_ACTION_ID);
	}
	public Long getPurchaseDepositId() {
		return get(PURCHASE_DEPOSIT_ID);
	}

	public Integer getPercentage() {
		return get(PERCENTAGE);
	}

	public Long getTwistGain() {
		return get(TWISTGAIN);
	}

	public String getVipPointsGain() {
		// Passes "-" as the default, while the numeric gain value and the after-purchase total
		// below pass -1.
		return get(VIP_POINTS_GAIN, "-");
	}

	public Integer getVipPointsGainValue() {
		return get(VIP_POINTS_GAIN_VALUE, -1);
	}

	public Long getVipPointsAfterPurchase() {
		return get(VIP_POINTS_AFTER_PURCHASE, -1L);
	}

	public void setPurchaseReceipt(String receipt) {
		this.beginTransaction().set(PURCHASE_RECEIPT, receipt).commit();
	}

	public void setPurchaseReceiptCheck(String receiptCheck) {
		this.beginTransaction().set(PURCHASE_RECEIPT_CHECK, receiptCheck).commit();

	}

	public void setPurchaseTransactionId(String transactionId) {
		this.beginTransaction().set(PURCHASE_TRANSACTION_ID, transactionId).commit();
	}

	public void setPurchaseCustomerActionId(Integer customerActionId) {
		this.beginTransaction().set(PURCHASE_CUSTOMER_ACTION_ID, customerActionId).commit();
	}

	public void setPurchaseDepositId(Long depositId) {
		this.beginTransaction().set(PURCHASE_DEPOSIT_ID, depositId).commit();
	}

	public void setPercentage(Integer percentage) {
		this.beginTransaction().set(PERCENTAGE, percentage).commit();
	}

	/**
	 * Writes all three gain values in one transaction, so the text and numeric VIP gain are
	 * committed together with the twist gain.
	 */
	public void setGainedValues(Long twistGain, String vipPointsGain, int vipPointsGainValue) {
		this.beginTransaction().set(TWISTGAIN, twistGain)
			.set(VIP_POINTS_GAIN, vipPointsGain)
			.set(VIP_POINTS_GAIN_VALUE, vipPointsGainValue)
			.commit();
	}

	public void setVipPointsAfterPurchase(long vipPointsAfterPurchase) {
		this.beginTransaction().set(VIP_POINTS_AFTER_PURCHASE, vipPointsAfterPurchase).commit();
	}

	public String getUniqueId() {
		// Delegates to the base class overload with a null argument.
		return this.getUniqueId(null);
	}

	public void updatePrices(List<CoinpackShopItem> coinPackages) {
		// The array holds the same item objects as the list, so their prices change in place, but
		// nothing is stored in the model here.
		CoinpackShopItem[] packageArray = coinPackages.toArray(new CoinpackShopItem[0]);
		updatePrices(packageArray);
	}

	/**
	 * Mutates each item in place: it looks the item's name up in the stored price table and copies
	 * the price, formatted price and currency code onto it. Null items and names without an entry
	 * are left as they are, so an item missing from the table keeps its previous price. Example:
	 * with a table holding only "pack_a", a call with pack_a and pack_b updates pack_a alone.
	 */
	private void updatePrices(final ShopItem[] items) {
		final Map<String, ShopItemPriceInfo> prices = getShopItemPrices();
		Functional.each(items, new Callback<ShopItem>() {
			@Override
			public void handle(ShopItem t) {
				if (t != null) {
					ShopItemPriceInfo priceInfo = prices.get(t.getName());
					if (priceInfo != null) {
						t.setPrice(priceInfo.price);
						t.setFormattedPrice(priceInfo.formattedPrice);
						t.setCurrencyCode(priceInfo.currencyCode);
					}
				}
			}
		});
	}

	/**
	 * Prices the packs before storing them. A null argument is ignored and the previous packs stay
	 * stored.
	 */
	public synchronized void setCoinPacks(CoinpackShopItem[] coinPackages) {
            if (coinPackages != null) {
                this.updatePrices(coinPackages);
                beginTransaction().set(COINPACKS, coinPackages).commit();
            }
        }

	/**
	 * Unlike the other list setters, a null argument is not ignored: it replaces the stored timed
	 * packs with an empty array.
	 */
	public synchronized void setTimedCoinPacks(TimedCoinpackShopItem[] timedCoinPackages) {
            if (timedCoinPackages != null) {
                this.updatePrices(timedCoinPackages);
                // Arrays.asList wraps the caller's array without copying, so the sort below also
                // reorders the array that was passed in; toArray then stores a separate array.
                List<TimedCoinpackShopItem> timedCoinPackageList = Arrays.asList(timedCoinPackages);
                // sort by end time, earliest first
                Collections.sort(timedCoinPackageList, new Comparator<TimedCoinpackShopItem>() {
                    @Override
                    public int compare(TimedCoinpackShopItem lhs, TimedCoinpackShopItem rhs) {
                        // Uses Long.compareTo rather than subtracting end times, so values far
                        // apart cannot overflow. For example, end times 300, 100, 200 are stored
                        // as 100, 200, 300.
                        return Long.valueOf(lhs.getEndTime()).compareTo(rhs.getEndTime());
                    }
                });
                TimedCoinpackShopItem[] timedArray = timedCoinPackageList.toArray(new TimedCoinpackShopItem[0]);
                beginTransaction().set(TIMED_COINPACKS, timedArray).commit();
            } else {
            	// reset timed packages to an empty array
            	beginTransaction().set(TIMED_COINPACKS, new TimedCoinpackShopItem[0]).commit();
            }
        }

	public void setBoosters(BoosterShopItem[] boosters) {
		if (boosters != null) {
			this.updatePrices(boosters);
			beginTransaction().set(BOOSTERS, boosters).commit();
		}
	}

	public CoinpackShopItem[] getCoinPackages() {
		return get(COINPACKS);
	}

        public TimedCoinpackShopItem[] getTimedCoinPackages() {
            // if timed coinpacks are null, return an empty array
            return get(TIMED_COINPACKS, new TimedCoinpackShopItem[0]);
        }

	public BoosterShopItem[] getBoosters() {
            // Passes null as the default, so setShopItemPrices may read null here, which
            // setBoosters then ignores.
            return get(BOOSTERS, null);
	}

	public void setLastBoughtCoinPackageId(String boughtCoinPackageId) {
		beginTransaction().set(LAST_BOUGHT_COIN_PACKAGE_ID, boughtCoinPackageId).commit();
	}

	public String getLastBoughtCoinPackageId() {
		return get(LAST_BOUGHT_COIN_PACKAGE_ID);
	}

	public String getLastBoughtTimebonusBoosterId() {
		return get(LAST_BOUGHT_TIMEBONUS_BOOSTER_ID);
	}

	public String getLastBoughtXpBoosterId() {
		return get(LAST_BOUGHT_XP_BOOSTER_ID);
	}

	public void setLastBoughtXpBoosterId(String lastBoughtBoosterId) {
		beginTransaction().set(LAST_BOUGHT_XP_BOOSTER_ID, lastBoughtBoosterId).commit();
	}

	public void setLastBoughtTimebonusBoosterId(String lastBoughtBoosterId) {
		beginTransaction().set(LAST_BOUGHT_TIMEBONUS_BOOSTER_ID, lastBoughtBoosterId).commit();
	}

	public void setPayFailed() {
		Logger.log(LOG_TAG + "pay failed");
		// Reads the counter through getFailedPayAttempts, which also logs it, then writes it back
		// increased by one. A stored 2 becomes 3, and with the default 0 passed to get the first
		// failure writes 1.
		int numAttempts = this.getFailedPayAttempts();
		beginTransaction().set(FAILED_PAY_ATTEMPTS, numAttempts + 1).commit();
	}

	public int getFailedPayAttempts() {
		int numAttempts = get(FAILED_PAY_ATTEMPTS, 0);
		Logger.log(LOG_TAG + "number of failed pay attempts: " + numAttempts);
		return numAttempts;
	}

	public void resetFailedPayAttempts() {
		Logger.log(LOG_TAG + "reset failed pay attempts");
		// Writes 0 explicitly, the same value getFailedPayAttempts passes to get as its default.
		beginTransaction().set(FAILED_PAY_ATTEMPTS, 0).commit();
	}

	public void setActiveSale(boolean hasSale) {
		Logger.log(LOG_TAG + "updated active sale flag to: " + String.valueOf(hasSale));
		beginTransaction().set(ACTIVE_SALE, hasSale).commit();
	}

	public boolean hasActiveSale() {
		return get(ACTIVE_SALE, false);
	}

	public void setShopItemPrices(Map<String, ShopItemPriceInfo> shopItemPrices) {
		beginTransaction().set(SHOP_ITEM_PRICES, shopItemPrices).commit();
		// The table must be committed first, because updatePrices reads it through
		// getShopItemPrices. Each list is then read back and set again to apply the new prices to
		// the stored items.
		this.setCoinPacks(getCoinPackages());
                this.setTimedCoinPacks(getTimedCoinPackages());
		this.setBoosters(getBoosters());
	}

	@SuppressWarnings("unchecked")
	public Map<String, ShopItemPriceInfo> getShopItemPrices() {
		return get(SHOP_ITEM_PRICES, new HashMap<String, ShopItemPriceInfo>());
	}

	/**
	 * Price data for one item, stored in the price table under the item's name and copied field by
	 * field onto matching items by updatePrices.
	 */
	public static class ShopItemPriceInfo {
		public String formattedPrice;
		public double price;
		public String currencyCode;
	}

	public static final String MODEL_KEY = "ParseCoinShop";

	public static final String COINPACKS = "coinpacks";

        public static final String TIMED_COINPACKS = "timed_coinpacks";

	private static final String BOOSTERS = "boosters";

	private static final String PERCENTAGE = "percentage";

	private static final String TWISTGAIN = "TwistGain";

	private static final String VIP_POINTS_GAIN = "VipPointsGain";
	private static final String VIP_POINTS_GAIN_VALUE = "VipPointsGainValue";
	private static final String VIP_POINTS_AFTER_PURCHASE = "VipPointsAfterPurchase";


	private static final String PURCHASE_RECEIPT = "PurchaseReceipt";
	private static final String PURCHASE_RECEIPT_CHECK = "PurchaseReceiptCheck";
	private static final String PURCHASE_TRANSACTION_ID = "PurchaseTransactionId";
	private static final String PURCHASE_CUSTOMER_ACTION_ID = "PurchaseCustomerActionId";
	private static final String PURCHASE_DEPOSIT_ID = "PurchaseDepositId";

	private static final String LAST_BOUGHT_COIN_PACKAGE_ID = "LastBoughtCoinPkgId";

	private static final String LAST_BOUGHT_TIMEBONUS_BOOSTER_ID = "LastBoughtTimebonusBoosterId";

	private static final String LAST_BOUGHT_XP_BOOSTER_ID = "LastBoughtXpBoosterId";

	private static final String FAILED_PAY_ATTEMPTS = "failedPayAttempts";

	private static final String SHOP_ITEM_PRICES = "shopItemPrices";

	public static final String ACTIVE_SALE = "ActiveSale";

}
