/*
 * Stores the bonuses the player can claim, plus a flag asking for that list to be fetched. Lists
 * given to setClaimableBonuses are first merged so that all bonuses of an accumulating type, here
 * only level-up bonuses, become one collection entry whose value is their sum.
 * requestFetchClaimableBonuses raises the flag, and it stays raised until claimableBonusesFetched
 * lowers it.
 */
package com.rennonex.app.mvc.components.user.models;

import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Reducer;
import com.rennonex.network.nrgs.types.ClaimableBonus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClaimableBonusModel extends Model {
    /**
     * Value: Array of claimable bonuses<br>
     * Type: List of ClaimableBonuses
     */
    static final String CLAIMABLE_BONUSES = "claimableBonuses";

    /* Automatically add up homogeneous items like level-up bonuses to avoid duplicates in the UI */
    public static final boolean COLLAPSE_DOUBLE_BONUSES = true;

    /**
     * Only types in this list are merged by getCleanedUpBonusList; bonuses of any other type keep
     * one entry each.
     */
    private static List<ClaimableBonus.Type> ACCUMULATING_BONUSES = Collections.singletonList(
        ClaimableBonus.Type.LevelUp
    );

    private static final String TRIGGER_FETCH = "triggerFetchClaimableBonuses";

    public static final String MODEL_KEY = "ClaimableBonusModel";

    public ClaimableBonusModel(IoHandler ioHandler) {
        super(MODEL_KEY, ioHandler);
        add(CLAIMABLE_BONUSES, List.class);
        add(TRIGGER_FETCH, Boolean.class);
    }

    public void setClaimableBonuses(List<ClaimableBonus> bonuses) {
        // The flag is a constant true, so incoming lists are always merged before they are stored,
        // and a null list is stored as null.
        if (COLLAPSE_DOUBLE_BONUSES) {
            bonuses = getCleanedUpBonusList(bonuses);
        }
        beginTransaction().set(CLAIMABLE_BONUSES, bonuses).commit();
    }

    public static List<ClaimableBonus> getCleanedUpBonusList(List<ClaimableBonus> bonuses) {
        if (bonuses == null) {
            return null;
        }
        // Folds the input into a fresh ArrayList in input order. Example: level-up with value 5, a
        // bonus of another type with value 3, then level-up with value 2 gives two entries: a
        // level-up collection with value 7 holding both level-ups, followed by the other bonus.
        return Functional.reduce(bonuses, new Reducer<List<ClaimableBonus>, ClaimableBonus>() {
            @Override
            public List<ClaimableBonus> reduce(List<ClaimableBonus> totalBonuses, ClaimableBonus nextBonus) {
                boolean found = false;
                if (ACCUMULATING_BONUSES.indexOf(nextBonus.type) >= 0) {
                    // The found flag stops the scan at the first entry of the same type, which is
                    // the one merged into.
                    for (int i = 0; i < totalBonuses.size() && !found; i++) {
                        ClaimableBonus existingBonus = totalBonuses.get(i);
                        if (existingBonus.type == nextBonus.type) {
                            ClaimableBonusCollection collection;
                            // The first duplicate wraps the stored single bonus and the new one in
                            // a collection that replaces it at the same index, so list order is
                            // kept; later duplicates are added to that collection and raise its
                            // value.
                            if (!(existingBonus instanceof ClaimableBonusCollection)) {
                                collection = new ClaimableBonusCollection();
                                collection.type = existingBonus.type;
                                collection.id = -1; /* There is no unique combination because there are no unique children */
                                collection.bonuses = new ArrayList<>();
                                collection.bonuses.add(existingBonus);
                                collection.bonuses.add(nextBonus);
                                collection.value = existingBonus.value + nextBonus.value;

                                totalBonuses.set(i, collection);
                            } else {
                                collection = (ClaimableBonusCollection)existingBonus;
                                collection.value += nextBonus.value;
                                collection.bonuses.add(nextBonus);
                            }

                            found = true;
                        }
                    }
                }
                if (!found) {
                    // The first bonus of an accumulating type, and every bonus of any other type,
                    // is appended unchanged.
                    totalBonuses.add(nextBonus);
                }
                return totalBonuses;
            }
        }, new ArrayList<ClaimableBonus>());
    }

    public List<ClaimableBonus> getClaimableBonuses() {
        // When nothing is stored, the fallback is a new empty list.
        return get(CLAIMABLE_BONUSES, new ArrayList<ClaimableBonus>());
    }

    public void requestFetchClaimableBonuses() {
        beginTransaction().set(TRIGGER_FETCH, true).commit();
    }

    public void claimableBonusesFetched() {
        beginTransaction().set(TRIGGER_FETCH, false).commit();
    }

    public Boolean getTriggerFetchClaimableBonuses() {
        return get(TRIGGER_FETCH, false);
    }

    /**
     * Merged entry: its value is the sum of its children's values and its type is theirs.
     */
    public static class ClaimableBonusCollection extends ClaimableBonus {
        public List<ClaimableBonus> bonuses;
    }
}
