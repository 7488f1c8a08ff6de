/*
 * Startup step that loads timed bonus info into the timed bonus component when a session exists,
 * then advances to the jackpot slots step. Without a session it advances at once.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.rennonex.app.mvc.components.timed_bonus.ComponentTimedBonus;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Promise;

public class StartupSequenceStateFetchTimedBonus extends StartupSequenceState
{
    /**
     * The state the sequence moves to after this one.
     */
    public static final int NEXT_STATE = StartupSequenceStates.FETCH_JACKPOTSLOTS;

    private ComponentTimedBonus _timedBonus;

    public StartupSequenceStateFetchTimedBonus(StartupSequence sequence, AppContext context, ComponentTimedBonus timedBonus)
    {
        super(sequence, NEXT_STATE, context);
        _timedBonus = timedBonus;
    }

    @Override
    public void onEnter(int fromState, Object data)
    {
        super.onEnter(fromState, data);

        getStartupSequence().updateProgress(getString("loc_fetching_bonus_info"));

        // The bonus fetch needs a session. Without one the step is skipped rather than failed.
        if (getContext().getNrgs().isSessionAvailable()) {
            // Only a fulfilment handler is attached, so this path has no failure branch.
            Promise.submitOn(AsyncExecutors.BACKGROUND, StartupUseCases.getTimeBonusTask(getContext().getNrgs(), _timedBonus))
                    .onFulfilled(new Runnable() {
                        @Override
                        public void run() {
                            callSuccessful();
                        }
                    })
                    .start();
        } else {
            callSuccessful();
        }
    }
}
