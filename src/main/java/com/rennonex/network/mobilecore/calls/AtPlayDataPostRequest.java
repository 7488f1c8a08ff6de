/*
 * Builds the POST for the AtPlayData method: AtPlayHelper turns the calls, token, filters and
 * language into request data, which is serialized to JSON and set as the body.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.util.JSON;
import com.rennonex.network.mobilecore.AtPlayHelper;
import com.rennonex.network.mobilecore.types.ChallengeFilter;
import com.rennonex.network.mobilecore.types.LeaderBoardsFilter;

import java.util.List;

public class AtPlayDataPostRequest extends BasicPostRequest {

   private static final String METHOD = "AtPlayData";
   
   public AtPlayDataPostRequest(List<AtPlayDataCall> calls, String externalPlayerToken, Integer csType,
         List<ChallengeFilter> challengeFilters, List<LeaderBoardsFilter> leaderBoardFilters, String language) {
      super(METHOD, null);
      // This goes through BasicPostRequest's setBody override, which also sets the JSON content
      // type and the UTF-8 byte length headers.
      setBody(JSON.serialize(AtPlayHelper.getAtPlayRequestData(calls, externalPlayerToken, csType, challengeFilters,
            leaderBoardFilters, language)));
      setExcludeLanguage(true);
   }

}
