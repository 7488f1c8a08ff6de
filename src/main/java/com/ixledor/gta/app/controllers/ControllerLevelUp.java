/*
 * Collects level-up messages, claims the bonuses they carry and shows one level-up animation at a
 * time, merging level-ups that arrive while one is showing. handleMessage feeds
 * MessageLevelUpBonusReady into a one-second throttler, whose batches go to handleLevelUp.
 * handleLevelUp reduces a batch into a LevelUpInfo, claims its bonus, queues the info and calls
 * processDisplayQueue. The view reports the end of the animation through the runnable set in
 * onEnter, which applies a pending max-bet change, clears the visible flag and drains the queue
 * again 200 ms later.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.messages.MessageLevelUpBonusReady;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.LevelUpModel;
import com.ixledor.gta.app.states.game.StateGameBase;
import com.ixledor.gta.app.usecases.ClaimableBonusUseCases;
import com.ixledor.gta.app.usecases.LevelUpUseCases;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.user.models.ClaimableBonusModel;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.IMessageHandler;
import com.rennonex.app.mvc.states.State;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Reducer;
import com.rennonex.network.nrgs.types.ClaimableBonus;
import com.rennonex.reactive.Throttler;
import com.rennonex.scope.Scope;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ControllerLevelUp extends ViewController<AppContext> implements IOnClickListener, IMessageHandler, IObserver {
	public enum LevelUpType {
		LevelUp,
		LevelUpWithNewMaxbet,
	}

	/**
	 * The MAX_VALUE/MIN_VALUE sentinels make the first min/max merge take the incoming levels, and
	 * the empty bonus list is ready to be appended to.
	 */
	public static class LevelUpInfo {
		public LevelUpInfo() {
			this.bonus = new ClaimableBonusModel.ClaimableBonusCollection();
			this.bonus.bonuses = new ArrayList<>();
		}
		
		public LevelUpType type;
		public int levelBefore = Integer.MAX_VALUE;
		public int levelAfter = Integer.MIN_VALUE;
		public ClaimableBonusModel.ClaimableBonusCollection bonus;
	}

	public static final String PROPERTY_ANIM_FINISHED_CALLBACK = "anim_finished_callback";
	public static final String PROPERTY_TRIGGER_LEVEL_UP = "level_up_visible";

	public static final int BUTTON_SET_NEW_MAXBET = Tag.getNext();
	public static final int LABEL_NEW_MAXBET_HEADER = Tag.getNext();
	public static final int LABEL_NEW_MAXBET_VALUE = Tag.getNext();
	public static final int LABEL_LEVEL_UP_BONUS_HEADER = Tag.getNext();
	public static final int LABEL_LEVEL = Tag.getNext();

	/**
	 * Handle for the delayed queue drain, kept so onLeave can cancel it.
	 */
	private ICancelable _finishedCallbackProcessCancelable;

	/**
	 * True from the moment an info is handed to the view until the animation-finished callback
	 * runs. While it is true, processDisplayQueue leaves queued items in place.
	 */
	private boolean _levelUpVisible;
	/**
	 * Set when the shown info offers a new max bet. The finished callback then runs updateMaxBet
	 * with its last argument false, while the button click passes true.
	 */
	private boolean _maxbetChangePending;
	/**
	 * Guarded by synchronizing on the queue itself wherever entries are added or drained.
	 */
	private final Queue<LevelUpInfo> _displayQueue = new LinkedList<>();

	private final Game _game;
	private AppConfigModel _appConfigModel;
	private LevelUpModel _levelUpModel;
	private final UserModel _userModel;
	private final Throttler<MessageLevelUpBonusReady> _throttler;

	public ControllerLevelUp(State parent, int viewTag, final Game game, AppConfigModel appConfigModel, LevelUpModel levelUpModel, UserModel userModel) {
		super(parent, viewTag);

		_game = game;
		_appConfigModel = appConfigModel;
		_levelUpModel = levelUpModel;
		_userModel = userModel;
		userModel.addObserver(this, "maxBetValue");

		// The throttler runs on the context's scheduler with a one-second window, and each batch
		// it emits goes to handleLevelUp.
		_throttler = new Throttler<MessageLevelUpBonusReady>(1, TimeUnit.SECONDS, getContext().getScheduler()).onValue(new Callback<List<MessageLevelUpBonusReady>>() {
			@Override
			public void handle(List<MessageLevelUpBonusReady> messages) {
				ControllerLevelUp.this.handleLevelUp(messages);
			}
		});
		Scope.in(this, Scope.ControllerScopeType.EnterLeave).addService(_throttler);
	}

	@Override
	public void initController() {
		super.initController();

		// No handler is passed here; clicks reach onClick through the listener added at the end of
		// initController.
		getView().addButton(BUTTON_SET_NEW_MAXBET, getString("loc_level_up_bonus_set_maxbet").toUpperCase(), null);

		final String maxbetHeader = getString("loc_level_up_bonus_maxbet_header");
		getView().addLabel(LABEL_NEW_MAXBET_HEADER, maxbetHeader);
		getView().addLabel(LABEL_NEW_MAXBET_VALUE, "");
		final String levelUpHeader = getString("loc_level_up_bonus_text_first_row");
		getView().addLabel(LABEL_LEVEL_UP_BONUS_HEADER, levelUpHeader);

		// The level text is read once, at init.
		getView().addLabel(LABEL_LEVEL, String.valueOf(_userModel.getLevel()));

		getButtonInterface().addOnClickListener(this);
	}

	@Override
	public void onEnter(int from, Object data) {
		super.onEnter(from, data);
		initAnimationCallback();
	}

	private void initAnimationCallback() {
		// Set on each enter and cleared in onLeave, so the view holds this callback only while the
		// controller is entered.
		getView().setProperty(PROPERTY_ANIM_FINISHED_CALLBACK, new Runnable() {

			@Override
			public void run() {
				// The max bet is applied only after the animation announcing it has finished, and
				// the flag is cleared so this runs once per shown info.
				if (_maxbetChangePending) {
					LevelUpUseCases.updateMaxBet(getContext(), _game, _userModel, (StateGameBase) getState(), false).start();
					_maxbetChangePending = false;
				}

				_levelUpVisible = false;
				// Drains the queue 200 ms after the animation ends. handleLevelBasedFeatureUnlocks
				// runs only if that drain found nothing to show.
				_finishedCallbackProcessCancelable = getContext().getScheduler().runDelayed(ControllerLevelUp.this, new Runnable() {
					@Override
					public void run() {
						processDisplayQueue();
						if (!_levelUpVisible) {
							handleLevelBasedFeatureUnlocks();
						}
					}
				}, 200);
			}
		});
	}

	@Override
	public void onLeave(int to) {
		super.onLeave(to);
		// Cancels a pending drain so it cannot run after leave.
		if (_finishedCallbackProcessCancelable != null) {
			_finishedCallbackProcessCancelable.cancel();
			_finishedCallbackProcessCancelable = null;
		}
		_view.setProperty(PROPERTY_ANIM_FINISHED_CALLBACK, null);
	}

	@Override
	public void onClick(int button) {
		if (button == BUTTON_SET_NEW_MAXBET) {
			LevelUpUseCases.updateMaxBet(getContext(), _game, _userModel, (StateGameBase) getState(), true).start();
			// Disabled after a click so the update starts once per offer; handleLevelUp re-enables
			// the button when a new max bet becomes available.
			getButtonInterface().setEnabled(BUTTON_SET_NEW_MAXBET, false);
		}
	}

	@Override
	public void handleMessage(Message message) {
		// level up messages arriving close together are batched by the throttler
		if (message instanceof MessageLevelUpBonusReady) {
			_throttler.add((MessageLevelUpBonusReady) message);
		}
	}

	private void handleLevelUp(List<MessageLevelUpBonusReady> levelUpList) {
		// Null or empty batches are ignored.
		if (levelUpList != null && levelUpList.size() > 0) {
			// Example: messages at levels 5 and 6 with bonus values 100 and 50 give levelBefore 5,
			// levelAfter 6, two bonuses and a value of 150. The bonus type comes from the last
			// message.
			final LevelUpInfo levelUpInfo = Functional.reduce(levelUpList, new Reducer<LevelUpInfo, MessageLevelUpBonusReady>() {
				@Override
				public LevelUpInfo reduce(LevelUpInfo accumulator, MessageLevelUpBonusReady item) {
					accumulator.levelBefore = Math.min(accumulator.levelBefore, item.level);
					accumulator.levelAfter = Math.max(accumulator.levelAfter, item.level);
					accumulator.bonus.bonuses.add(item.bonus);
					accumulator.bonus.value += item.bonus.value;
					accumulator.bonus.type = item.bonus.type;
					return accumulator;
				}
			}, new LevelUpInfo());

			final boolean newMaxbetAvailable = isNewMaxBetAvailable();
			if (newMaxbetAvailable) {
				// Shows the user model's current max bet, cut to int before formatting.
				getLabelInterface().setText(LABEL_NEW_MAXBET_VALUE, getContext().getFunMoneyHelper().formatNumber(_userModel.getMaxBetValue().intValue(), false));
				getButtonInterface().setEnabled(BUTTON_SET_NEW_MAXBET, true);
			}

			// The claim is started before the info is queued, and display does not wait for it.
			claimBonusAsync(levelUpInfo.bonus);

			levelUpInfo.type = newMaxbetAvailable ? LevelUpType.LevelUpWithNewMaxbet : LevelUpType.LevelUp;
			synchronized (_displayQueue) {
				_displayQueue.add(levelUpInfo);
			}
			processDisplayQueue();

			// Reset after every non-empty batch, whether or not a new max bet was found.
			_levelUpModel.resetMaxBetNewFlag();
		}
	}

	private void processDisplayQueue() {
		// Only one animation is shown at a time; anything queued meanwhile waits for the finished
		// callback.
		if (_levelUpVisible) {
			return;
		}

		// Everything queued is merged into one info, so several batches that waited during an
		// animation are shown as a single level-up.
		final LevelUpInfo displayInfo = pollAllFromQueue();
		if (displayInfo == null) {
			return;
		}

		_levelUpVisible = true;
		// Derived from the merged info, so one new-max-bet entry in the merge is enough to set it.
		_maxbetChangePending = displayInfo.type == LevelUpType.LevelUpWithNewMaxbet;
		getView().setProperty(PROPERTY_TRIGGER_LEVEL_UP, displayInfo);
	}

	private LevelUpInfo pollAllFromQueue() {
		final List<LevelUpInfo> results = new ArrayList<>();
		synchronized (_displayQueue) {
			while (_displayQueue.peek() != null) {
				results.add(_displayQueue.poll());
			}
		}

		// returning null on empty so only negative check is needed
		if (results.size() == 0) {
			return null;
		}

		return getCombinedLevelUpInfo(results);
	}

	/**
	 * With a null initial value the first info becomes the accumulator and is mutated in place.
	 * Example: 3→4 LevelUp with value 100, then 4→6 LevelUpWithNewMaxbet with value 200, gives 3→6
	 * LevelUpWithNewMaxbet with value 300.
	 */
	static LevelUpInfo getCombinedLevelUpInfo(List<LevelUpInfo> levelUpInfos) {
		return Functional.reduce(levelUpInfos, new Reducer<LevelUpInfo, LevelUpInfo>() {
			@Override
			public LevelUpInfo reduce(LevelUpInfo a, LevelUpInfo i) {
				// first reduce step could pass null in case initialvalue
				// is null, no need to test this earlier
				if (a == null) {
					return i;
				}

				// A LevelUpWithNewMaxbet entry anywhere makes the combined type
				// LevelUpWithNewMaxbet; a later plain LevelUp never changes it back.
				if (i.type == LevelUpType.LevelUpWithNewMaxbet) {
					a.type = i.type;
				}
				a.bonus.bonuses.addAll(i.bonus.bonuses);
				a.bonus.value += i.bonus.value;
				a.levelAfter = Math.max(a.levelAfter, i.levelAfter);
				a.levelBefore = Math.min(a.levelBefore, i.levelBefore);
				return a;
			}
		}, null);
	}

	private void claimBonusAsync(ClaimableBonus levelUpBonus) {
		ClaimableBonusUseCases.claimClaimableBonus(levelUpBonus, getContext(), null)
		.onRejected(new AsyncRejectedHandler() {
			@Override
			public void rejected(Object error, String message) {
			}
		}).start();
	}

	/**
	 * Requires config forwarding to be enabled. When a game is present, it also requires min/max
	 * bet override support and no HighRoller tag. With no game, only the config and the model flag
	 * decide.
	 */
	private boolean isNewMaxBetAvailable() {
		if (!_appConfigModel.isMaxbetForwardToGameClientEnabled()) {
			return false;
		}

		if (_game != null) {
			if (!_game.supportsMinmaxBetOverride()) {
				return false;
			}
			if (_game.hasTag(Game.GameTag.HighRoller)) {
				return false;
			}
		}

		// The level-up model's flag decides the result; handleLevelUp resets it after queuing.
		return _levelUpModel.isNewMaxBetValue();
	}

	@Override
	public void notifyChanges(Model model, Set<String> changedProperties) {
		changedProperties.contains("maxBetValue");
	}

	private void handleLevelBasedFeatureUnlocks() {
	}
}
