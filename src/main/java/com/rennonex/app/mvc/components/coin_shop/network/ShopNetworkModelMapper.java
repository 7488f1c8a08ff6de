/*
 * Turns shop-related network responses into values on the shop, shop-bonus and stamp-card models.
 * Coin-pack responses go to one of two paths. Regular packs are mapped to shop items, checked for
 * an active sale, priced, badged, sorted and stored. Timed packs get absolute start and end times
 * taken from the moment of mapping. VIP point values can be applied later to items already stored
 * on the shop model. Each public save method returns whether it accepted the response.
 */
package com.rennonex.app.mvc.components.coin_shop.network;

import com.ixledor.gta.app.models.AppConfigModel;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopBonusModel;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.coin_shop.models.StampCardModel;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.BoosterShopItem;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.CoinpackShopItem;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.ShopItem;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.TimedCoinpackShopItem;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;
import com.rennonex.network.nrgs.calls.CoinpacksResponse;
import com.rennonex.network.nrgs.calls.CoinpacksResponseBase;
import com.rennonex.network.nrgs.calls.ShopBonusCollectResponse;
import com.rennonex.network.nrgs.calls.ShopBonusValuesResponse;
import com.rennonex.network.nrgs.calls.StampCardGetResponse;
import com.rennonex.network.nrgs.calls.TimedCoinpacksResponse;
import com.rennonex.network.nrgs.types.Coinpack;
import com.rennonex.util.DateTimeUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ShopNetworkModelMapper {

	/**
	 * Dispatches on the runtime response type and returns false when the shop model is null or the
	 * response is neither coin-pack type. appConfigModel is only read on the regular coin-pack
	 * path.
	 */
	public static boolean saveCoinPacks(IResponse coinPacksResponse, AppConfigModel appConfigModel, ShopModel shopModel) {
		boolean success = false;
		
		if(shopModel != null) {
			if(coinPacksResponse instanceof CoinpacksResponse) {
				// The regular response is handed on as its base type, so the private overload
				// below is chosen rather than this method calling itself.
				CoinpacksResponseBase coinPacksBaseResponse = (CoinpacksResponse)coinPacksResponse;
				success = saveCoinPacks(coinPacksBaseResponse, appConfigModel, shopModel);
				
			} else if(coinPacksResponse instanceof TimedCoinpacksResponse) {
				TimedCoinpacksResponse timedCoinPacksResponse = (TimedCoinpacksResponse)coinPacksResponse;
				success = saveTimedCoinpacks(timedCoinPacksResponse, shopModel);
			}
		}
		
		return success;
	}

	/**
	 * Maps every timed pack and replaces the shop model's timed array, always reporting success.
	 */
	private static boolean saveTimedCoinpacks(TimedCoinpacksResponse timedCoinPacksResponse, ShopModel shopModel) {
		List<Coinpack> timedCoinpacks = timedCoinPacksResponse.coinpacks;
		List<TimedCoinpackShopItem> timedCoinPackShopItems = Functional.map(timedCoinpacks, getTimedCoinpackMapper());
		long now = System.currentTimeMillis();
		
		setupTimedCoinPacks(shopModel, timedCoinPackShopItems, now);
		
		return true;
	}

	private static boolean saveCoinPacks(CoinpacksResponseBase coinPacksBaseResponse, AppConfigModel appConfigModel, ShopModel shopModel) {
		int activeSaleThreshold = appConfigModel.getActiveSaleThreshold();
		
		List<Coinpack> coinpacks = coinPacksBaseResponse.coinpacks;
		List<CoinpackShopItem> coinPackShopItems = Functional.map(coinpacks, getCoinpackMapper());
		// An active sale needs at least one pack strictly above the threshold: with a threshold of
		// 20, a pack at 25 percent sets it, while packs at exactly 20 do not.
		boolean activeSale = Functional.any(coinPackShopItems, new Processor<Boolean, CoinpackShopItem>() {
			@Override
			public Boolean process(CoinpackShopItem item) {
				return item.getPercentage() > activeSaleThreshold;
			}
		});

		// Prices are updated from the freshly mapped items before they are badged, sorted and
		// stored as the shop's coin packs.
		shopModel.updatePrices(coinPackShopItems);
		
		setupCoinPacks(shopModel, coinPackShopItems);
		shopModel.setActiveSale(activeSale);
		
		return true;
	}
	
	/**
	 * Twists and promotion percentage are widened to Double, the identifier is passed twice and
	 * the fifth argument is null. Any null numeric field on the Coinpack fails at its unboxing
	 * call.
	 */
	private static Processor<? extends CoinpackShopItem, ? super Coinpack> getCoinpackMapper() {
		return new Processor<CoinpackShopItem, Coinpack>() {
			@Override
			public CoinpackShopItem process(Coinpack coinpack) {
				return new CoinpackShopItem(coinpack.identifier,
						Double.valueOf(coinpack.twists.longValue()),
						coinpack.identifier,
						Double.valueOf(coinpack.promotionPercentage.intValue()),
						null,
						coinpack.campaignId.intValue(),
						coinpack.campaignActionId,
						coinpack.vipBenefitPercentage);
			}
		};
	}
	
	/**
	 * Converts the relative second counts from the server into milliseconds. The duration stays
	 * relative, while the scheduled and end times become absolute: timeToScheduledInSeconds 60
	 * gives start + 60000 ms.
	 */
	private static Processor<TimedCoinpackShopItem, ? super Coinpack> getTimedCoinpackMapper() {
		return new Processor<TimedCoinpackShopItem, Coinpack>() {
			@Override
			public TimedCoinpackShopItem process(Coinpack coinpack) {
				// Read separately for each pack, so packs in one response can have base times a
				// few milliseconds apart.
				final long timedCoinPackStartTime = System.currentTimeMillis();
				return new TimedCoinpackShopItem(coinpack.identifier,
						Double.valueOf(coinpack.twists.longValue()),
						coinpack.identifier,
						Double.valueOf(coinpack.promotionPercentage.intValue()),
						null,
						coinpack.campaignId.intValue(),
						coinpack.campaignActionId,
						coinpack.vipBenefitPercentage,
						coinpack.durationInSeconds.longValue()*1000L,
						coinpack.customerActionId,
						timedCoinPackStartTime+coinpack.timeToScheduledInSeconds.longValue()*1000L,
						timedCoinPackStartTime+coinpack.timeToEndInSeconds.longValue()*1000L);
			}
		};
	}
	
	private static void setupCoinPacks(ShopModel shopModel,
			List<CoinpackShopItem> coinPackShopItems) {
		// Badges are calculated on the list and the returned list is used from here on, so sorting
		// and storing work on the badged result.
		coinPackShopItems = CoinpackShopItem.calculateAndSetBadges(coinPackShopItems);

		// Sorts in place with the shop's comparator, so the stored array follows that order rather
		// than the server's order.
		Collections.sort(coinPackShopItems, new ComponentShop.ShopCoinPackComparator());
		shopModel.setCoinPacks(coinPackShopItems.toArray(new CoinpackShopItem[0]));
	}
	
	private static void setupTimedCoinPacks(ShopModel shopModel,
			List<TimedCoinpackShopItem> timedCoinPackShopItems, long now) {
		shopModel.setTimedCoinPacks(timedCoinPackShopItems.toArray(new TimedCoinpackShopItem[0]));
	}

	/**
	 * Applies the same name-to-VIP-points mapping to coin packs, timed coin packs and boosters. An
	 * array is written back to the model only when at least one of its items got a value.
	 */
	public static void saveVIPCoinpacks(Map<String, Integer> vipMapping, ShopModel shopModel) {
		CoinpackShopItem[] coinPackages = shopModel.getCoinPackages();
		boolean changedCoinPackages = saveVIPCoinpacksForArray(coinPackages,
				vipMapping);
		
		if(changedCoinPackages)
			shopModel.setCoinPacks(coinPackages);
		
		TimedCoinpackShopItem[] timedCoinPackages = shopModel.getTimedCoinPackages();
		boolean changedTimedCoinPackages = saveVIPCoinpacksForArray(timedCoinPackages,
				vipMapping);
		
		if(changedTimedCoinPackages)
			shopModel.setTimedCoinPacks(timedCoinPackages);
		
		BoosterShopItem[] boosters = shopModel.getBoosters();
		boolean changedBoosters = saveVIPCoinpacksForArray(boosters, vipMapping);
		
		if(changedBoosters)
			shopModel.setBoosters(boosters);
		
	}
	
	/**
	 * Mutates items in place and returns true if any item received points. A null array or mapping
	 * returns false without changes.
	 */
	private static boolean saveVIPCoinpacksForArray(ShopItem[] shopItemArray, Map<String, Integer> vipMapping) {
		boolean changed = false;
		if(shopItemArray != null && vipMapping != null) {
			for(ShopItem shopItem : shopItemArray) {
				String itemName = shopItem.getName();
				Integer vipPointsForEntry = vipMapping.get(itemName);
				if(vipPointsForEntry == null) {
					// Falls back to the text before the first underscore, so "pack5_sale" is
					// retried as "pack5". A name without an underscore is simply looked up again
					// unchanged.
					String simpleCoinPackName = itemName.split("_")[0];
					vipPointsForEntry = vipMapping.get(simpleCoinPackName);
				}
				
				if(vipPointsForEntry != null) {
					changed = true;
					shopItem.setVIPPoints(vipPointsForEntry);
				}
			}
		}
		return changed;
	}

	/**
	 * Stores the bonus only when both the delay and the value are present, and returns false
	 * otherwise, including for a null response.
	 */
	public static boolean saveShopBonus(ShopBonusValuesResponse shopBonusValues, ShopBonusModel shopBonusModel) {
		boolean success = false;
		if(shopBonusValues != null) {
			Long nextAvailableInMillis = shopBonusValues.nextShopBonusAvailableInMilliseconds;
			Long valueOfBonus = shopBonusValues.shopBonusValue;
			if(nextAvailableInMillis != null && valueOfBonus != null) {
				// Converts through the decimal string, so a bonus value outside int range throws
				// NumberFormatException.
				int multiplier = Integer.valueOf(valueOfBonus.toString());
				
				// Turns the relative delay into an absolute time: a delay of 3600000 ms gives now
				// plus one hour. Both the relative and absolute values are passed on.
				long nextAvailable = nextAvailableInMillis + System.currentTimeMillis();
				shopBonusModel.setShopBonusValues(multiplier, nextAvailableInMillis, nextAvailable);
				Logger.log("[SB] next available in Millis: " + shopBonusModel.getNextAvailableInMillis());
				Logger.log("[SB] Multiplier: " + shopBonusModel.getWinningAmount());
				
				success = true;
			}
		}
		return success;
	}
	
	/**
	 * The expiry string is parsed as a UTC date. A missing or unparsable expiry is passed as null
	 * rather than a timestamp.
	 */
	public static boolean saveStampCardValues(StampCardGetResponse stampCardGetResponse, StampCardModel stampCardModel) {
		boolean success = false;
		if(stampCardGetResponse != null) {
			Date parseDateAndTime = null;
			if(stampCardGetResponse.expireAt != null) {
				parseDateAndTime = DateTimeUtil.parseDateAndTimeVariantsUTC(stampCardGetResponse.expireAt);
			}
			stampCardModel.setStampCardValues(
					stampCardGetResponse.collectedStamps,
					stampCardGetResponse.requiredStamps,
					stampCardGetResponse.bonusAmount,
					stampCardGetResponse.timeToEndInSeconds,
					parseDateAndTime != null ? parseDateAndTime.getTime() : null);
			success = true;
		}
		return success;
	}
	
	/**
	 * Success only means the response carries an awarded amount; no model is written here.
	 */
	public static boolean saveCollectedShopBonus(ShopBonusCollectResponse shopBonusCollectResponse) {
		boolean success = false;
		
		if(shopBonusCollectResponse != null) {
			if(shopBonusCollectResponse.awardedBonusAmount != null) {
				success = true;
			}
		}
		
		return success;
	}
	
}
