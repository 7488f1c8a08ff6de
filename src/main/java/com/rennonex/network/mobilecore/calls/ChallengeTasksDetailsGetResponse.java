/*
 * Parses challenge task progress from the "__content__" vector into ChallengeTasksDetails objects,
 * each with an id and a list of Task entries that have an id and a counter. It reads nested tables
 * by pushing the lookup context onto each element in turn: getChallengeTasksDetails switches to a
 * challenge element, getTask switches to each of its tasks, and each one puts back the context it
 * found. The list field stays null when no content vector is present.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.mobilecore.types.ChallengeTasksDetails;
import com.rennonex.network.mobilecore.types.Task;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ChallengeTasksDetailsGetResponse extends BasicResponse
{
   @SuppressWarnings("rawtypes")
   public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
   {

      @Override
      public IResponse buildResponse(final Hashtable response, final Hashtable responseHeaders, final int responseCode)
      {
         return new ChallengeTasksDetailsGetResponse(response, responseHeaders, responseCode);
      }
   };

   public List<ChallengeTasksDetails> challengeTasksDetails;

   private ChallengeTasksDetailsGetResponse(final Hashtable<?, ?> object, final Hashtable responseHeaders, final int responseCode)
   {
      super(object, responseHeaders, responseCode);

      @SuppressWarnings("rawtypes")
      Vector cd = getVectorIgnoreCase("__content__", null);

      if (cd != null)
      {
         challengeTasksDetails = new Vector<ChallengeTasksDetails>();

         for (Object element : cd)
         {
            final ChallengeTasksDetails c = getChallengeTasksDetails(element);
            // An element is added only when the status is ok and it parsed to a non-null value,
            // which happens only for Hashtable elements.
            if (status.isOk() && c != null)
            {
               challengeTasksDetails.add(c);
            }
         }
      }
   }

   private final ChallengeTasksDetails getChallengeTasksDetails(final Object element)
   {
      ChallengeTasksDetails cd = null;
      if (element instanceof Hashtable)
      {
         // The saved context is the response's own table here; it is restored at the end, after
         // the tasks have been read.
         Hashtable<?, ?> context = getContext();
         setContext((Hashtable<?, ?>)element);
         cd = new ChallengeTasksDetails();
         cd.id = getIntIgnoreCase("ID", 0);

         @SuppressWarnings("rawtypes")
         Vector tasksVector = getVectorIgnoreCase("tasks", null);
         // cd.tasks stays null when the element has no tasks vector, but becomes an empty list
         // when the vector is present and empty.
         if (tasksVector != null)
         {
            cd.tasks = new Vector<Task>();
            for (Object task : tasksVector)
            {
               Task t = getTask(task);
               if (status.isOk() && t != null)
               {
                  cd.tasks.add(t);
               }
            }
         }
         setContext(context);
      }

      return cd;
   }

   private final Task getTask(final Object task)
   {
      Task taskTemp = null;
      if (task instanceof Hashtable)
      {
         // Inside this method the context is the challenge element, so restoring it lets
         // getChallengeTasksDetails go on reading that element after each task.
         Hashtable<?, ?> context = getContext();
         setContext((Hashtable<?, ?>)task);
         taskTemp = new Task();
         taskTemp.id = getIntIgnoreCase("ID", 0);
         taskTemp.counter = getLongIgnoreCase("counter", 0L);
         setContext(context);
      }

      return taskTemp;
   }
}
