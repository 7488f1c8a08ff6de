/*
 * Offers a fluent builder that fills StateValuePicker options and shows a value picker by pushing
 * the VALUE_PICKER state on a state machine, returning a promise. The picker reports back through
 * a callback stored in those options. A pick with a non-negative index resolves the promise with
 * the index and value pair, while a null result or a negative index rejects it as cancelled.
 */
package com.rennonex.util;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.states.StateValuePicker;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.types.Pair;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;

public class ValuePicker
{
	//	===================================================================================================================
	public static class ValuePickerBuilder
	{
		/**
		 * One options object per builder, changed in place by each setter and handed as-is to the
		 * pushed state, so setters must be called before show.
		 */
		private StateValuePicker.ValuePickerOptions options = new StateValuePicker.ValuePickerOptions();

		//	-------------------------------------------------------------------------------------------------------------------
		public ValuePickerBuilder setTitle( String title )
		{
			options.title = title;
			return this;
		}

		//	-------------------------------------------------------------------------------------------------------------------
		public ValuePickerBuilder setSubtitle( String subtitle )
		{
			options.subtitle = subtitle;
			return this;
		}

		//	-------------------------------------------------------------------------------------------------------------------
		public ValuePickerBuilder setValues( Object[] values )
		{
			options.values = values;
			return this;
		}

		//	-------------------------------------------------------------------------------------------------------------------
		public Promise<Pair<Integer, Object>> show( final StateMachine stateMachine )
		{
		    return Promise.submit( new Promise<Pair<Integer, Object>>() {
					@Override
					public void call( Object param ) {
						// The handler is stored in the options before pushState, so the state
						// receives options that already carry the callback.
						options.handler = new Callback<Pair<Integer, Object>>() {
							@Override
							public void handle( Pair<Integer, Object> eventData ) {
								// A null pair or a negative index is treated as a cancelled pick
								// rather than a choice.
								if ( eventData != null && eventData.first >= 0 ) {
									resolve( eventData );
								}
								else {
									reject( eventData, "pick cancelled" );
								}
							}
						};

						stateMachine.pushState( ComponentApp.States.VALUE_PICKER, options );
					}
			} ).asPromise();
		}
	}

	//	===================================================================================================================
	public static ValuePickerBuilder builder()
	{
		return new ValuePickerBuilder();
	}
}
