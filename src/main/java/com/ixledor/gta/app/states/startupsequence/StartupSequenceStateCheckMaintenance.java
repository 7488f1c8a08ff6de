/*
 * Startup step that holds the sequence while a maintenance notice is shown, and otherwise moves on
 * to downloading theme assets. It advances only when the maintenance check returns false. While it
 * waits, an app resume message closes a message box if one is the current state, then restarts the
 * whole loading sequence.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.rennonex.app.mvc.components.message_box.ComponentMessageBox;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppResume;

public class StartupSequenceStateCheckMaintenance extends StartupSequenceState
{
	public static final int NEXT_STATE = StartupSequenceStates.DOWNLOAD_THEME_ASSETS;

	public StartupSequenceStateCheckMaintenance(StartupSequence startupSequence, AppContext appContext)
	{
		super(startupSequence, NEXT_STATE, appContext);
	}

	@Override
	public void onEnter(int prevState, Object data)
	{
		super.onEnter(prevState, data);
		// A true result means nothing in this class advances the sequence until a resume message
		// arrives.
		if (!AppUseCases.checkAndShowMaintenance(getContext()))
		{
			callSuccessful();
		}
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		// On app resume, close an open message box and restart loading
		if (msg instanceof MessageAppResume)
		{
			if(getContext().getStateMachine().getCurrentState().getId() == ComponentMessageBox.States.MESSAGE_BOX)
				getContext().getStateMachine().popState(null);

			getStartupSequence().startLoadingAll();
		}
	}
}
