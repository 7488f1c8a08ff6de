/*
 * Reads the packages offered for a game from the response's __content__ array. The constructor
 * walks that array and passes each element to getPlayerGamesPackage. That method points the base
 * class's shared reading context at the element, and then at its nested wageringCap object, so the
 * case-insensitive getters read from them. It restores the saved context afterwards.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.PlayerGamesAction;
import com.rennonex.network.nrgs.types.PlayerGamesPackage;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Response that provides player games packages info.
 */
public class PlayerGamesPackagesResponse extends BasicJsonResponse {

	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse(Hashtable jsonRootHashtable, Hashtable headers, int requestStatus) {
			return new PlayerGamesPackagesResponse(jsonRootHashtable, headers, requestStatus);
		}
	};

	public List<PlayerGamesPackage> gamePackages;

    private PlayerGamesPackagesResponse(Hashtable responseBody, Hashtable responseHeaders, int requestStatus) {

    	super(responseBody, responseHeaders, requestStatus);

		if (status.isOk()) {
			// gamePackages stays null when __content__ is absent. It becomes an empty list when
			// the array is empty, so callers can tell the two cases apart.
			Vector gamePackagesVector = getVectorIgnoreCase("__content__", null);
			if (gamePackagesVector != null) {
				int gamePackagesVectorSize = gamePackagesVector.size();
				gamePackages = new Vector<PlayerGamesPackage>();
				for (int i = 0; i < gamePackagesVectorSize; i++) {
					PlayerGamesPackage gamePackage = getPlayerGamesPackage(gamePackagesVector.get(i));
					// Elements that are not objects or lack a packageId come back null and are
					// skipped. Status is rechecked for every element, so a package is kept only if
					// status is still ok after it was parsed.
					if (gamePackage != null && status.isOk()) {
						gamePackages.add(gamePackage);
					}
				}
			}
		}
		
    }

    /**
     * Returns null for any element that is not a JSON object or whose packageId is null.
     */
    private PlayerGamesPackage getPlayerGamesPackage(Object gamePackages) {
    	PlayerGamesPackage result = null;
    	if (gamePackages instanceof Hashtable) {
			// The current context is saved first, so the response's context is the same after the
			// call as it was before.
			Hashtable savedContext = getContext();
			{
				setContext((Hashtable) gamePackages);
				// The getter without a default is called only after this check, so an element
				// without a packageId yields null instead of a package.
				if (!isNullIgnoreCase("packageId")) {
					result = new PlayerGamesPackage();
					result.packageId = getIntIgnoreCase("packageId");
					result.action = PlayerGamesAction.fromStringIgnoreCase(getStringIgnoreCase("action", null));
					result.roundsAmount = getIntegerIgnoreCase("roundsAmount", null);
					result.expirationDate = getStringIgnoreCase("expirationDate", null);
					Hashtable wageringCap = getHashtableIgnoreCase("wageringCap", null);
					if (wageringCap != null) {
						// From here on, reads come from the nested wageringCap object. When that
						// object is absent, moneyAmount, currencyCode and currencySymbol stay
						// null.
						setContext(wageringCap);
						result.moneyAmount = getDoubleIgnoreCase("amount", null);
						result.currencyCode = getStringIgnoreCase("currencyCode", null);
						result.currencySymbol = getStringIgnoreCase("currencySymbol", null);
					}
				}
			}
			// Runs whether or not a package was built, undoing both context switches made above.
			setContext(savedContext);
		}
    	return result;
    }

}
