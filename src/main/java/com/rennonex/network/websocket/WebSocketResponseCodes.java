/*
 * Error codes that WebSocket places in an ErrorState when connect or send cannot start.
 */
package com.rennonex.network.websocket;

class WebSocketResponseCodes {
    public static final int ERROR_SERVICEURL_NULL = 0x7FFFFFFF;
    public static final int ERROR_PROVIDER_NULL = 0x7FFFFFFE;

}
