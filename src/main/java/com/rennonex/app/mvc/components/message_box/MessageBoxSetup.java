package com.rennonex.app.mvc.components.message_box;

import java.util.ArrayList;

/**
 * Plain holder with public fields. Unset ints stay 0 and unset booleans stay false. buttonLabels
 * and buttonStyles are parallel lists that addButton fills in pairs.
 */
public class MessageBoxSetup
{
	//========================================================================================= CONSTANTS

	/**
	 * the threshold used to determine normal messages in a message box
	 */
	public static final int MESSAGE_LENGHT_THRESHOLD = 100;

	public static final int NORMAL_MESSAGE_FONT = 3;

	public static final int LARGE_MESSAGE_FONT = 2;

	//========================================================================================= MEMBERS

	// the title
	public String title;

	// the message
	public String message;

	// the message box style
	public int style;

	/** the message box ID */
	public int messageBoxId;

	// the list of button labels
	public ArrayList<String> buttonLabels;

	// the list of button styles
	public ArrayList<Integer> buttonStyles;

	// specifies whether or not there is a close button
	public boolean closeBtnEnabled;

	// specifies whether or not the message box closes animated
	public boolean animated;

	//========================================================================================= INITIALIZATION

	public MessageBoxSetup()
	{
		buttonLabels = new ArrayList<String>();
		buttonStyles = new ArrayList<Integer>();
	}

	//========================================================================================= METHODS

	/**
	 * returns true if animations for this message box is enabled
	 */
	public boolean getAnimated()
	{
		return animated;
	}
}
