/*
 * Output sink used by Logger, with separate calls for normal and error messages.
 */
package com.rennonex.app.core.debug.logger;

public interface ILogger {

    public void log(String msg);

    public void err(String msg);

}
