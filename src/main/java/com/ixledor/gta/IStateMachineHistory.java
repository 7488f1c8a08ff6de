package com.ixledor.gta;

import java.util.Deque;

/**
 * Provides the State Stack linked to a State Machine.
 */
public interface IStateMachineHistory {
    /**
     * Returns the stack of State IDs linked to the State Machine.
     *
     * @return Stack of state IDs.
     */
    Deque<Integer> getStateHistory();
}
