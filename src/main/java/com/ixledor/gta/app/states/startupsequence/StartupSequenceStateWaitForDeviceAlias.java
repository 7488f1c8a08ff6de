/*
 * Holds the startup sequence until the device advertising id is available, polling for it every
 * 100 ms through a delayed command message sent to the state machine. onEnter shows progress and
 * makes the first check; each retry message reaching handleMessage checks again and, if the id is
 * still empty, schedules the next one, until a non-empty id leads to callSuccessful.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.providers.InformationProvider;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppCommand;

public class StartupSequenceStateWaitForDeviceAlias extends StartupSequenceState {
	public static final int NEXT_STATE = StartupSequenceStates.FETCH_GEO_IP;
	public static final int COMMAND_RETRY_DEVICE_ALIAS = Tag.getNext();
	
	private final InformationProvider _infoProvider;

	public StartupSequenceStateWaitForDeviceAlias(StartupSequence startupSequence, AppContext context, InformationProvider infoProvider) {
		super(startupSequence, NEXT_STATE, context);
		_infoProvider = infoProvider;
	}

	@Override
	public void onEnter(int from, Object context) {
		super.onEnter(from, context);
		getStartupSequence().updateProgress(getString("loc_configuring_update") + "(2)");
		waitForDeviceAlias();
	}
	private void waitForDeviceAlias(){
		String alias = _infoProvider.getDeviceAdID();
		// Null and empty strings both count as not yet available, and there is no retry limit.
		if(alias != null && alias.length() > 0){
			callSuccessful();
			return;
		}
		getStateMachine().sendMessageDelayed(MessageAppCommand.obtain(COMMAND_RETRY_DEVICE_ALIAS), 100);
	}
	
	@Override
	public void handleMessage(Message m) {
		super.handleMessage(m);
		if((m instanceof MessageAppCommand) 
				&& (((MessageAppCommand)m).command == COMMAND_RETRY_DEVICE_ALIAS)){
			waitForDeviceAlias();
		}
	}
}
