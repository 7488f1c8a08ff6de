/*
 * View that loads a game from a GameInterfaceBase and also receives IGameState2ViewCallback calls.
 */
package com.rennonex.app.widgets;

import com.rennonex.gameslibrary.common.IGameState2ViewCallback;
import com.rennonex.gameslibrary.html5.GameInterfaceBase;

public interface IGameViewWidget extends IViewWidget, IGameState2ViewCallback {

  void load(GameInterfaceBase gameInterface, Runnable onLoaded);

}
