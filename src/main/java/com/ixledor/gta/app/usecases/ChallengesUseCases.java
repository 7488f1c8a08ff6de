/*
 * Helpers for challenges: one requests active challenges over the mobile core websocket manager,
 * and another turns a ChallengesV2 response into Challenge objects with UTC-parsed dates. The rest
 * look up milestones, check remaining time, validate a challenge against the game list and show a
 * "not available" message box. All methods are static, and isValid is the only one that changes
 * its argument, by replacing the challenge's supported game ids.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.models.Challenge;
import com.ixledor.gta.app.network.MobileCoreWebsocketRequestManager;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.interfaces.message_box.MessageBox;
import com.rennonex.app.resources.IResources;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;
import com.rennonex.network.mobilecore.calls.AtPlayDataCall;
import com.rennonex.network.mobilecore.calls.ChallengesV2GetResponse;
import com.rennonex.network.mobilecore.types.ChallengeFilter;
import com.rennonex.network.mobilecore.types.ChallengeV2;
import com.rennonex.util.DateTimeUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ChallengesUseCases {

  // Helpers.

  public static void fetchChallenges(
      final MobileCoreWebsocketRequestManager mcRequestManager,
      final String environment,
      final AppCheatsModel appCheatsModel) {
    // Sends a single ChallengesV2 call filtered to active challenges. The debug filter argument is
    // whatever getDebugEnvChallengesFilter returns, which is null here.
    mcRequestManager.send(
        Collections.singletonList(AtPlayDataCall.ChallengesV2),
        environment,
        0,
        Collections.singletonList(ChallengeFilter.active),
        null,
        getDebugEnvChallengesFilter(environment, appCheatsModel));
  }

  public static List<Challenge> handleChallengesResponse(
      final ChallengesV2GetResponse response,
      final AppCheatsModel appCheatsModel) {
    // Each ChallengeV2 becomes a Challenge, with its start and end strings parsed as UTC dates and
    // the cheats model passed along.
    return Functional.map(
        response.challenges,
        new Processor<Challenge, ChallengeV2>() {
          @Override
          public Challenge process(ChallengeV2 challenge) {
            Date startDate =
                DateTimeUtil.parseDateAndTimeVariantsUTC(challenge.startDate);
            Date endDate =
                DateTimeUtil.parseDateAndTimeVariantsUTC(challenge.endDate);
            return new Challenge(
                challenge,
                startDate,
                endDate,
                appCheatsModel);
          }
        });
  }

  /**
   * A null challenge yields null, and the first milestone with a matching id is returned.
   */
  public static Challenge.Milestone getMilestoneById(final Challenge challenge, final int id) {
    if (challenge != null) {
      for (final Challenge.Milestone milestone : challenge.milestones) {
        if (milestone.milestoneId == id) {
          return milestone;
        }
      }
    }

    return null;
  }

  /**
   * Unlike getMilestoneById, this requires a non-null challenge.
   */
  public static Challenge.Milestone getMilestoneByNumber(
      final Challenge challenge,
      final int number) {
    for (final Challenge.Milestone milestone : challenge.milestones) {
      if (milestone.milestoneNumber == number) {
        return milestone;
      }
    }

    return null;
  }

  /**
   * Uses inequality, so a counter above its target also counts as incomplete; a challenge with no
   * milestones counts as completed.
   */
  public static boolean areAllMilestonesCompleted(final Challenge challenge) {
    for (final Challenge.Milestone milestone : challenge.milestones) {
      if (milestone.currentCounter != milestone.completionCounter) {
        return false;
      }
    }

    return true;
  }

  /**
   * Negative once the end time has passed, for example -5000 five seconds after the end.
   */
  public static long getRemainingTimeInMilliSecs(final Challenge challenge) {
    return challenge.endTimeMilliSecsUTC - System.currentTimeMillis();
  }

  /**
   * A challenge whose end time equals the current time counts as ended.
   */
  public static boolean hasEnded(final Challenge challenge) {
    return getRemainingTimeInMilliSecs(challenge) <= 0;
  }

  public static void showChallengesNotAvailableError(final IResources resources) {
    MessageBox
        .create()
        .setTitle(resources.getString("loc_challenges_title").toUpperCase())
        .setMessage(resources.getString("loc_challenges_not_available"))
        .addButton(resources.getString("loc_ok"), -1)
        .show();
  }

  /**
   * Requires a non-null challenge with a type and 0 < start < end, and every game id must survive
   * filterSupportedGames. For ids [1,2,3] with one unsupported, the size drops to 2 and the result
   * is false. Each milestone must be non-null, have games and not be Unknown.
   */
  public static boolean isValid(final Challenge challenge, final GameListModel gameListModel) {
    boolean isValid =
        challenge != null &&
            challenge.type != null &&
            challenge.startTimeMilliSecsUTC > 0 &&
            challenge.startTimeMilliSecsUTC < challenge.endTimeMilliSecsUTC;

    if (isValid) {
      final int oldGameIdsSize = challenge.allSupportedGameIds.size();
      // The filtered list replaces the challenge's list even when the size check below then fails.
      challenge.allSupportedGameIds = GameListUseCases.filterSupportedGames(challenge.allSupportedGameIds, gameListModel);
      isValid = oldGameIdsSize > 0 && oldGameIdsSize == challenge.allSupportedGameIds.size();
    }

    return isValid
        ? Functional.all(
            challenge.milestones,
            new Processor<Boolean, Challenge.Milestone>() {
              @Override
              public Boolean process(final Challenge.Milestone milestone) {
                return milestone != null &&
                    !milestone.supportedGameIds.isEmpty() &&
                    !Challenge.MilestoneType.Unknown.equals(
                        milestone.milestoneType);
              }
            })
        : isValid;
  }

  // Privates.

  private static String getDebugEnvChallengesFilter(
      final String environment,
      final AppCheatsModel appCheatsModel) {
    return null;
  }

}
