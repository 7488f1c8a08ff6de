/*
 * Runs the startup screen that sits between app launch and the lobby. On first entry it creates
 * the component's startup sequence and starts loading, while the view's splash animation plays its
 * logo range. Both the sequence result (through the action handler methods) and the end of the
 * logo range lead into decideWhatsNext, but only once both are done, tracked by
 * _backgroundTasksFinished and _logoSequenceRunning. decideWhatsNext shows a failure with a retry
 * option, restarts the loading step that failed, or moves on to the welcome task, the daily bonus
 * or the lobby. A pause message defers that choice until the matching resume message arrives.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.controllers.ControllerManagerMobileCoreWebSocket;
import com.ixledor.gta.app.messages.MessageIconDownload;
import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.states.startupsequence.StartupSequence;
import com.ixledor.gta.app.states.startupsequence.StartupSequenceStates;
import com.ixledor.gta.app.usecases.ClaimableBonusUseCases;
import com.ixledor.gta.app.usecases.ShopUseCases;
import com.ixledor.gta.app.views.IViewBuilderView;
import com.rennonex.app.animation.AnimationRenderer;
import com.rennonex.app.animation.IAnimationEventsCallback;
import com.rennonex.app.animation.IAnimationPlayer;
import com.rennonex.app.animation.KeyframeAnimation;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.GameDownloadManager;
import com.rennonex.app.mvc.components.interfaces.message_box.IMessageBoxResultHandler;
import com.rennonex.app.mvc.components.interfaces.message_box.MessageBox;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_fun.models.DailyBonusModel;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppPause;
import com.rennonex.app.mvc.message.MessageAppResume;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.CancelableRunnable;
import com.rennonex.functional.Callback;

import java.net.HttpURLConnection;

/**
 * Receives component action callbacks; only those for StartupSequence.ACTION_STARTUP_SEQUENCE
 * change state, the rest are ignored.
 */
public class StatePrepareLobby
		extends BusyComponentState<ComponentApp,AppContext>
		implements  IComponentActionHandler
{
	//region Logic
		
		public static final int LABEL_PROGRESS = Tag.getNext();
		
		private ComponentNrgsUserCore    _nrgsUserCore;
		private UserModel               _userModel;
		private SplashscreenAnimation   _splashScreenAnimation;
		/**
		 * A non-null value marks an unhandled startup failure; decideWhatsNext shows it before
		 * anything else and clears it on retry.
		 */
		private String                  _startupSequenceFailureMessage;
		/**
		 * StartupSequenceStates code of the last failed step, or 0 once acted on; kept after the
		 * message is cleared so decideWhatsNext can restart that exact step.
		 */
		private int                     _startupSequenceFailureReason;
		/**
		 * Set when a session exists but the app is paused at decision time; MessageAppResume
		 * clears it and runs decideWhatsNext again.
		 */
		private boolean                 _waitingForAppResume;
		/**
		 * Limits the daily bonus to one showing per state instance; once set, the next decision
		 * goes to the lobby unless the cheat flag forces the bonus path.
		 */
		private boolean                 _dailyBonusShown;
		
		/**
		 * True from view creation until the splash logo range completes; while set, results wait
		 * here and busy changes are ignored.
		 */
		private boolean                 _logoSequenceRunning;
		/**
		 * Set when the startup sequence reports completion or failure; cleared when the lobby or
		 * welcome task is started, so a later logo completion does not decide again until the
		 * sequence reports anew.
		 */
		private boolean                 _backgroundTasksFinished;
		/**
		 * Tracks MessageAppPause / MessageAppResume so the daily bonus or lobby is not started
		 * while in the background.
		 */
		private boolean                 _appIsPaused;
		
		
		/**
		 * Registers the mobile core web socket controller on the shared user model as soon as the
		 * state exists.
		 */
		public StatePrepareLobby(int id, int parentId, AppContext ctx, boolean isPopup, ComponentApp component, ComponentNrgsUserCore nrgsUserCore)
		{
			super(id, parentId, ctx, isPopup, component);
			
			_nrgsUserCore = nrgsUserCore;
			_userModel = component.getUserModel();
			addController(new ControllerManagerMobileCoreWebSocket(this,
					_userModel,
					false
					));
			
			
		}
		
		@Override
		protected void initController(IView view) {
			super.initController(view);
			// The progress label starts with the initializing text; onEnter hides it and
			// onLogoSequenceComplete shows it again.
			view.addLabel(LABEL_PROGRESS, getString("loc_splash_initializing"));
		}
		
		/**
		 * Checks run in a fixed order, and each branch that starts work returns: pending failure,
		 * missing settings, uninitialized download manager, failed icon-size fetch, failed icon
		 * download, then the session-dependent choice between welcome task, daily bonus and lobby.
		 */
		private void decideWhatsNext()
		{
			final StartupSequence startupSequence = getComponent().getStartUpSequence();
			
			if ( _startupSequenceFailureMessage != null )
			{
				// For legal-availability failures the box gets no retry button and no handler, so
				// the flow stops at the message.
				if (_userModel.isUnavailableForLegalReasons())
				{
					MessageBox.create()
					          .setMessage(_startupSequenceFailureMessage).setTitle(getString("loc_error")).show();
				}
				else
				{
					MessageBox.create()
	                  .setMessage(_startupSequenceFailureMessage).setTitle(getString("loc_error"))
	                  .addButton(getString("loc_button_retry").toUpperCase(), 0)
	                  .addResultHandler(new IMessageBoxResultHandler()
	                  {
	                    @Override
	                    public void onOptionSelected(int val)
	                    {
	                        // 0 is the value the retry button was added with above.
	                        if (0 == val) // the "Retry" button was selected
	                        {
	                            // A fresh auto login is started only for a LOGIN failure with no
	                            // session whose message matches the result handler's HTTP 503
	                            // text; any other failure clears only the message, so the reason
	                            // survives for the checks below.
	                            if ( getContext().getNrgs().isSessionAvailable() == false
	                                 && _startupSequenceFailureReason == StartupSequenceStates.LOGIN
	                                 && _startupSequenceFailureMessage.equals(_nrgsUserCore.getNrgsResponseResultHandler().getMessage(HttpURLConnection.HTTP_UNAVAILABLE, null)))
	                            { // For NRGS is occupied, we will retrieve a new session, otherwise we show the error message again (on the button press)
	                                _startupSequenceFailureMessage = null;
	                                _startupSequenceFailureReason = 0;
	                                startupSequence.startAutoLogin();
	                            }
	                            else
	                            {
	                                _startupSequenceFailureMessage = null;
	                                decideWhatsNext();
	                            }
	                        }
	                    }
	                  })
	                  .show();
				}
				return;
			}
			
			// Without initialized app settings the whole sequence is restarted instead of any
			// single step.
			if ( ! isSettingsAvailable() )
			{
				startupSequence.startLoadingAll();
			}
			else
			{
				GameDownloadManager downloadManager = ((ComponentGameList)getComponent(ComponentGameList.COMPONENT_KEY)).getGameDownloadManager();
				if (!downloadManager.isInitialized())
				{
					// The download manager is reset before everything reloads so it starts from a
					// clean state.
					downloadManager.reset();
					startupSequence.startLoadingAll();
					return;
				}
				
				if ( _startupSequenceFailureReason == StartupSequenceStates.FETCH_GAME_ICON_DOWNLOAD_SIZE )
				{
					_startupSequenceFailureReason = 0;
					startupSequence.startFetchingGameIconDownloadSize();
					return;
				}
				
				if ( _startupSequenceFailureReason == StartupSequenceStates.DOWNLOAD_GAME_ICONS )
				{
					_startupSequenceFailureReason = 0;
					startupSequence.startLoadingGameIcons(true);
					return;
				}
				
				// if necessary, fetch the shop bonus values
				ComponentShop shopComponent = (ComponentShop)getComponent(ComponentShop.COMPONENT_KEY);
				// The shop bonus fetch runs alongside the rest of the decision and is not awaited;
				// without a session it is skipped.
				if (!shopComponent.getModels().getShopBonusModel().isBonusAvailable())
				{
					if(getContext().getNrgs().isSessionAvailable())
					{
						ShopUseCases.getShopBonusValuesCall(getContext().getNrgs(), shopComponent).start();
					}
				}
				
				// Without a session
				// -> Start the Welcome Task
				// -> Load the promotions afterwards
				if (!getContext().getNrgs().isSessionAvailable())
				{
					// Promotions load only after the welcome task resolves.
					_nrgsUserCore.getStartWelcomeTask(false).onResolved(new Callback<Object>() {
						
						@Override
						public void handle(Object input) {
							
							getComponent().getStartUpSequence().startLoadingPromotions();							
						}
					}).start();
					_backgroundTasksFinished = false;
				}
				// With a session, we can display the Daily Bonus, if available or we start the lobby.
				else
				{
					// Only the pause flag can fail here, since the surrounding branch already
					// required settings; a paused app waits for resume.
					if ( isSettingsAvailable() && ! _appIsPaused )
					{
						AppCheatsModel appCheatsModel = getContext().getAppCheatsModel();
						// The cheat model may be absent; then the cheat never forces the bonus
						// path.
						boolean doShowDailyBonus = appCheatsModel != null && appCheatsModel.showDailyBonus();
						DailyBonusModel dailyBonuses = getComponent().getDailyBonusModel();
						
						// Goes straight to the lobby when no cheat applies and there is no bonus
						// or it was already shown; e.g. bonus available, not yet shown, no cheat:
						// falls to the claimable bonus fetch.
						if ( ! doShowDailyBonus && ( ! dailyBonuses.isDailyBonusAvailable() || _dailyBonusShown ) )
						{
							startLobby();
						}
						else
						{
							// Claimable bonuses are fetched first so a pending welcome bonus can
							// take priority over the daily bonus.
							ClaimableBonusUseCases.fetchClaimableBonusesOfType(getContext(), null, true, null)
                            .onFulfilled(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // no welcome bonus pending: continue with Lobby or DailyBonus
                                    if ( !ClaimableBonusUseCases.isWelcomeBonusAvailable(getContext()))
                                    {
                                        proceedToDailyBonusOrLobby();
                                    }
                                    else
                                    { // welcome bonus pending: start the lobby directly
                                        startLobby();
                                    }
                                }
                            })
                            .onRejected(new AsyncRejectedHandler()
                            {
                                @Override
                                public void rejected(Object data, String reason)
                                {
                                    // A failed fetch is treated like "no welcome bonus".
                                    proceedToDailyBonusOrLobby();
                                }
                            }).start();
							
						}
					}
					else
					{
						// Picked up by handleMessage on MessageAppResume.
						_waitingForAppResume = true;
					}
				}
				
			}
		}
		
		/**
		 * Starts the daily bonus only if it is available, not collected and not yet shown here.
		 * Marking it shown means that when the app returns from DAILY_BONUS, onResume calls
		 * decideWhatsNext and the lobby is started.
		 */
		private void proceedToDailyBonusOrLobby()
		{
			final DailyBonusModel dailyBonusModel = getComponent().getDailyBonusModel();
            if( ! dailyBonusModel.isDailyBonusAvailable() || dailyBonusModel.isDailyBonusCollected() || _dailyBonusShown)
            {
            	startLobby();
            }
            else
            {
            	getComponent().startDailyBonus();
            	_dailyBonusShown = true;
            }
		}
		
		private boolean isSettingsAvailable()
		{
			return getContext().getAppConfigModel().isInitialized();
		}
		
		private void startLobby()
		{
			getComponent().startLobby();
			// Resetting the flag stops a later logo completion from running the decision a second
			// time.
			_backgroundTasksFinished = false;
		}
		
	//endregion
	
	//region IComponentActionHandler implementation
		
		@Override
		public void onActionAborted(int action, int reason) { }

		/**
		 * Whichever of the sequence result and the logo end comes second runs decideWhatsNext.
		 */
		@Override
		public void onActionComplete(int action, Object result)
		{
			if ( action == StartupSequence.ACTION_STARTUP_SEQUENCE )
			{
				_backgroundTasksFinished = true;
				if ( ! _logoSequenceRunning )
				{
					decideWhatsNext();
				}
			}
		}

		@Override
		public void onActionFailed(int action, int reasonCode, String message)
		{
			if ( action == StartupSequence.ACTION_STARTUP_SEQUENCE )
			{
				// The reason and message are stored before deciding so decideWhatsNext takes the
				// failure branch.
				_startupSequenceFailureReason  = reasonCode;
				_startupSequenceFailureMessage = message;
				_backgroundTasksFinished = true;
				if (!_logoSequenceRunning)
				{
					decideWhatsNext();
				}
			}
		}
		
	//endregion IComponentActionHandler implementation
	
	//region State Transitions
		
		@Override
		public void onEnter(int prevStateId, Object data)
		{
			super.onEnter(prevStateId, data);
			
			// Only on entry with no previous state (-1) is the sequence built and loading started;
			// returning from other states relies on onResume.
			if (prevStateId == -1)
			{
				// Hidden while the logo plays; onLogoSequenceComplete makes it visible.
				getController().getLabelInterface().setVisible(LABEL_PROGRESS, false);
				ComponentApp component = getComponent();
				
				// Create the Startup Sequence
				component.initStartupSequence(new StartupSequence.ProgressCallback()
				{
						@Override
						public void onProgress(String text)
						{
							// Progress can arrive when the controller or its label interface is
							// absent, in which case the text is dropped.
							ViewController<AppContext> controller = getController();
							if ( controller != null && controller.getLabelInterface() != null )
							{
								controller.getLabelInterface().setText(LABEL_PROGRESS, text);
							}
						}
					});
				
				component.getStartUpSequence().startLoadingAll();
			}
		}
		
		/**
		 * The logo flag is set here even when the view has no keyframe animation to play.
		 */
		@Override
		public void onPostCreateView(int prevStateId, Object data) {
			super.onPostCreateView(prevStateId, data);
			_logoSequenceRunning = true;
			
			// Trigger the logo sequence / splashscreen animation
			IView view = getController().getView();
			if(view instanceof IViewBuilderView)
			{
				AnimationRenderer animationRenderer = ( (IAnimationPlayer)((IViewBuilderView)view).getViewBuilder()).getActiveAnimation();
				if (animationRenderer instanceof KeyframeAnimation)
				{
					_splashScreenAnimation = new SplashscreenAnimation((KeyframeAnimation)animationRenderer,
			                new CancelableRunnable(this, new Runnable() {
			                    @Override
			                    public void run() {
			                    	onLogoSequenceComplete();
			                    }
			                }));
			        _splashScreenAnimation.start();
				}
			}
		}
		
		@Override
		public void onResume(int prevStateId, Object data)
		{
			super.onResume(prevStateId, data);
			
			// Returning from the app update or daily bonus states re-runs the decision, which then
			// usually starts the lobby.
			if (prevStateId == ComponentApp.States.UPDATE_APP || prevStateId == ComponentApp.States.DAILY_BONUS)
			{
				decideWhatsNext();
			}
			
			if (prevStateId == ComponentApp.States.ICON_DOWNLOAD_CONFIRMATION)
			{
				// The confirmation result is forwarded to the startup sequence only when it is a
				// Boolean; other data is ignored.
				if (data instanceof Boolean)
				{
					getComponent().getStartUpSequence().sendMessage(MessageIconDownload.obtain((Boolean)data));
				}
			}
		}
		
		/**
		 * Runs once the logo range completes; the decision runs now only if the sequence already
		 * reported.
		 */
		private void onLogoSequenceComplete()
		{
			_logoSequenceRunning = false;
			if (_backgroundTasksFinished)
			{
				decideWhatsNext();
			}
			getController().getLabelInterface().setVisible(LABEL_PROGRESS, true);
		}
		
		@Override
		public void onLeave(int nextStateId)
		{
			super.onLeave(nextStateId);
			// Asks the user component to fetch claimable bonuses again each time this state is
			// left.
			ComponentUser component = (ComponentUser)getComponent(ComponentUser.COMPONENT_KEY);
			component.getModels().getClaimableBonusModel().requestFetchClaimableBonuses();
			if(_splashScreenAnimation != null)
			{
				// Detaches the animation callback so the completion runnable cannot fire after
				// leaving.
				_splashScreenAnimation.stop();
			}
		}
		
		@Override
		public void onRemove(int lastState) {
			super.onRemove(lastState);
			// The startup sequence belongs to this state's lifetime and is released with it.
			getComponent().releaseStartupSequence();
		}
		
		@Override
		public void onPause(int nextActiveStateId) {
			super.onPause(nextActiveStateId);
			// Ignored by the override below while the logo is still running.
			setBusy(false);
		}
		
	//endregion
	
	//region Busy Handling
		
		@Override
		public void setBusy(Object owner, boolean isBusy)
		{
			// Busy changes are dropped rather than queued while the logo plays, so a busy request
			// made during the logo is never applied.
			if(_logoSequenceRunning)
			{
				return;
			}
			super.setBusy(owner, isBusy);
		}
		
		@Override
		public synchronized void setBusy(boolean isBusy)
		{
			// Same rule as the owner-based overload: no busy change during the logo.
			if(_logoSequenceRunning)
			{
				return;
			}
			super.setBusy(isBusy);
		}
		
	//endregion
	
	//region Message Handling
		
		@Override
		public void handleMessage(Message message)
		{
			super.handleMessage(message);
			// Both messages are consumed here after the base class has seen them.
			if (message instanceof MessageAppPause)
			{
				message.consume();
				_appIsPaused = true;
			}
			if (message instanceof MessageAppResume)
			{
				_appIsPaused = false;
				message.consume();
				// The startup step waiting in maintenance restarts loading on app resume.
				getComponent().getStartUpSequence().sendMessage(message);
				// Resumes a decision that was deferred because the app was paused.
				if (_waitingForAppResume)
				{
					_waitingForAppResume = false;
					decideWhatsNext();
				}
			}
		}
		
	//endregion
	
	//region SplashScreenAnimation
		
		private static class SplashscreenAnimation implements IAnimationEventsCallback
		{
			/**
			 * Both fields are nulled in stop, after which events and start do nothing.
			 */
			private KeyframeAnimation _animation;
	        private Runnable _completeEventRunnable;

	        SplashscreenAnimation(KeyframeAnimation splashScreenAnimation, Runnable completeEventRunnable)
	        {
	            _animation = splashScreenAnimation;
	            _completeEventRunnable = completeEventRunnable;
	        }

	        /**
	         * Plays the range 0 to 29 with the flag false; the range-complete event then switches
	         * to 29 to 97 with the flag true.
	         */
	        void start()
	        {
	            if (_animation != null)
	            {
	                _animation.addAnimCallback(this);
	                _animation.play(0, 29, false);
	                _animation.resume();
	            }
	        }

	        void stop()
	        {
	            // Only the callback is detached; the animation itself is not stopped.
	            if (_animation != null)
	            {
	                _animation.removeAnimCallback(this);				
	            }
	            _animation = null;
	            _completeEventRunnable = null;
	        }

			//IAnimationEventsCallback implementation
	        @Override
	        public void onAnimEvent(int event)
	        {
	            // Each range-complete event, while attached, restarts the 29 to 97 range and runs
	            // the completion runnable again.
	            if (_animation != null && event == KeyframeAnimation.ANIM_EVENT_RANGE_COMPLETE)
	            {
	                _animation.play(29, 97, true);

	                if (_completeEventRunnable != null)
	                {
	                	_completeEventRunnable.run();
	                }
	            }
	        }

	        @Override
	        public void onAnimComplete()
	        {

	        }
		}
		
	//endregion


}
