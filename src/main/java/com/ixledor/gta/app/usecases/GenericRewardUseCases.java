/*
 * Builds Funcs that fetch and claim generic rewards from the mobile core backend. Each Func sends
 * its request only when called. It resolves on code 200 with a valid reward or a SUCCESS claim
 * result; otherwise it rejects with the raw response and a message taken from the response or,
 * failing that, from the result handler for the code. String user ids are parsed to int, with -1
 * as the result when parsing fails. The batch claim builder submits one claim Func per non-null
 * reference id.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.async.Func;
import com.rennonex.network.mobilecore.MobileCore;
import com.rennonex.network.mobilecore.calls.GenericRewardClaimPostResponse;
import com.rennonex.network.mobilecore.calls.GenericRewardGetResponse;
import com.rennonex.network.mobilecore.types.ClaimResult;
import com.rennonex.network.mobilecore.types.GenericReward;

import java.util.ArrayList;
import java.util.List;

public class GenericRewardUseCases {


    public static final String REWARD_TYPE_CHALLENGE_MILESTONE = "ChallengeMilestone";
    public static final String REWARD_TYPE_RACES_SCORE = "RacesV2";

    /**
     * A reward counts as valid when it is non-null, has a nonzero userId and has a non-empty
     * rewardType; no other fields are checked.
     */
    private static boolean isValid(GenericReward genericReward) {
        return genericReward != null
                && genericReward.userId != 0
                && genericReward.rewardType != null
                && !genericReward.rewardType.isEmpty();
    }
    
    /**
     * Null or non-numeric input returns -1 and that value is still sent as the user id. For
     * example, "123" gives 123, while "abc" or null gives -1.
     */
    private static int parseIntUserId(String userId) {
        int _userId = -1;
        try { _userId = Integer.parseInt(userId); } catch (NumberFormatException ex) {}
        return _userId;
    }
    
    public static Func<Object, GenericReward> getGenericRewardGetFunc(final AppContext appContext, final long referenceId, final String userId, final long nrgsBonusId) {
        
        // The mobile core and the result handler are captured when the Func is built, not when it
        // is called.
        final MobileCore mobileCore = appContext.getMobileCore();
        final IResponseResultHandler responseResultHandler = appContext.getMobileCoreResponseResultHandler();
        return new Func<Object, GenericReward>() {

            @Override
            public void call(Object args) {
                mobileCore.genericRewardGet(referenceId, parseIntUserId(userId), nrgsBonusId, new INetworkResponseHandler() {

                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        int responseCode = response.getResponseCode();
                        String message = null;

                        if (response instanceof GenericRewardGetResponse) {
                            GenericRewardGetResponse genericRewardGetResponse = (GenericRewardGetResponse)response;
                            // A 200 response carrying an invalid reward still rejects, using the
                            // response's own message.
                            if (responseCode == 200 && isValid(genericRewardGetResponse.genericReward)) {
                                resolve(genericRewardGetResponse.genericReward);
                                return;
                            }

                            message = genericRewardGetResponse.getMessage();
                        }

                        // Missing error message
                        if (message == null) message = responseResultHandler.getMessage(responseCode, GenericRewardUseCases.class);

                        reject(response, message);
                    }
                }, null);
            }
        };
    }    

    public static Func<Object, Object[]> getGenericRewardsClaimFunc(final AppContext appContext, final List<Long> referenceIds, final String userId) {
        
        // A null list resolves with null rather than an empty array, and so does a list holding
        // only nulls.
        if (referenceIds == null) return Func.createResolvedFunc(null);
        
        // The user id is parsed once and shared by every claim Func in the batch.
        int userIdInt = parseIntUserId(userId);
        
        final List<Func<Object, ClaimResult>> funcList = new ArrayList<Func<Object, ClaimResult>>();
        
        for (Long referenceId : referenceIds) {
            if (referenceId == null) continue;
            funcList.add(getGenericRewardClaimFunc(appContext, referenceId, userIdInt));
        }

        if (funcList.isEmpty()) return Func.createResolvedFunc(null);
        
        // The Funcs are submitted together and their results arrive as an Object[].
        return Func.submit(funcList.toArray(new Func[0]));
    }
    
    
    public static Func<Object, ClaimResult> getGenericRewardClaimFunc(final AppContext appContext, final long referenceId, final String userId) {
        return getGenericRewardClaimFunc(appContext, referenceId, parseIntUserId(userId));
    }        
    
    private static Func<Object, ClaimResult> getGenericRewardClaimFunc(final AppContext appContext, final long referenceId, final int userId) {
        
        final MobileCore mobileCore = appContext.getMobileCore();
        final IResponseResultHandler responseResultHandler = appContext.getMobileCoreResponseResultHandler();
        return new Func<Object, ClaimResult>() {

            @Override
            public void call(Object args) {
                mobileCore.genericRewardClaimPost(referenceId, userId, new INetworkResponseHandler() {

                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        int responseCode = response.getResponseCode();
                        String message = null;

                        if (response instanceof GenericRewardClaimPostResponse) {
                            GenericRewardClaimPostResponse genericRewardClaimPostResponse = (GenericRewardClaimPostResponse)response;
                            // A 200 code alone is not enough; the claim result must also equal
                            // ClaimResult.SUCCESS.
                            if (responseCode == 200 && ClaimResult.SUCCESS.equals(genericRewardClaimPostResponse.result)) {
                                resolve(genericRewardClaimPostResponse.result);
                                return;
                            }

                            message = genericRewardClaimPostResponse.getMessage();
                        }

                        // Missing error message
                        if (message == null) message = responseResultHandler.getMessage(responseCode, GenericRewardUseCases.class);

                        reject(response, message);
                    }
                }, null);
            }
        };
    }    

}
