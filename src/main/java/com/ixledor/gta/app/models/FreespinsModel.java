/*
 * Holds free-spin packages per game and a list of game ids that have free spins, in a Model store.
 * Packages live in a HashMap from game id to a list of FreespinPackage, which is replaced
 * wholesale on each write. The first package of a game's list counts as its current one. Rejecting
 * a package flags that stored object in place and drops the game from the free-spin id list.
 */
package com.ixledor.gta.app.models;

import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processors;
import com.rennonex.network.nrgs.types.PlayerGamesAction;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FreespinsModel extends Model {

    /**
     * Fixed identifying data for a package plus three mutable flags; the flags take part in equals
     * and hashCode but not in toString.
     */
    public static final class FreespinPackage {

        public FreespinPackage(int packageId, PlayerGamesAction action, int roundsAmount, Date expireDate, int gameId) {
            this.packageId = packageId;
            this.action = action;
            this.roundsAmount = roundsAmount;
            this.expireDate = expireDate;
            this.gameId = gameId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || getClass() != o.getClass()) return false;

            FreespinPackage that = (FreespinPackage) o;

            if (packageId != that.packageId) return false;
            if (roundsAmount != that.roundsAmount) return false;
            if (gameId != that.gameId) return false;
            if (rejected != that.rejected) return false;
            if (allSpinsConsumed != that.allSpinsConsumed) return false;
            if (endMessageCreated != that.endMessageCreated) return false;
            if (action != that.action) return false;
            return expireDate.equals(that.expireDate);

        }

        /**
         * Calls action.hashCode and expireDate.hashCode directly, so both must be non-null when
         * hashed; equals likewise dereferences expireDate. Changing a flag changes the hash.
         */
        @Override
        public int hashCode() {
            int result = packageId;
            result = 31 * result + action.hashCode();
            result = 31 * result + roundsAmount;
            result = 31 * result + expireDate.hashCode();
            result = 31 * result + gameId;
            result = 31 * result + (rejected ? 1 : 0);
            result = 31 * result + (allSpinsConsumed ? 1 : 0);
            result = 31 * result + (endMessageCreated ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "FreespinPackage{" +
                    "packageId=" + packageId +
                    ", action=" + action +
                    ", roundsAmount=" + roundsAmount +
                    ", expireDate=" + expireDate +
                    ", gameId=" + gameId +
                    '}';
        }

        public final int packageId;
        public final PlayerGamesAction action;
        public final int roundsAmount;
        public final Date expireDate;
        public final int gameId;

        public boolean rejected;
        public boolean allSpinsConsumed;
        public boolean endMessageCreated;
    }

    private static final String MODEL_KEY = "FreespinsModel";
    public static final String FREESPIN_GAME_IDS = "freeSpinGameIds";
    private static final String FREESPIN_PACKAGES = "freespinPackages";
    private static final String CAMPAIGN_STATUS_CHANGED = "campaignStatusChanged";

    public FreespinsModel(final IoHandler io) {
        super(MODEL_KEY, io);
        add(FREESPIN_PACKAGES, HashMap.class);
        add(CAMPAIGN_STATUS_CHANGED, Boolean.class);
        add(FREESPIN_GAME_IDS, List.class);
    }

    public void setFreespinPackagesForGame(final int gameId, final List<FreespinPackage> packages) {
        // Copies the stored map into a new one before adding, so the committed value is a fresh
        // map and the previous map object is left unchanged. An existing entry for gameId is
        // replaced.
        final HashMap freespins = get(FreespinsModel.FREESPIN_PACKAGES, new HashMap());
        final HashMap newFreespins = new HashMap();
        newFreespins.putAll(freespins);
        newFreespins.put(gameId, packages);
        beginTransaction().set(FREESPIN_PACKAGES, newFreespins).commit();
    }

    private List<FreespinPackage> getFreespinPackagesForGame(final int gameId) {
        final HashMap freespins = get(FREESPIN_PACKAGES, new HashMap());
        // The raw map value is cast back to a package list; a game without an entry yields null.
        return (List<FreespinPackage>)freespins.get(gameId);
    }

    public FreespinPackage getCurrentFreespinPackage(final int gameId) {
        List<FreespinPackage> packages = getFreespinPackagesForGame(gameId);
        // The current package is whatever the first-item processor picks from the game's list.
        return Processors.<FreespinPackage>pickFirstItemFromList().process(packages);
    }

    public List<FreespinPackage> getAllCurrentFreespinPackages() {
        final HashMap freespins = get(FREESPIN_PACKAGES, new HashMap());
        Collection<List<FreespinPackage>> collection = freespins.values();
        // Takes the head of every game's list and drops null results, so a game with no pickable
        // package contributes nothing.
        return Functional.filter(Functional.map(collection, Processors.pickFirstItemFromList()), Processors.<FreespinPackage>isNotNull());
    }

    public boolean hasFreespins(final int gameId) {
        final FreespinsModel.FreespinPackage freespinPackage = getCurrentFreespinPackage(gameId);
        // True only for an existing, unrejected package with rounds left: roundsAmount 0 or a set
        // rejected flag both give false.
        return freespinPackage != null && freespinPackage.roundsAmount > 0 && !freespinPackage.rejected;
    }

    public synchronized void rejectCurrentFreespinPackage(final int gameId) {
        final FreespinPackage currentPackage = getCurrentFreespinPackage(gameId);
        if (currentPackage != null) {
            final List<Integer> freespinGameIds = getFreeSpinGameIds();
            // The Integer cast selects List.remove(Object): for gameId 3 it removes the value 3,
            // not the element at index 3. A null list skips removal.
            boolean freeSpinIdsRemoved = freespinGameIds != null && freespinGameIds.remove((Integer) gameId);
            if (freeSpinIdsRemoved) {
                set(FREESPIN_GAME_IDS, freespinGameIds);
            }
            // Flags the object held inside the stored map directly; no new map is committed for
            // this change.
            currentPackage.rejected = true;
        }
    }

    public void setCampaignStatusChanged(boolean changed) {
        beginTransaction().set(CAMPAIGN_STATUS_CHANGED, changed).commit();
    }

    public boolean hasCampaignStatusChanged() {
        return get(CAMPAIGN_STATUS_CHANGED, false);
    }

    public synchronized void removeFreeSpinGameId(final Integer gameId) {
        final List<Integer> freespinGameIds = getFreeSpinGameIds();
        // The parameter is already an Integer, so remove(Object) applies without a cast.
        boolean freeSpinGameIdsRemoved = freespinGameIds != null && freespinGameIds.remove(gameId);
        if (freeSpinGameIdsRemoved) {
            setFreeSpinGameIds(freespinGameIds);
        }
    }

    public void setFreeSpinGameIds(final List<Integer> freeSpinGameIds) {
        beginTransaction().set(FREESPIN_GAME_IDS, freeSpinGameIds).commit();
    }

    public List<Integer> getFreeSpinGameIds() {
        // Returns the stored list itself, which the removal methods mutate before storing it back.
        return get(FREESPIN_GAME_IDS);
    }

}
