/*
 * Parses a list of per-game challenge progress records from the response's "__content__" vector.
 * Each Hashtable element becomes a ChallengeGamesDetails with its game id, challenge id, task type
 * and counter. Parsing works by briefly pointing the response's lookup context at the element, so
 * the typed getters read from it, and then restoring the previous context.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.mobilecore.types.ChallengeGamesDetails;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ChallengeGamesDetailsGetResponse extends BasicResponse {
   @SuppressWarnings("rawtypes")
   public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {

      @Override
      public IResponse buildResponse(final Hashtable response, final Hashtable responseHeaders, final int responseCode) {
         return new ChallengeGamesDetailsGetResponse(response, responseHeaders, responseCode);
      }
   };

   public List<ChallengeGamesDetails> challengeGamesDetails;

   private ChallengeGamesDetailsGetResponse(final Hashtable<?, ?> object, final Hashtable responseHeaders, final int responseCode) {
      super(object, responseHeaders, responseCode);

      @SuppressWarnings("rawtypes")
      Vector cd = getVectorIgnoreCase("__content__", null);

      // With no content vector, challengeGamesDetails stays null rather than empty, so callers
      // must tell the two apart.
      if (cd != null) {
         challengeGamesDetails = new Vector<ChallengeGamesDetails>();

         for (Object element : cd) {
            final ChallengeGamesDetails c = getChallengeGamesDetails(element);
            // The status is checked for each element; elements that are not Hashtables yield null
            // and are dropped.
            if (status.isOk() && c != null) {
               challengeGamesDetails.add(c);
            }
         }
      }
   }

   private final ChallengeGamesDetails getChallengeGamesDetails(final Object element) {
      ChallengeGamesDetails cd = null;
      if (element instanceof Hashtable) {
         // The current context is saved and restored after reading, so later lookups on this
         // response still see the outer table; skipping the restore would make them read the last
         // element.
         Hashtable<?, ?> context = getContext();
         setContext((Hashtable<?, ?>) element);
         cd = new ChallengeGamesDetails();
         cd.gameId = getIntIgnoreCase("gameId", 0);
         cd.challengeId = getIntIgnoreCase("challengeId", 0);
         cd.taskType = getStringIgnoreCase("taskType", null);
         cd.counter = getLongIgnoreCase("counter", 0L);
         setContext(context);
      }

      return cd;
   }

}
