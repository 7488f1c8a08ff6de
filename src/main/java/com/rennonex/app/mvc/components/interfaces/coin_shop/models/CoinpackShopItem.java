/*
 * Models a coin pack offer with its total credits, bonus percentage, VIP benefit percentage,
 * badge, promotion id and campaign action id. The main constructor derives base credits by taking
 * the bonus and VIP percentages back out of the total. calculateAndSetBadges sorts a list of packs
 * in place by credits per unit of price, highest first. It then gives starter and most-popular
 * badges by pack name, and the best-value badge to the first pack after sorting. A nested
 * comparator does the ordering and reads existing badges only to break ties.
 */
package com.rennonex.app.mvc.components.interfaces.coin_shop.models;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CoinpackShopItem extends ShopItem
{
    /**
     * Badge keys: the is... checks compare _badge to them ignoring case, while
     * calculateAndSetBadges stores them exactly as written here.
     */
    static final String BADGE_MOST_POPULAR = "mostPopular";
    static final String BADGE_STARTER_PACKAGE = "starterPackage";
    static final String BADGE_BEST_VALUE = "bestValue";

    private final Double _totalCredits;
    /**
     * Starts at zero, but the main constructor overwrites it through updateBaseCredits; the copy
     * constructor copies it instead of recomputing.
     */
    private Double _baseCredits = 0d;
    private final Double _percentage;
    private final Integer _vipBenefitPercentage;
    private String _badge;
    private final int _promotionId;
    private final Integer _campaignActionId;

    /**
     * Copies every field of this class after ShopItem copies its own, so a copy keeps the source's
     * badge and base credits unchanged.
     */
    public CoinpackShopItem(CoinpackShopItem other)
    {
        super(other);
        _totalCredits = other._totalCredits;
        _baseCredits = other._baseCredits;
        _percentage = other._percentage;
        _badge = other._badge;
        _promotionId = other._promotionId;
        _campaignActionId = other._campaignActionId;
        _vipBenefitPercentage = other._vipBenefitPercentage;
    }

    public CoinpackShopItem(
            String name, Double totalCredits, String identifier, Double percentage, String badge, int promotionId,
            Integer campaignActionId, Integer vipBenefitPercentage)
    {
        super(name, identifier);
        _totalCredits = totalCredits;
        _percentage = percentage;
        _vipBenefitPercentage = vipBenefitPercentage;
        _badge = badge;
        _promotionId = promotionId;
        _campaignActionId = campaignActionId;

        // Must run after the assignments above, since it reads the total, the bonus percentage and
        // the VIP percentage.
        updateBaseCredits();
    }

    public int getPromotionId()
    {
        return _promotionId;
    }

    public Integer getCampaignActionId()
    {
        return _campaignActionId;
    }

    /**
     * Divides the total by one plus the combined bonus. For example, a total of 1200 with a 20
     * percent bonus and a 10 percent VIP benefit gives 1200 * 100 / 130, about 923.08. A null
     * total counts as 0, and a null bonus makes the base equal to the total.
     */
    private void updateBaseCredits()
    {
        double totalCredits = _totalCredits == null ? 0d : _totalCredits;
        // the VIP benefit only counts when a bonus percentage is set
        double bonusPercentage = 0d;
        if (_percentage != null)
        {
            bonusPercentage = _percentage + (_vipBenefitPercentage == null ? 0 : _vipBenefitPercentage);
        }

        _baseCredits = totalCredits * 100 / (bonusPercentage + 100);
    }

    public Double getBaseCredits()
    {
        return _baseCredits;
    }

    /**
     * Credits per unit of price, used for sorting; e.g. 1000 credits at 4.99 gives about 200.4. A
     * null or zero price returns 0, so an unpriced pack sorts after every priced pack with
     * positive credits.
     */
    private double getCreditsToPriceRatio()
    {
        double totalCredits = getTotalCredits();
        double price = 0.0d;
        if (_price != null && _price != 0.0d)
        {
            price = _price;
        }

        if (price == 0.0d)
        {
            return 0.0d;
        }

        return totalCredits / price;
    }

    public void setBadge(String badge)
    {
        _badge = badge;
    }

    public String getBadge()
    {
        return _badge;
    }

    public Double getPercentage()
    {
        return _percentage;
    }

    /**
     * Unboxes _totalCredits, so it throws NullPointerException when the pack was built with a null
     * total. getCreditsToPriceRatio, and so sorting, calls it.
     */
    public double getTotalCredits()
    {
        return _totalCredits;
    }

    @Override
    public String toString()
    {
        return "Coinpack{" +
                "_name='" + _name + '\'' +
                ", _totalCredits=" + _totalCredits +
                ", _baseCredits=" + _baseCredits +
                ", _identifier='" + _identifier + '\'' +
                ", _percentage=" + _percentage +
                ", _formattedPrice='" + _formattedPrice + '\'' +
                ", _price=" + _price +
                ", _currencyCode='" + _currencyCode + '\'' +
                ", _badge='" + _badge + '\'' +
                ", _promotionId=" + _promotionId +
                ", _campaignActionId=" + _campaignActionId +
                ", _vipBenefitPercentage=" + _vipBenefitPercentage +
                ", _vipPoints=" + _vipPoints +
                ", _vipLevelAfterPurchase=" + _vipLevelAfterPurchase +
                '}';
    }

    public boolean isBestValue()
    {
        return _badge != null && _badge.equalsIgnoreCase(BADGE_BEST_VALUE);
    }

    @SuppressWarnings("unused")
    public boolean isMostPopular()
    {
        return _badge != null && _badge.equalsIgnoreCase(BADGE_MOST_POPULAR);
    }

    @SuppressWarnings("unused")
    public boolean isStarterPackage()
    {
        return _badge != null && _badge.equalsIgnoreCase(BADGE_STARTER_PACKAGE);
    }

    /**
     * Returns the same list it was given, sorted in place; null or empty input comes back
     * untouched. Sorting runs before badges are cleared, because the comparator uses any existing
     * best-value badge to break ratio ties. Each pack then loses its badge and gets the starter
     * badge if named exactly xxs, or the most-popular badge if named m.
     */
    public static List<CoinpackShopItem> calculateAndSetBadges(List<CoinpackShopItem> items)
    {
        if (items != null && items.size() > 0)
        {
            Collections.sort(items, new CoinPackComparator());

            int size = items.size();
            for (int i = 0; i < size; i++)
            {
                CoinpackShopItem item = items.get(i);

                item.setBadge(null);
                if (item.getName().equals("xxs"))
                {
                    item.setBadge(BADGE_STARTER_PACKAGE);
                }
                else if (item.getName().equals("m"))
                {
                    item.setBadge(BADGE_MOST_POPULAR);
                }
            }

            // The first pack has the highest credits-to-price ratio, so it gets the best-value
            // badge and loses any name-based badge; if pack m is cheapest per credit, it ends up
            // best value, not most popular.
            CoinpackShopItem bestItem = items.get(0);
            bestItem.setBadge(BADGE_BEST_VALUE);
        }

        return items;
    }

    /**
     * Reads a null VIP benefit as 0.
     */
    public int getVIPBenefitPercentage()
    {
        return _vipBenefitPercentage != null ? _vipBenefitPercentage : 0;
    }

    /**
     * Orders by ratio, higher first. On equal ratios, a pack already badged best value goes first.
     * It returns 0 when neither or both packs carry that badge, and when either side is null.
     */
    private static class CoinPackComparator implements Comparator<CoinpackShopItem>
    {
        @Override
        public int compare(CoinpackShopItem lhs, CoinpackShopItem rhs)
        {
            if (lhs != null && rhs != null)
            {
                double lhsRatio = lhs.getCreditsToPriceRatio();
                double rhsRatio = rhs.getCreditsToPriceRatio();

                if (lhsRatio < rhsRatio)
                {
                    return 1;
                }
                else if (lhsRatio > rhsRatio)
                {
                    return -1;
                }
                else
                {
                    if (lhs.isBestValue())
                    {
                        return -1;
                    }
                    else if(rhs.isBestValue())
                    {
                        return 1;
                    }
                }
            }

            return 0;
        }
    }

    /**
     * Adds this class's fields to ShopItem's equality check; since _badge takes part, setting a
     * badge changes equals and hashCode for a pack already held in a hash-based collection.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof CoinpackShopItem))
            return false;
        if (!super.equals(o))
            return false;

        CoinpackShopItem that = (CoinpackShopItem) o;

        if (_promotionId != that._promotionId)
            return false;
        if (_campaignActionId != null ?
                !_campaignActionId.equals(that._campaignActionId) : that._campaignActionId != null) return false;
        if (_totalCredits != null ? !_totalCredits.equals(that._totalCredits) : that._totalCredits != null)
            return false;
        if (_baseCredits != null ? !_baseCredits.equals(that._baseCredits) : that._baseCredits != null)
            return false;
        if (_percentage != null ? !_percentage.equals(that._percentage) : that._percentage != null)
            return false;
        if (_badge != null ? !_badge.equals(that._badge) : that._badge != null)
            return false;
        return _vipBenefitPercentage != null ?
                _vipBenefitPercentage.equals(that._vipBenefitPercentage) :
                that._vipBenefitPercentage == null;

    }

    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        result = 31 * result + (_totalCredits != null ? _totalCredits.hashCode() : 0);
        result = 31 * result + (_baseCredits != null ? _baseCredits.hashCode() : 0);
        result = 31 * result + (_percentage != null ? _percentage.hashCode() : 0);
        result = 31 * result + (_badge != null ? _badge.hashCode() : 0);
        result = 31 * result + _promotionId;
        result = 31 * result + (_campaignActionId != null ? _campaignActionId.hashCode() : 0);
        result = 31 * result + (_vipBenefitPercentage != null ? _vipBenefitPercentage.hashCode() : 0);
        return result;
    }
}
