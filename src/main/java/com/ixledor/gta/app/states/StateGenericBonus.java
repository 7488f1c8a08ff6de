/*
 * Shows a popup for claiming a ClaimableBonus. onEnter picks the title, text, claim-button text
 * and header image by bonus type, hides the claim and close buttons, and stores the bonus value.
 * After the view is created, the in-animation runs, then a count-up task animates that value into
 * the twists label; only when it finishes is the claim button shown. Claiming calls the claim use
 * case and leaves through the out-animation on success. While entered, the state observes the
 * video-ads model so the video-ad text follows the number of remaining videos.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.VideoAd;
import com.ixledor.gta.app.models.VideoAdsModel;
import com.ixledor.gta.app.usecases.ClaimableBonusUseCases;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.animation.IAbstractAnimation;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.message_box.ComponentMessageBox;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.label.IFormattedLabel;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.util.Threads;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.types.ClaimableBonus;
import com.rennonex.scope.Scope;
import com.rennonex.services.ModelObserverService;

import java.util.Hashtable;
import java.util.Set;

public class StateGenericBonus extends StatePopupBase<ComponentApp, AppContext> implements IObserver
{
	private static final String BUTTON_CLAIM_TEXT = "loc_claimable_bonus_generic_button";

	public static class Sounds
	{
		/**
		 * Three sound tags; each new instance of the state takes the next one in turn via
		 * rotateToNextSound.
		 */
		public static final int BONUS_POPUP[] = { Tag.getNext(), Tag.getNext(), Tag.getNext() };
	}

	public static final String PROPERTY_IMAGE_HEADER = "propertyImageHeader";
	public static final String PROPERTY_SCALE_DOWN_SMALLER_DESCRIPTION = "propertyScaleDownSmallerDescription";
	
	public static final int ANIM_POPUP_IN = Tag.getNext();
	public static final int ANIM_POPUP_OUT = Tag.getNext();
	public static final int ANIM_TWISTS = Tag.getNext();

	public static final int LABEL_TITLE = Tag.getNext();
	public static final int LABEL_MAIN_TEXT = Tag.getNext();
	public static final int LABEL_TWISTS = Tag.getNext();
	public static final int BUTTON_CLAIM = Tag.getNext();
	public static final int BUTTON_PANIK_CLOSE = Tag.getNext();

	/**
	 * Shared by all instances: the index into BONUS_POPUP of the last sound handed out, with -1
	 * meaning none yet.
	 */
	private static int _lastPlayedStreamId = -1;
	public static void resetSoundRotation()
	{
		_lastPlayedStreamId = -1;
	}
	/**
	 * Advances the shared index and wraps past the end. Starting from -1 with three sounds,
	 * successive calls return 0, 1, 2, 0, 1 and so on.
	 */
	public static int rotateToNextSound()
	{
		_lastPlayedStreamId++;
		if (_lastPlayedStreamId >= Sounds.BONUS_POPUP.length)
		{
			_lastPlayedStreamId = 0;
		}
		return _lastPlayedStreamId;
	}

	/**
	 * Target of the count-up animation; onEnter sets it from the bonus, or to 200 when there is no
	 * bonus.
	 */
	private long _totalValue = 0;
	private ClaimableBonus _bonus;
	
	private int _soundId;
	private IAudioPlayer _audioPlayer;
	

	public StateGenericBonus(int id, int parent, AppContext context, boolean advanceOnPause, ComponentApp component)
	{
		super(id, parent, context, advanceOnPause, component);
		
		// init sounds
		_soundId = Sounds.BONUS_POPUP[rotateToNextSound()];
		_audioPlayer = getContext().getAudioPlayer();
		_audioPlayer.declareSound(_soundId);
	}

	@Override
	protected void initController(IView c)
	{
		super.initController(c);

		c.addFormattedLabel(LABEL_TITLE, "");
		c.addFormattedLabel(LABEL_MAIN_TEXT, "");
		c.addLabel(LABEL_TWISTS, null);
		c.addButton(BUTTON_CLAIM, getString(BUTTON_CLAIM_TEXT).toUpperCase(), "claim");
		c.addButton(BUTTON_PANIK_CLOSE, null, "close");

		// Registers this state as observer of the video-ads model's "videoAd" property, with the
		// service held in the EnterLeave controller scope; the updates arrive in notifyChanges.
		Scope.in(this, Scope.ControllerScopeType.EnterLeave)
				.addService(new ModelObserverService(getComponent().getModels().getVideoAdsModel(), this, "videoAd"));
	}

	public void setTotalValue(long totalValue)
	{
		_totalValue = totalValue;
	}

	// IState implementation
	@Override
	public void onEnter(int lastState, Object data)
	{
		super.onEnter(lastState, data);

		// The close button stays hidden until the message box returns to this state (see
		// onResume).
		getController().getButtonInterface().setVisible(BUTTON_PANIK_CLOSE, false);
		// Any other data type leaves _bonus null: no type-specific labels are set, no header image
		// is used, and the count-up uses the default value 200.
		_bonus = data instanceof ClaimableBonus ? (ClaimableBonus) data : null;
		String headerImageName = null;
		if (_bonus != null)
		{
			IFormattedLabel labels = getController().getFormattedLabelInterface();
			switch (_bonus.type)
			{
			// For video ads the main text comes from updateLabelMainText, which reruns whenever
			// the model reports a new video ad.
			case VideoAdLobby:
				updateLabelMainText();
				labels.setFormattedText(LABEL_TITLE, getString("loc_claimable_bonus_video_ads_title"));
				getController().getButtonInterface().setText(BUTTON_CLAIM, getString("loc_shopbonus_collect").toUpperCase());
				headerImageName = "reward_video_ad";
				break;
			case Compensation:
			// Compensation, Link and Consent bonuses share the compensation texts, the same texts
			// the default branch uses.
			case Link:
			case Consent:
				labels.setFormattedText(LABEL_TITLE, getString("loc_claimable_bonus_compensation_title"));
				labels.setFormattedText(LABEL_MAIN_TEXT, getString("loc_claimable_bonus_compensation_main"));
				break;
			case Stampcard:
				labels.setFormattedText(LABEL_TITLE, getString("loc_claimable_bonus_stampcard_title"));
				labels.setFormattedText(LABEL_MAIN_TEXT, getString("loc_claimable_bonus_stampcard_main"));
				getController().getButtonInterface().setText(BUTTON_CLAIM, getString("loc_shopbonus_collect").toUpperCase());
				// The required stamp count is read from the shop component's stamp card model only
				// to report the stamps-redeemed tracking event.
				long requiredStamps = ((ComponentShop)getComponent(ComponentShop.COMPONENT_KEY)).getModels().getStampCardModel().getRequiredStamps();
				getContext().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getStampsRedeemed(requiredStamps));
				headerImageName = "stamp_modal_success_top";
				break;
			case MemberGetsMember:
				labels.setFormattedText(LABEL_TITLE, getString("loc_claimable_bonus_member_gets_member_title"));
				labels.setFormattedText(LABEL_MAIN_TEXT, getString("loc_claimable_bonus_member_gets_member_main"));
				break;
			default:
				labels.setFormattedText(LABEL_TITLE, getString("loc_claimable_bonus_compensation_title"));
				labels.setFormattedText(LABEL_MAIN_TEXT, getString("loc_claimable_bonus_compensation_main"));
				break;
			}
		}
		
		// Only VideoAdLobby and Stampcard set a header image; all other cases pass null here.
		getController().getView().setProperty(StateGenericBonus.PROPERTY_IMAGE_HEADER, headerImageName); // 'null' value reads to no image set.
		
		setTotalValue(_bonus != null ? _bonus.value : 200);
		// The label is emptied and the claim button hidden here; onPostCreateView fills and shows
		// them after the count-up.
		getController().getLabelInterface().setText(LABEL_TWISTS, ""); // will be triggered by onPostCreateView
		
		// the button will be triggered by onPostCreateView
		getController().getButtonInterface().setVisible(BUTTON_CLAIM, false);

	}
	
    /**
     * For a VideoAdLobby bonus, writes a bold thank-you line. When a VideoAd exists, it appends a
     * blank line and the localized main text with remaining_video_ads set to the available count,
     * and sets the property that scales down the smaller description. Without a VideoAd only the
     * thank-you line is shown. Other bonus types leave the label untouched.
     */
    private void updateLabelMainText()
	{
		if(_bonus != null)
		{
			switch (_bonus.type) 
			{
			case VideoAdLobby:
				VideoAd videoAd = getComponent().getModels().getVideoAdsModel().getVideoAd();
				if(videoAd != null)
				{
					final int numVideosAvailable = videoAd.getNumVideosAvailable();
					String thankMsg = "<b>" + getString("loc_claimable_bonus_video_ads_thank_msg") + "</b>";
					getController().getFormattedLabelInterface().setFormattedText(LABEL_MAIN_TEXT, thankMsg + "\n\n" + getContext().getResources().getString("loc_claimable_bonus_video_ads_main", new Hashtable<String, String>()
					{
						{
							put("remaining_video_ads", String.valueOf(numVideosAvailable));
						}
					}));					
					getController().getView().setProperty(StateGenericBonus.PROPERTY_SCALE_DOWN_SMALLER_DESCRIPTION, ""); // scale down smaller text
				}
				else 
				{
					String thankMsg = "<b>" + getString("loc_claimable_bonus_video_ads_thank_msg") + "</b>";
					getController().getFormattedLabelInterface().setFormattedText(LABEL_MAIN_TEXT, thankMsg);
				}
				break;
			default:
				break;
			}
		}
	}

	
    @Override
	public void onResume(int returnState, Object result)
	{
		super.onResume(returnState, result);
		// Only a return from the message box state reveals the close button, which leaves through
		// animateOutAndLeave without claiming.
		if (returnState == ComponentMessageBox.States.MESSAGE_BOX)
		{
			getController().getButtonInterface().setVisible(BUTTON_PANIK_CLOSE, true);
		}
	}

	@Override
	public void onPostCreateView(int lastStateId, Object data)
	{
		super.onPostCreateView(lastStateId, data);
		final IView view = getController().getView();

		// Chained steps: the in-animation, then the count-up of LABEL_TWISTS to _totalValue, then,
		// on the UI executor, showing the label and claim button and starting the twists
		// animation. The claim button therefore appears only after the count-up has finished.
		Threads.onUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final IAbstractAnimation animation = view.getAbstractAnimationInterface();
				animation.start(ANIM_POPUP_IN, new Runnable()
				{
					@Override
					public void run()
					{
						ClaimableBonusUseCases.getCountUpWonMoneyTask(getContext().getScheduler(), getController().getLabelInterface(), LABEL_TWISTS, _totalValue, getContext().getFunMoneyHelper()).onFulfilledOn(AsyncExecutors.UI, new Runnable()
						{
							@Override
							public void run()
							{
								getController().getLabelInterface().setVisible(LABEL_TWISTS, true);
								getController().getButtonInterface().setVisible(BUTTON_CLAIM, true);

								animation.start(ANIM_TWISTS, null);
							}
						}).start();
					}
				});
			}
		});

		// The sound starts at once and does not wait for the animations queued above.
		_audioPlayer.playSound(_soundId, 1.0, 0.0);
	}

	/**
	 * Plays the out-animation on the UI thread and ends the state only when it completes; every
	 * exit path in onClick goes through here.
	 */
	void animateOutAndLeave()
	{
		Threads.onUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				getController().getView().getAbstractAnimationInterface().start(ANIM_POPUP_OUT, new Runnable()
				{
					@Override
					public void run()
					{
						endState();
					}
				});
			}
		});
	}

	@Override
	public void onClick(int componentId)
	{
		if (componentId == BUTTON_CLAIM)
		{
			if (_bonus != null)
			{
				// claim immediately
				ClaimableBonusUseCases.claimClaimableBonus(_bonus, getContext(), getBusyPreAndPostCommunicationCallback(Tag.getNext()), true).onResolvedOn(
						AsyncExecutors.UI, new Callback<Object>()
						{
							@Override
							public void handle(Object data)
							{
								animateOutAndLeave();
							}
						}).onRejectedOn(AsyncExecutors.UI, ClaimableBonusUseCases.getClaimableBonusClaimRejectedHandler(getContext(), getClass())).start();
			}
			else
			{
				// fail-safe in case the bonus is missed for whatever reason
				animateOutAndLeave();
			}
		}
		else if (componentId == BUTTON_PANIK_CLOSE)
		{
			// fail-safe in case the bonus is missed for whatever reason
			animateOutAndLeave();
		}
	}
	
	// IObserver
	@Override
	public void notifyChanges(Model model, Set<String> propertyNames)
	{
		// Reacts only to the video-ads model's videoAd property, and re-renders only for a
		// VideoAdLobby bonus.
		if (model instanceof VideoAdsModel && propertyNames.contains("videoAd"))
		{
			if (_bonus != null && _bonus.type == ClaimableBonus.Type.VideoAdLobby)
			{
				// update label
				updateLabelMainText();
			}
		}
		
	}

}
