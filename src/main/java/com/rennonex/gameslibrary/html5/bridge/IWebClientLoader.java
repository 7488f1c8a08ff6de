/*
 * Starts a web game client with string key-value parameters.
 */
package com.rennonex.gameslibrary.html5.bridge;

import java.util.Hashtable;

public interface IWebClientLoader {
	void startGame(Hashtable<String, String> params);
}
