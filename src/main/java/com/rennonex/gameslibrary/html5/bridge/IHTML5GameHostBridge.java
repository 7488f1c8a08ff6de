/*
 * A Runnable that also takes named property changes and error references.
 */
package com.rennonex.gameslibrary.html5.bridge;

public interface IHTML5GameHostBridge extends Runnable {
	void notifyPropertyChanged(String name, String value);

	void handleError(String errorRef);

	@Override
	void run();
}
