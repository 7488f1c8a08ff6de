/*
 * Reads a voucher redemption result: the voucher's value, the user's balance before and after, and
 * a result code. Each balance is built by ResponseHelper.getBalanceInfo from its nested object,
 * and only when that key is not null.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.BalanceInfo;
import com.rennonex.network.nrgs.types.VoucherError;

import java.util.Hashtable;

public class RedeemVoucherResponse extends BasicJsonResponse {

	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse(Hashtable jsonRootHashtable, Hashtable headers, int requestStatus) {
			return new RedeemVoucherResponse(jsonRootHashtable, headers, requestStatus);
		}
	};

	public BalanceInfo voucherValue;
	public BalanceInfo userBalanceBeforeVoucher;
	public BalanceInfo userBalanceAfterVoucher;
	public VoucherError code;
	
	public RedeemVoucherResponse(Hashtable responseBody,
			Hashtable responseHeaders, int requestStatus) {
		super(responseBody, responseHeaders, requestStatus);
		if (status.isOk()) {
			// Each balance is checked with isNullIgnoreCase first, so a missing or null object
			// leaves its field null instead of being passed to ResponseHelper.
			if (!isNullIgnoreCase("voucherValue")) {
				this.voucherValue = ResponseHelper.getBalanceInfo(this, getHashtableIgnoreCase("voucherValue"));
			}
			if (!isNullIgnoreCase("userBalanceBeforeVoucher")) {
				this.userBalanceBeforeVoucher = ResponseHelper.getBalanceInfo(this, getHashtableIgnoreCase("userBalanceBeforeVoucher"));
			}
			if (!isNullIgnoreCase("userBalanceAfterVoucher")) {
				this.userBalanceAfterVoucher = ResponseHelper.getBalanceInfo(this, getHashtableIgnoreCase("userBalanceAfterVoucher"));
			}
			// The code is read on every ok response. When the key is absent,
			// VoucherError.fromString receives null.
			code = VoucherError.fromString(getStringIgnoreCase("code", null));
		} else {
			// On any non-ok status, the status is also updated with DESERIALIZATION_ERROR, and
			// every field stays null.
			status.update(DESERIALIZATION_ERROR);
		}
	}
}
