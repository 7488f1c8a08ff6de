/*
 * Resolves a generic reward from a ClaimableBonus and hands it to the matching feature controller.
 * initController creates the challenge-milestone and races controllers only when the app config
 * turns those features on, so a null field means the feature is off. After the view is created,
 * data with a referenceId starts a fetch of the reward. The reward type then routes it either to
 * the challenge controller, which is given the end-state runnable instead of the state ending
 * here, or to the races controller, after which the state ends at once. Other data, an unmatched
 * type, a disabled feature or a failed fetch each end the state directly.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.controllers.ControllerChallengeMilestoneReward;
import com.ixledor.gta.app.controllers.ControllerRacesScore;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.usecases.GenericRewardUseCases;
import com.rennonex.app.core.type.HashtableHelper;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.functional.Callback;
import com.rennonex.network.mobilecore.types.GenericReward;
import com.rennonex.network.mobilecore.websocket.ChallengeRewardNotificationMessage;
import com.rennonex.network.nrgs.types.ClaimableBonus;

import java.util.Hashtable;

public class StateGenericReward extends StatePopupBase<ComponentApp, AppContext> {
	////////////////////////////////////////////////////////////
	// fields
	private ControllerChallengeMilestoneReward _controllerChallengeMilestoneReward;
	private ControllerRacesScore _controllerRacesScore;
	/**
	 * Initialized right after the superclass constructor returns, so getContext is called during
	 * construction.
	 */
	private final AppConfigModel _appConfigModel = getContext().getAppConfigModel();

	////////////////////////////////////////////////////////////
	// constructors
	public StateGenericReward(int id, int parent, AppContext context, boolean advanceOnPause,
	                          ComponentApp component) {
		super(id, parent, context, advanceOnPause, component);
	}

	////////////////////////////////////////////////////////////
	// static
	private static ChallengeRewardNotificationMessage createChallengeRewardNotificationMsg(GenericReward reward) {
		ChallengeRewardNotificationMessage rewardNotificationMessage =
				new ChallengeRewardNotificationMessage(new Hashtable<String, Object>() {{
					put("message", HashtableHelper.newHT(new Object[]{"challengeId", -1, "taskMilestoneIndex", -1}));
				}});
		rewardNotificationMessage.reward = reward;
		return rewardNotificationMessage;
	}

	////////////////////////////////////////////////////////////
	// IState interface implementation
	@Override
	protected void initController(IView c) {
		super.initController(c);

		// this way the controllers that we don't want will never be instantiated, and the null check is easier

		// challenges
		if (this._appConfigModel.getChallengesSupport() == AppConfigModel.FeatureSupport.ON) {
			this._controllerChallengeMilestoneReward = new ControllerChallengeMilestoneReward(this, ComponentApp.Views.CHALLENGES_MILESTONE_REWARD, getComponent(), getEndStateRunnable(), false);
			this.addController(this._controllerChallengeMilestoneReward);
		}

		// races
		if (this._appConfigModel.getRacesSupport() == AppConfigModel.FeatureSupport.ON) {
			this._controllerRacesScore = new ControllerRacesScore(this, getComponent(), false);
			this.addController(this._controllerRacesScore);
		}
	}


	@Override
	public void onPostCreateView(int lastStateId, Object data) {
		super.onPostCreateView(lastStateId, data);

		// Only a ClaimableBonus with a non-null referenceId goes on to the fetch. The return skips
		// the endState below, so the state stays open while the request runs.
		if (data instanceof ClaimableBonus) {
			ClaimableBonus bonusData = (ClaimableBonus) data;
			Long referenceId = bonusData.referenceId;
			long id = bonusData.id;

			if (referenceId != null) {
				this.handleGenericReward(referenceId,
						id);
				return;
			}

		}

		// default end state
		this.endState();
	}

	/**
	 * Get the Generic reward and handle child controllers
	 * @param referenceId The unique client reference Id
	 * @param id The id to the client reward pool
	 */
	private void handleGenericReward(long referenceId,
	                                 long id) {
		// The fetch is keyed by the reference id, the current user id and the pool id; each
		// outcome below ends in a controller call or in endState.
		GenericRewardUseCases.getGenericRewardGetFunc(this.getContext(), referenceId, this.getComponent().getUserModel().getUserId(),
				id).onResolved(new Callback<GenericReward>() {
			@Override
			public void handle(GenericReward genericReward) {
				// Challenges UI handling (WS)
				if (StateGenericReward.this._controllerChallengeMilestoneReward != null && "ChallengeMilestone".equalsIgnoreCase(genericReward.rewardType)) {
					ChallengeRewardNotificationMessage rewardMessage = StateGenericReward.createChallengeRewardNotificationMsg(genericReward);
					// No endState here; closing is left to the controller through the runnable
					// from getEndStateRunnable.
					StateGenericReward.this._controllerChallengeMilestoneReward.onNext(rewardMessage);
				}
				// Races UI handling (popup)
				else if (StateGenericReward.this._controllerRacesScore != null && "RacesV2".equalsIgnoreCase(genericReward.rewardType)) {
					StateGenericReward.this._controllerRacesScore.handleGenericReward(genericReward);

					StateGenericReward.this.endState();
				}
				// default end state
				else {
					StateGenericReward.this.endState();
				}
			}
		}).onRejected(new AsyncRejectedHandler() {
			@Override
			public void rejected(Object o, String s) {
				// A failed fetch just closes the popup, with no message shown by this state.
				StateGenericReward.this.endState();
			}
		}).start();
	}

	////////////////////////////////////////////////////////////
	// privates
	/**
	 * Get the controller's end state Runnable
	 * @return the controller's end state Runnable
	 */
	private Runnable getEndStateRunnable() {
		return new Runnable() {
			@Override
			public void run() {
				StateGenericReward.this.endState();
			}
		};
	}
}
