/*
 * Reads the VAT proof reply into a flag, a country status and three country codes. Values come
 * from the top-level content and then from the nested availableVatClaims table when it is present.
 * Any value that is not found keeps "NO_VALUE", or false for the flag.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class VatProofResponse extends BasicJsonResponse {

  /**
   * The builder that creates the data packageof this object
   */
  public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
    @Override
    public IResponse buildResponse(Hashtable content, Hashtable headers, int responseCode) {
      return new VatProofResponse(content, headers, responseCode);
    }
  };

  public boolean proofDetermined;

  public String countryStatus;

  public String countryCodeFromIp = "NO_VALUE";

  public String countryCodeFromAddress = "NO_VALUE";

  public String countryCodeFromPhone = "NO_VALUE";

  public VatProofResponse(Hashtable content, Hashtable headers, int responseCode) {
    super(content, headers, responseCode);
    // Points lookups at the top-level content before the first two values are read.
    setContext(content);
    if (status.isOk()) {
      proofDetermined = getBooleanIgnoreCase("vatProofDetermined", false);
      countryStatus = getStringIgnoreCase("vatCountryStatus", "NO_VALUE");
      Hashtable availableClaims = getHashtableIgnoreCase("availableVatClaims", null);
      if (availableClaims != null) {
        // Switches lookups to the claims table and does not switch back, so later case-insensitive
        // reads on this object go to that table.
        setContext(availableClaims);
        countryCodeFromIp = getStringIgnoreCase("countryCodeFromIp", "NO_VALUE");
        countryCodeFromAddress = getStringIgnoreCase("countryCodeFromAddress", "NO_VALUE");
        countryCodeFromPhone = getStringIgnoreCase("countryCodeFromPhone", "NO_VALUE");
      }

    } else {
      // A non-OK status is replaced with DESERIALIZATION_ERROR, and all fields keep their
      // defaults.
      status.update(DESERIALIZATION_ERROR);
    }
  }
}
