/*
 * Names the AtPlayData sub-calls. Each carries a response key, which is its own constant name
 * unless one is given, so LeaderBoard maps to "LeaderBoards".
 */
package com.rennonex.network.mobilecore.calls;

public enum AtPlayDataCall {
   Challenges, 
   ChallengesV2, 
   ChallengeTasksDetails, 
   ChallengeGamesDetails, 
   LeaderBoard("LeaderBoards");
   private final String _responseKey;
   
   private AtPlayDataCall(){
      _responseKey = toString();
   }
   
   private AtPlayDataCall(final String responseKey) {
      _responseKey = responseKey;
   }
   
   public String getResponseKey(){
      return _responseKey;
   }
}
