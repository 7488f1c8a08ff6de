/*
 * Runs the consent page of registration: the terms notice, a newsletter accept/decline pair and a
 * marketing-profiling accept/decline pair. initController reads the user model to learn whether
 * the user is a guest being upgraded and whether the latest profiling consent is already accepted.
 * It then builds the labels and buttons, a link handler for terms, privacy and profiling texts,
 * and a validator that requires a profiling decision. The accept and decline buttons update
 * private flags and matching view properties. The register button completes the page only when
 * that validator passes. When each in-transition completes, fetchConsentBonus marks the state
 * busy, requests the bonus amount, fills the reward label and clears the busy flag, while the two
 * getters expose the chosen consents.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.ConsentUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateRegisterFun;
import com.rennonex.app.mvc.components.user.models.ConsentData;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.form_validation.FormValidator;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.form_validation.validators.ConditionValidator;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.OS;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.functional.Callback;
import com.rennonex.network.mobilecore.MobileCore;
import com.rennonex.network.mobilecore.calls.ConsentBonusGetResponse;

import java.util.Hashtable;

public class ControllerRegisterPageMarketingConsent extends ComponentViewController<ComponentNrgsUserFun, AppContext>
		implements IOnClickListener
{
	public static final String
			EVENT_BONUS = "fetchEventBonus";

	/**
	 * These keys name view properties that the view reads; the controller only sets them.
	 */
	public static final String
		PROPERTY_IS_UPGRADE =								"isUpgrade",
		PROPERTY_IS_MARKETING_PROFILING_SET	=				"isMarketingProgilingSet",
		PROPERTY_LINK_HANDLER =								"linkHandler",
		PROPERTY_POSITION_ADAPTION =						"positionAdaption",
		PROPERTY_MARKETING_DECLINE_CLICKED =				"marketingDeclineClicked",
		PROPERTY_MARKETING_ACCEPT_CLICKED =					"marketingAcceptClicked",
		PROPERTY_NEWSLETTER_DECLINE_CLICKED =				"newsletterDeclineClicked",
		PROPERTY_NEWSLETTER_ACCEPT_CLICKED =				"newsletterAcceptClicked"
	;
	public static final int
			BUTTON_REGISTER =							Tag.getNext( ),
			LABEL_REWARD =								Tag.getNext( ),
			LABEL_GTC_DPP_CONSENT =						Tag.getNext( ),
			LABEL_BENEFIT_FREESPINS =					Tag.getNext( ),
			LABEL_MARKETING_CONSENT_DESC =				Tag.getNext( ),
			LABEL_RADIO_NEWSLETTER_ACCEPT =				Tag.getNext( ),
			LABEL_RADIO_NEWSLETTER_DECLINE =			Tag.getNext( ),
			LABEL_RADIO_MARKETING_ACCEPT =				Tag.getNext( ),
			LABEL_RADIO_MARKETING_DECLINE =				Tag.getNext( ),
			LABEL_NEWSLETTER_CONSENT_DESC =				Tag.getNext( ),
			BUTTON_MARKETING_ACCEPT =					Tag.getNext( ),
			BUTTON_MARKETING_DECLINE =					Tag.getNext( ),
			BUTTON_NEWSLETTER_ACCEPT =					Tag.getNext( ),
			BUTTON_NEWSLETTER_DECLINE =					Tag.getNext( ),
			RADIO_GROUP_MARKETING_PROFILING =			Tag.getNext( )
	;
	/**
	 * Defaults: the newsletter is accepted, marketing is declined, and no marketing choice has
	 * been made yet.
	 */
	private boolean 			_isUpgrade =								false,
								_isMarketingProfilingSet = 					false,
								_acceptedNewsletter =				true,
								_acceptedMarketing = 						false,
								_marketingDecisionMade =					false;

	private FormValidator		_formValidator;
	private UserModel 				_userModel;
	/**
	 * Kept so that clicks can mark the profiling choice valid directly; nothing here ever sets it
	 * back to false.
	 */
	private ConditionValidator		_validatorMarketingProfilingSelected;

	private MobileCore				_mobileCore;

	public ControllerRegisterPageMarketingConsent( State state, int tag, ComponentNrgsUserFun parent )
	{
		super( state, tag, parent );

		// Both are fetched once in the constructor; a null user model leaves the flags in
		// initController at their false defaults.
		_mobileCore = getContext( ).getMobileCore( );
		_userModel = parent.getUserModel();
	}

	@Override
	public void initController( )
	{
		super.initController( );

		IView view = getView( );

		if (_userModel != null)
		{
			_isUpgrade = _userModel.isGuestUser();

			ConsentData marketingConsent = _userModel.getMPConsentData();

			if (marketingConsent != null)
				_isMarketingProfilingSet = marketingConsent.hasAcceptedLatestVersion();
		}

		// Android selects the android key, and every other OS selects the ios key.
		String gtcDpp = getContext( ).getInfoProvider().getOS() == OS.android ?
				"loc_full_register_accept_terms_android" :
				"loc_full_register_accept_terms_ios";

		view.addLabel( LABEL_GTC_DPP_CONSENT, getString( gtcDpp ) );
		ComponentGameList componentGameList = ( ComponentGameList )getComponent( ComponentGameList.COMPONENT_KEY );
		GameListModel gameList = componentGameList.getGameListModel( );
		view.addFormattedLabel( LABEL_BENEFIT_FREESPINS, AppUseCases.getFreeSpinInfoText(getContext( ).getResources( ), getContext( ).getAppConfigModel( ).getAppType( ), gameList ) );
		view.addLabel( LABEL_MARKETING_CONSENT_DESC, getString( "loc_profiling_marketing" ) );
		view.addLabel( LABEL_RADIO_MARKETING_ACCEPT, getString( "loc_checkbox_newsletter_agree" ) );
		view.addLabel( LABEL_RADIO_MARKETING_DECLINE, getString( "loc_profiling_no" ) );
		view.addLabel( LABEL_RADIO_NEWSLETTER_ACCEPT, getString( "loc_checkbox_newsletter_agree" ) );
		view.addLabel( LABEL_RADIO_NEWSLETTER_DECLINE, getString( "loc_profiling_no" ) );
		view.addLabel( LABEL_NEWSLETTER_CONSENT_DESC, getString( "loc_profiling_newsletter" ) );
		// The upgrade label keeps its resource casing, while the register label is upper-cased.
		view.addButton( BUTTON_REGISTER, _isUpgrade ? getString( "loc_upgrade_button" ) : getString( "loc_register" ).toUpperCase( ), null);
		view.addButton( BUTTON_MARKETING_ACCEPT, null, null );
		view.addButton( BUTTON_MARKETING_DECLINE, null, null );
		view.addButton( BUTTON_NEWSLETTER_ACCEPT, null, null);
		view.addButton( BUTTON_NEWSLETTER_DECLINE, null, null);

		getButtonInterface( ).addOnClickListener( this );

		// Only the link targets "terms", "pp" and "profiling" open anything; any other target is
		// ignored. Each branch casts the app component registered under
		// ComponentApp.COMPONENT_KEY.
		view.setProperty( PROPERTY_LINK_HANDLER, new Callback<String>( )
		{
			@Override
			public void handle( String linkTarget )
			{
				if ( "terms".equals( linkTarget ) )
				{
					( ( ComponentApp )getComponent( ComponentApp.COMPONENT_KEY ) ).startGTC( );
				}
				else if ( "pp".equals( linkTarget ) )
				{
					( ( ComponentApp )getComponent( ComponentApp.COMPONENT_KEY ) ).startDPP( );
				}
				else if ( "profiling".equals( linkTarget ) )
				{
					( ( ComponentApp )getComponent( ComponentApp.COMPONENT_KEY ) ).startMP( );
				}
			}
		} );

		getView( ).setProperty( PROPERTY_IS_UPGRADE, _isUpgrade );

		_formValidator = new FormValidator( );

		// The validator is constructed with false, so register stays blocked until a profiling
		// button is pressed or the upgrade case below applies.
		_formValidator.addValidator( RADIO_GROUP_MARKETING_PROFILING, _validatorMarketingProfilingSelected = new ConditionValidator( RADIO_GROUP_MARKETING_PROFILING, false, getString( "loc_profiling_notice" ) ) );

		if ( view instanceof IFormCheckListener )
			_formValidator.addFormCheckListener( ( IFormCheckListener )view );

		// An upgrading user who already accepted the latest profiling version passes without
		// clicking, and marketing counts as accepted, although _marketingDecisionMade stays false.
		if ( _isUpgrade && _isMarketingProfilingSet)
		{
			_validatorMarketingProfilingSelected.setValid(true);
			_acceptedMarketing = true;
		}
	}

	@Override
	public void onEnter( int startId, Object ctx )
	{
		super.onEnter( startId, ctx );

		// Position adaption follows the upgrade flag.
		getView( ).setProperty( PROPERTY_POSITION_ADAPTION, _isUpgrade );
		getView( ).setProperty( PROPERTY_IS_MARKETING_PROFILING_SET, _isMarketingProfilingSet);

		// On return from the web-view popup, the chosen radio states are applied to the view
		// again: true marks the selected side, and null is written for the other.
		if ( startId == ComponentApp.States.GENERIC_WEBVIEW_POPUP )
		{
			getView( ).setProperty( PROPERTY_NEWSLETTER_ACCEPT_CLICKED, _acceptedNewsletter ? true : null );
			getView( ).setProperty( PROPERTY_NEWSLETTER_DECLINE_CLICKED, !_acceptedNewsletter ? true : null );

			// Marketing selections are restored only if register is enabled and the user actually
			// clicked a choice, so the upgrade preset is not shown as a click.
			if ( getButtonInterface( ).isEnabled( BUTTON_REGISTER ) && _marketingDecisionMade )
			{
				getView( ).setProperty( PROPERTY_MARKETING_ACCEPT_CLICKED, _acceptedMarketing ? true : null );
				getView( ).setProperty( PROPERTY_MARKETING_DECLINE_CLICKED, !_acceptedMarketing ? true : null );
			}
		}
	}

	@Override
	public void onInTransitionComplete(int startId, Object ctx)
	{
		super.onInTransitionComplete(startId, ctx);

		// Runs on every completed in-transition, so each entry requests the bonus again.
		fetchConsentBonus();
	}

	@Override
	public void onClick( int clicked )
	{
		if ( clicked == BUTTON_REGISTER )
		{
			// Example: pressing register before either profiling button leaves the validator
			// false, so the check reports the notice and no message is sent.
			_formValidator.checkElement( RADIO_GROUP_MARKETING_PROFILING );

			if ( _formValidator.isValid( RADIO_GROUP_MARKETING_PROFILING ) )
			{
				getState( ).handleMessage( new StateRegisterFun.MessagePageComplete( StateRegisterFun.RegistrationPage.MarketingConsent ) );
			}
		}
		else if ( clicked == BUTTON_NEWSLETTER_ACCEPT )
		{
			// Newsletter clicks never touch the validator, so this choice is optional and keeps
			// its default of true.
			getView( ).setProperty( PROPERTY_NEWSLETTER_ACCEPT_CLICKED, true );
			_acceptedNewsletter = true;
		}
		else if ( clicked == BUTTON_NEWSLETTER_DECLINE )
		{
			getView( ).setProperty( PROPERTY_NEWSLETTER_DECLINE_CLICKED, true );
			_acceptedNewsletter = false;
		}
		else if ( clicked == BUTTON_MARKETING_ACCEPT )
		{
			getView( ).setProperty( PROPERTY_MARKETING_ACCEPT_CLICKED, true );
			_acceptedMarketing = true;
			_marketingDecisionMade = true;

			// Accept and decline both count as a decision; the validator is set valid and then
			// checked again so that the view receives the new result.
			_validatorMarketingProfilingSelected.setValid( true );
			_formValidator.checkElement( RADIO_GROUP_MARKETING_PROFILING );
		}
		else if ( clicked == BUTTON_MARKETING_DECLINE )
		{
			getView( ).setProperty( PROPERTY_MARKETING_DECLINE_CLICKED, true );
			_acceptedMarketing = false;
			_marketingDecisionMade = true;

			_validatorMarketingProfilingSelected.setValid( true );
			_formValidator.checkElement( RADIO_GROUP_MARKETING_PROFILING );
		}
	}

	private void fetchConsentBonus()
	{
		( ( StateRegisterFun )getState( ) ).setBusy( EVENT_BONUS, true );

		// The request takes the user level from the user model.
		ConsentUseCases
				.getConsentBonusCall(_mobileCore, _userModel.getLevel())
				.onResolved( new Callback<ConsentBonusGetResponse>( )
				{
					@Override
					public void handle( final ConsentBonusGetResponse bonusResponse )
					{
						// A null response leaves the reward label unchanged and not shown by this
						// code.
						if (bonusResponse != null)
						{
							// The anonymous Hashtable fills the placeholder consentingAmount with
							// the amount formatted by the currency helper.
							getLabelInterface( ).setText( LABEL_REWARD, getContext( ).getResources( ).getString( "loc_profiling_receive_twists", new Hashtable<String, String>( )
							{
								{
									put( "consentingAmount", getContext( ).getCurrencyHelper( ).formatMoneyString( bonusResponse.amount ) );
								}
							} ) );
							getLabelInterface( ).setVisible( LABEL_REWARD, true );
						}
					}
				} )
				.onRejected( new AsyncRejectedHandler( )
				{
					@Override
					public void rejected( Object reason, String message )
					{
						// On rejection only the fallback text is set; visibility is not changed
						// here.
						getLabelInterface( ).setText( LABEL_REWARD, getContext( ).getResources( ).getString( "loc_profiling_receive_step_fallback" ) );
					}
				} )
				.onFulfilled( new Runnable( )
				{
					@Override
					public void run( )
					{
						( ( StateRegisterFun )getState( ) ).setBusy( EVENT_BONUS, false );
					}
				} )
				.start();
	}

	public boolean getNewsletterConsent( )
	{
		return _acceptedNewsletter;
	}

	/**
	 * The field is a primitive, so the boxed result is never null.
	 */
	public Boolean getMarketingConsent( )
	{
		return _acceptedMarketing;
	}
}
