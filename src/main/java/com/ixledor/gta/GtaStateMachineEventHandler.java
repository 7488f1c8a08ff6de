/*
 * Listens to state machine events. Each resumed state is reported to the trackers as a screen
 * view. Each paused state's id is pushed onto a history of at most 20 entries, newest first.
 * Enter, leave and remove events are ignored.
 */
package com.ixledor.gta;

import com.rennonex.app.mvc.states.IStateMachineEventHandler;

import java.util.ArrayDeque;
import java.util.Deque;

public class GtaStateMachineEventHandler implements IStateMachineEventHandler, IStateMachineHistory {
	private final TrackerHandler _trackerHandler;
	private Deque<Integer> lastStates;

	public GtaStateMachineEventHandler(TrackerHandler tracker) {
		_trackerHandler = tracker;
		lastStates = new ArrayDeque<>();
	}

	@Override
	public void onEnter(String aStateName, int aStateId, Object aData, int previousStateId) {
	}

	@Override
	public void onResume(String aStateName, int aStateId, Object aData, int previousStateId) {
		_trackerHandler.notifyTrackers(TrackingEvent.PreDefinedEvents.getScreenView(aStateName));
	}

	@Override
	public void onLeave(String aStateName, int aStateId, int nextStateId) {
	}

	@Override
	public void onPause(String name, int id, int nextStateId) {
		// The newest id goes to the front, and adding a 21st entry drops the oldest from the back;
		// for example, pausing ids 1 to 21 in order leaves 21 down to 2.
		lastStates.addFirst(id);
		if(lastStates.size() > 20){
			lastStates.removeLast();
		}
	}

	@Override
	public void onRemove(String aStateName, int aStateId, int nextStateId) {
	}
	/**
	 * Returns the live deque rather than a copy, so callers see later pauses and can change it.
	 */
	public Deque<Integer> getStateHistory(){
		return lastStates;
	}
}
