/*
 * Lists account state categories, each with a text form whose casing varies. fromString matches
 * that text while ignoring case and returns null for null or unmatched input.
 */
package com.rennonex.network.nrgs.types;

public enum UserStateCategory {
    /**
     * This text form starts in lowercase, as do the ones for OTHER, ACTIVE and BANNED, while the
     * others start in uppercase. Because matching ignores case, either casing of input resolves to
     * the same constant.
     */
    FRAUD("fraud"),
    MONEYLAUNDRY("MoneyLaundry"),
    SELFEXCLUSION("SelfExclusion"),
    OTHER("other"),
    DOCUMENTMISSING("DocumentMissing"),
    MULTIPLEFAILEDLOGINS("MultipleFailedLogins"),
    DUPLICATEDACCOUNT("DuplicatedAccount"),
    SELFEXCLUSIONEXTENSION("SelfExclusionExtension"),
    GAMBLINGADDICTION("GamblingAddiction"),
    ACTIVE("active"),
    BANNED("banned");

    private String _name;

    UserStateCategory(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }

    public static UserStateCategory fromString(String text) {
        if (text != null) {
            for (UserStateCategory category : UserStateCategory.values()) {
                if (text.equalsIgnoreCase(category.toString())) {
                    return category;
                }
            }
        }
        return null;
    }
}
