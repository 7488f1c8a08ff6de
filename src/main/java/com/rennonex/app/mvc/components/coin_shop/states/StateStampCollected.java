/*
 * Popup for a collected stamp: it shows stamp progress, the number of stamps still needed and the
 * estimated bonus. On enter the progress property is reset to [0, 0] and both text labels are
 * hidden. After the in-transition the stamp card is fetched into StampCardModel, and the collected
 * sound plays when that fetch is fulfilled. The model is observed through a ModelObserverService
 * scoped to enter/leave, so notifyChanges fills the labels whenever the model changes. The OK
 * button ends the state.
 */
package com.rennonex.app.mvc.components.coin_shop.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.usecases.ShopUseCases;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.StampCardModel;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.async.Promise;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.scope.Scope;
import com.rennonex.services.ModelObserverService;

import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * StateStampCollected
 */
public class StateStampCollected extends StatePopupBase<ComponentShop, AppContext> implements IObserver
{
	/**
	 * Texts: "loc_stampcollect_title"
	 * "loc_stampcollect_description"
	 * "loc_stampcollect_ok"
	 * "hint: ok"
	 */
	private static final String LABEL_DESCRIPTION_TEXT = "loc_stampcollect_description";
	private static final String LABEL_TITLE_TEXT = "loc_stampcollect_title";
	private static final String BUTTON_OK_TEXT = "loc_stampcollect_ok";
	public static final String PROPERTY_STAMPS = "property_stamps";

	public static final int LABEL_TITLE = Tag.getNext();
	public static final int LABEL_DESCRIPTION = Tag.getNext();
	public static final int LABEL_TWISTS = Tag.getNext();
	public static final int BUTTON_OK = Tag.getNext();
	
	private IAudioPlayer _audioPlayer;
	/**
	 * Sound tag declared with the audio player in the constructor and played once the stamp card
	 * fetch succeeds.
	 */
	private int _streamId = Sounds.STAMP_COLLECTED;

	public static class Sounds
	{
		public static final int STAMP_COLLECTED = Tag.getNext();
	}

	public StateStampCollected(int tagId, int creationOrder, AppContext context, boolean isVirtual, ComponentShop gameShopComponent)
	{
		super(tagId, creationOrder, context, isVirtual, gameShopComponent);
		_audioPlayer = context.getAudioPlayer();
		_audioPlayer.declareSound(_streamId);
	}

	@Override
	protected void initController(IView view)
	{
		super.initController(view);

		view.addLabel(LABEL_TITLE, getString(LABEL_TITLE_TEXT));
		// Left empty and hidden until notifyChanges has a positive bonus to show.
		view.addFormattedLabel(LABEL_DESCRIPTION, "");
		view.addFormattedLabel(LABEL_TWISTS, "");
		view.addButton(BUTTON_OK, getString(BUTTON_OK_TEXT).toUpperCase(), "hint: ok");
		view.getButtonInterface().addOnClickListener(this);

		// listen to model
		Scope.in(this, Scope.ControllerScopeType.EnterLeave).addService(new ModelObserverService(getComponent().getModels().getStampCardModel(), this));
	}
	
	@Override
	public void onEnter(int returnState, Object param)
	{
		super.onEnter(returnState, param);

		// Two-element vector in [required, collected] order, the same order notifyChanges uses;
		// zeros give an empty bar before data arrives.
		getController().getView().setProperty(PROPERTY_STAMPS,new Vector<Long>() {{ add(0L); add(0L); }});
		getController().getFormattedLabelInterface().setVisible(LABEL_DESCRIPTION, false);
		getController().getFormattedLabelInterface().setVisible(LABEL_TWISTS, false);
	}
	
	@Override
	public void onInTransitionComplete(int returnState, Object param)
	{
		super.onInTransitionComplete(returnState, param);

		fetchStampCardValues();
	}
	
	@Override
	public void notifyChanges(Model model, Set<String> changedKeys)
	{
		if (model instanceof StampCardModel)
		{
			StampCardModel stampModel = (StampCardModel) model;
			final long required = stampModel.getRequiredStamps();
			final long collected = stampModel.getCollectedStamps();
			long bonusAmount = stampModel.getEstimatedBonusAmount();
			// Tracking fires on every model notification, with collected narrowed to int, whether
			// or not a bonus is shown.
			getContext().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getStampsRedeemed((int)collected));
			// With a bonus of zero or less, the labels stay hidden as onEnter left them.
			if(bonusAmount>0)
			{
				// -- Update stamp progress bar
				getController().getView().setProperty(PROPERTY_STAMPS,new Vector<Long>() {{ add(required); add(collected); }});
				
				// -- Set stamp information texts
				getController().getFormattedLabelInterface().setVisible(LABEL_DESCRIPTION, true);
				// Remaining stamps; for example, required 10 and collected 7 gives "3".
				String requiredStamps = String.valueOf(required - collected);
				getController().getFormattedLabelInterface().setFormattedText(LABEL_DESCRIPTION, getContext().getResources().getString(LABEL_DESCRIPTION_TEXT, new Hashtable<String, String>() {
					{
						// Fills the stampcount placeholder of the localised description.
						put("stampcount", requiredStamps);
					}
				}));
				
				getController().getFormattedLabelInterface().setVisible(LABEL_TWISTS, true);
				// The bonus is formatted by the fun-money helper, set in bold and followed by an
				// inline image tag.
				final String twisted = String.format("<b>%s</b> <image=twist_slope/>", getContext().getFunMoneyHelper().formatNumber(bonusAmount, true));
				getController().getFormattedLabelInterface().setFormattedText(LABEL_TWISTS, twisted);
			}
		}
	}
	
	@Override
	public void onClick(int buttonTag)
	{
		// Any button other than OK, such as close, is handled by the popup base.
		if(BUTTON_OK == buttonTag)
			endState();
		else
			super.onClick(buttonTag);
	}
	
	/**
	 * Fetches the stamp card values.
	 */
	private void fetchStampCardValues()
	{
		Nrgs nrgs = getContext().getNrgs();

		// The stamp card task is the only real work; its result reaches the screen through the
		// model observer, not through this promise.
		Promise.submitResolved(null,
								null,
								ShopUseCases.getStampCardTask(nrgs, getComponent().getModels().getStampCardModel()))
				.onFulfilled(new Runnable()
				{
					@Override
					public void run()
					{
						_audioPlayer.playSound(_streamId, 1.0, 0.0);
					}
				}).start();
	}
}
