/*
 * Builds a v1 redeemVoucher POST request that carries the voucher code, with the token sent in the
 * X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

public class RedeemVoucherRequest extends BasicPostRequest {

	public RedeemVoucherRequest(String code, String token) {
		super("redeemVoucher", "v1", null, new Object[] {"code", code});
		setHeaderProperty("X-nrgs-token", token);
	}

}
