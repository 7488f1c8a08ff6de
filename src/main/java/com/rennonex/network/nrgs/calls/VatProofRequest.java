/*
 * Sends a v1 vatProof GET with the caller's token in the X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

public class VatProofRequest extends BasicGetRequest {
  public VatProofRequest(String token) {
    super("vatProof", "v1");
    setHeaderProperty("X-nrgs-token", token);
  }
}
