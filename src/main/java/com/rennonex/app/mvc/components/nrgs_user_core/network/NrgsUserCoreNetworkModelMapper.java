/*
 * Copies NRGS network responses into a UserModel through static save methods. Most public save
 * methods ignore a null response and return false; otherwise they write the fields the response
 * carries and return true. The personal-settings and geo-country methods return nothing. The
 * user-state mapper hands its nested balance, currency and geo-IP country blocks to helper
 * methods, and each helper skips a null block. No state is kept between calls; the caller supplies
 * the model to update.
 */
package com.rennonex.app.mvc.components.nrgs_user_core.network;

import com.rennonex.app.mvc.components.interfaces.user.models.NotificationData;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.network.nrgs.calls.AuthAutologinResponse;
import com.rennonex.network.nrgs.calls.AuthLoginResponse;
import com.rennonex.network.nrgs.calls.NotificationsGetResponse;
import com.rennonex.network.nrgs.calls.PersonalSettingsGetResponse;
import com.rennonex.network.nrgs.calls.UserStateResponse;
import com.rennonex.network.nrgs.calls.XpLevelDetailsResponse;
import com.rennonex.network.nrgs.types.BalanceInfo;
import com.rennonex.network.nrgs.types.CountryInfo;
import com.rennonex.network.nrgs.types.CurrencyInfo;
import com.rennonex.network.nrgs.types.Notification;
import com.rennonex.network.nrgs.types.UserStateCategory;

import java.util.Vector;

public class NrgsUserCoreNetworkModelMapper
{

    /**
     * Only the autologin token is taken from a login response; every other field in it is left
     * unused.
     */
    public static boolean saveLoginResponse(AuthLoginResponse authLoginResponse, UserModel userModel)
    {
        if (authLoginResponse != null)
        {
            userModel.setAutologinToken(authLoginResponse.autoLoginToken);
            return true;
        }
        return false;
    }

    /**
     * Works the same as saveLoginResponse, but for an autologin response: the token it carries is
     * passed to setAutologinToken.
     */
    public static boolean saveAutologinResponse(AuthAutologinResponse response, UserModel userModel)
    {
        if (response != null)
        {
            userModel.setAutologinToken(response.autoLoginToken);
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the whole notification list from the response. A response whose notifications array
     * is null still counts as success and stores an empty array. Two notifications, for example,
     * yield a two-element array in the order the server sent them.
     */
    public static boolean saveNotificationsGetResponse(NotificationsGetResponse response, UserModel userModel)
    {
        if (response != null)
        {
            Vector<NotificationData> vector = new Vector<NotificationData>();
            if (response.notifications != null)
            {
                for (Notification notification : response.notifications)
                {
                    // Each server Notification is copied field by field into an app-side
                    // NotificationData.
                    vector.add(new NotificationData(notification.notificationId, notification.notificationType, notification.notificationMessage,
                            notification.notificationDate, notification.parameters));
                }
            }
            // The array is sized to the vector, so toArray fills this array rather than allocating
            // another.
            userModel.setNotificationsList(vector.toArray(new NotificationData[vector.size()]));
            return true;
        }
        return false;
    }

    /**
     * Maps the level, XP and bet limits for the current and next level. Optional sub-objects and
     * boxed bet values are applied only when present, so a missing value means this call never
     * touches the matching model field.
     */
    public static boolean saveXpResponse(XpLevelDetailsResponse response, UserModel userModel)
    {
        if (response != null)
        {

            // The current XP numbers are stored only when setLevel returns true. When it returns
            // false, the XP values from this response are skipped, while everything below is still
            // applied.
            if (userModel.setLevel(response.currentLevel))
            {
                userModel.setUserXPInfo(response.currentLevelXP, response.currentLevelMaxXP);
            }

            userModel.setNextLevelMaxXP(response.nextLevelMaxXP);

            if (response.currentLevelBetSettings != null)
            {
                if (response.currentLevelBetSettings.defaultBet != null)
                    userModel.setDefaultBetValue(response.currentLevelBetSettings.defaultBet);
                if (response.currentLevelBetSettings.minBet != null)
                    userModel.setMinBetValue(response.currentLevelBetSettings.minBet);
                if (response.currentLevelBetSettings.maxBet != null)
                    userModel.setMaxBetValue(response.currentLevelBetSettings.maxBet);
            }
            if (response.nextLevelBetSettings != null)
            {
                if (response.nextLevelBetSettings.defaultBet != null)
                    userModel.setNextLevelDefaultBetValue(response.nextLevelBetSettings.defaultBet);
                if (response.nextLevelBetSettings.minBet != null)
                    userModel.setNextLevelMinBetValue(response.nextLevelBetSettings.minBet);
                if (response.nextLevelBetSettings.maxBet != null)
                    userModel.setNextLevelMaxBetValue(response.nextLevelBetSettings.maxBet);
            }
            if (response.rewardFactor != null)
                userModel.setRewardFactor(response.rewardFactor);

            // Unlike rewardFactor above, the level-up bonus is passed on without a null check.
            userModel.setLevelUpBonus(response.levelUpBonus);
            return true;
        }
        return false;
    }

    /**
     * This overload always refreshes the balance as well.
     */
    public static boolean saveUserStateResponse(UserStateResponse userStateResponse, UserModel userModel)
    {
        return saveUserStateResponse(userStateResponse, userModel, true);
    }

    /**
     * Each scoped block compares the model's current value with the response value. It calls the
     * setter only when the two differ or nothing is stored yet, so unchanged fields cause no
     * setter calls. Pass refreshBalance as false to keep the stored balance while still updating
     * profile, currency and geo-IP country data.
     */
    public static boolean saveUserStateResponse(UserStateResponse userStateResponse, UserModel userModel, boolean refreshBalance)
    {
        if (userStateResponse != null)
        {
            {
                String currentValue = userModel.getUserId();
                String newValue = userStateResponse.userId;
                // A null stored id always triggers the set, even when the response id is also
                // null. For example, stored "a" against response "b" sets "b", while stored "a"
                // against "a" does nothing.
                if (currentValue == null || !currentValue.equals(newValue)) userModel.setUserId(userStateResponse.userId);
            }

            {
                String currentValue = userModel.getNickname();
                String newValue = userStateResponse.nickName;
                if (currentValue == null || !currentValue.equals(newValue)) userModel.setNickname(userStateResponse.nickName);
            }

            {
                Boolean currentValue = userModel.isRealMoneyPlayer();
                Boolean newValue = userStateResponse.isRealMoneyPlayer;
                if (currentValue == null || currentValue != newValue) userModel.setIsRealMoneyPlayer(userStateResponse.isRealMoneyPlayer);
            }

            {
                Integer currentValue = userModel.getLevelPoints();
                Integer newValue = userStateResponse.levelPoints;
                if (currentValue == null || !currentValue.equals(newValue)) userModel.setLevelPoints(userStateResponse.levelPoints);
            }

            {
                String currentValue = userModel.getLastLoginSuccess();
                String newValue = userStateResponse.lastLoginSuccess;
                if (currentValue == null || !currentValue.equals(newValue)) userModel.setLastLoginSuccess(userStateResponse.lastLoginSuccess);
            }

            {
                String currentValue = userModel.getLanguageCode();
                String newValue = userStateResponse.languageCode;
                if (currentValue == null || !currentValue.equals(newValue)) userModel.setLanguageCode(userStateResponse.languageCode);
            }

            {
                Boolean currentValue = userModel.getHasConfirmedEmail();
                Boolean newValue = userStateResponse.hasConfirmedEmail;
                if (currentValue == null || currentValue != newValue) userModel.setHasConfirmedEmail(userStateResponse.hasConfirmedEmail);
            }

            {
                String currentValue = userModel.getDocumentState();
                String newValue = userStateResponse.documentState;
                if (currentValue == null || !currentValue.equals(newValue)) userModel.setDocumentState(userStateResponse.documentState);
            }

            {
                Boolean currentValue = userModel.isSecurityAnswerSet();
                Boolean newValue = userStateResponse.isSecurityAnswerSet;
                if (currentValue == null || currentValue != newValue) userModel.setIsSecurityAnswerSet(userStateResponse.isSecurityAnswerSet);
            }

            {
                // The state arrives as a UserStateCategory and is stored in its toString form; a
                // null state maps to null.
                String currentValue = userModel.getState();
                UserStateCategory newStateResponse = userStateResponse.state;
                String newValue = null;
                if (newStateResponse != null)
                {
                    newValue = newStateResponse.toString();
                }
                // Here a null new value also forces the set, so a missing state in the response
                // passes null to setState instead of being skipped.
                if (currentValue == null || newValue == null || !currentValue.equals(newValue)) userModel.setState(newValue);
            }

            {
                String currentValue = userModel.getStateReason();
                String newValue = userStateResponse.stateReason;
                if (currentValue == null || !currentValue.equals(newValue)) userModel.setStateReason(userStateResponse.stateReason);
            }

            {
                Boolean currentValue = userModel.isBirthDayProvided();
                Boolean newValue = userStateResponse.isBirthDayProvided;
                if (currentValue == null || currentValue != newValue) userModel.setIsBirthDayProvided(userStateResponse.isBirthDayProvided);
            }

            // The balance is written only when asked for; currency and geo-IP country below are
            // always applied when present.
            if (refreshBalance)
            {
                saveBalanceInfo(userModel, userStateResponse.balanceInfo);
            }
            saveCurrencyInfo(userModel, userStateResponse.currencyInfo);
            saveGeoIpCountryInfo(userModel, userStateResponse.geoIpCountryInfo);
            return true;
        }
        return false;
    }

    /**
     * All four balance figures are written together, or none of them if the block is null.
     */
    private static void saveBalanceInfo(UserModel userModel, BalanceInfo balanceInfo)
    {
        if (balanceInfo != null)
        {
            userModel.setRealMoney(balanceInfo.realMoney);
            userModel.setFunMoney(balanceInfo.funMoney);
            userModel.setBonusMoney(balanceInfo.bonusMoney);
            userModel.setTotalMoney(balanceInfo.totalMoney);
        }
    }

    private static void saveCurrencyInfo(UserModel userModel, CurrencyInfo currencyInfo)
    {
        if (currencyInfo != null)
        {
            userModel.setCurrencyCode(currencyInfo.code);
            userModel.setCurrencyName(currencyInfo.name);
            userModel.setCurrencySymbol(currencyInfo.symbol);
        }
    }

    /**
     * Unlike the balance and currency helpers, this one is public and can be called directly. Here
     * the country name goes to setCountry, while savePersonalSettingsGetResponse uses
     * setCountryName.
     */
    public static void saveGeoIpCountryInfo(UserModel userModel, CountryInfo countryInfo)
    {
        if (countryInfo != null)
        {
            userModel.setCountryCode(countryInfo.code);
            userModel.setCountry(countryInfo.name);
            userModel.setCountryISO3code(countryInfo.iso3Code);
            userModel.setMinAgeToRegister(countryInfo.minAgeToRegister);
            userModel.setMinAgeNoParentalConsent(countryInfo.minAgeNoParentalConsent);
            userModel.setPhoneCallCode(countryInfo.phoneCallCode);
        }
    }


    /**
     * Copies personal profile fields straight from the response with no null checks on single
     * fields, so null values are passed to the setters as they are. Nothing is returned, so
     * callers cannot tell a null response from a handled one.
     */
    public static void savePersonalSettingsGetResponse(PersonalSettingsGetResponse response, UserModel userModel)
    {
        if (response != null)
        {
            userModel.setFirstname(response.firstName);
            userModel.setLastname(response.lastName);
            userModel.setBirthday(response.birthDay);
            userModel.setIsMale(response.isMale);
            userModel.setIsReceivingNewsletterSms(response.newsLetterSMS);
            userModel.setIsReceivingNewsletterSnailMail(response.newsLetterSnailMail);
            // The country code and name are set only when the nested country block exists.
            if (response.countryInfo != null)
            {
                userModel.setCountryCode(response.countryInfo.code);
                userModel.setCountryName(response.countryInfo.name);
            }
            userModel.setZipCode(response.postalZip);
            userModel.setCity(response.city);
            userModel.setStreet(response.street);
            userModel.setParentConsent(response.parentalConsent);
            userModel.setPhoneNumber(response.phoneNumber);
            userModel.setPhonePrefix(response.phonePrefix);
            userModel.setRegistrationDate(response.registrationDate);
        }
    }
}
