/*
 * Keeps a stack of states beneath one current state, and drives their lifecycle callbacks and view
 * transitions. Push, change and pop requests are posted through the context's scheduler to the
 * main thread and run under one shared lock, which queries also take. Every transition goes
 * through changeStateImpl. It first leaves the current state (pause, optional out animation,
 * deactivate, leave, remove) and then enters or resumes the next one. An animated exit is recorded
 * in a StateTransition tagged with a nonce, and a matching transitionOutComplete finishes it and
 * activates a held-back next view. Messages go to the current state, to stacked states when
 * broadcast, and then to registered handlers.
 */
package com.rennonex.app.mvc.states;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IMvcContext;
import com.rennonex.app.mvc.Mvc;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageStateBack;
import com.rennonex.app.mvc.message.MessageStateHierarchyUp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used to handle "states"/"scenes", their creation, destruction,
 * and transitions.
 */
public class StateMachine implements IMessageDispatcher
{
    /**
     * Search mode: stop at the first state whose category equals the target category.
     */
    public static final int POP_TYPE_FIRST_EQUAL = 1212;
    /**
     * Search mode: stop at the first state whose category differs from the target, or from every
     * target in the array variant.
     */
    public static final int POP_TYPE_FIRST_DIFFERENT = 2424;


    /**
     * States below the current one, bottom first; the current state is held in _currentState, and
     * the last entry here is the one a pop returns to.
     */
    List<State> _stateStack = new ArrayList<State>();
    /**
     * Extra listeners that get each message after the states do; guarded by its own monitor, not
     * by syncObjectStateMachine.
     */
    List<IMessageHandler> _messageHandlers = new ArrayList<IMessageHandler>();

    /**
     * Lock for the stack, the current state, the pending pops and the scheduled transition;
     * getStateChangeSyncObject also hands it out.
     */
    private final Object syncObjectStateMachine = new Object();
    private IMvcContext _mvcContext;
    private State _currentState;
    private IStateFactory _stateFactory;
    private IStateMachineEventHandler _eventHandler;
    /**
     * One reused record of the pending animated exit; performOutTransition ends the previous one
     * before filling it again, so a newer transition ends an earlier one still running.
     */
    private StateTransition _scheduledOutTransition = new StateTransition();
    /**
     * States marked by requestPop; popState removes them quietly when they surface at the top of
     * the stack, and the other pop methods drop the marks of states they discard. The stored args
     * are not read in this class.
     */
    private Map<State, Object> _requestedStatePops = new HashMap<State, Object>();


    public StateMachine(final IMvcContext context, final IStateFactory stateFactory)
    {
        this._mvcContext = context;
        this._stateFactory = stateFactory;
    }

    public void setEventHandler(final IStateMachineEventHandler eventHandler)
    {
        this._eventHandler = eventHandler;
    }

    public IStateMachineEventHandler getEventHandler()
    {
        return this._eventHandler;
    }

    /**
     * Queues a push: the current state goes onto the stack and a new instance of id becomes
     * current. Only the current state's id is compared, so pushing the id that is already current
     * does nothing.
     */
    public void pushState(final int id, final Object params)
    {
        _mvcContext.getScheduler().runInMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (syncObjectStateMachine)
                {
                    if (Mvc.LOG.trace)
                    {
                        Debug.log("[StateMachine] push - currentState: " + getCurrentState() + " nextState: " + id);
                    }

                    // don't allow multiple entries for the same state on the stack
                    if (_currentState == null
                            || _currentState.getId() != id)
                    {
                        // Created before the current state moves to the stack. A null from the
                        // factory takes the null branch of leaveCurrentState and leaves no current
                        // state.
                        State nextState = createState(id);
                        if (_currentState != null)
                        {
                            _stateStack.add(_currentState);
                        }
                        if (Mvc.LOG.trace)
                        {
                            Debug.log("[StateMachine] perform push " + nextState);
                        }
                        // immediate is false. The covered state is only paused when the new one is
                        // a popup from another category; otherwise it is left but not removed, so
                        // it can be resumed later.
                        changeStateImpl(nextState, params, false);
                    }
                }
            }
        });
    }

    /**
     * Searches from the top: the current state first, then the stack from its last entry down.
     * With duplicates, the most recently pushed instance of the id wins; null when absent.
     */
    public State getLastStateInStack(final int stateToFind)
    {
        synchronized (syncObjectStateMachine)
        {
            if (_currentState != null
                    && _currentState.getId() == stateToFind)
            {
                return _currentState;
            }

            for (int i = _stateStack.size() - 1; i >= 0; i--)
            {
                State it = _stateStack.get(i);
                if (it.getId() == stateToFind)
                {
                    return it;
                }
            }
            return null;
        }
    }

    /**
     * Asks the factory for a new instance and binds it to this machine unless it already is; a
     * null from the factory is returned as is.
     */
    private State createState(int nextStateId)
    {
        State nextState = _stateFactory.createState(nextStateId);
        if (nextState != null
                && nextState.getStateMachine() != this)
        {
            nextState.initWithStateMachine(this);
        }
        return nextState;
    }

    /**
     * Queues a return to the state below the current one, skipping states marked by requestPop on
     * the way down. With nothing left below, the context's exit handler may refuse removal of the
     * root. Otherwise the current state is fully removed and the handler is told the last state is
     * gone.
     */
    public void popState(final Object params)
    {
        _mvcContext.getScheduler().runInMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (syncObjectStateMachine)
                {
                    State currentState = getCurrentState();
                    if (Mvc.LOG.trace)
                    {
                        Debug.log("[StateMachine] popState - currentState: " + currentState);
                    }

                    // Id of the state being popped, or -1 with no current state; given to the exit
                    // handler as the root being removed.
                    int nextStateId = -1;
                    if (currentState != null)
                    {
                        nextStateId = currentState.getId();
                    }

                    State nextState = pop();
                    // A marked state is torn down without becoming current or getting a
                    // transition, and the next lower state is tried. Example: stack A,B with B
                    // marked and C current: B is deactivated if active, left and removed toward
                    // A's id, and then A becomes current.
                    while (_requestedStatePops.containsKey(nextState))
                    {
                        int statePoppedId = peekId();
                        if (nextState.getStateView().isActivated())
                        {
                            nextState.getStateView().deactivate(true);
                            nextState.onLeave(statePoppedId);
                        }
                        nextState.onRemove(statePoppedId);
                        _requestedStatePops.remove(nextState);
                        nextState = pop();
                    }

                    IStateMachineExitHandler stateMachineExitHandler = _mvcContext.getStateMachineExitHandler();

                    // Only an empty stack consults the exit handler; with no handler set, the root
                    // state is removed.
                    boolean canPop = true;
                    if (nextState == null)
                    {
                        if (stateMachineExitHandler != null && !stateMachineExitHandler.shouldPopRootState(nextStateId))
                        {
                            canPop = false;
                        }
                    }

                    if(canPop)
                    {
                        // immediate true, so the current state is also removed after leaving; a
                        // null nextState takes the full teardown branch and leaves no current
                        // state.
                        changeStateImpl(nextState, params, true);

                        if (nextState == null && stateMachineExitHandler != null)
                        {
                            stateMachineExitHandler.onLastStateRemoved(nextStateId);
                        }
                    }
                }
            }
        });
    }

    /**
     * Only marks the state. Nothing is popped until popState takes it from the stack while
     * descending, so a mark on the state that is current has no effect while it stays current.
     */
    public <C extends IMvcContext> void requestPop(State state, Object requestArgs)
    {
        synchronized (syncObjectStateMachine)
        {
            _requestedStatePops.put(state, requestArgs);
        }
    }

    /**
     * Queues a replacement of the current state that leaves the stack as it is: the old state is
     * left and removed (immediate true) and a new instance of id becomes current. Does nothing
     * when id is already current.
     */
    public void changeState(final int id, final Object params)
    {
        _mvcContext.getScheduler().runInMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (syncObjectStateMachine)
                {
                    if (Mvc.LOG.trace)
                    {
                        Debug.log("[StateMachine] changeState - currentState: " + getCurrentState() + " nextState: " + id);
                    }

                    if (_currentState == null
                            || _currentState.getId() != id) {
                        State nextState = createState(id);
                        if (Mvc.LOG.trace) {
                            Debug.log("[StateMachine] perform change - currentState: " + getCurrentState() + " nextState: " + nextState);
                        }
                        changeStateImpl(nextState, params, true);
                    }
                }
            }
        });
    }

    /**
     * Every state change ends here. Leaving must come first because enterNewState reads the
     * outgoing state's id as the previous id before it overwrites _currentState.
     */
    private void changeStateImpl(State nextState, Object nextStateParams, boolean immediate)
    {
        synchronized (syncObjectStateMachine)
        {
            if (Mvc.LOG.trace) {
                Debug.log("[StateMachine] changeStateImpl - currentState: " + getCurrentState() + " nextState: " + nextState);
            }
            leaveCurrentState(nextState, immediate);
            enterNewState(nextState, nextStateParams);
        }
    }

    /**
     * Decides whether the leaving view animates out. An animation is only considered for immediate
     * or same-category changes, and only if the view reports one for the next id. If so, the
     * earlier pending transition is ended, the new one is recorded under a fresh nonce and the
     * view starts animating. Returns whether it started, so the caller skips deactivating the view
     * itself.
     */
    private boolean performOutTransition(IStateView stateBeingPoppedView, State nextState, boolean immediate, boolean sameCategory)
    {
        if (Mvc.LOG.trace)
        {
            Debug.log("[StateMachine] performOutTransition - currentState: " + getCurrentState() + " nextState: " + nextState);
        }

        // Tag that transitionOutComplete must echo back; completions carrying any other nonce are
        // ignored.
        final int nonce = Tag.getNext();

        int nextStateId = nextState.getId();
        boolean hasOutTransition = immediate || sameCategory;
        if (hasOutTransition)
        {
            hasOutTransition = stateBeingPoppedView.hasOutTransition(nextStateId);
        }

        if (hasOutTransition)
        {
            _scheduledOutTransition.end(immediate);
            // Id of the state being left; startDelayedNextState passes it on when it activates the
            // next view.
            _scheduledOutTransition.previousStateId = _currentState != null ? _currentState.getId() : -1;
            _scheduledOutTransition.nonce = nonce;
            // Passed to the entering state's createView, and makes startDelayedNextState activate
            // the next view once the animation completes.
            _scheduledOutTransition.nextStateHasToDelayView = stateBeingPoppedView.outTransitionShouldDelayNextState(nextStateId);
            _scheduledOutTransition.previousStateView = _currentState.getStateView();
            stateBeingPoppedView.performOutTransition(nextStateId, nonce, immediate);
        }

        // Recorded even without an animation, so startDelayedNextState can enable input on the
        // right state.
        _scheduledOutTransition.nextState = nextState;
        return hasOutTransition;
    }

    /**
     * -1 stands for no current state, the same value used for callbacks when there is no
     * neighbouring state.
     */
    private int getCurrentStateId()
    {
        State currentState = getCurrentState();
        return currentState != null ? currentState.getId() : -1;
    }

    /**
     * Runs the exit side of a change. With a next state, the current one is paused and, unless it
     * stays under a popup, deactivated (when no out animation took over) and left, and also
     * removed for immediate changes. With a null next state, it is paused, deactivated, left and
     * removed with -1 as the next id.
     */
    private void leaveCurrentState(final State nextState, final boolean immediate)
    {
        if (Mvc.LOG.trace)
        {
            Debug.log("[StateMachine] leaveCurrentState - currentState: " + getCurrentState() + " nextState: " + nextState);
        }

        IStateView nextStateView = nextState != null ? nextState.getStateView() : null;

        if (_currentState != null)
        {
            if (nextState != null)
            {
                boolean sameCategory = _currentState.getCategory() == nextState.getCategory();

                IStateView currentStateView = _currentState.getStateView();

                boolean nextStateIsPopUp = nextStateView != null ? nextStateView.isPopUp() : false;
                boolean currentStateIsPopUp = currentStateView != null && currentStateView.isPopUp();

                boolean isPopupStateChanged = nextStateIsPopUp != currentStateIsPopUp;

                // Example: a non-immediate push of a popup from another category gives false, so
                // the current state is only paused and its view stays active under the popup.
                boolean leaveCurrentState =
                        // should deactivate
                        immediate
                        // the next state is not a popup
                        || !nextStateIsPopUp
                        // or the current state is from the same category
                        || sameCategory;

                /*
                 * two states of the same category with different popup types are a programming error
                 */
                if (sameCategory && isPopupStateChanged)
                {
                    // The report is for the assertion. The exception then stops the change before
                    // any callback runs on either state.
                    String msg = "Two states in the same category must have the same popup type.\n";
                    msg += "Current State\n";
                    msg += "----------------\n";
                    msg += String.format("Id: %d\n", _currentState.getId());
                    msg += String.format("Category: %d\n", _currentState.getCategory());
                    msg += String.format("Is Popup: %d\n", currentStateView.isPopUp() ? 1 : 0);
                    msg += "\nNext State\n";
                    msg += "----------------\n";
                    msg += String.format("Id: %d\n", nextState.getId());
                    msg += String.format("Category: %d\n", nextState.getCategory());
                    msg += String.format("Is Popup: %d\n", nextStateView.isPopUp() ? 1 : 0);

                    Debug.assertFailed(msg);
                    throw new IllegalArgumentException();
                }

                // animate out state
                boolean outTransitionPerformed = performOutTransition(currentStateView, nextState, immediate, sameCategory);

                int nextStateId = nextState.getId();

                // Runs for every change with a next state, including the popup case where the
                // state is not left.
                _currentState.onPause(nextStateId);

                if (leaveCurrentState)
                {
                    // While an out animation runs, the view is not deactivated here;
                    // StateTransition.end deactivates it on completion or when the next transition
                    // starts.
                    if (!outTransitionPerformed)
                    {
                        _currentState.getStateView().deactivate(immediate);
                    }

                    _currentState.onLeave(nextStateId);

                    // Only immediate changes (change and pop) remove the state; a push keeps it on
                    // the stack so it can be resumed.
                    if (immediate)
                    {
                        _currentState.onRemove(nextStateId);
                    }
                }
            }
            else
            {
                // No next state: the current one is torn down completely, with -1 as the next id.
                _currentState.onPause(-1);
                _currentState.getStateView().deactivate(true);
                _currentState.onLeave(-1);
                _currentState.onRemove(-1);
            }
        }
    }

    /**
     * Makes nextState current. If its view is still activated, as for a state returned to after a
     * popup covered it, it is resumed. Otherwise input is turned off, onEnter runs and a new view
     * is created; the previous id and the params are passed along in both cases.
     */
    private void enterNewState(State nextState, Object nextStateParams)
    {
        if (Mvc.LOG.trace)
        {
            Debug.log("[StateMachine] enterNewState - currentState: " + getCurrentState() + " nextState: " + nextState);
        }

        IStateView nextStateView = null;
        if (nextState != null)
        {
            nextStateView = nextState.getStateView();
            _scheduledOutTransition.nextStateView = nextStateView;
        }

        _scheduledOutTransition.nextStateParams = nextStateParams;

        // Read before _currentState is replaced, so it is the id of the state just left, or -1.
        int currentStateId = getCurrentStateId();

        _currentState = nextState;

        if (_currentState != null)
        {
            _currentState.setTransitionParams(currentStateId, nextStateParams);

            boolean nextStateViewIsActive = nextStateView != null && nextStateView.isActivated();

            if (nextStateViewIsActive)
            {
                nextState.onResume(currentStateId, nextStateParams);
            }
            else
            {
                // startDelayedNextState turns input back on when the held-back view has no in
                // transition.
                _currentState.setCanProcessInput(false);

                nextState.onEnter(currentStateId, nextStateParams);
                nextState.createView(currentStateId, _scheduledOutTransition.nextStateHasToDelayView, nextStateParams);
            }
        }
        else
        {
            Logger.log("New state is NULL.");
        }
    }

    /**
     * Pops to the next existing state in the stack that fits our search criteria based on the searchType:
     * <p>
     * case POP_TYPE_FIRST_EQUAL:
     * Pops until the category at the top of the stack matches the provided category.
     * <p>
     * case POP_TYPE_FIRST_DIFFERENT:
     * Pops until the category at the top of the stack does not match the provided category.
     * <p>
     * Does nothing when the stack is empty.
     */
    public void popStateToCategory(final int category, final int searchType, final Object params)
    {
        // States between are discarded quietly, and the match becomes current through an immediate
        // change. Example: stack A(cat 1), B(cat 2), C(cat 2) with D(cat 2) current and
        // FIRST_DIFFERENT for 2: C and B are removed, A becomes current, and D is left and
        // removed. If the stack runs out without a match, the lowest popped state becomes current.
        _mvcContext.getScheduler().runInMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (syncObjectStateMachine)
                {
                    // Print stack for debugging purposes
                    String stackSnapshot = getDebugStackSnapshot();

                    if (Mvc.LOG.trace)
                    {
                        Debug.log("[StateMachine] popStateToCategory - Stack: " + stackSnapshot + " category: " + category);
                    }

                    // No current state: nothing to pop.
                    if (_currentState == null)
                    {
                        return;
                    }

                    if (searchType != POP_TYPE_FIRST_DIFFERENT && searchType != POP_TYPE_FIRST_EQUAL)
                    {
                        Debug.assertFailed("searchType must be either POP_TYPE_FIRST_EQUAL or POP_TYPE_FIRST_DIFFERENT");
                    }

                    // The current state already meets the criteria, so nothing is popped.
                    if (searchType == POP_TYPE_FIRST_EQUAL && _currentState.getCategory() == category)
                    {
                        return;
                    }

                    if (searchType == POP_TYPE_FIRST_DIFFERENT && _currentState.getCategory() != category)
                    {
                        return;
                    }

                    State nextState = null;
                    while (true)
                    {
                        State poppedState = pop();

                        // The stack is empty so we stop searching (and perform a
                        // changeStateImpl() to the last popped state if there was one)
                        if (poppedState == null)
                        {
                            // nextState is still null only when the stack was empty from the
                            // start, so no change is made.
                            if (nextState == null)
                            {
                                return;
                            }
                            break;
                        }

                        // If the popped state matches the category search criteria, we can stop
                        if ((searchType == POP_TYPE_FIRST_EQUAL && poppedState.getCategory() == category)
                                || (searchType == POP_TYPE_FIRST_DIFFERENT && poppedState.getCategory() != category))
                        {
                            nextState = poppedState;
                            break;
                        }

                        // If we continued, then we had a valid state but it didn't match our search criteria (don't
                        // perform the pop transition - just pop, deactivate, and remove)
                        int stateBelowNextStateId = peekId();
                        // The discarded state's mark is dropped; its callbacks get the id of the
                        // state now below it, or -1 at the bottom.
                        _requestedStatePops.remove(poppedState);
                        // Only an activated view is deactivated and left; a state that was left
                        // when a non-popup was pushed over it only gets onRemove.
                        if (poppedState.getStateView().isActivated())
                        {
                            poppedState.getStateView().deactivate(true);
                            poppedState.onLeave(stateBelowNextStateId);
                        }
                        poppedState.onRemove(stateBelowNextStateId);
                        // Kept as the fallback target if the stack empties before a match.
                        nextState = poppedState;
                    }

                    // Immediate change from the current state to the found one; the current state
                    // is left and removed.
                    changeStateImpl(nextState, params, true);
                }
            }
        });
    }

    /**
     * Pops to the next existing state in the stack that has the given id.
     * <p>
     * Does nothing if no state with that id is in the stack.
     */
    public void popToStateWithId(final int stateIdToPopTo, final Object params)
    {
        // Same pop-and-discard walk as popStateToCategory but matching on id: states above the
        // target are removed quietly and the target becomes current through an immediate change.
        _mvcContext.getScheduler().runInMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (syncObjectStateMachine)
                {
                    // Print stack for debugging purposes
                    String stackSnapshot = getDebugStackSnapshot();

                    if (Mvc.LOG.trace)
                    {
                        Debug.log("[StateMachine] popStateToCategory - Stack: " + stackSnapshot + " stateId: " + stateIdToPopTo);
                    }

                    // Checks the current state and every stacked state by id.
                    if (!isStateWithIdInStack(stateIdToPopTo))
                    {
                        Debug.log("State with given id not found. Doing nothing");
                        return;
                    }

                    // Target is already current: nothing to pop.
                    if(_currentState.getId() == stateIdToPopTo)
                    {
                        return;
                    }

                    State nextState = null;
                    while (true)
                    {
                        State poppedState = pop();

                        // The stack is empty so we stop searching (and perform a
                        // changeStateImpl() to the last popped state if there was one)
                        if (poppedState == null)
                        {
                            if (nextState == null)
                            {
                                return;
                            }
                            break;
                        }

                        // If the popped state has the requested id, we can stop
                        if (poppedState.getId() == stateIdToPopTo)
                        {
                            // Popping works down from the top, so the topmost stacked instance of
                            // the id is chosen.
                            nextState = poppedState;
                            break;
                        }

                        // If we continued, then we had a valid state but it didn't match our search criteria (don't
                        // perform the pop transition - just pop, deactivate, and remove)
                        int stateBelowNextStateId = peekId();
                        // Same quiet teardown as in popStateToCategory, with the id of the state
                        // below as the next id.
                        _requestedStatePops.remove(poppedState);
                        if (poppedState.getStateView().isActivated())
                        {
                            poppedState.getStateView().deactivate(true);
                            poppedState.onLeave(stateBelowNextStateId);
                        }
                        poppedState.onRemove(stateBelowNextStateId);
                        nextState = poppedState;
                    }

                    changeStateImpl(nextState, params, true);
                }
            }
        });
    }

    /**
     * Lists the stacked class names bottom first and then the current state, joined by " > ".
     * Example: "A > B > C" with C current.
     */
    private String getDebugStackSnapshot()
    {
        String stackSnapshot = "";
        if (_stateStack != null)
        {
            StringBuilder sb = new StringBuilder();
            for (State state : _stateStack)
            {
                sb.append(state.getClass().getSimpleName()).append(" > ");
            }
            if (_currentState != null)
            {
                sb.append(_currentState.getClass().getSimpleName());
            }
            stackSnapshot = sb.toString();
        }
        return stackSnapshot;
    }

    private boolean stateMatchesSearchCriteria(State state, int searchType, int category)
    {
        return (searchType == POP_TYPE_FIRST_EQUAL && state.getCategory() == category)
                || (searchType != POP_TYPE_FIRST_EQUAL && state.getCategory() != category);
    }

    /**
     * POP_TYPE_FIRST_EQUAL matches any of the categories; otherwise the state must differ from all.
     */
    private boolean stateMatchesCategories(State state, int searchType, int[] categories)
    {
        // Returns on the first equal category. Example: categories {1,3} and a state of category 3
        // give true for FIRST_EQUAL and false otherwise; category 2 gives false for FIRST_EQUAL
        // and true otherwise.
        for (int category : categories)
        {
            boolean equal = state.getCategory() == category;
            if (equal)
            {
                return searchType == POP_TYPE_FIRST_EQUAL;
            }
        }
        return searchType != POP_TYPE_FIRST_EQUAL;
    }

    /**
     * Pops to the next existing state in the stack that is equal/or not-equal (based on
     * searchType) to the array of categories provided.
     * <p>
     * Does nothing if the stack is empty.
     */
    public void popStateToCategories(final int[] categories, final int searchType, final Object params)
    {
        // Array form of popStateToCategory. A null or empty array throws inside the scheduled
        // task. No current state, or a current state that already matches, leaves everything as
        // is.
        _mvcContext.getScheduler().runInMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (syncObjectStateMachine)
                {
                    String stackSnapshot = getDebugStackSnapshot();

                    if (categories == null || categories.length == 0)
                    {
                        throw new IllegalArgumentException("you must provide a list of categories");
                    }

                    if (Mvc.LOG.trace)
                    {
                        // Text such as "1,3," with a trailing comma, built only when tracing.
                        String categoriesString = "";
                        for(int category : categories)
                        {
                            categoriesString += String.valueOf(category);
                            categoriesString += ",";
                        }

                        Debug.log("[StateMachine] popStateToCategory - Stack: " + stackSnapshot + " category: " + categoriesString);
                    }

                    if (searchType != POP_TYPE_FIRST_DIFFERENT && searchType != POP_TYPE_FIRST_EQUAL)
                    {
                        Debug.assertFailed("searchType must be either POP_TYPE_FIRST_EQUAL or POP_TYPE_FIRST_DIFFERENT");
                    }

                    // If the current state already matches our search criteria we can stop here
                    if (_currentState == null || stateMatchesCategories(_currentState, searchType, categories))
                    {
                        return;
                    }

                    boolean foundStateMatchingSearchCriteria = false;
                    State nextState = null;
                    State previouslyFoundOutOfBoundsState = null;
                    // Each popped state that does not match is discarded quietly and remembered.
                    // The loop ends on a match, or, when the stack empties, on the last discarded
                    // state.
                    while (!foundStateMatchingSearchCriteria)
                    {
                        nextState = pop();

                        if(nextState != null)
                        {
                            // If we have a nextState and it matches the category search criteria, we can stop
                            foundStateMatchingSearchCriteria = stateMatchesCategories(nextState, searchType, categories);

                            // If we continued, then we had a valid state but it didn't match our search criteria (don't
                            // perform the pop transition - just pop, deactivate, and remove)
                            if (!foundStateMatchingSearchCriteria)
                            {
                                int stateBelowNextStateId = peekId();
                                _requestedStatePops.remove(nextState);
                                if (nextState.getStateView().isActivated())
                                {
                                    nextState.getStateView().deactivate(true);
                                    nextState.onLeave(stateBelowNextStateId);
                                }
                                nextState.onRemove(stateBelowNextStateId);
                                previouslyFoundOutOfBoundsState = nextState;
                            }
                        }
                        else
                        {
                            // Stack empty from the start: no change is made and the current state
                            // stays.
                            if (previouslyFoundOutOfBoundsState == null)
                            {
                                return;
                            }
                            // The stack is empty, so fall back to the last popped state
                            nextState = previouslyFoundOutOfBoundsState;
                            break;
                        }
                    }

                    changeStateImpl(nextState, params, true);
                }
            }
        });
    }

    /**
     * Counts only states below the current one, so it returns true while a single root state is
     * current.
     */
    public boolean isStackEmpty()
    {
        synchronized (syncObjectStateMachine)
        {
            return _stateStack.size() == 0;
        }
    }

    /**
     * Removes and returns the last stacked state, or null when empty. It takes no lock itself;
     * every caller here already holds syncObjectStateMachine.
     */
    private State pop()
    {
        if (Mvc.LOG.trace)
        {
            Debug.log("[StateMachine] pop - currentState: " + getCurrentState());
        }

        State result = null;
        if (_stateStack.size() > 0)
        {
            result = _stateStack.get(_stateStack.size() - 1);
            _stateStack.remove(_stateStack.size() - 1);
        }
        return result;
    }

    private State peek()
    {
        State result = null;
        if (_stateStack.size() > 0)
        {
            result = _stateStack.get(_stateStack.size() - 1);
        }
        return result;
    }

    /**
     * Id of the state that the next pop would return, or -1 when the stack is empty; used as the
     * next id for states being discarded.
     */
    public int peekId()
    {
        synchronized (syncObjectStateMachine)
        {
            State peek = peek();
            return peek != null ? peek.getId() : -1;
        }
    }

    @Override
    public ICancelable sendMessageDelayed(Message message, long delayMills)
    {
        // Wraps the message in a handler that routes it back through sendMessage, so a delayed
        // message gets the same modal and back handling as an immediate one.
        return SchedulerHelper.sendMessageDelayed(_mvcContext.getScheduler(), new IMessageHandler()
        {
            @Override
            public void handleMessage(Message message)
            {
                sendMessage(message);
            }
        }, message, delayMills);
    }

    /**
     * A non-modal current state turns hierarchy-up into a pop to the nearest lower state of
     * another category, and turns back into endState; neither reaches the handlers. A modal state
     * receives both itself. Other messages go to the current state, to the stacked states when of
     * type 0, and then to the handlers. With no current state, messages are dropped.
     */
    @Override
    public void sendMessage(Message message)
    {
        synchronized (syncObjectStateMachine)
        {
            if (_currentState != null)
            {
                boolean isModal = _currentState.isModal();

                if (!isModal)
                {
                    if (message instanceof MessageStateHierarchyUp)
                    {
                        // Queued through the scheduler like the public pop methods.
                        popStateToCategory(_currentState.getCategory(), POP_TYPE_FIRST_DIFFERENT, null);
                        return;
                    }
                    else if (message instanceof MessageStateBack)
                    {
                        _currentState.endState();
                        return;
                    }
                }
                else
                {
                    if (message instanceof MessageStateHierarchyUp ||
                            message instanceof MessageStateBack)
                    {
                        _currentState.handleMessage(message);
                        return;
                    }
                }
            }

            if (_currentState != null)
            {
                // Snapshot taken first, so changes to the stack during delivery don't change which
                // stacked states receive this message.
                List<State> stackCopy = new ArrayList<State>(_stateStack);

                _currentState.handleMessage(message);

                // message is broadcasted
                if (message.getMessageType() == 0)
                {
                    // Type 0 is a broadcast: stacked states receive it too, from the one just
                    // below the current state down to the bottom.
                    for (int i = stackCopy.size() - 1; i >= 0; i--)
                    {
                        State it = stackCopy.get(i);
                        it.handleMessage(message);
                    }
                }

                // Snapshot taken once, so handlers added during delivery do not receive this message.
                final List<IMessageHandler> handlers;
                synchronized (_messageHandlers)
                {
                    handlers = new ArrayList<IMessageHandler>(_messageHandlers);
                }
                final int handlerCount = handlers.size();

                for (int i = 0; i < handlerCount; i += 1)
                {
                    final IMessageHandler messageHandler = handlers.get(i);

                    // Null entries are skipped; addMessageHandler does not reject null, and one
                    // null can be stored.
                    if (messageHandler != null)
                    {
                        messageHandler.handleMessage(message);
                    }
                }
            }
        }
    }

    /**
     * Locked read; null before the first push or change, and after popAllStates or removal of the
     * root.
     */
    public State getCurrentState()
    {
        synchronized (syncObjectStateMachine)
        {
            return this._currentState;
        }
    }

    /**
     * Compares by id, so any state with the same id counts, not only this instance; null gives
     * false.
     */
    public boolean isStateInStack(State state)
    {
        if (state != null)
        {
            return isStateWithIdInStack(state.getId());
        }
        return false;
    }

    public boolean isStateWithIdInStack(final int stateId)
    {
        synchronized (syncObjectStateMachine)
        {
            if (_currentState != null && _currentState.getId() == stateId)
            {
                return true;
            }

            for (int i = 0; i < _stateStack.size(); i++)
            {
                State state = _stateStack.get(i);
                if (state.getId() == stateId)
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Checks the current state first, then the stack from the bottom.
     */
    public boolean isStateWithCategoryInStack(final int category)
    {
        synchronized (syncObjectStateMachine)
        {
            if (_currentState != null && _currentState.getCategory() == category)
            {
                return true;
            }

            for (int i = 0; i < _stateStack.size(); i++)
            {
                State state = _stateStack.get(i);
                if (state.getCategory() == category)
                {
                    return true;
                }
            }
            return false;
        }
    }

    public IMvcContext getContext()
    {
        return this._mvcContext;
    }

    /**
     * Duplicate registrations are ignored, so each handler is called once per message.
     */
    @Override
    public void addMessageHandler(final IMessageHandler messageHandler)
    {
        synchronized (this._messageHandlers)
        {
            if (!this._messageHandlers.contains(messageHandler))
            {
                this._messageHandlers.add(messageHandler);
            }
        }
    }

    @Override
    public void removeMessageHandler(final IMessageHandler messageHandler)
    {
        synchronized (this._messageHandlers)
        {
            this._messageHandlers.remove(messageHandler);
        }
    }

    /**
     * Queues a full teardown. The current state is paused, deactivated if active and left, but not
     * removed. Each stacked state, from the top down, is deactivated and left if active, and then
     * removed. Afterwards no state is current; the exit handler is not consulted.
     */
    public void popAllStates()
    {
        _mvcContext.getScheduler().runInMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (syncObjectStateMachine)
                {
                    if (Mvc.LOG.trace)
                    {
                        Debug.log("[StateMachine] popAllStates - currentState: " + getCurrentState());
                    }

                    // The current state's callbacks get the id of the top stacked state, or -1.
                    int nextStateId = peekId();

                    if (_currentState != null)
                    {
                        _currentState.onPause(nextStateId);

                        IStateView stateView = _currentState.getStateView();
                        if (stateView != null && stateView.isActivated())
                        {
                            stateView.deactivate(true);
                        }
                        _currentState.onLeave(nextStateId);
                    }

                    while (true)
                    {
                        State nextState = pop();
                        if (nextState == null)
                        {
                            break;
                        }

                        // Each discarded state is told the id of the state below it.
                        nextStateId = peekId();

                        IStateView StateView = nextState.getStateView();
                        if (StateView.isActivated())
                        {
                            StateView.deactivate(true);
                            nextState.onLeave(nextStateId);
                        }
                        nextState.onRemove(nextStateId);
                    }

                    _currentState = null;
                }
            }
        });
    }

    /**
     * Called back when a view's out animation finishes. A nonce from any other transition is
     * ignored. A matching nonce deactivates the previous view, forcing the next to show if asked,
     * and activates a held-back next view if one is waiting.
     */
    public void transitionOutComplete(int nonce, boolean forceNextStateToShow)
    {
        synchronized (syncObjectStateMachine)
        {
            if (Mvc.LOG.trace)
            {
                Debug.log("[StateMachine] transitionOutComplete - currentState: " + getCurrentState() + " nonce: " + nonce);
            }

            // end() sets the nonce to -1 after deactivating the previous view, so a second
            // completion for the same transition is ignored.
            if (nonce == _scheduledOutTransition.nonce)
            {
                _scheduledOutTransition.end(forceNextStateToShow);
                _scheduledOutTransition.startDelayedNextState(this);
            }
        }
    }

    /**
     * A new factory affects only states created after this call.
     */
    public void setStateFactory(IStateFactory stateFactory)
    {
        this._stateFactory = stateFactory;
    }

    public IStateFactory getStateFactory()
    {
        return this._stateFactory;
    }

    /**
     * The monitor that guards the stack and the current state.
     */
    public Object getStateChangeSyncObject()
    {
        return syncObjectStateMachine;
    }

    /**
     * Mutable record of the latest animated exit, shared by performOutTransition, enterNewState
     * and transitionOutComplete. end() deactivates the outgoing view once, and
     * startDelayedNextState activates a held-back incoming view once.
     */
    public static class StateTransition
    {
        /**
         * Set by the leaving view for each animated exit; passed to the entering state's
         * createView and read by startDelayedNextState.
         */
        public boolean nextStateHasToDelayView;

        /**
         * this nonce identifies this out transition against others
         */
        public int nonce;

        /**
         * needed to activate the delayed next state view
         */
        public int previousStateId;
        /**
         * Target of the latest change, set even when no animation runs; startDelayedNextState
         * enables its input.
         */
        public State nextState;
        public IStateView nextStateView;
        public IStateView previousStateView;
        /**
         * Set on every enterNewState call and cleared once the held-back view has been activated.
         */
        public Object nextStateParams;

        /**
         * ends the previous out transition
         */
        public void end(boolean forceNextStateToShow)
        {
            // previousStateView is cleared below, so a second call does nothing until a new
            // transition fills it again.
            if (previousStateView != null)
            {
                previousStateView.deactivate(forceNextStateToShow);
                previousStateView = null;
                nonce = -1;
            }
        }

        public void startDelayedNextState(StateMachine stateMachine)
        {
            // The flag is cleared first, so a repeated call does nothing. The view then activates
            // with the id of the state left and the change's params, which are dropped afterwards.
            if (nextStateHasToDelayView)
            {
                nextStateHasToDelayView = false;
                nextStateView.activate(previousStateId, nextStateParams, false);
                nextStateParams = null;

                // Without an in transition, input is enabled at once; otherwise the in transition
                // starts and input stays off here.
                if (!nextStateView.hasInTransition(previousStateId))
                {
                    this.nextState.setCanProcessInput(true);
                }
                else
                {
                    nextStateView.performInTransition(previousStateId);
                }
            }
        }
    }
}
