/*
 * Turns CRM network responses into Promotion objects and stores them in PromotionsModel.
 * savePromotions dispatches on the response type. A banner campaign response replaces the list
 * with every campaign whose placeholders fit the location prefix, flags the first popup and
 * carries over any quest promotion already in the model. A bonus response replaces the list with
 * qualifying quest campaigns only.
 */
package com.rennonex.app.mvc.components.promotion.network;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.promotion.models.Promotion;
import com.rennonex.app.mvc.components.promotion.models.PromotionsModel;
import com.rennonex.network.crm.calls.BannerCampaignV3GetResponse;
import com.rennonex.network.crm.calls.BonusGetResponse;
import com.rennonex.network.crm.types.Campaign;
import com.rennonex.network.crm.types.CampaignType;

import java.util.ArrayList;
import java.util.List;

public class PromotionNetworkModelMapper {

    /**
     * Handles the promotion / quest network results and sets those to the promotions model
     *
     * @param response        Network response
     * @param promotionModels Promotion component giving access to the models
     * @return true if the response was saved, false otherwise
     */
    public static boolean savePromotions(IResponse response, ComponentPromotion promotionModels) {
        // Nothing is stored and false is returned when the component has no promotions model or
        // the response is neither of the two handled types.
        if (promotionModels.getModels().getPromotionsModel() != null) {
            if (response instanceof BannerCampaignV3GetResponse) {
                return savePromotions((BannerCampaignV3GetResponse) response, promotionModels);
            } else if (response instanceof BonusGetResponse) {
                return saveQuests((BonusGetResponse) response, promotionModels.getModels().getPromotionsModel(), promotionModels.getCampaignLocationPrefix());
            }
        }
        return false;
    }

    /**
     * Saves the received quests object from the network in the PromotionsModel
     *
     * @param response        Response containing the quests
     * @param promotionsModel Model for saving the quests
     * @return true if the quests were saved, false if the response has no campaigns
     */
    private static boolean saveQuests(BonusGetResponse response, PromotionsModel promotionsModel, String campaignLocationPrefix) {
        if (response.campaigns == null) {
            return false;
        }
        List<Promotion> promotions = new ArrayList<>();
        for (Campaign campaign : response.campaigns) {
            // Only QUEST_FILTER campaigns with at least one game are kept. Any other promotions in
            // the model are replaced, and true is returned even when no quest qualifies.
            if (campaign.type == CampaignType.QUEST_FILTER && campaign.games != null && !campaign.games.isEmpty()) {
                if (isAtLeastOnePrefixSupported(campaign, campaignLocationPrefix)) {
                    promotions.add(Promotion.createCrmPromotion(campaign, campaignLocationPrefix));
                }
            }
        }
        promotionsModel.setPromotions(promotions);
        return true;
    }

    private static boolean savePromotions(BannerCampaignV3GetResponse response, ComponentPromotion promotionModels) {
        List<Promotion> promotionList = new ArrayList<>();
        if (response.campaigns == null) {
            return false;
        }
        for (Campaign campaign : response.campaigns) {
            if (isAtLeastOnePrefixSupported(campaign, promotionModels.getCampaignLocationPrefix())) {
                promotionList.add(Promotion.createCrmPromotion(campaign, promotionModels.getCampaignLocationPrefix()));
            }
        }
        PromotionsModel promotionsModel = promotionModels.getModels().getPromotionsModel();

        if (!promotionList.isEmpty()) {
            // Only the first popup promotion in campaign order gets the first-promotion flag;
            // later popups are left as created.
            boolean alreadyContainsOneFirst = false;
            for (Promotion promotion : promotionList) {
                if (promotion.isPopupPromotion() && !alreadyContainsOneFirst) {
                    alreadyContainsOneFirst = true;
                    promotion.setFirstPromotion(true);
                }
            }
        }
        // The quest promotion must be read before setPromotions below replaces the list; otherwise
        // it would be lost whenever banner campaigns arrive.
        Promotion existingQuestPromotion = promotionsModel.getQuestPromotion();
        promotionList = addQuestPromotion(existingQuestPromotion, promotionList);

        promotionsModel.setPromotions(promotionList);
        return true;
    }

    // Placeholders look like "balanceType#placeholder"; the balance type is compared
    // with the part of the location prefix after the first ','.
    static boolean isAtLeastOnePrefixSupported(Campaign campaign, String campaignLocationPrefixWithBalanceType) {
        // A campaign with no placeholders, or a missing or empty prefix, counts as supported.
        if (campaign == null || campaign.bannerPlaceholders == null || campaign.bannerPlaceholders.isEmpty()) {
            return true;
        }
        if (campaignLocationPrefixWithBalanceType == null || campaignLocationPrefixWithBalanceType.isEmpty()) {
            return true;
        }
        String[] bannerPlaceholders = campaign.bannerPlaceholders.split(",");
        boolean supported = false;
        for (String placeholder : bannerPlaceholders) {
            placeholder = placeholder.trim();
            int index = placeholder.indexOf('#');
            if (index > 0) {
                String balanceType = placeholder.substring(0, index);
                // Example: prefix "lobby,coins" yields "coins", so "COINS#top" matches ignoring
                // case. For a prefix without ',', indexOf gives -1, so the whole prefix is
                // compared.
                String balanceTypeFromPrefix = campaignLocationPrefixWithBalanceType.substring(campaignLocationPrefixWithBalanceType.indexOf(',') + 1);
                supported = balanceType.equalsIgnoreCase(balanceTypeFromPrefix);
                if (supported) {
                    return true;
                }
            } else {
                // A placeholder with no '#', or with '#' at position 0, carries no balance type
                // and makes the campaign supported at once.
                return true;
            }
        }
        return supported;
    }

    /**
     * Strips the balance-type part from each placeholder and removes duplicates, keeping
     * first-seen order. Example: "coins#top, gems#top,side" becomes "top,side".
     */
    static void removeLocationPrefixes(Campaign campaign) {
        if (campaign.bannerPlaceholders == null) {
            return;
        }
        String[] bannerPlaceholders = campaign.bannerPlaceholders.split(",");
        ArrayList<String> cleanedUpPlaceholders = new ArrayList<>();
        for (String placeholder : bannerPlaceholders) {
            int index = placeholder.indexOf('#');
            if (index >= 0) {
                placeholder = placeholder.substring(index + 1);
            }
            placeholder = placeholder.trim();
            if (!cleanedUpPlaceholders.contains(placeholder)) {
                cleanedUpPlaceholders.add(placeholder);
            }
        }
        if (cleanedUpPlaceholders.size() > 0) {
            StringBuilder tempString = new StringBuilder();
            for (String cleanedUpPlaceholder : cleanedUpPlaceholders) {
                // Each entry is written with a leading ',', and substring(1) then drops the first
                // one.
                tempString.append(",").append(cleanedUpPlaceholder);
            }
            campaign.bannerPlaceholders = tempString.substring(1);
        }
    }

    /**
     * If the incoming list already has a promotion with the quest's id, that entry takes the
     * stored quest's games; otherwise the stored quest is appended at the end.
     */
    private static List<Promotion> addQuestPromotion(Promotion existingQuestPromotion, List<Promotion> promotionList) {
        if (existingQuestPromotion == null) {
            return promotionList;
        }
        int index = containsId(promotionList, existingQuestPromotion);
        if (index > -1) {
            promotionList.get(index).setGames(existingQuestPromotion.getGames());
        } else {
            promotionList.add(existingQuestPromotion);
        }
        return promotionList;
    }

    /**
     * Matches on id alone and returns the index of the first match, or -1 when there is none.
     */
    private static int containsId(List<Promotion> list, Promotion p) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == p.getId()) {
                return i;
            }
        }
        return -1;
    }

}
