package com.ixledor.gta;

public interface IPerformer {
    // Ids for the token types.
    String ICON_DOWNLOAD = "icon_download";
    /**
     * These are the token type ids. Start is keyed by an id so that stop and cancel can later
     * reach every token for it.
     */
    String GAME_DOWNLOAD = "game_download";

    /***
     * Starts certain token type; the trace is named id_name
     *
     * @param id if a load token/progress token is used for any performer an
     *           unique token id must be given
     * @param name second part of the trace name, e.g. a game's client name
     */
    void start(String id, String name);

    /***
     * Stops all running tokens for the given id
     */
    void stop(String id);

    /***
     * Cancels all requests for this id. If a new token
     * request with this id comes in, it is safe to assume that it is for a new
     * item.
     */
    void cancel(String id);
}
