/*
 * Lists voucher redemption errors, each with a text form. fromString compares that text while
 * ignoring case and returns null for null or unmatched input.
 */
package com.rennonex.network.nrgs.types;

public enum VoucherError {
    /**
     * This text form does not follow the constant name, so fromString("UnknownVoucherCode")
     * returns null. Only the listed text maps to this constant.
     */
    UNKNOWNVOUCHERCODE("Gutschein.Unknown"),
    WAITBECAUSETOOMANYRETRIES("WaitBecauseTooManyRetries"),
    VOUCHERCODEEXPIRED("VoucherCodeExpired"),
    VOUCHERCODEALREADYUSED("VoucherCodeAlreadyUsed"),
    NOCODEENTERED("NoCodeEntered"),
    ALREADYUSEDANOTHERVOUCHERFORTHISPROMOTION("AlreadyUsedAnotherVoucherForThisPromotion");

    private String _name;

    VoucherError(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }

    public static VoucherError fromString(String text) {
        if (text != null) {
            for (VoucherError error : VoucherError.values()) {
                if (text.equalsIgnoreCase(error.toString())) {
                    return error;
                }
            }
        }
        return null;
    }
}
