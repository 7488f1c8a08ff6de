/*
 * Wraps a single-line Android EditText as a widget. The constructor sets padding, line count and
 * IME flags and starts in text mode. The setters then turn widget-level choices such as input
 * type, style number, IME action, focus order and alignment into EditText calls. Each of them
 * reaches the field through getInputField's cast of the inflated root view.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.ixledor.gta.R;
import com.ixledor.gta.app.views.FontHelper;
import com.rennonex.app.android.view.AndroidViewHelpers;

public class InputFieldWidget extends ViewWidget implements IInputFieldWidget
{

    // imeOptions: "flagNoFullscreen"
    private static final int DefaultInputOptions = 0x02000000;


	InputFieldWidget( Context context )
	{
		// Inflated without a parent, so the root view becomes _view and must be an EditText for
		// getInputField's cast to work.
		super ( LayoutInflater.from( context ).inflate( R.layout.inputfield_widget, null ) );

        getInputField().setIncludeFontPadding(false);
        getInputField().setMaxLines(1);
        getInputField().setImeOptions(DefaultInputOptions);

		setInputType( Type.TEXT );
	}

    public EditText getInputField()
    {
        return (EditText) _view;
    }

	@Override
	public void setFont( String fontName, float sizePx )
	{
		fontName = WidgetFactory.mapFontName( fontName );
		FontHelper.setFont( getInputField().getContext(), getInputField(), fontName);
		// COMPLEX_UNIT_PX uses sizePx as raw pixels with no density scaling, so callers must pass
		// a size that is already scaled.
		getInputField().setTextSize( TypedValue.COMPLEX_UNIT_PX, sizePx );
	}

	@Override
	public void setText( String text )
	{
		getInputField().setText( text );
	}

    @Override
    public String getText()
    {
        return getInputField().getText().toString();
    }

	@Override
	public void setInputType( Type type )
	{
		// Every type starts from the text class: PASSWORD and EMAIL add a variation, NUMBER
		// replaces the class outright, and any other type, such as TEXT, only turns off
		// suggestions.
		int inputType = android.text.InputType.TYPE_CLASS_TEXT;

		switch( type )
		{
			case PASSWORD:
				inputType |= android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
				break;
			case EMAIL:
				inputType |= android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS|
						android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
				break;
			case NUMBER:
				inputType = android.text.InputType.TYPE_CLASS_NUMBER;
				break;
            default:
                inputType |= android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                break;
		}

		getInputField().setInputType( inputType );
	}

	@Override
	public void setTextColor( int color )
	{
		getInputField().setTextColor( color );
	}

	@Override
	public void setHintTextColor( int color )
	{
		getInputField().setHintTextColor( color );
	}

	@Override
	public void setHint( String hint )
	{
		getInputField().setHint( hint );
	}

    @Override
    public String getHint()
    {
        return getInputField().getHint().toString();
    }

	@Override
	public void setStyle( int style )
	{
		// Style 1 clears the background, style 2 applies the state background drawable, and any
		// other value leaves the background as it is.
		switch( style )
		{
			case 1:
				getInputField().setBackgroundResource( 0 );
				break;
			case 2:
				getInputField().setBackgroundResource( R.drawable.input_field_background_states );
				break;
		}
	}

	@Override
	public void setInputOption( InputOption inputOption )
	{
		// The whole option set is replaced, so the no-fullscreen flag is OR-ed back in; options
		// other than NEXT and DONE change nothing.
		if( inputOption == InputOption.NEXT )
			getInputField().setImeOptions( DefaultInputOptions | 5 );	// ImeOptions: "ime_action_next"
		else if( inputOption == InputOption.DONE )
            getInputField().setImeOptions( DefaultInputOptions | 6 );	// ImeOptions: "ime_action_done"
	}

	@Override
	public void setNextFocusedView( IViewWidget nextFocusView )
	{
		View nextFocusNativeView = (View)nextFocusView.getNativeView();
		// A view with no id cannot be named as a focus target, so one is generated here; an id
		// that is already set is kept.
		if( nextFocusNativeView.getId() == View.NO_ID )
			nextFocusNativeView.setId( View.generateViewId() );
		getInputField().setNextFocusForwardId(nextFocusNativeView.getId());
	}

	@Override
	public void requestFocus()
	{
		getInputField().requestFocus();
	}

	@Override
	public void setHorizontalAlignment( int align )
	{
		AndroidViewHelpers.setHorizontalGravity( getInputField(),  getGravity(align) );
	}

	@Override
	public void setVerticalAlignment( int align )
	{
		AndroidViewHelpers.setVerticalGravity( getInputField(),  getGravity(align) );
	}
}
