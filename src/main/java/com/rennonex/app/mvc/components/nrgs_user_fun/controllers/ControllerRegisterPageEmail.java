/*
 * Builds the e-mail step of the registration flow: a title label, a free-spin benefit label, one
 * input field and a next button, with an e-mail validator bound to the field. Pressing next
 * validates the field, unless the component marks the e-mail as optional and the field is empty.
 * On success it sends a tracking event and a page-complete message to the owning state. On failure
 * it only hides the keyboard. After the first press, every change to the field is validated again,
 * so no error appears before the user has tried to continue once.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.controllers;

import android.text.TextUtils;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.views.KeyboardHelper;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateRegisterFun;
import com.rennonex.app.mvc.form_validation.FormRegexFormats;
import com.rennonex.app.mvc.form_validation.FormValidator;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.form_validation.validators.EmailValidator;
import com.rennonex.app.mvc.inputfield.IInputField;
import com.rennonex.app.mvc.inputfield.IOnInputFieldValueChangedListener;
import com.rennonex.app.mvc.states.State;

public class ControllerRegisterPageEmail extends ComponentViewController<ComponentNrgsUserFun, AppContext>
		implements IOnClickListener, IOnInputFieldValueChangedListener
{
	/**
	 * Both constants are resource keys resolved through getString, not display text.
	 */
	public static final String BUTTON_NEXT_TEXT =	"loc_register_next";
	public static final String LABEL_EMAIL_TEXT =	"loc_register_email_short";

	/**
	 * Each tag is drawn from Tag.getNext when the class is initialised, in declaration order; the
	 * view, the validator and the listeners all refer to elements by these ints.
	 */
	public static final int
		LABEL_EMAIL =				Tag.getNext(),
		LABEL_BENEFIT_FREESPINS =	Tag.getNext(),
		INPUTFIELD_EMAIL =			Tag.getNext(),
		BUTTON_NEXT =				Tag.getNext()
	;

	private FormValidator		_formValidator;
	/**
	 * Set to true on the first next press and never reset, it switches on the live validation in
	 * onValueChanged.
	 */
	private boolean				_nextWasPressed =			false;

	public ControllerRegisterPageEmail( State state, int tag, ComponentNrgsUserFun component )
	{
		super( state, tag, component );
	}

	@Override
	public void initController( )
	{
		super.initController( );

		IView view = getView( );

		view.addLabel( LABEL_EMAIL, getString( LABEL_EMAIL_TEXT ) );

		// The cast requires the component registered under this key to be a ComponentGameList;
		// anything else throws ClassCastException here.
		ComponentGameList componentGameList = ( ComponentGameList )getComponent( ComponentGameList.COMPONENT_KEY );
		GameListModel gameList = componentGameList.getGameListModel( );

		view.addFormattedLabel( LABEL_BENEFIT_FREESPINS, AppUseCases.getFreeSpinInfoText(getContext( ).getResources( ), getContext( ).getAppConfigModel( ).getAppType( ), gameList ) );
		view.addInputField( INPUTFIELD_EMAIL, null );
		view.addButton( BUTTON_NEXT, getString( BUTTON_NEXT_TEXT ).toUpperCase(), "next" );

		getButtonInterface( ).addOnClickListener( this );

		IInputField inputField = getInputFieldInterface( );

		// The validator exists only from this point on, so onClick and onValueChanged must not run
		// before initController.
		_formValidator = new FormValidator( );
		_formValidator.addValidator( INPUTFIELD_EMAIL, new EmailValidator( INPUTFIELD_EMAIL, inputField, new FormRegexFormats( ), getString( "loc_register_error_invalid_email" ) ) );
		// Validation results go to the view only when it implements IFormCheckListener; otherwise
		// no listener is registered.
		if ( view instanceof IFormCheckListener )
			_formValidator.addFormCheckListener( ( IFormCheckListener )view );

		// The change listener is added last, after the validator it uses has been created.
		inputField.addOnChangeListener( this );
	}

	@Override
	public void onClick( int clicked )
	{
		if ( clicked == BUTTON_NEXT )
		{
			_nextWasPressed = true;
			// Where the platform settings make the e-mail optional, an empty field passes unchecked.
			boolean skipped = getComponent( ).isEmailOptional( ) && TextUtils.isEmpty( getEmail( ) );
			// skipped needs both conditions, so an optional but non-empty address is still
			// checked.
			if ( !skipped )
				_formValidator.checkElement( INPUTFIELD_EMAIL );

			// isValid is read after checkElement has run on the current text; a skipped field
			// bypasses the validator entirely.
			if ( skipped || _formValidator.isValid( INPUTFIELD_EMAIL ) )
			{
				getComponent( ).getTracker( ).notifyTrackers(TrackingEvent.PreDefinedEvents.getRegisterStep("Email input"));
                getState( ).handleMessage( new StateRegisterFun.MessagePageComplete( StateRegisterFun.RegistrationPage.Email ) );
			}
			else
				KeyboardHelper.hideKeyboard( getView( ) );
		}
	}

	@Override
	public void onValueChanged( int tag, String value )
	{
		// Before the first next press, typing triggers no validation.
		if ( _nextWasPressed )
			_formValidator.checkElement( tag );
	}

	/**
	 * Returns the raw field text, which can be empty when the e-mail is optional.
	 */
	public String getEmail( )
	{
		return getInputFieldInterface( ).getText( INPUTFIELD_EMAIL );
	}
}
