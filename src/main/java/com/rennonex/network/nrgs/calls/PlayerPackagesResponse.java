/*
 * Reads the player's packages from the response's __content__ array. The constructor walks that
 * array and passes each element to getPlayerPackage. That method points the base class's shared
 * reading context at the element, reads the id, game ids, round counts, state, expiration date and
 * stake money type, and then restores the saved context.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.PlayerPackage;
import com.rennonex.network.nrgs.types.PlayerPackageState;
import com.rennonex.network.nrgs.types.StakeMoneyType;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class PlayerPackagesResponse extends BasicJsonResponse {

	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse(Hashtable jsonRootHashtable, Hashtable headers, int requestStatus) {
			return new PlayerPackagesResponse(jsonRootHashtable, headers, requestStatus);
		}
	};

	public List<PlayerPackage> packages;

    private PlayerPackagesResponse(Hashtable responseBody, Hashtable responseHeaders, int requestStatus) {

    	super(responseBody, responseHeaders, requestStatus);

		if (status.isOk()) {
			// packages stays null when __content__ is absent. It becomes an empty list when the
			// array is empty.
			Vector packagesVector = getVectorIgnoreCase("__content__", null);
			if (packagesVector != null) {
				int packagesVectorSize = packagesVector.size();
				packages = new Vector<PlayerPackage>();
				for (int i = 0; i < packagesVectorSize; i++) {
					PlayerPackage playerPackage = getPlayerPackage(packagesVector.get(i));
					// Elements that are not objects or lack an id come back null and are skipped.
					// A package is kept only if status is still ok after it was parsed.
					if (playerPackage != null && status.isOk()) {
						packages.add(playerPackage);
					}
				}
			}
		}
		
    }

    /**
     * Returns null for any element that is not a JSON object or whose id is null.
     */
    private PlayerPackage getPlayerPackage(Object playerPackage) {
    	PlayerPackage result = null;
    	if (playerPackage instanceof Hashtable) {
			// The context is saved first, so the response reads from the same place after the call
			// as before.
			Hashtable savedContext = getContext();
			{
				setContext((Hashtable) playerPackage);
				// The getter without a default is called only after this null check, so an element
				// without an id is skipped instead of being read.
				if (!isNullIgnoreCase("id")) {
					result = new PlayerPackage();
					result.id = getIntIgnoreCase("id");
					Vector gameIdsVector = getVectorIgnoreCase("gameIds", null);
					// gameIds stays null when the key is absent. It is an empty list when the
					// array is present but empty.
					if (gameIdsVector != null) {
						result.gameIds = new Vector<Integer>();
						for (Object object : gameIdsVector) {
							// Entries that are not numbers are dropped, and numbers are truncated
							// to int. For example, 12.0 becomes 12.
							if (object instanceof Number) {
								result.gameIds.add(((Number) object).intValue());
							}
						}
					}
					result.roundsLeft = getIntegerIgnoreCase("roundsLeft", null);
					result.roundsTotal = getIntegerIgnoreCase("roundsTotal", null);
					// The state and stake money type strings go through their enum parsers, which
					// may receive null when the key is absent.
					result.state = PlayerPackageState.fromStringIgnoreCase(getStringIgnoreCase("state", null));
					result.expirationDate = getStringIgnoreCase("expirationDate", null);
					result.stakeMoneyType = StakeMoneyType.fromStringIgnoreCase(getStringIgnoreCase("stakeMoneyType", null));
				}
			}
			// Runs whether or not a package was built.
			setContext(savedContext);
		}
    	return result;
    }

}
