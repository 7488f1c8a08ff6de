/*
 * Wraps one IGameDownloadHandler, passes itself to the handler as the listener on initialize, and
 * relays each download event to its own listener list. After an error or a cancellation it cancels
 * the performer's "game_download" task, and after a finished download it stops that task.
 * Re-initializing shuts the handler down first when the handler supports lifecycle shutdown.
 */
package com.rennonex.app.mvc.components.game_list;

import com.ixledor.gta.IPerformer;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.util.ILifeCycleHandler;
import com.rennonex.downloader.GameDownloadErrorReason;
import com.rennonex.downloader.IGameDownloadHandler;
import com.rennonex.downloader.IGameDownloadListener;

import java.util.ArrayList;
import java.util.List;

public class GameDownloadManager implements IGameDownloadListener {
   private IGameDownloadHandler _gameDownloadHandler;
   private List<IGameDownloadListener> _gameDownloadListeners = new ArrayList<>();
   private IPerformer _performer;

   public GameDownloadManager(IGameDownloadHandler gameDownloadHandler, IPerformer performer) {
      _gameDownloadHandler = gameDownloadHandler;
      _performer = performer;
   }

   public void reset() {
      // Has effect only when the handler implements ILifeCycleHandler.
      if (_gameDownloadHandler instanceof ILifeCycleHandler) {
         ((ILifeCycleHandler)_gameDownloadHandler).onShutdown();
      }
   }

   public void initialize(List<Game> gamesList) {
      // An initialized handler that supports lifecycle shutdown is shut down before taking the new
      // list; a handler without ILifeCycleHandler is initialized again directly.
      if (_gameDownloadHandler.isInitialized() && _gameDownloadHandler instanceof ILifeCycleHandler) {
         ((ILifeCycleHandler)_gameDownloadHandler).onShutdown();
      }
      // Passing this manager as the listener routes every handler event through the callbacks
      // below.
      _gameDownloadHandler.initialize(gamesList, this);
   }

   public IGameDownloadHandler getDownloadHandler() {
      return _gameDownloadHandler;
   }

   public void addGameDownloadListener(IGameDownloadListener listener) {
      // Duplicate listeners are ignored.
      if (!_gameDownloadListeners.contains(listener)) {
         _gameDownloadListeners.add(listener);
      }
   }

   public void removeGameDownloadListener(IGameDownloadListener listener) {
      _gameDownloadListeners.remove(listener);
   }

   @Override
   public void onDownloadError(String gameId, GameDownloadErrorReason reason) {
      // A copy is iterated: a listener may remove itself from inside the callback.
      for (IGameDownloadListener listener : new ArrayList<>(_gameDownloadListeners)) {
         listener.onDownloadError(gameId, reason);
      }
      // Errors and cancellations cancel the "game_download" performer task, while a finished
      // download stops it.
      _performer.cancel("game_download");
   }

   @Override
   public void onDownloadProgress(String gameId, int progress) {
      for (IGameDownloadListener listener : _gameDownloadListeners) {
         listener.onDownloadProgress(gameId, progress);
      }
   }

   @Override
   public void onDownloadFinished(String gameId) {
      for (IGameDownloadListener listener : new ArrayList<>(_gameDownloadListeners)) {
         listener.onDownloadFinished(gameId);
      }
      _performer.stop("game_download");
   }

   @Override
   public void onDownloadCancelled(String gameId) {
      for (IGameDownloadListener listener : new ArrayList<>(_gameDownloadListeners)) {
         listener.onDownloadCancelled(gameId);
      }
      _performer.cancel("game_download");
   }

   @Override
   public void onIndicateActivity(String gameId, boolean isAlive) {
      for (IGameDownloadListener listener : _gameDownloadListeners) {
         listener.onIndicateActivity(gameId, isAlive);
      }
   }

   public boolean isInitialized() {
      return _gameDownloadHandler.isInitialized();
   }
}
