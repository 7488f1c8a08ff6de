/*
 * Base for startup states. It times each visit and logs the duration on leave, and gives
 * subclasses helpers that advance to a fixed next state or report failure to the owning
 * StartupSequence.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.controller.ControllerState;
import com.rennonex.util.TagFromClass;

public class StartupSequenceState extends ControllerState<AppContext> {

    private final StartupSequence _startupSequence;
    /**
     * -1 marks the final state: success then reports completion instead of changing state.
     */
    private final int _nextState;
    private long _enterTime;

    public StartupSequenceState(StartupSequence startupSequence, int nextState, final AppContext appContextImpl) {
        super(appContextImpl);
        _startupSequence = startupSequence;
        _nextState = nextState;
    }

    @Override
    public void onEnter(int previousState, Object options) {
        super.onEnter(previousState, options);
        // Start time, used by onLeave to log how long the state ran.
        _enterTime = System.currentTimeMillis();
    }

    @Override
    public void onLeave(int nextState) {
        super.onLeave(nextState);
        long leaveTime = System.currentTimeMillis();
        Logger.log(getClass().getSimpleName() + " ran for " + (leaveTime - _enterTime) +" ms");
    }

    protected void callSuccessful() {
        callSuccessful(null);
    }

    protected void callSuccessful(Object options) {
        // When the context is no longer a valid platform context, success changes no state and
        // reports nothing; callFailed behaves the same way.
        if (getContext().isValidPlatformAppContext()) {
            if(_nextState == -1){
                getStartupSequence().onActionComplete(StartupSequence.ACTION_STARTUP_SEQUENCE, null);
            }else {
                // The options given to callSuccessful go to the next state.
                getStateMachine().changeState(_nextState, options);
            }
        }
    }

    protected final void callFailed(int errorCode, String errorMessage) {
        if (getContext().isValidPlatformAppContext()) {
            _startupSequence.onActionFailed(StartupSequence.ACTION_STARTUP_SEQUENCE, errorCode, errorMessage);
        }
    }

    protected StartupSequence getStartupSequence() {
        return _startupSequence;
    }

    String getErrorString(String errorLocKey) {
        // Localised message followed by a tag derived from the class, wrapped in " (#" and ")".
        return getString(errorLocKey) + TagFromClass.getTagFromClass(getClass(), " (#") + ")";
    }

    String getDebugString(String debugString) {
		return debugString + TagFromClass.getTagFromClass(getClass(), " (#") + ")";
    }

}
