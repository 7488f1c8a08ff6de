package com.rennonex.app.widgets;

/**
 * Text entry widget. Alignment comes from IAlignableViewWidget.
 */
public interface IInputFieldWidget extends IViewWidget, IAlignableViewWidget 
{
	/**
	 * Different Types of InputFields (e.g. for E-Mail, password, Numerical 
	 * entry or regular text input)
	 */
	public enum Type{
		TEXT, EMAIL, PASSWORD, NUMBER
	}
	
	/**
	 * Styling options for the input fields
	 */
	public final static int STYLE_NONE = 0;
	/**
	 * Values for setStyle. Styles are plain ints, unlike Type and InputOption, which are enums.
	 */
	public final static int STYLE_TRANSPARENT = 1;
	public final static int STYLE_WHITE = 2;
	
	/**
	 * Different Input Options
	 */
	public enum InputOption{
		/**
		 * Passed to setInputOption to choose the soft-key action.
		 */
		NEXT, DONE
	}
	
	/**
	 * Set the Inputfield Type
	 * @param inputType inputType
	 */
	void setInputType (Type inputType);
	
	/**
	 * Get the Inputfield Text 
	 */
	String getText();
	
	void setText (String input);
	
	/**
	 * Set Font Style
	 */
	public void setFont(String fontName, float size);
	
	/**
	 * Sets the widget that receives focus after this field, for use with InputOption.NEXT.
	 */
	public void setNextFocusedView(IViewWidget nextInputField);

	void requestFocus ();
	
	/**
	 * Set the fontColor
	 * @param color
	 */
	public void setTextColor (int color);
	
	/**
	 * Sets the hint Text
	 */
	void setHint (String hint);
	
	/**
	 * Sets the style of the Inputfield
	 */
	public void setStyle (int style);
	
	/**
	 * Returns the hint
	 * @return
	 */
	public String getHint ();

	/**
	 * Set the color of the displayed hint
	 * @param color as java Color
	 */
	void setHintTextColor(int color);

	/**
	 * Sets the type of the next Input Option (usually the softkey)
	 */
	void setInputOption (InputOption inputOption);
}
