package com.rennonex.network.nrgs.types;

/**
 * The categories of a transaction.
 */
public enum TransactionCategory {
    /**
     * In
     *
     * A player has put money in his wallet.
     */
    IN("In"),
    /**
     * Out
     *
     * A player has withdrawn money from his wallet.
     */
    OUT("Out"),
    /**
     * Game
     *
     * Win and lose (due to playing and free spins)
     */
    GAME("Game"),
    /**
     * Third party
     *
     * Transactions including transfers from or to a third party.
     */
    THIRD_PARTY("ThirdParty");

    /**
     * toString returns this string, not the constant name.
     */
    private String _name;

    TransactionCategory(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }

    /**
     * THIRD_PARTY maps to "ThirdParty", so "thirdparty" matches but "THIRD_PARTY" gives null. Null
     * or unmatched text also gives null.
     */
    public static TransactionCategory fromString(String text) {
        if (text != null) {
            for (TransactionCategory category : TransactionCategory.values()) {
                if (text.equalsIgnoreCase(category.toString())) {
                    return category;
                }
            }
        }
        return null;
    }
}
