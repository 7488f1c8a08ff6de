/*
 * Commands sent to an HTML5 slot game client, such as changing lines and bets, spinning,
 * collecting, gambling and toggling sound or music; it also inherits startGame.
 */
package com.rennonex.gameslibrary.html5.bridge;

public interface IHTML5ClientActions extends IWebClientLoader {
	void lineUp();

	void lineDown();

	void betUp();

	void betDown();

	void minBet();

	void maxBet();

	void spin();

	void collect();

	void paytable();

	void paytableNext();

	void leave();

	void gambleStart();

	void gambleRed();

	void gambleBlack();

	void replay();

	void modalDialog(boolean isOpen);

	void reconnect();

	void autoToogle(boolean isOn);

	void autoOff();

	void sound(boolean soundOn);

	void music(boolean musicOn);

	void bet(Integer valueInCoins);
}
