/*
 * Parses the challenges list from the "__content__" vector into Challenge objects. Each challenge
 * holds an id, start and end date strings, a time to end, its game ids and its task details, and
 * each task detail holds an id, a type and a list of rewards, each with a counter and a reward
 * amount. Reading these three nested levels relies on one shared lookup context: each parser saves
 * the current context, points it at its own table, reads its fields and nested vectors through the
 * next parser down, and restores the saved context before returning. The order of save, switch and
 * restore must hold at every level.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.mobilecore.types.Challenge;
import com.rennonex.network.mobilecore.types.TaskDetails;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ChallengesGetResponse extends BasicResponse
{
   @SuppressWarnings("rawtypes")
   public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
   {

      @Override
      public IResponse buildResponse(final Hashtable response, final Hashtable responseHeaders, final int responseCode)
      {
         return new ChallengesGetResponse(response, responseHeaders, responseCode);
      }
   };

   public List<Challenge> challenges;

   private ChallengesGetResponse(final Hashtable<?, ?> object, final Hashtable responseHeaders, final int responseCode)
   {
      super(object, responseHeaders, responseCode);

      @SuppressWarnings("rawtypes")
      Vector challengesVector = getVectorIgnoreCase("__content__", null);

      // Without a content vector, challenges stays null; with an empty vector, it is an empty
      // list.
      if (challengesVector != null)
      {
         challenges = new Vector<Challenge>();

         for (Object element : challengesVector)
         {
            final Challenge c = getChallenge(element);
            if (status.isOk() && c != null)
            {
               challenges.add(c);
            }
         }
      }
   }

   private final Challenge getChallenge(final Object element)
   {
      Challenge cc = null;
      if (element instanceof Hashtable)
      {
         // The context saved here is the response's own table, and the restore at the end returns
         // to it before the next challenge is parsed.
         Hashtable<?, ?> context = getContext();
         setContext((Hashtable<?, ?>)element);
         cc = new Challenge();
         cc.id = getIntIgnoreCase("ID", 0);
         cc.startDate = getStringIgnoreCase("startDate", null);
         cc.endDate = getStringIgnoreCase("endDate", null);
         // timeToEnd is read as an Integer with a null fallback, so a missing value stays null
         // rather than becoming 0.
         cc.timeToEnd = getIntegerIgnoreCase("timeToEnd", null);

         @SuppressWarnings("rawtypes")
         Vector gameIds = getVectorIgnoreCase("gameIds", null);
         if (gameIds != null)
         {
            cc.gameIds = new Vector<Integer>();
            for (Object gameId : gameIds)
            {
               // Only numeric ids are kept, and each is cut to an int; for example, 7L becomes 7
               // and 3.0 becomes 3, while a string id is skipped.
               if (gameId instanceof Number)
               {
                  cc.gameIds.add(((Number)gameId).intValue());
               }
            }
         }

         @SuppressWarnings("rawtypes")
         Vector taskDetailsVector = getVectorIgnoreCase("taskDetails", null);
         // getTaskDetails changes and then restores the context, so after this loop the context is
         // this challenge element again, which the restore below relies on.
         if (taskDetailsVector != null)
         {
            cc.taskDetails = new Vector<TaskDetails>();
            for (Object taskDetail : taskDetailsVector)
            {
               TaskDetails td = getTaskDetails(taskDetail);
               if (status.isOk() && td != null)
               {
                  cc.taskDetails.add(td);
               }
            }
         }
         setContext(context);
      }

      return cc;
   }

   /**
    * Turns one taskDetails element into a TaskDetails with its id, its taskType string and its
    * rewards, or returns null for a non-Hashtable element.
    */
   private final TaskDetails getTaskDetails(final Object taskdetail)
   {
      TaskDetails td = null;
      if (taskdetail instanceof Hashtable)
      {
         Hashtable<?, ?> context = getContext();
         setContext((Hashtable<?, ?>)taskdetail);
         td = new TaskDetails();
         td.id = getIntIgnoreCase("ID", 0);
         td.type = getStringIgnoreCase("taskType", null);

         @SuppressWarnings("rawtypes")
         Vector rewardVector = getVectorIgnoreCase("rewards", null);
         if (rewardVector != null)
         {
            td.rewards = new Vector<TaskDetails.Reward>();
            for (Object reward : rewardVector)
            {
               TaskDetails.Reward r = getReward(reward);
               if (status.isOk() && r != null)
               {
                  td.rewards.add(r);
               }
            }
         }
         setContext(context);
      }

      return td;
   }

   /**
    * Reads the deepest level, with counter and reward as longs; the context restored here is the
    * enclosing task detail element.
    */
   private final TaskDetails.Reward getReward(final Object reward)
   {
      TaskDetails.Reward r = null;
      if (reward instanceof Hashtable)
      {
         Hashtable<?, ?> context = getContext();
         setContext((Hashtable<?, ?>)reward);
         r = new TaskDetails.Reward();
         r.counter = getLongIgnoreCase("counter", 0L);
         r.reward = getLongIgnoreCase("reward", 0L);
         setContext(context);
      }

      return r;
   }
}
