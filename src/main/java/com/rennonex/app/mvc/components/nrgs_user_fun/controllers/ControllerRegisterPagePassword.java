/*
 * Builds the password step of the registration flow: a title label, a free-spin benefit label, one
 * input field and a next button, with a password validator bound to the field. Pressing next
 * always validates the field. On success it sends a tracking event and then a page-complete
 * message to the owning state. On failure it hides the keyboard. Once next has been pressed, every
 * later change to the field is validated again, and getPassword reads the current text for whoever
 * collects the registration data.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.controllers;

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
import com.rennonex.app.mvc.form_validation.validators.PasswordValidator;
import com.rennonex.app.mvc.inputfield.IInputField;
import com.rennonex.app.mvc.inputfield.IOnInputFieldValueChangedListener;
import com.rennonex.app.mvc.states.State;

public class ControllerRegisterPagePassword extends ComponentViewController<ComponentNrgsUserFun, AppContext>
		implements IOnClickListener, IOnInputFieldValueChangedListener
{
	/**
	 * The tags come from Tag.getNext when the class is initialised, and the view, validator and
	 * listeners identify elements by them.
	 */
	public static final int
		LABEL_PASSWORD =			Tag.getNext( ),
		INPUTFIELD_PASSWORD =		Tag.getNext( ),
		BUTTON_NEXT =				Tag.getNext( ),
		LABEL_BENEFIT_FREESPINS =	Tag.getNext( )
	;

	private FormValidator			_formValidator;
	/**
	 * Starts false in the constructor and is set true on the first next press; it is never reset.
	 */
	private boolean					_nextWasPressed;

	public ControllerRegisterPagePassword( State state, int tag, ComponentNrgsUserFun component )
	{
		super( state, tag, component );

		_nextWasPressed = false;
	}

	@Override
	public void initController( )
	{
		super.initController( );

		IView view = getView( );

		view.addLabel( LABEL_PASSWORD, getString( "loc_register_password" ) );

		// The cast fails with ClassCastException if another type is registered under this key.
		ComponentGameList componentGameList = ( ComponentGameList )getComponent( ComponentGameList.COMPONENT_KEY );
		GameListModel gameList = componentGameList.getGameListModel( );
		view.addFormattedLabel( LABEL_BENEFIT_FREESPINS, AppUseCases.getFreeSpinInfoText(getContext( ).getResources( ), getContext( ).getAppConfigModel( ).getAppType( ), gameList ) );
		view.addInputField( INPUTFIELD_PASSWORD, null );
		view.addButton(BUTTON_NEXT, getString( "loc_register_next" ).toUpperCase( ), "next" );

		getButtonInterface( ).addOnClickListener( this );

		IInputField input = getInputFieldInterface( );

		_formValidator = new FormValidator( );
		// The validator is keyed by the field tag, and it is handed both the input interface it
		// reads and the error text it reports.
		_formValidator.addValidator( INPUTFIELD_PASSWORD, new PasswordValidator( INPUTFIELD_PASSWORD, input, new FormRegexFormats( ), getString( "loc_register_error_invalid_password" ) ) );

		// Validation results reach the view only if the view implements IFormCheckListener.
		if ( view instanceof IFormCheckListener )
			_formValidator.addFormCheckListener( ( IFormCheckListener )view );

		// The listener is added after the validator exists, because onValueChanged uses it.
		input.addOnChangeListener( this );
	}

	@Override
	public void onClick( int clicked )
	{
		if ( clicked == BUTTON_NEXT )
		{
			_nextWasPressed = true;
			// Unlike the e-mail page, no empty-field skip exists, so every press runs the
			// validator.
			_formValidator.checkElement( INPUTFIELD_PASSWORD );

			if ( _formValidator.isValid( INPUTFIELD_PASSWORD ) )
			{
                // The tracking event is sent before the page-complete message, so it is recorded
                // even if the state moves on at once.
                getComponent( ).getTracker( ).notifyTrackers(TrackingEvent.PreDefinedEvents.getRegisterStep("Password chosen"));
				getState( ).handleMessage( new StateRegisterFun.MessagePageComplete( StateRegisterFun.RegistrationPage.Password ) );
			}
			else
				KeyboardHelper.hideKeyboard( getView( ) );
		}
	}

	@Override
	public void onValueChanged( int tag, String value )
	{
		// Typing before the first next press triggers no validation.
		if ( _nextWasPressed )
			_formValidator.checkElement( tag );
	}

	/**
	 * Returns the current field text as entered, which can still be invalid if it is read before
	 * the page completes.
	 */
	public String getPassword( )
	{
		return getInputFieldInterface( ).getText( INPUTFIELD_PASSWORD );
	}
}
