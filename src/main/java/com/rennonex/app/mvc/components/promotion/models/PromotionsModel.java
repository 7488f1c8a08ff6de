/*
 * Holds the current list of promotions and derives banner, popup, mailbox, seasonal-event and
 * quest views from it, along with read and watched state kept by promotion id. The list-returning
 * views go through getFilteredAndSortedPromotions, which filters a copy, keeps only the first
 * coinpack promotion and moves it to the front. Popups are handed out one at a time by
 * popUntilFirstUnwatchedPopupPromotion, which records each returned id so getPopupPromotions skips
 * it afterwards. Mailbox read state is a comma-separated id string under MAILBOX_READ, the only
 * key registered with addPersistent, and it is parsed back into a set on every read.
 */
package com.rennonex.app.mvc.components.promotion.models;

import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;
import com.rennonex.util.ListHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PromotionsModel extends Model {
    public static final String PROMOTIONS = "promotions";
    public static final String MODEL_KEY = "PromotionsModel";
    public static final String MAILBOX_READ = "mailbox_read";
    private static final String WATCHED_PROMOTIONS = "watched_promotions";

    /**
     * Single-element fixed-size list, built once in the constructor, that getBannerPromotions
     * returns when no banner promotion survives filtering.
     */
    private final List<Promotion> _defaultBannerPromotion;

    public PromotionsModel(IoHandler ioHandler, Promotion defaultBannerPromotion) {
        super(MODEL_KEY, ioHandler);
        add(PROMOTIONS, List.class);
        add(WATCHED_PROMOTIONS, Set.class);
        addPersistent(MAILBOX_READ, String.class);
        _defaultBannerPromotion = Arrays.asList(defaultBannerPromotion);
    }

    /**
     * Replaces the whole list in one committed transaction; clearPromotions passes null through
     * here.
     */
    public void setPromotions(List<Promotion> promotions) {
        beginTransaction().set(PROMOTIONS, promotions).commit();
    }

    /**
     * Reads, appends and writes the list back; the duplicate check relies on Promotion's equals,
     * and nothing is committed when the promotion is already present.
     */
    public void addPromotion(Promotion promotion) {
        List<Promotion> promotions = getPromotions();
        if (!promotions.contains(promotion)) {
            promotions.add(promotion);
            beginTransaction().set(PROMOTIONS, promotions).commit();
        }
    }

    public void removePromotion(int id) {
        // Locks on the model so that the read, search and write-back of the list cannot interleave
        // with another removePromotion or removeReadItems on the same instance.
        synchronized (this) {
            List<Promotion> promotions = getPromotions();
            Promotion removePromotion = null;
            // The loop does not stop at the first match, so when several promotions share the id,
            // the last one found is removed.
            for (Promotion promotion : promotions) {
                if (promotion.getId() == id) {
                    removePromotion = promotion;
                }
            }
            if (removePromotion != null) {
                promotions.remove(removePromotion);
                beginTransaction().set(PROMOTIONS, promotions).commit();
            }
        }
    }

    public void clearPromotions() {
        setPromotions(null);
    }

    private List<Promotion> getPromotions() {
        return get(PROMOTIONS, new ArrayList<Promotion>());
    }

    private List<Promotion> getFilteredAndSortedPromotions(Processor<Boolean, Promotion> filter) {
        List<Promotion> promotionList = getPromotions();
        // Filtering works on a copy, so the stored list itself is never handed to
        // Functional.filter.
        List<Promotion> filteredPromotionList = Functional.filter(promotionList != null ? new ArrayList<Promotion>(promotionList) : null, filter);
        filteredPromotionList = filterCoinPackPromotions(filteredPromotionList);
        // Sorting runs after the coinpack reduction, so at most one coinpack promotion is left.
        // The comparator ranks a coinpack promotion ahead of the rest, and the stable sort keeps
        // the others in their stored order.
        sortPromotions(filteredPromotionList);
        return filteredPromotionList;
    }

    public List<Promotion> getBannerPromotions() {
        List<Promotion> bannerPromotions = getFilteredAndSortedPromotions(new Processor<Boolean, Promotion>() {
            @Override
            public Boolean process(Promotion object) {
                return object.isBannerPromotion();
            }
        });
        // Example: if every stored promotion is a popup, the filtered list is empty and the
        // default banner list is returned instead.
        return bannerPromotions.size() > 0 ? bannerPromotions : _defaultBannerPromotion;
    }

    public List<Promotion> getPopupPromotions() {
        return getFilteredAndSortedPromotions(new Processor<Boolean, Promotion>() {
            @Override
            public Boolean process(Promotion object) {
                // hasBeenWatched excludes ids already recorded by markWatched.
                return object.isPopupPromotion() && !hasBeenWatched(object);
            }
        });
    }

    public Promotion getSeasonalEventPromotion() {
        List<Promotion> promotions = getPromotions();
        List<Promotion> seasonalEvent = Functional.filter(
                promotions != null ? new ArrayList<Promotion>(promotions) : null,
                new Processor<Boolean, Promotion>() {
                    @Override
                    public Boolean process(Promotion object) {
                        return object.isSeasonalEventPromotion();
                    }
                }
        );
        // Returns the first match in stored order, or null when there is none; no coinpack
        // reduction or sorting is applied here.
        return (seasonalEvent.size() > 0) ? seasonalEvent.get(0) : null;
    }

    public Promotion getQuestPromotion() {
        List<Promotion> promotions = getPromotions();
        List<Promotion> filter = Functional.filter(
                promotions != null ? new ArrayList<Promotion>(promotions) : null,
                new Processor<Boolean, Promotion>() {
                    @Override
                    public Boolean process(Promotion object) {
                        return object.isQuestPromotion();
                    }
                });
        // Returns the first quest promotion in stored order, or null. PromotionNetworkModelMapper
        // reads this to carry a quest over when banner campaigns replace the list.
        return (filter.size() > 0) ? filter.get(0) : null;
    }

    /**
     * Returns the first unwatched popup from the sorted popup view and marks it watched, so
     * successive calls walk through the popups one by one; returns null once none remain.
     */
    public Promotion popUntilFirstUnwatchedPopupPromotion() {
        List<Promotion> unwatchedPromotions = getPopupPromotions();
        if (!ListHelper.isEmpty(unwatchedPromotions)) {
            Promotion promotion;
            boolean hasBeenWatched;
            do {
                promotion = !ListHelper.isEmpty(unwatchedPromotions) ? unwatchedPromotions.get(0) : null;
                if (promotion == null) {
                    return null;
                } else {
                    // Removing the head before the check means each pass looks at the next
                    // element, so the loop ends when the copy runs out.
                    unwatchedPromotions.remove(promotion);
                    hasBeenWatched = hasBeenWatched(promotion);
                    if (!hasBeenWatched) {
                        markWatched(promotion);
                        return promotion;
                    }
                }
            } while (hasBeenWatched);
        }
        return null;
    }

    /**
     * Example: [A, coin1, B, coin2] becomes [A, B, coin1], that is, all non-coinpack promotions in
     * order followed by only the first coinpack promotion.
     */
    private List<Promotion> filterCoinPackPromotions(List<Promotion> input) {
        List<Promotion> staticPromotions = Functional.filter(input, new Processor<Boolean, Promotion>() {
            @Override
            public Boolean process(Promotion object) {
                return !(object.isCoinpackPromotion());
            }
        });
        List<Promotion> coinpackPromotion = Functional.filter(input, new Processor<Boolean, Promotion>() {
            @Override
            public Boolean process(Promotion object) {
                return (object.isCoinpackPromotion());
            }
        });
        List<Promotion> result = new ArrayList<>(staticPromotions);
        if (!coinpackPromotion.isEmpty()) {
            result.add(coinpackPromotion.get(0));
        }
        return result;
    }

    private void sortPromotions(List<Promotion> promotions) {
        Collections.sort(promotions, new Comparator<Promotion>() {
            @Override
            public int compare(Promotion p1, Promotion p2) {
                return p1.isCoinpackPromotion() ? -1 : p2.isCoinpackPromotion() ? 1 : 0;
            }
        });
    }

    /**
     * Unlike the getters, this writes the filtered result back, so promotions rejected by the
     * filter are dropped from the stored list.
     */
    public void filterPromotions(Processor<Boolean, Promotion> filter) {
        List<Promotion> promotions = getPromotions();
        List<Promotion> filteredPromotions = Functional.filter(promotions != null ? new ArrayList<Promotion>(promotions) : null, filter);
        beginTransaction().set(PROMOTIONS, filteredPromotions).commit();
    }

    public List<Promotion> getMailboxMessages() {
        return getFilteredAndSortedPromotions(
                new Processor<Boolean, Promotion>() {
                    @Override
                    public Boolean process(Promotion object) {
                        return object.isMailboxPromotion();
                    }
                }
        );
    }

    /**
     * Counts mailbox messages whose id is not in the read set; isMailboxMessageRead reparses the
     * stored string for each message.
     */
    public int getUnreadMailboxMessageCount() {
        int count = 0;
        List<Promotion> messages = getMailboxMessages();
        for (Promotion message : messages) {
            if (!isMailboxMessageRead(message)) {
                ++count;
            }
        }

        return count;
    }

    protected Set<Integer> getReadMailboxMessages() {
        // Example: "3,7" gives {3, 7}. An empty string splits into one empty entry, which
        // convertStringToInteger skips, giving an empty set.
        String entryList = get(MAILBOX_READ, "");
        String[] entries = entryList.split(",");
        return convertStringToInteger(new HashSet<>(Arrays.asList(entries)));
    }

    /**
     * Drops read ids that match no current mailbox message, so the stored read list does not keep
     * ids of messages that are gone. Example: with read {3, 7} and current messages 7 and 9, id 3
     * is removed and "7" is stored.
     */
    public void cleanUpMailbox(List<Promotion> currentMailboxMessages) {
        Set<Integer> mailboxMessagesToDelete = new HashSet<>();
        Set<Integer> readMailboxMessages = getReadMailboxMessages();
        for (int id : readMailboxMessages) {
            boolean found = false;
            for (Promotion promotion : currentMailboxMessages) {
                if (promotion.getId() == id) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                mailboxMessagesToDelete.add(id);
            }
        }
        removeReadItems(mailboxMessagesToDelete);
    }

    public boolean isMailboxMessageRead(Promotion promotion) {
        Set<Integer> set = getReadMailboxMessages();
        return set.contains(promotion.getId());
    }

    /**
     * Read-modify-write of the stored string; adding an id that is already present leaves the set
     * unchanged.
     */
    public void setMailboxMessageRead(int promotionId) {
        Set<Integer> mailboxReadSet = getReadMailboxMessages();
        mailboxReadSet.add(promotionId);
        String mailboxReadString = convertIntegerSetToString(mailboxReadSet);
        beginTransaction().set(MAILBOX_READ, mailboxReadString).commit();
    }

    private Set<Integer> convertStringToInteger(Set<String> strings) {
        Set<Integer> integers = new HashSet<>(strings.size());
        for (String s : strings) {
            if (!s.isEmpty()) {
                // Integer.parseInt throws NumberFormatException for any non-empty entry that is
                // not a number.
                integers.add(Integer.parseInt(s));
            }
        }
        return integers;
    }

    private void removeReadItems(Set<Integer> itemsToRemove) {
        synchronized (this) {
            Set<Integer> mailboxMessages = getReadMailboxMessages();
            for (int deletedMessageId : itemsToRemove) {
                mailboxMessages.remove(deletedMessageId);
            }
            String mailboxReadString = convertIntegerSetToString(mailboxMessages);
            beginTransaction().set(MAILBOX_READ, mailboxReadString).commit();
        }
    }

    private void markWatched(Promotion promotion) {
        // Watched ids are kept in a set under WATCHED_PROMOTIONS, which is registered with add
        // rather than addPersistent.
        Set<Integer> watchedePromotions = get(WATCHED_PROMOTIONS, new HashSet<Integer>());
        watchedePromotions.add(promotion.getId());
        beginTransaction().set(WATCHED_PROMOTIONS, watchedePromotions).commit();
    }

    private String convertIntegerSetToString(Set<Integer> integerSet) {
        return convertArrayToCsv(integerSet.toArray(new Integer[0]));
    }

    /**
     * Example: [3, 7] gives "3,7", and an empty array gives "", which getReadMailboxMessages reads
     * back as an empty set; entry order follows the HashSet iteration.
     */
    private String convertArrayToCsv(Integer[] array) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; ++i) {
            sb.append(array[i]);
            if (i != array.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    private boolean hasBeenWatched(Promotion promotion) {
        Set<Integer> watchedePromotions = get(WATCHED_PROMOTIONS);
        // A null set means nothing has been marked watched yet.
        if (watchedePromotions == null) {
            return false;
        } else {
            return watchedePromotions.contains(promotion.getId());
        }
    }
}
