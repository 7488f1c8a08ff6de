package com.rennonex.gameslibrary.common;

/**
 * WrapperProtocolTransmitterBase passes complete script strings here.
 */
public interface IGameState2ViewCallback {

    /**
     * Generic caller of View side function, functions to be called are
     * identified by a replaceable constant string passed with this method's
     * parameter
     * @param whichFunction
     */
    void evaluateAction(String whichFunction);
}
