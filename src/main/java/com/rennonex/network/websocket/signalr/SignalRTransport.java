/*
 * Four named transport options, AUTO among them, with no behaviour attached.
 */
package com.rennonex.network.websocket.signalr;

public enum SignalRTransport {

    AUTO,

    WEBSOCKET,

    LONGPOLLING,

    SERVEREVENTS

}
